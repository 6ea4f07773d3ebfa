/*
 * Tests the home screen's rows for the summit event on content that Screens.downloadContent
 * fetches through the StubServer rule before each test. Rows are opened by title with
 * openFromHome, and the tests check the fragment class shown in R.id.content, the row texts, and
 * which details screens the taps open. Quick meetings need a logged-in user. The last test
 * recreates each screen, as a rotation would, and checks that it then holds exactly one fragment.
 */
package com.dralatix.conference.home;

import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.openFromHome;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.conference.attendeeGroups.view.AttendeeGroupsFragmentActivity;
import com.dralatix.conference.event.EventsViewPagerFragment;
import com.dralatix.conference.event.myschedule.QuickMeetingNewActivity;
import com.dralatix.conference.exhibitorGroups.view.ExhibitorGroupsFragmentActivity;
import com.dralatix.conference.speaker.SpeakersListFragment;
import com.dralatix.conference.venue.VenuesListFragment;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home's rows of summit2014, on the content that the stand-in server hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {

    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void content() {
        // The event is chosen before the download so that the content is stored for that event.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        Screens.downloadContent("summit2014");
    }

    /**
     * Every tapped member or meeting row is expected to open QMDetailsActivity, whose title is
     * then compared.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(QMDetailsActivity.class, intent).setup().get();
    }

    /**
     * Fails with a ClassCastException if the screen is not a FragmentActivity, and with a
     * NullPointerException if nothing is attached in R.id.content.
     */
    private static Class<?> shownFragment(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content).getClass();
    }

    @Test
    public void genericRowsShowTheirTablesInTheNamedClass() {
        Activity speakers = openFromHome("Speakers");
        assertEquals(SpeakersListFragment.class, shownFragment(speakers));
        assertEquals("[Grace Hopper]", column(listWith(speakers, 1), R.id.rowTextTop).toString());
        Activity venues = openFromHome("Venues");
        assertEquals(VenuesListFragment.class, shownFragment(venues));
        assertEquals("[Convention Centre]", column(listWith(venues, 1), R.id.rowTextTop).toString());
        assertEquals("[Programme]", column(listWith(openFromHome("Documents"), 1), R.id.rowTextTop).toString());
        Activity events = openFromHome("Events");
        assertEquals(EventsViewPagerFragment.class, shownFragment(events));
        // Event rows are read from their centre text, so the three entries come from whichever
        // field each row puts in the centre.
        assertEquals("[The opening keynote., Room 2, Robots at work.]", column(listWith(events, 3), R.id.rowTextCenter).toString());
    }

    @Test
    public void groupRowsOpenTheGroupScreensWhoseMembersOpenThemselves() {
        Activity attendeeGroups = openFromHome("Attendee Groups");
        assertEquals(AttendeeGroupsFragmentActivity.class, attendeeGroups.getClass());
        ListView groups = listWith(attendeeGroups, 2);
        assertEquals("[Speakers, Press]", column(groups, R.id.groupRowTitle).toString());
        // Tapping group 0 gives the intent for the group's members. Member index 1 is then opened
        // through its details screen.
        Activity speakers = Robolectric.buildActivity(com.dralatix.conference.attendeeGroups.view.GroupAttendeesFragmentActivity.class,
                tap(attendeeGroups, groups, 0)).setup().get();
        ListView members = listWith(speakers, 2);
        assertEquals("Dan Wu", open(tap(speakers, members, 1)).getTitle().toString());

        Activity exhibitorGroups = openFromHome("Exhibitor Groups");
        assertEquals(ExhibitorGroupsFragmentActivity.class, exhibitorGroups.getClass());
        Activity gold = Robolectric.buildActivity(com.dralatix.conference.exhibitorGroups.view.GroupExhibitorsFragmentActivity.class,
                tap(exhibitorGroups, listWith(exhibitorGroups, 1), 0)).setup().get();
        ListView exhibitors = listWith(gold, 2);
        // The gold group screen must show exactly one list, so the member list does not appear
        // twice.
        assertEquals(1, Screens.shownLists(gold).size());
        assertEquals("Globex", open(tap(gold, exhibitors, 1)).getTitle().toString());
    }

    @Test
    public void quickMeetingsListTheUsersMeetingsAndInvitations() {
        // Quick meetings belong to the logged-in user. The attendee id a1 is the one that
        // LoginScreensTest expects this login to yield.
        Screens.login("ann", "secret1");
        // A meeting owned by a2, with a pending link to a1, so it reaches the user as an
        // invitation.
        com.dralatix.test.Rows.insert("meetings", "meetingId", "m-bob", "attendeeId", "a2", "ownerId", "a2", "title", "Coffee",
                "meetingDate", "2014-05-02", "status", "Activated", "qmActive", "1");
        com.dralatix.test.Rows.insert("attendeeMeetingLinks", "meetingId", "m-bob", "attendeeId", "a1", "status", "Pending", "qmActive", "1");
        // Opens the new-meeting form for attendee a4, fills it, saves, and waits until the form
        // finishes, which marks that the save has gone through.
        QuickMeetingNewActivity newMeeting = Robolectric.buildActivity(QuickMeetingNewActivity.class,
                new Intent().putExtra("ID", new Attendee("a4").getId())).setup().get();
        ((EditText) newMeeting.findViewById(R.id.meetingTitle)).setText("Demo");
        ((EditText) newMeeting.findViewById(R.id.meetingDate)).setText("2014-05-01");
        newMeeting.findViewById(R.id.meetingSaveButton).performClick();
        StubServer.waitFor(newMeeting::isFinishing);

        Activity meetings = openFromHome("QuickMeetings");
        ListView list = listWith(meetings, 2);
        // The user's own new meeting is expected first, followed by the invitation. Tapping index
        // 1 opens the invitation's details.
        assertEquals("[Demo, Coffee]", column(list, R.id.rowTextTop).toString());
        assertEquals("Coffee", open(tap(meetings, list, 1)).getTitle().toString());
    }

    @Test
    public void aRecreatedScreenShowsItsFragmentOnce() {
        Screens.login("ann", "secret1");
        // Every listed screen is recreated once. Only titles ending in "Groups" or "Maps" also
        // have their first row tapped and the next screen recreated, because those open a second
        // level.
        for (String title : new String[]{"Attendees", "Attendee Groups", "Like Minded", "Exhibitors", "Exhibitor Groups", "Videos",
                "Welcome Video", "Interactive Maps"}) {
            Activity screen = recreated(Screens.controllerFromHome(title));
            if (!title.endsWith("Groups") && !title.endsWith("Maps")) {
                continue;
            }
            Intent row = tap(screen, Screens.shownLists(screen).get(0), 0);
            // StartFlow.classOf turns the component class name in the intent into the activity
            // class to build.
            recreated(Robolectric.buildActivity(com.dralatix.test.StartFlow.classOf(row.getComponent().getClassName()), row).setup());
        }
    }

    /** The screen recreated, as on a rotation, once it has shown its one fragment. */
    private static Activity recreated(ActivityController<? extends Activity> screen) {
        // Idles after recreate so that fragment transactions queued on recreation are committed
        // before the fragments are counted. The screen's simple name becomes the assertion
        // message, so a failure names the screen that doubled its fragment.
        FragmentActivity again = (FragmentActivity) screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getClass().getSimpleName(), 1, again.getSupportFragmentManager().getFragments().size());
        return again;
    }
}
