/*
 * Runs Robolectric tests that seed a local database with one venue, two events, a speaker,
 * surveys, a map and a landmark. The tests then open the event details, event info and venue
 * screens, check the text they show and check which intents their taps and menu items start.
 * content() runs before every test. openEvent resolves the details screen through the current
 * event's "Events" component, so each test must choose the current event before opening anything.
 * After each screen is set up, the main looper is idled so that work posted during creation has
 * finished before the assertions run.
 */
package com.dralatix.conference.event;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.event.details.EventDetailsMappingTabFragmentActivity;
import com.dralatix.conference.event.details.EventInfoFragment;
import com.dralatix.conference.map.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.conference.venue.details.ParentDetailsActivity;
import com.dralatix.conference.venue.details.VenueInfoFragment;
import com.dralatix.conference.venue.details.VenueMapFragment;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.DateTimeExtensions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventAndVenueScreensTest {

    /**
     * Row ids returned by insert, passed to the screens as the long "ID" extra. The keynote row
     * carries times, a location, a venue, a speaker, surveys and a landmark. The lunch row has
     * only a title and a date, so it is the case where the optional sections and actions must drop
     * out.
     */
    private long mKeynote;
    private long mLunch;

    @Before
    public void content() {
        // The keynote's venueId "v1" points at this row, which is why the location line is
        // expected to read the event location followed by this venue's name. This description's
        // HTML is what the venue info web view must receive unchanged.
        long venue = insert("venues", "venueId", "v1", "name", "Hall A", "description", "<b>Ground</b> floor", "mapId", "m1", "phone", "555", "qmActive", "1");
        mKeynote = insert("events", "eventId", "ev1", "title", "Keynote", "eventDate", "2014-05-01", "startTime", "1398938400",
                "endTime", "1398942000", "location", "Room 1", "venueId", "v1", "description", "Opening talk", "qmActive", "1");
        mLunch = insert("events", "eventId", "ev2", "title", "Lunch", "eventDate", "2014-05-01", "qmActive", "1");
        insert("speakers", "speakerId", "s1", "firstName", "Grace", "lastName", "Hopper", "title", "Admiral", "company", "Navy", "qmActive", "1");
        insert("speakerEventLinks", "speakerId", "s1", "eventId", "ev1");
        // Two sessions of the same survey hang off the keynote. Only ss1 has a mySurveySessions
        // row in state "sent", so the first survey row is expected to be complete and the second
        // still open.
        insert("surveys", "surveyId", "sv1", "title", "Rate the talk", "questions", "[]");
        insert("surveySessions", "surveySessionId", "ss1", "surveyId", "sv1", "eventId", "ev1", "qmActive", "1");
        insert("surveySessions", "surveySessionId", "ss2", "surveyId", "sv1", "eventId", "ev1", "qmActive", "1");
        insert("mySurveySessions", "surveySessionId", "ss1", "state", "sent");
        insert("maps", "mapId", "m1", "name", "Hall A", "qmActive", "1");
        // The landmark on map m1, linked to ev1 on the next line, is what lets the keynote offer
        // the map action, while the lunch event, with no link, hides it.
        insert("landmarks", "landmarkId", "l1", "mapId", "m1", "x", "10", "y", "10", "qmActive", "1");
        insert("landmarkEventLinks", "landmarkId", "l1", "eventId", "ev1", "qmActive", "1");
    }

    /**
     * Builds the activity from the detail intent of the "Events" component of the current event,
     * so it opens whatever class that component names. setup() drives the activity through create,
     * start and resume before the looper is idled.
     */
    private EventDetailsMappingTabFragmentActivity openEvent(long id) {
        Bundle extras = new Bundle();
        extras.putLong("ID", id);
        EventDetailsMappingTabFragmentActivity screen = Robolectric.buildActivity(EventDetailsMappingTabFragmentActivity.class,
                QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId())
                        .getQPComponentsByName().get("Events").getDetailIntent(Globals.context, extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Casts the found view to TextView, so a missing id fails with a NullPointerException and a
     * non-text view fails with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theEventDetailsShowTheEventItsSpeakersAndItsSurveys() throws Exception {
        // Must come before openEvent, which looks up the current event to find its "Events"
        // component.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        EventDetailsMappingTabFragmentActivity screen = openEvent(mKeynote);
        assertEquals("Keynote", text(screen.getWindow().getDecorView(), R.id.eventDetailsTitle));
        // The expected range is built with the same formatter the screen is expected to use, so
        // the check holds under any locale or time zone.
        assertEquals(DateTimeExtensions.formatTime(1398938400L) + " - " + DateTimeExtensions.formatTime(1398942000L),
                text(screen.getWindow().getDecorView(), R.id.eventDetailsTime));
        assertEquals("Room 1, Hall A", text(screen.getWindow().getDecorView(), R.id.eventDetailsLocation));
        assertEquals("Location", text(screen.getWindow().getDecorView(), R.id.eventDetailsLocationLabel));

        // Both the speakers and the surveys containers hold a child with the id genericListLayout,
        // so the lookup goes through the container first to get the right list.
        ViewGroup speakers = (ViewGroup) screen.findViewById(R.id.eventDetailsSpeakersContainer).findViewById(R.id.genericListLayout);
        assertEquals("Grace Hopper", text(speakers.getChildAt(0), R.id.speakerRowName));
        speakers.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is matched with
        // exactly the intent it started.
        assertEquals("SpeakerDetails", shadowOf(screen).getNextStartedActivity().getStringExtra(QMCommon.DETAILS_TYPE));

        ViewGroup surveys = (ViewGroup) screen.findViewById(R.id.eventDetailsSurveysContainer).findViewById(R.id.genericListLayout);
        // Row 0 is ss1, which is already sent. It is expected to show the complete marker and to
        // have no click listener, so a finished survey cannot be reopened.
        assertEquals(View.VISIBLE, surveys.getChildAt(0).findViewById(R.id.surveyRowCompleteInd).getVisibility());
        assertFalse(surveys.getChildAt(0).hasOnClickListeners());
        surveys.getChildAt(1).performClick();
        Intent survey = shadowOf(screen).getNextStartedActivity();
        assertEquals("SurveyDetails", survey.getStringExtra(QMCommon.DETAILS_TYPE));

        // Marks ss2 as sent in storage, then broadcasts the survey callback action within the
        // app's package. Idling for one second lets the receiver and any delayed refresh run
        // before the list is looked up again, because the old list view may have been replaced.
        new SurveySession("ss2").setState(SurveySession.SURVEY_STATE.sent);
        screen.sendBroadcast(new Intent(LikeMindedSurveyDetailsActivity.SURVEY_CALLBACK_ACTION).setPackage(screen.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ViewGroup refreshed = (ViewGroup) screen.findViewById(R.id.eventDetailsSurveysContainer).findViewById(R.id.genericListLayout);
        assertEquals(2, refreshed.getChildCount());
        assertEquals(View.VISIBLE, refreshed.getChildAt(1).findViewById(R.id.surveyRowCompleteInd).getVisibility());
    }

    @Test
    public void theMapActionShowsWithSessionMappingAndALandmark() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        EventDetailsMappingTabFragmentActivity keynote = openEvent(mKeynote);
        // The map item is shown for the keynote, and clicking it starts the interactive map screen
        // for m1. The lunch event has no landmark, so the item is hidden for it.
        assertTrue(shadowOf(keynote).getOptionsMenu().findItem(R.id.map).isVisible());
        shadowOf(keynote).clickMenuItem(R.id.map);
        Intent map = shadowOf(keynote).getNextStartedActivity();
        assertEquals(InteractiveMapDetailsFragmentActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("m1", map.getStringExtra("mapId"));
        assertFalse(shadowOf(openEvent(mLunch)).getOptionsMenu().findItem(R.id.map).isVisible());

        // The same keynote opened under the expo event hides the map item, so the item also
        // depends on the chosen event and not only on the landmark link.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        assertFalse(shadowOf(openEvent(mKeynote)).getOptionsMenu().findItem(R.id.map).isVisible());
    }

    @Test
    public void joinInOpensTheLivePollWhereItIsOn() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        EventDetailsMappingTabFragmentActivity keynote = openEvent(mKeynote);
        // Join-in starts a web-view details screen whose HTML extra includes the event title in an
        // h3 heading. The lunch event shows no join-in button at all.
        keynote.findViewById(R.id.eventDetailJoinInButton).performClick();
        Intent poll = shadowOf(keynote).getNextStartedActivity();
        assertEquals("LumiWebView", poll.getStringExtra(QMCommon.DETAILS_TYPE));
        assertTrue(poll.getStringExtra("lumiEventDetailInfo").contains("<h3>Keynote</h3>"));
        assertEquals(View.GONE, openEvent(mLunch).findViewById(R.id.eventDetailJoinInButton).getVisibility());
    }

    @Test
    public void theEventInfoShowsTheDescriptionOrTheNoDetailsText() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        EventDetailsMappingTabFragmentActivity keynote = openEvent(mKeynote);
        // The more-info tap yields an intent that the test feeds into EventInfoFragment, which is
        // built as an activity. The keynote's description fills the layout, and the empty-text
        // view stays gone.
        keynote.findViewById(R.id.eventDetailsMoreInfo).performClick();
        EventInfoFragment info = Robolectric.buildActivity(EventInfoFragment.class, shadowOf(keynote).getNextStartedActivity()).setup().get();
        assertEquals("Opening talk", text(info.getWindow().getDecorView(), R.id.eventDetailDescriptionLayout));
        assertEquals(View.GONE, info.findViewById(R.id.emptyTextView).getVisibility());

        // Built straight from an ID extra for the lunch event, which has no description, so the
        // empty view must be visible and show the no-details string.
        EventInfoFragment none = Robolectric.buildActivity(EventInfoFragment.class, new Intent().putExtra("ID", mLunch)).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(none.getString(R.string.LABEL_NO_DETAILS_AVAILABLE), text(none.getWindow().getDecorView(), R.id.emptyTextView));
    }

    @Test
    public void theVenueShowsItsInfoAndItsMap() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        Bundle extras = new Bundle();
        // Looks up the long row id of venue "v1" through the Venue model and passes it as the ID
        // extra, the same way the event screens receive theirs.
        extras.putLong("ID", new com.dralatix.quickstart.model.Venue("v1").getId());
        ParentDetailsActivity venue = Robolectric.buildActivity(ParentDetailsActivity.class,
                QMCommon.getDetailsIntent(Globals.context, extras, "VenueDetails")).setup().get();
        assertEquals("Hall A", text(venue.getWindow().getDecorView(), R.id.venueDetailsName));
        ViewGroup bar = (ViewGroup) venue.findViewById(R.id.venueMiddleBar);
        // Child 0 of the middle bar opens the venue info screen and child 1 opens the venue map
        // screen. Each started intent is built into its own activity.
        bar.getChildAt(0).performClick();
        VenueInfoFragment info = Robolectric.buildActivity(VenueInfoFragment.class, shadowOf(venue).getNextStartedActivity()).setup().get();
        // Idles the looper so the web view's data load, if it is posted, has run before its last
        // loaded data is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((android.webkit.WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<b>Ground</b> floor"));

        bar.getChildAt(1).performClick();
        VenueMapFragment map = Robolectric.buildActivity(VenueMapFragment.class, shadowOf(venue).getNextStartedActivity()).setup().get();
        // The map screen hides the info layout, leaves the middle bar empty and hosts a fragment
        // in R.id.content.
        assertEquals(View.GONE, map.findViewById(R.id.venueDetailsInfoLayout).getVisibility());
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.venueMiddleBar)).getChildCount());
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.content) != null);
    }
}
