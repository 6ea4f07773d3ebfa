/*
 * Checks three generic screens: the web screen rendering HTML from a built bundle, the generic
 * list fragment showing a component's table and opening a row, and the details screen listing a
 * record's fields for a given details type. Rows go straight into the conference database through
 * Rows.insert, and the row id it returns is what the details intents must carry as "ID".
 */
package com.dralatix.qmactivity;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.GenericListFragment;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericScreensTest {

    @Test
    public void theWebScreenShowsItsContent() {
        // The content reaches the WebView through loadDataWithBaseURL, so the test checks that the
        // last loaded data contains the paragraph rather than equals it.
        Bundle extras = new com.dralatix.utility.QPWebViewBundleBuilderImpl().titleActivity("Venue").content("<p>Hall A</p>").build();
        QMWebActivity web = Robolectric.buildActivity(QMWebActivity.class, new Intent().putExtras(extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<p>Hall A</p>"));
        assertEquals("Venue", web.getTitle().toString());
    }

    @Test
    public void theGenericListShowsItsComponentsTableAndOpensARow() {
        // The Speakers component is looked up in this event's configuration, so the event is
        // chosen before anything else.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        insert("speakers", "speakerId", "s1", "firstName", "Grace", "lastName", "Hopper", "company", "Navy", "sortOrder", "2", "qmActive", "1");
        // sortOrder 1 puts Turing before Hopper even though Hopper was inserted first; Turing's
        // row id is kept to compare with the details intent.
        long turing = insert("speakers", "speakerId", "s2", "firstName", "Alan", "lastName", "Turing", "company", "NPL", "sortOrder", "1", "qmActive", "1");
        QMActionBarFragmentActivity host = Robolectric.buildActivity(QMActionBarFragmentActivity.class).setup().get();
        host.setContentView(R.layout.list_fragment_activity_basic);
        // The fragment gets the component's own argument-and-extras bundle, so it reads the table
        // and layout that the configuration names.
        GenericListFragment list = GenericListFragment.newInstance(QMComponent.getComponentByName("Speakers").getComponentArgumentAndExtrasBundle());
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content, list).commitNow();
        ListView rows = (ListView) list.getView().findViewById(R.id.listView);
        // The adapter is filled asynchronously, so the test waits until both rows are there.
        StubServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // The list is given a size before its rows are read and clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Alan Turing", ((TextView) first.findViewById(R.id.rowTextTop)).getText().toString());
        assertEquals("NPL", ((TextView) first.findViewById(R.id.rowTextCenter)).getText().toString());

        // Clicking row 0 with the adapter's item id should start a details intent whose "ID" is
        // Turing's row id.
        rows.performItemClick(first, 0, rows.getAdapter().getItemId(0));
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(turing, details.getLongExtra("ID", 0));
        QMDetailsActivity screen = Robolectric.buildActivity(QMDetailsActivity.class, details).setup().get();
        assertEquals("Alan Turing", screen.getTitle().toString());
    }

    @Test
    public void anAttendeeDetailsTypeShowsTheRecordsFields() {
        long ann = insert("attendees", "attendeeId", "a1", "firstName", "Ann", "lastName", "Lee", "company", "Acme", "qmActive", "1");
        Bundle extras = new Bundle();
        extras.putLong("ID", ann);
        // getDetailsIntent chooses the screen from the "AttendeeDetails" type string; the record
        // is found through the "ID" extra.
        Intent intent = QMCommon.getDetailsIntent(com.dralatix.quickstart.configuration.Globals.context, extras, "AttendeeDetails");
        QMDetailsActivity screen = Robolectric.buildActivity(QMDetailsActivity.class, intent).setup().get();
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.detailsFields);
        StringBuilder text = new StringBuilder();
        // Each child of detailsFields is read as a TextView "name: value"; joining them with '|'
        // checks both their order and their count, so attendeeId and qmActive must not appear.
        for (int i = 0; i < fields.getChildCount(); i++) {
            text.append(((TextView) fields.getChildAt(i)).getText()).append('|');
        }
        assertEquals("firstName: Ann|lastName: Lee|company: Acme|", text.toString());
        assertEquals("Ann Lee", screen.getTitle().toString());
    }
}
