/*
 * Runs the app's web-service modules through a real JSONRPCWebService against the server started
 * by the StubServer rule. Each test then checks the callback's Result, the app's local database
 * and preferences, or the server's own data through stub.server. Before each test the current
 * event is set to summit2014; most tests first log in through loginAnn so their requests carry a
 * token.
 */
package com.dralatix.webservice.module;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyContactExchange;
import com.dralatix.quickstart.model.MyLeadGeneration;
import com.dralatix.quickstart.model.MySessionAttendance;
import com.dralatix.quickstart.model.User;
import com.dralatix.test.StubServer;
import com.dralatix.test.StubServer.Result;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceModulesTest {

    /**
     * A new server per test reloads its data file, so contacts, leads, check-ins, tokens and
     * survey answers made in one test never reach another.
     */
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void chooseEvent() {
        // Must run before any module call; the opt-in preference key checked below is built from
        // this id.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
    }

    private Result login(String username, String password) {
        Result result = new Result();
        // Result.await fails the test with "timed out" if no callback arrives within 15 seconds.
        LoginModule.login(new JSONRPCWebService(result), username, password, true);
        return result.await();
    }

    /** Logs in as Ann (a1) the way LoginActivity does. */
    private void loginAnn() {
        Result result = login("ann", "secret1");
        // records stays null when the login fails, so a bad login throws here rather than
        // asserting. Marking the user as logged in lets the later module calls send the stored
        // token.
        QPUserManagerClassic.sharedUserManager().logInUser((Attendee) result.records.get(0));
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
    }

    @Test
    public void loginStoresTheTokenScheduleAndOptIn() {
        Result result = login("ann", "secret1");
        assertNull(result.error);
        // The data file maps this login to attendee a1.
        assertEquals("a1", ((Attendee) result.records.get(0)).getObjectId());
        assertFalse(User.getUserAuthenticationToken().isEmpty());
        // The key is "optin" followed by the current event id.
        assertTrue(QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "optin" + "summit2014", false));
        // The server returns a1's schedule with the login, and it lands in the local mySchedules
        // table with eventId ev1 and userAdded "0".
        Cursor rows = com.dralatix.quickstart.activerecord.Database.getInstance(Globals.context, "UserInfoDB.db")
                .rawQuery("SELECT eventId, userAdded FROM mySchedules", null);
        assertTrue(rows.moveToFirst());
        assertEquals("ev1", rows.getString(0));
        assertEquals("0", rows.getString(1));
        rows.close();
        // The callback bundle names the RPC method that produced it.
        assertEquals("login", result.bundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD));
    }

    @Test
    public void contactsAreExchangedByCodeAndFetchedWithTheirNotes() throws Exception {
        loginAnn();
        Result generated = new Result();
        // "1002" is looked up as an exchange number and resolves to attendee a2, whose public copy
        // comes back in the JSON reply.
        MyContactExchangeModule.generateExchangeContact(new JSONRPCWebService(generated), "1002", "");
        assertEquals("a2", generated.await().json.getJSONObject("attendee").getString("attendeeId"));

        Result fetched = new Result();
        MyContactExchangeModule.getMyExchangeContacts(new JSONRPCWebService(fetched));
        MyContactExchange contact = (MyContactExchange) fetched.await().records.get(0);
        assertEquals("a2", contact.getString(MyContactExchange.ObjectId));
        contact.save();

        Result edited = new Result();
        MyContactExchangeModule.editExchangeContactNote(new JSONRPCWebService(edited), contact.getObjectId(), "met at booth");
        assertNull(edited.await().error);
        Result again = new Result();
        MyContactExchangeModule.getMyExchangeContacts(new JSONRPCWebService(again));
        // Still one contact after the edit: the server records each requester and requestee pair
        // once and edits the note in place.
        assertEquals(1, again.await().records.size());
        // Asks the server directly with the app's token, bypassing the app, to prove the note
        // reached the server.
        assertEquals("met at booth", stub.server.call("getContacts", new org.json.JSONArray().put(User.getUserAuthenticationToken()))
                .getJSONArray("Contacts").getJSONObject(0).getString("note"));
    }

    @Test
    public void leadsAreGeneratedFetchedAndAnnotated() throws Exception {
        loginAnn();
        Result generated = new Result();
        MyLeadGenerationModule.generateLeadContact(new JSONRPCWebService(generated), "1004", "");
        // Exchange number "1004" resolves to a4.
        assertEquals("a4", generated.await().json.getJSONObject("attendee").getString("attendeeId"));
        Result fetched = new Result();
        MyLeadGenerationModule.getMyLeadContacts(new JSONRPCWebService(fetched));
        MyLeadGeneration lead = (MyLeadGeneration) fetched.await().records.get(0);
        Result edited = new Result();
        MyLeadGenerationModule.editLeadContactNote(new JSONRPCWebService(edited), lead.getObjectId(), "call back");
        assertNull(edited.await().error);
        Result again = new Result();
        MyLeadGenerationModule.getMyLeadContacts(new JSONRPCWebService(again));
        // The note is read from a freshly fetched record, so it has made the round trip through
        // the server.
        assertEquals("call back", again.await().records.get(0).getString(MyLeadGeneration.Note));
    }

    @Test
    public void checkInsAreRecordedAndListed() {
        loginAnn();
        Result checkedIn = new Result();
        // The server's data maps this code to event ev1; checking in twice to the same event adds
        // nothing.
        SessionAttendanceModule.checkIn(new JSONRPCWebService(checkedIn), "CHK-KEYNOTE");
        assertNull(checkedIn.await().error);
        Result listed = new Result();
        SessionAttendanceModule.getCheckedInEvents(new JSONRPCWebService(listed));
        MySessionAttendance attendance = (MySessionAttendance) listed.await().records.get(0);
        assertEquals("ev1", attendance.getString("eventId"));
        Result refused = new Result();
        SessionAttendanceModule.checkIn(new JSONRPCWebService(refused), "NOPE");
        // An unknown code makes the server reply with an error, which reaches webServiceFail as
        // the error text.
        assertEquals("Invalid code", refused.await().error);
    }

    @Test
    public void likeMindedAttendeesAreRankedBySharedAnswers() {
        // Local attendee rows, so the like-minded query can return names for a3 and a4.
        insert("attendees", "attendeeId", "a3", "firstName", "Carla", "qmActive", "1");
        insert("attendees", "attendeeId", "a4", "firstName", "Dan", "qmActive", "1");
        loginAnn();
        Map<String, String> rating = new HashMap<String, String>();
        rating.put("q1", "iOS");
        rating.put("q2", "Design");
        Result rated = new Result();
        // The server stores each answer as "ss-ev1/q1=iOS" and so on, replacing any earlier answer
        // to the same question.
        SurveyModule.submitSurvey(new JSONRPCWebService(rated), "ss-ev1", rating);
        assertNull(rated.await().error);
        Result result = new Result();
        LikeMindedModule.getMyLikeMinded(new JSONRPCWebService(result));
        result.await();
        Cursor ranked = Attendee.getAttendeesLikeMindedByAttendeeId("a1");
        // The server lists only attendees sharing at least one answer, ordered by how many they
        // share, highest first; a3 is expected to lead.
        assertEquals(2, ranked.getCount());
        ranked.moveToFirst();
        assertEquals("Carla", ranked.getString(ranked.getColumnIndex("firstName")));
        ranked.close();
    }

    @Test
    public void settingsAndProfileChangesReachTheServer() throws Exception {
        loginAnn();
        Result settings = new Result();
        SettingsModule.saveSettings(new JSONRPCWebService(settings), 0, 1, 0);
        // The server stores the three settings it receives as allowEmail, allowMessage and
        // allowPhone on a1, checked below.
        assertNull(settings.await().error);
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("title", "CTO");
        Result saved = new Result();
        SettingsModule.saveMyProfile(new JSONRPCWebService(saved), profile);
        assertNull(saved.await().error);
        Map<String, String> optIn = new HashMap<String, String>();
        optIn.put("publish", "0");
        Result optedOut = new Result();
        SettingsModule.saveOptIn(new JSONRPCWebService(optedOut), optIn);
        assertNull(optedOut.await().error);
        // find returns the server's live attendee object, not a copy, so it reflects every change
        // made above and is changed by the put below.
        org.json.JSONObject ann = stub.server.find("attendeeId", "a1");
        assertEquals("CTO", ann.getString("title"));
        assertEquals("0", ann.getString("publish"));
        assertEquals("0", ann.getString("allowEmail"));
        assertEquals("1", ann.getString("allowPhone"));

        // updateAttendeePhoto answers with a1's mediumImageUrl as "url", and the module hands it
        // back in the bundle.
        ann.put("mediumImageUrl", "http://photos/a1.png");
        Result photo = new Result();
        SettingsModule.updateMyProfilePhoto(new JSONRPCWebService(photo));
        assertEquals("http://photos/a1.png", photo.await().bundle.getString(QMBundleKeys.PHOTO_CONTRIBUTE_URL));
        Result removed = new Result();
        SettingsModule.removeMyProfilePhoto(new JSONRPCWebService(removed));
        assertNull(removed.await().error);
        // Removing the photo blanks the small, medium and large image URLs alike.
        assertEquals("", ann.getString("mediumImageUrl"));
    }
}
