/*
 * Robolectric tests of contact exchange, lead generation and adding by PIN, with the StubServer
 * rule as back end. Before each test, four attendees with exchange numbers 1001 to 1004 and PINs
 * 5001 to 5004 are inserted, and Ann (a1, 1001) logs in. Small helpers open a Home component,
 * submit a code through the input header and wait for a toast. The tests check typed and scanned
 * exchanges, refused codes, exchange without sync, lead notes reaching the server, and contacts
 * and leads added by PIN.
 */
package com.dralatix.conference.contactExchange;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.leadGeneration.LeadGenerationListFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.MyLeadGeneration;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeScreensTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * Set by show; submit and assertToast act on it, so show must run first in each test.
     */
    private QMActionBarFragmentActivity host;

    @Before
    public void loginAnn() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        // The columns are id, first name, last name, exchange number and PIN.
        String[][] people = {{"a1", "Ann", "Lee", "1001", "5001"}, {"a2", "Bob", "Stone", "1002", "5002"},
                {"a3", "Carla", "Diaz", "1003", "5003"}, {"a4", "Dan", "Wu", "1004", "5004"}};
        for (String[] p : people) {
            insert("attendees", "attendeeId", p[0], "firstName", p[1], "lastName", p[2], "exchangeNumber", p[3], "pinCode", p[4], "publish", "1", "qmActive", "1");
        }
        Screens.login("ann", "secret1");
    }

    /** Opens the component from Home; returns its fragment. */
    private Fragment show(String component) {
        host = (QMActionBarFragmentActivity) Screens.openFromHome(component);
        // The component's fragment sits in the content container.
        return host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void submit(String code) {
        ((EditText) host.findViewById(R.id.inputHeaderEditText)).setText(code);
        host.findViewById(R.id.inputHeaderButton).performClick();
    }

    private void assertToast(int text) {
        // The test waits instead of asserting once, since the toast can follow an asynchronous
        // request.
        StubServer.waitFor(() -> host.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContactIsExchangedByCodeOrScanAndOpens() {
        show("Contact Exchange");
        // The header shows Ann's own exchange number.
        assertEquals("1001", ((TextView) host.findViewById(R.id.inputHeaderCodeTextValue)).getText().toString());
        Menu menu = shadowOf(host).getOptionsMenu();
        assertFalse(menu.findItem(R.id.search).isVisible() || menu.findItem(R.id.home).isVisible());
        // 1002 is Bob, so the toast names him and the list gains his row.
        submit("1002");
        StubServer.waitFor(() -> "Contact exchanged with Bob Stone".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = listWith(host, 1);
        assertTrue(column(list, R.id.contactExchangeRowName).get(0).contains("Stone"));

        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.content);
        // Feeds a scan result straight to the fragment. 1003 is Carla, so the list grows to two
        // rows.
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1003"));
        assertEquals(2, listWith(host, 2).getCount());

        Intent details = tap(host, listWith(host, 2), 0);
        assertEquals("AttendeeDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
    }

    @Test
    public void refusedCodesGiveTheirAlerts() {
        show("Contact Exchange");
        // Each refusal has its own alert: empty input, a number nobody has, Ann's own 1001, and
        // finally a second exchange with Bob.
        submit("");
        assertToast(R.string.ALERT_EMPTY_CODE_SUBMIT);
        submit("9999");
        assertToast(R.string.ALERT_INVALID_CODE);
        submit("1001");
        assertToast(R.string.ALERT_INVALID_SELF_CODE);
        submit("1002");
        // Bob's listed row confirms the first exchange before the repeat, which is then refused as
        // a duplicate.
        listWith(host, 1);
        submit("1002");
        assertToast(R.string.LABEL_DUPLICATE_CONTACT_EXCHANGE_MESSAGE);
    }

    @Test
    public void withoutSyncTheExchangeIsSavedLocally() throws Exception {
        // Turns isSync off in the Contact Exchange component's extras of the loaded configuration.
        // The finally block restores "true" so later tests see the usual value.
        org.json.JSONObject extras = null;
        JSONArray components = com.dralatix.quickstart.configuration.QMSnapBase.getConfiguration().getJSONArray("events")
                .getJSONObject(0).getJSONArray("components");
        for (int i = 0; i < components.length(); i++) {
            if ("Contact Exchange".equals(components.getJSONObject(i).getString("name"))) {
                extras = components.getJSONObject(i).getJSONObject("extras");
            }
        }
        extras.put("isSync", "false");
        try {
            show("Contact Exchange");
            submit("1004");
            // Checked without waiting, since with sync off the exchange finishes locally.
            assertEquals("Contact exchanged with Dan Wu", ShadowToast.getTextOfLatestToast());
            assertTrue(column(listWith(host, 1), R.id.contactExchangeRowName).get(0).contains("Wu"));
            // The server holds no contacts for Ann, so nothing was sent.
            assertEquals(0, stub.server.call("getContacts", new JSONArray().put(com.dralatix.quickstart.model.User.getUserAuthenticationToken()))
                    .getJSONArray("Contacts").length());
        } finally {
            extras.put("isSync", "true");
        }
    }

    @Test
    public void leadsAreGeneratedAndTheirNotesEdited() throws Exception {
        LeadGenerationListFragment leads = (LeadGenerationListFragment) show("Lead Generation");
        // 1004 makes Dan Wu a lead.
        submit("1004");
        StubServer.waitFor(() -> "Lead added: Dan Wu".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = listWith(host, 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.leadgenRowNoteButton).performClick();
        // Idling the main looper lets the note dialog fragment be added before it is looked up by
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) leads.getChildFragmentManager().findFragmentByTag("dialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) shadowOf(alert).getView()).setText("call back");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitForFirst(() -> host.getString(R.string.LABEL_CONTACT_UPDATED).equals(ShadowToast.getTextOfLatestToast()));
        // Lets queued sends finish, so the server check below sees the note.
        StubServer.awaitQueuedRequests();
        // The local lead row for lead a4 and owner a1 carries the note.
        assertEquals("call back", new MyLeadGeneration("a4", "a1").getString(MyLeadGeneration.Note));
        assertEquals("call back", stub.server.call("getLeads", new JSONArray().put(com.dralatix.quickstart.model.User.getUserAuthenticationToken()))
                .getJSONArray("Leads").getJSONObject(0).getString("note"));
    }

    @Test
    public void aPinAddsTheContactOrLeadItWasSentForOrIsRefused() {
        Activity pin = Screens.openFromHome("Add a contact");
        EditText field = (EditText) pin.findViewById(R.id.pinCodeEditText);
        // The field changes to 5004 right after the click, yet Carla (5003) is added, so the PIN
        // is read at click time.
        field.setText("5003");
        pin.findViewById(R.id.addContactButton).performClick();
        field.setText("5004");
        // Adding ends by starting the details screen, so the test waits for that intent.
        StubServer.waitFor(() -> shadowOf(pin).peekNextStartedActivity() != null);
        assertEquals("Contact Added", ShadowToast.getTextOfLatestToast());
        assertTrue(new MyContact("a3", "a1").exists());
        Intent details = shadowOf(pin).getNextStartedActivity();
        assertEquals("AttendeeDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        // The intent's ID is Carla's row id.
        assertEquals(new Attendee("a3").getId(), details.getLongExtra("ID", 0));

        // 0000 matches no PIN, so the add is refused with a failure toast.
        field.setText("0000");
        pin.findViewById(R.id.addContactButton).performClick();
        StubServer.waitFor(() -> "Your contact cannnot be saved at the moment".equals(ShadowToast.getTextOfLatestToast()));

        Activity leadPin = Screens.openFromHome("Add a lead");
        ((EditText) leadPin.findViewById(R.id.pinCodeEditText)).setText("5002");
        leadPin.findViewById(R.id.addContactButton).performClick();
        ((EditText) leadPin.findViewById(R.id.pinCodeEditText)).setText("");
        StubServer.waitFor(() -> shadowOf(leadPin).peekNextStartedActivity() != null);
        assertEquals("Lead Added", ShadowToast.getTextOfLatestToast());
        assertTrue(new MyLead("a2", "a1").exists());
        assertEquals(new Attendee("a2").getId(), shadowOf(leadPin).getNextStartedActivity().getLongExtra("ID", 0));
    }
}
