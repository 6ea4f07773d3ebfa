/*
 * Exercises the model's static query methods against rows inserted directly: attendee and
 * exhibitor groups, landmarks, meetings, exhibitor documents, calendar records and contact
 * exchanges. Each test builds its rows, calls one query and reads a single column of the returned
 * cursor with the local column helper. Comparing the list's toString checks order and membership
 * together. Tests whose queries depend on the current user first log an attendee in through
 * QPUserManagerClassic.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelQueriesTest {

    /**
     * Walks the cursor from first to last and collects the named column as strings; an empty
     * cursor gives []. getColumnIndexOrThrow fails at once if the query did not select that
     * column. The cursor is closed here, so callers cannot reuse it.
     */
    private static ArrayList<String> column(Cursor cursor, String name) {
        ArrayList<String> values = new ArrayList<String>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    /**
     * Always inserts state "CA" and qmActive 1; only publish varies, so a test can hide one
     * attendee.
     */
    private void attendee(String id, String first, String last, String company, String publish) {
        insert("attendees", "attendeeId", id, "firstName", first, "lastName", last, "company", company,
                "state", "CA", "publish", publish, "qmActive", "1");
    }

    @Test
    public void attendeeGroupsListTheirMembersAndSearchWithinTheGroup() {
        // The unpublished g2 has the lower sortOrder, yet the groups list must show only Speakers,
        // so the publish filter applies before ordering.
        insert("attendeeGroups", "attendeeGroupId", "g1", "title", "Speakers", "publish", "1", "sortOrder", "1");
        insert("attendeeGroups", "attendeeGroupId", "g2", "title", "Hidden", "publish", "0", "sortOrder", "0");
        attendee("a1", "Ann", "Lee", "Acme", "1");
        attendee("a2", "Bob", "Stone", "Initech", "1");
        // a3 matches a1's first name and company but is unpublished: the member list below
        // includes it, while the searches leave it out.
        attendee("a3", "Ann", "Zed", "Acme", "0");
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g1", "attendeeId", "a1");
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g1", "attendeeId", "a3");
        insert("attendeeGroupAttendeeLinks", "attendeeGroupId", "g2", "attendeeId", "a2");

        assertEquals("[Speakers]", column(AttendeeGroup.getGroupsList(), "title").toString());
        assertEquals("[a1, a3]", column(AttendeeGroup.getAttendeesInGroup("g1"), "attendeeId").toString());
        // unpublished a3 and a2 of the other group are left out of the searches
        assertEquals("[a1]", column(AttendeeGroup.getAttendeesListFilterByNameAndGroup("ann l", "g1"), "attendeeId").toString());
        // Lowercase "acm" finds Acme, so company search matches a partial value regardless of
        // case.
        assertEquals("[a1]", column(AttendeeGroup.getAttendeesListFilterByCompanyAndGroup("acm", "g1"), "attendeeId").toString());
        // Every attendee's state is "CA", so searching states for "Stone" finds nobody in g1.
        assertEquals("[]", column(AttendeeGroup.getAttendeesListFilterByStateAndGroup("Stone", "g1"), "attendeeId").toString());
        assertEquals("Speakers", new AttendeeGroup("g1").getString(AttendeeGroup.Title));
    }

    @Test
    public void exhibitorGroupSearchesStayInTheGroup() {
        insert("exhibitorGroups", "exhibitorGroupId", "eg1", "title", "Gold", "publish", "1");
        insert("exhibitors", "exhibitorId", "e1", "company", "Acme", "boothNumber", "12", "country", "FR", "qmActive", "1");
        // e2 also contains "Acme" and has a booth starting with "12", but only e1 is linked to
        // eg1, so every search below is limited to e1.
        insert("exhibitors", "exhibitorId", "e2", "company", "Acme Two", "boothNumber", "120", "country", "DE", "qmActive", "1");
        insert("exhibitorGroupExhibitorLinks", "exhibitorGroupId", "eg1", "exhibitorId", "e1");
        insert("landmarks", "landmarkId", "l1", "mapId", "m1", "tableReference", "Exhibitor", "tableId", "e1", "qmActive", "1");
        // Both exhibitors have landmarks on m1, so it is the group that keeps e2 out of the
        // landmark search, not the map.
        insert("landmarks", "landmarkId", "l2", "mapId", "m1", "tableReference", "Exhibitor", "tableId", "e2", "qmActive", "1");

        assertEquals("[e1]", column(ExhibitorGroup.getExhibitorsInGroup("eg1"), "exhibitorId").toString());
        assertEquals("[e1]", column(ExhibitorGroup.getExhibitorsFilterByNameAndGroup("acme", "eg1"), "exhibitorId").toString());
        // DE is e2's country, and e2 is outside the group, so the result is empty.
        assertEquals("[]", column(ExhibitorGroup.getExhibitorsFilterByCountryAndGroup("DE", "eg1"), "exhibitorId").toString());
        assertEquals("[e1]", column(ExhibitorGroup.getExhibitorsWithLandmarkFilterByName("Acme", "m1", "eg1"), "exhibitorId").toString());
    }

    @Test
    public void landmarksAreFoundByTheirObjectAndByNearness() {
        insert("maps", "mapId", "m1", "name", "Hall", "qmActive", "1");
        insert("events", "eventId", "ev1", "title", "Keynote", "location", "Room A", "qmActive", "1");
        // l1 sits on map "gone", which has no maps row, so the first landmark with a valid map for
        // e1 is l2.
        insert("landmarks", "landmarkId", "l1", "mapId", "gone", "tableReference", "Exhibitor", "tableId", "e1", "x", "100", "y", "50", "radius", "20", "qmActive", "1");
        insert("landmarks", "landmarkId", "l2", "mapId", "m1", "tableReference", "Exhibitor", "tableId", "e1", "x", "115", "y", "65", "radius", "5", "qmActive", "1");
        insert("landmarks", "landmarkId", "l3", "mapId", "m1", "tableReference", "events", "tableId", "ev1", "x", "500", "y", "500", "radius", "5", "qmActive", "1");

        assertEquals("l2", Landmark.getFirstLandmarkWithValidMapByTableTypeAndId("Exhibitor", "e1").getObjectId());
        assertNull(Landmark.getFirstLandmarkWithValidMapByTableTypeAndId("Exhibitor", "nobody"));
        Landmark centre = new Landmark("l1");
        // l2 is 15 across and 15 down from l1, about 21.2 away, while l3 is hundreds away; the
        // result includes l1 itself.
        assertEquals("[l1, l2]", column(Landmark.getLandmarksCloseBy(centre), "landmarkId").toString());
        // Passing "Room A" also brings in l3, whose events row ev1 has that location.
        assertEquals("[l1, l2, l3]", column(Landmark.getLandmarkdCloseByAndSimilarLocations(centre, "Room A"), "landmarkId").toString());
        // The map reference id of l1 must map back to "l1".
        assertEquals("l1", Landmark.getLandmarkIdFromLandmarkMapReferenceId(centre.getLandmarkMapReferenceId()));
        // Only l2 and l3 are on m1; l1 is on "gone".
        assertEquals("[l2, l3]", column(Landmark.getLandmarkByMapId("m1"), "landmarkId").toString());
    }

    @Test
    public void meetingListsFollowStatusAndResponse() throws Exception {
        insert("meetings", "meetingId", "mt1", "attendeeId", "me", "ownerId", "me", "status", "Activated", "meetingDate", "2014-05-02", "qmActive", "1");
        insert("meetings", "meetingId", "mt2", "attendeeId", "boss", "ownerId", "boss", "status", "Activated", "meetingDate", "2014-05-01", "qmActive", "1");
        insert("meetings", "meetingId", "mt3", "attendeeId", "boss", "ownerId", "boss", "status", "Cancelled", "meetingDate", "2014-05-03", "qmActive", "1");
        insert("attendeeMeetingLinks", "meetingId", "mt1", "attendeeId", "guest", "status", "Accepted", "qmActive", "1");
        insert("attendeeMeetingLinks", "meetingId", "mt2", "attendeeId", "me", "status", "Pending", "qmActive", "1");
        insert("attendeeMeetingLinks", "meetingId", "mt3", "attendeeId", "me", "status", "Accepted", "qmActive", "1");

        // mt3 is dropped as Cancelled and mt2 as Pending, which leaves mt1.
        assertEquals("[mt1]", column(Meeting.getMeetingsAcceptedAndActiveWithAttendeeId("me"), "meetingId").toString());
        // mt2 is the only meeting where "me" has a Pending link.
        assertEquals("[mt2]", column(Meeting.getMeetingInvitesForAttendee("me"), "meetingId").toString());
        assertEquals("[mt1, mt3]", column(Meeting.getMeetingInviteResponseForOwner("me"), "meetingId").toString());
        // The first element is a Header for 2014-05-01, mt2's date, the earliest of the three, so
        // the meetings are grouped in ascending date order with a header before each date.
        ArrayList<Object> withHeaders = Meeting.getMeetingAndHeaders(Meeting.getMeetingsWithAttendeeId("me"), Meeting.MeetingDate);
        assertEquals("2014-05-01", ((Header) withHeaders.get(0)).getTitle());
        assertEquals(4, withHeaders.size());
    }

    @Test
    public void unlockedDocumentsArePublicOrScannedByTheUser() throws Exception {
        // The document query reads the logged-in user's scans, so "me" is logged in first.
        QPUserManagerClassic.sharedUserManager().logInUser(new Attendee(new org.json.JSONObject("{\"attendeeId\":\"me\"}")));
        insert("exhibitors", "exhibitorId", "e1", "company", "Acme", "qmActive", "1");
        insert("documents", "documentId", "d1", "title", "Brochure", "unlockCode", "", "publish", "1", "qmActive", "1");
        insert("documents", "documentId", "d2", "title", "Price list", "unlockCode", "X1", "publish", "1", "qmActive", "1");
        insert("documents", "documentId", "d3", "title", "Secret", "unlockCode", "X2", "publish", "1", "qmActive", "1");
        for (String doc : new String[]{"d1", "d2", "d3"}) {
            insert("exhibitorDocumentLinks", "DocumentId", doc, "exhibitorId", "e1");
        }
        // Only d2 is scanned by "me": d1 appears without any scan, d2 appears through this row,
        // and d3, with neither, is left out.
        insert("myScannedObjects", "objectId", "d2", "attendeeId", "me", "objectType", "exhibitorDocuments", "qmActive", "1");

        assertEquals("[Brochure, Price list]", column(ExhibitorDocument.getExistingUnlockedDocuments(), "title").toString());
        assertEquals(1, ExhibitorDocument.getExistingUnlockedDocumentsCount());
        // Lowercase "price" finds "Price list", so the search ignores case.
        assertEquals("[Price list]", column(ExhibitorDocument.searchExistingUnlockedDocumentsByDocumentOrCompanyName("price"), "title").toString());
    }

    @Test
    public void scannedObjectsAndCalendarRecordsAreKeptForTheUser() throws Exception {
        // -1 is returned while ev1 has no calendar record.
        assertEquals(-1, MyScannedObject.getCalendarEventId("ev1"));
        MyScannedObject.createCalendarEventRecord("ev1", 77);
        assertEquals(77, MyScannedObject.getCalendarEventId("ev1"));
    }

    @Test
    public void contactExchangesAreReadBackFromTheServerRows() throws Exception {
        QPUserManagerClassic.sharedUserManager().logInUser(new Attendee(new org.json.JSONObject("{\"attendeeId\":\"me\"}")));
        attendee("a1", "Ann", "Lee", "Acme", "1");
        // convertJSONToObject builds the row from the server's field names; save then stores it.
        MyContactExchange row = MyContactExchange.convertJSONToObject(new org.json.JSONObject(
                "{\"contactExchangeLogId\":\"log1\",\"requesteeIdentifier\":\"a1\",\"requesterIdentifier\":\"me\",\"note\":\"hi\"}"));
        row.save();
        assertTrue(MyContactExchange.hasContactExchanges());
        // The contacts query joins the exchange's requestee a1 to the attendees table, which gives
        // Ann.
        assertEquals("[Ann]", column(MyContactExchange.getMyExchangeContacts(), "firstName").toString());
        assertTrue(new MyContactExchange("a1", "me").exists());
        // Clearing this table in the user info database for summit2014 makes hasContactExchanges
        // false, which shows that is where saved exchanges live.
        Database.clearTable("summit2014", MyContactExchange.TABLE_NAME, Database.USER_INFO_DB);
        assertFalse(MyContactExchange.hasContactExchanges());
    }
}
