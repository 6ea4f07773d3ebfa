/*
 * Tests the login-related screens with a StubServer rule: accepting the terms, logging in with
 * good, wrong or missing credentials or without a network, cancelling the global login, and the
 * opt-in toggles. Every test first chooses the summit event. Network-bound steps are awaited with
 * StubServer.waitFor on a condition, while checks that follow a click directly expect the outcome
 * during that click.
 */
package com.dralatix.conference.login;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.StubServer;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void chooseEvent() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
    }

    @Test
    public void termsCanBeAcceptedOnlyWhileTheBoxIsTicked() {
        // The accept button follows the checkbox state both ways, and accepting sets RESULT_OK.
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        Button accept = (Button) terms.findViewById(R.id.button);
        CheckBox box = (CheckBox) terms.findViewById(R.id.checkBox);
        assertFalse(accept.isEnabled());
        box.setChecked(true);
        assertTrue(accept.isEnabled());
        box.setChecked(false);
        assertFalse(accept.isEnabled());
        box.setChecked(true);
        accept.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

        TermsAndConditionsActivity declined = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // Going back without accepting sets RESULT_CANCELED and finishes the screen.
        declined.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());
        assertTrue(declined.isFinishing());
    }

    /**
     * Returns as soon as the login button is clicked, so callers must wait for any reply from the
     * server themselves.
     */
    private LoginActivity typeLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUsername)).setText(username);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginLoginButton).performClick();
        return login;
    }

    @Test
    public void theRightCredentialsLogTheUserIn() {
        LoginActivity login = typeLogin("ann", "secret1");
        // Waits until the screen finishes. A good login leaves the user flagged as logged in, with
        // attendee id a1, that attendee's row stored locally and a non-empty token.
        StubServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(User.getUserLoggedIn());
        assertEquals("a1", User.getUserAttendeeId());
        assertEquals("Ann", new Attendee("a1").getString("firstName"));
        assertFalse(User.getUserAuthenticationToken().isEmpty());
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() {
        // An empty password is refused before any request, so the missing-fields alert is checked
        // without waiting.
        LoginActivity empty = typeLogin("ann", "");
        assertEquals(empty.getString(R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        LoginActivity wrong = typeLogin("ann", "nope");
        // Polls until the latest dialog carries the login-failed title. The screen then stays open
        // and the user stays logged out.
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && wrong.getString(R.string.ALERT_LOGIN_FAILED_TITLE).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertFalse(wrong.isFinishing());
        assertFalse(User.getUserLoggedIn());

        // With no active network, even the right credentials give the no-connection toast, and it
        // is expected during the click itself.
        shadowOf((ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeLogin("ann", "secret1");
        assertEquals(Globals.context.getString(R.string.ALERT_NO_CONNECTION), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheGlobalLoginLeavesTheEvent() {
        // Marks the user as logged in first, so the cancel button must undo that as well as set
        // RESULT_CANCELED and clear the current event id to an empty string.
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.cancelLoginButton)).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(User.getUserLoggedIn());
        assertEquals("", QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId());
    }

    @Test
    public void optInDrivesTheOtherTogglesAndIsSavedAndSent() throws Exception {
        // Stored opt-in flags for a1: publish and email on, phone off. These decide the toggles'
        // starting states.
        insert("attendees", "attendeeId", "a1", "firstName", "Ann", "publish", "1", "allowEmail", "1", "allowPhone", "0", "allowMessage", "1", "qmActive", "1");
        StubServer.Result login = new StubServer.Result();
        // Logs in through LoginModule directly. The first record collected in Result is the
        // Attendee handed to logInUser before the opt-in screen opens.
        com.dralatix.webservice.module.LoginModule.login(new com.dralatix.webservice.JSONRPCWebService(login), "ann", "secret1", true);
        QPUserManagerClassic.sharedUserManager().logInUser((Attendee) login.await().records.get(0));
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);

        OptInActivity optIn = Robolectric.buildActivity(OptInActivity.class).setup().get();
        ToggleButton publish = (ToggleButton) optIn.findViewById(R.id.optIn).findViewById(R.id.viewToggleCheckBox);
        ToggleButton email = (ToggleButton) optIn.findViewById(R.id.allowEmail).findViewById(R.id.viewToggleCheckBox);
        ToggleButton phone = (ToggleButton) optIn.findViewById(R.id.allowPhone).findViewById(R.id.viewToggleCheckBox);
        assertTrue(publish.isChecked());
        assertTrue(email.isChecked());
        assertFalse(phone.isChecked());

        // Turning publish off disables the email and phone toggles. Turning it back on re-enables
        // phone and also checks it, even though its stored value was "0".
        publish.setChecked(false);
        assertFalse(email.isEnabled());
        assertFalse(phone.isEnabled());
        publish.setChecked(true);
        assertTrue(phone.isEnabled());
        assertTrue(phone.isChecked());
        // Publish is left off, with phone now on, so the saved values differ from the stored ones
        // on both fields.
        publish.setChecked(false);

        // Saving waits until the screen finishes. The attendee row then holds publish "0" and
        // allowPhone "1", and the server holds publish "0".
        optIn.findViewById(R.id.button).performClick();
        StubServer.waitFor(optIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(optIn).getResultCode());
        assertEquals("0", new Attendee("a1").getString("publish"));
        assertEquals("1", new Attendee("a1").getString("allowPhone"));
        assertEquals("0", stub.server.find("attendeeId", "a1").getString("publish"));
        // The seen flag is keyed by "seenOptIn" joined with the event id and the attendee id, so
        // it is kept apart for each event and each attendee.
        assertTrue(QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "seenOptIn" + "summit2014" + "a1", false));
    }
}
