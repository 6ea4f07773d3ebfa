/*
 * Robolectric tests that drive the attendee screens end to end. Rows are inserted straight into
 * the event data, activities are built by Robolectric, and the StubServer rule answers web
 * requests. The tests cover the last-name-sorted list with details and search, group lists with
 * search inside a group, and a quick meeting stored both locally and on the stub server. They also
 * cover the like-minded ranking that follows a survey. Each test sets the current event id before
 * inserting rows or opening screens.
 */
package com.dralatix.conference.attendees;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralatix.conference.attendeeGroups.view.AttendeesDispatcherFragmentActivity;
import com.dralatix.conference.attendeeGroups.view.GroupAttendeesFragmentActivity;
import com.dralatix.conference.attendees.likeminded.LikeMindedAttendeesFragmentActivity;
import com.dralatix.conference.attendees.view.AttendeesFragmentActivity;
import com.dralatix.conference.event.myschedule.QuickMeetingNewActivity;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.conference.search.GroupAttendeeSearchActivity;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.LikeMindedUser;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendeeScreensTest {

    /**
     * As a JUnit rule field, each test method gets a fresh StubServer. Its server field is read
     * back to check what requests delivered.
     */
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Four published, active attendees inserted in id order; sorted by last name they become Diaz,
     * Lee, Stone, Wu. No name contains "acme", but the companies Acme and Acme Labs do, which the
     * company search depends on.
     */
    private void attendees() {
        insert("attendees", "attendeeId", "a1", "firstName", "Ann", "lastName", "Lee", "title", "Engineer", "company", "Acme", "publish", "1", "qmActive", "1");
        insert("attendees", "attendeeId", "a2", "firstName", "Bob", "lastName", "Stone", "title", "Buyer", "company", "Initech", "publish", "1", "qmActive", "1");
        insert("attendees", "attendeeId", "a3", "firstName", "Carla", "lastName", "Diaz", "title", "Designer", "company", "Globex", "publish", "1", "qmActive", "1");
        insert("attendees", "attendeeId", "a4", "firstName", "Dan", "lastName", "Wu", "title", "Founder", "company", "Acme Labs", "publish", "1", "qmActive", "1");
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its views ready to query.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theAttendeeListShowsRowsOpensDetailsAndSearches() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        attendees();
        AttendeesDispatcherFragmentActivity screen = open(AttendeesDispatcherFragmentActivity.class, new Intent());
        ListView list = listWith(screen, 4);
        // The regex keeps the last word of each "First Last". For example, "[Carla Diaz, Ann Lee,
        // Bob Stone, Dan Wu]" becomes "[Diaz, Lee, Stone, Wu]", which proves the order is by last
        // name.
        assertEquals("[Diaz, Lee, Stone, Wu]", column(list, R.id.attendeeRowName).toString().replaceAll("\\w+ (\\w+)", "$1"));
        // After sorting, index 1 is Ann Lee, hence Engineer and Acme.
        assertEquals("Engineer", column(list, R.id.attendeeRowTitle).get(1));
        assertEquals("Acme", column(list, R.id.attendeeRowCompany).get(1));

        // Robolectric records started activities without launching them, so the details intent
        // from the tap is opened by hand.
        Intent details = tap(screen, list, 1);
        assertEquals("AttendeeDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        assertEquals("Ann Lee", open(QMDetailsActivity.class, details).getTitle().toString());

        // The search menu item only records its intent, which getNextStartedActivity then returns.
        shadowOf(screen).clickMenuItem(R.id.search);
        Intent search = shadowOf(screen).getNextStartedActivity();
        AttendeeSearchActivity searching = open(AttendeeSearchActivity.class, search);
        ((EditText) searching.findViewById(R.id.searchEditText)).setText("lee");
        // With the first scope, "lee" matches only Ann Lee.
        assertEquals("[Ann Lee]", column(listWith(searching, 1), R.id.attendeeRowName).toString());
        ((com.dralatix.conference.view.abs.IcsSpinner) searching.findViewById(R.id.scopeSpinner)).setSelection(1);
        ((EditText) searching.findViewById(R.id.searchEditText)).setText("acme");
        // With the scope spinner on its second entry, "acme" hits through the companies Acme and
        // Acme Labs, giving Ann Lee and Dan Wu.
        assertEquals("[Ann Lee, Dan Wu]", column(listWith(searching, 2), R.id.attendeeRowName).toString());
    }

    @Test
    public void groupsListTheirAttendeesAndSearchWithinTheGroup() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        attendees();
        // sortOrder 1 and 2 put Speakers before Staff.
        insert("attendeeGroups", "attendeeGroupId", "g1", "title", "Speakers", "publish", "1", "sortOrder", "1", "qmActive", "1");
        insert("attendeeGroups", "attendeeGroupId", "g2", "title", "Staff", "publish", "1", "sortOrder", "2", "qmActive", "1");
        // Speakers holds Ann and Dan, Staff holds Bob, and Carla is in no group.
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g1", "attendeeId", "a1");
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g1", "attendeeId", "a4");
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g2", "attendeeId", "a2");

        AttendeesDispatcherFragmentActivity screen = open(AttendeesDispatcherFragmentActivity.class, new Intent());
        ListView groups = listWith(screen, 2);
        assertEquals("[Speakers, Staff]", column(groups, R.id.groupRowTitle).toString());
        // The "all" row leads to the full attendee list instead of a group.
        screen.findViewById(R.id.allRowTitle).performClick();
        assertEquals(AttendeesFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Group 0 is Speakers, so its screen lists Ann Lee and Dan Wu.
        GroupAttendeesFragmentActivity group = open(GroupAttendeesFragmentActivity.class, tap(screen, groups, 0));
        assertEquals("[Ann Lee, Dan Wu]", column(listWith(group, 2), R.id.attendeeRowName).toString());

        shadowOf(group).clickMenuItem(R.id.search);
        GroupAttendeeSearchActivity search = open(GroupAttendeeSearchActivity.class, shadowOf(group).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("n");
        assertEquals("[Ann Lee, Dan Wu]", column(listWith(search, 2), R.id.attendeeRowName).toString());
    }

    @Test
    public void aQuickMeetingIsStoredSentAndListed() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        attendees();
        Screens.login("ann", "secret1");
        android.os.Bundle extras = new android.os.Bundle();
        // The details screen is addressed by the row id of Bob's record a2.
        extras.putLong("ID", new com.dralatix.quickstart.model.Attendee("a2").getId());
        QMDetailsActivity bob = open(QMDetailsActivity.class, QMCommon.getDetailsIntent(Globals.context, extras, "AttendeeDetails"));
        bob.findViewById(R.id.quickMeetingButton).performClick();
        QuickMeetingNewActivity form = open(QuickMeetingNewActivity.class, shadowOf(bob).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.meetingTitle)).setText("Pricing");
        ((EditText) form.findViewById(R.id.meetingDate)).setText("2014-05-02");
        ((EditText) form.findViewById(R.id.meetingStartTime)).setText("10:00");
        ((EditText) form.findViewById(R.id.meetingEndTime)).setText("10:30");
        ((EditText) form.findViewById(R.id.meetingLocation)).setText("Booth 12");
        // Saving goes through the web service off the main thread, so the test waits until the
        // form finishes before checking results.
        form.findViewById(R.id.meetingSaveButton).performClick();
        StubServer.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Bob (a2) is the invitee. One invite and one meeting must be stored for him locally.
        Cursor invites = Meeting.getMeetingInvitesForAttendee("a2");
        assertEquals(1, invites.getCount());
        invites.moveToFirst();
        assertEquals("Pricing", new Meeting(invites).getString(Meeting.Title));
        assertEquals(1, Meeting.getMeetingsWithAttendeeId("a2").getCount());
        // The stub server must hold the same meeting title and a2 as its first invitee, showing
        // the request reached it.
        assertEquals("Pricing", stub.server.getMeetings().get(0).optString("title"));
        assertEquals("a2", stub.server.getMeetings().get(0).optJSONArray("invitees").optString(0));
    }

    @Test
    public void likeMindedAttendeesComeAfterTheSurvey() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        attendees();
        // Two questions, each with two choices; the first choices are Android and Design.
        insert("surveys", "surveyId", "sv1", "title", "Interests", "questions",
                "[{\"questionId\":\"q1\",\"text\":\"Platform?\",\"choices\":[\"Android\",\"iOS\"]},"
                        + "{\"questionId\":\"q2\",\"text\":\"Topic?\",\"choices\":[\"Design\",\"Robotics\"]}]");
        insert("surveySessions", "surveySessionId", "ss-lm", "surveyId", "sv1", "qmActive", "1");
        // This literal names ss-lm as the like-minded session, which ties the screen to the
        // Interests survey.
        insert("likeMindedLiterals", "key", "likeMindedSurveySession", "value", "ss-lm");
        Screens.login("bob", "secret2");

        // Before Bob has done the survey, opening the screen starts the survey details instead of
        // a list.
        LikeMindedAttendeesFragmentActivity screen = open(LikeMindedAttendeesFragmentActivity.class, new Intent());
        Intent surveyIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("LikeMindedSurveyDetails", surveyIntent.getStringExtra(QMCommon.DETAILS_TYPE));
        LikeMindedSurveyDetailsActivity survey = open(LikeMindedSurveyDetailsActivity.class, surveyIntent);
        assertEquals("Interests", survey.getTitle().toString());
        // Children 1 and 3 are the questions' radio groups; the test picks the first choice in
        // each.
        android.widget.LinearLayout questions = (android.widget.LinearLayout) survey.findViewById(R.id.surveyQuestions);
        ((RadioButton) ((RadioGroup) questions.getChildAt(1)).getChildAt(0)).setChecked(true);
        ((RadioButton) ((RadioGroup) questions.getChildAt(3)).getChildAt(0)).setChecked(true);
        survey.findViewById(R.id.surveySubmitButton).performClick();
        StubServer.waitFor(survey::isFinishing);
        assertTrue(LikeMindedUser.getUserHasDoneLikeMindedSurvey());

        // Reopened after the survey, the screen ranks the three other attendees and omits Bob, the
        // logged-in user. Dan Wu comes first with the top score.
        LikeMindedAttendeesFragmentActivity ranked = open(LikeMindedAttendeesFragmentActivity.class, new Intent());
        ListView list = listWith(ranked, 3);
        assertEquals("[Dan Wu, Carla Diaz, Ann Lee]", column(list, R.id.attendeeRowName).toString());
        assertEquals("2 shared answers", column(list, R.id.likeMindedRowScore).get(0));

        // A null active network means no connection, so opening the screen shows the no-connection
        // toast.
        shadowOf((ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(LikeMindedAttendeesFragmentActivity.class, new Intent());
        assertEquals(Globals.context.getString(R.string.ALERT_NO_CONNECTION), ShadowToast.getTextOfLatestToast());
    }
}
