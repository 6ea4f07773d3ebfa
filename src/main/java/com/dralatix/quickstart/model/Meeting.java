/*
 * Models a meeting row stored in the UserInfoDB.db database and gathers queries that list one
 * attendee's meetings joined to their AttendeeMeetingLink rows, whose status column holds a
 * MEETING_RESPONSE name. The query methods return raw cursors. toArrayList turns a cursor into
 * Meeting objects. The two header builders turn a cursor, or a mixed list with MySchedule entries,
 * into a flat list where a Header precedes each run of rows sharing one value. Meeting status is
 * matched as MEETING_STATUS names in the SQL text.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class Meeting extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Meetings
            .toString();
    public static final String TAG = Meeting.class.getName();

    public static final String MeetingId = "meetingId";
    public static final String AttendeeId = "attendeeId";
    public static final String OwnerType = "ownerType";
    public static final String OwnerId = "ownerId";
    public static final String Location = "location";
    public static final String SortOrder = "sortOrder";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Status = "status";
    public static final String MeetingDate = "meetingDate";

    public static final String Additional1 = "additional1";

    public static final String IsInvite = "isInvite";

    public Meeting(Cursor cursor) {
        // Every constructor names UserInfoDB.db, so meeting rows are read from that database and
        // not the default one.
        super(TABLE_NAME, cursor, "UserInfoDB.db");
    }

    public Meeting(Cursor cursor, int cursorPosition) {
        super(TABLE_NAME, cursor, cursorPosition, "UserInfoDB.db");
    }


    public Meeting(String identifier) {
        super(TABLE_NAME, "UserInfoDB.db");
        // No qmActive or status filter is applied, so an inactive or cancelled meeting still loads
        // by its id.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(MeetingId + "=" + quote(identifier))
                .execute();
    }

    /**
     * Produces a single-quoted SQL literal with embedded quotes doubled, so ids can be pasted into
     * raw where strings: O'Neil becomes 'O''Neil'. String.valueOf turns a null id into the text
     * 'null' rather than failing.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public Meeting(long id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + id)
                .execute();
    }

    public Meeting(JSONObject jsonObject) {
        super(jsonObject, TABLE_NAME, "UserInfoDB.db");
    }

    public static Cursor getAllOwnedMeetingsByOwnerId(String ownerId) {
        // Keeps activated meetings, with both meeting and link active, where the user is the
        // meeting's own attendeeId or is a linked attendee whose response is neither Declined nor
        // Pending. Results are ordered by meetingDate. Because of the inner join, a meeting can
        // appear once for each link row that passes.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(TABLE_NAME + "." + Status, MEETING_STATUS.Activated.name())
                .setWhere(String.format("(" + TABLE_NAME + "." + AttendeeId + " = %s OR (" + AttendeeMeetingLink.TABLE_NAME + "." + AttendeeId + " = %s AND "
                        + AttendeeMeetingLink.TABLE_NAME + ".status <> '" + MEETING_RESPONSE.Declined + "' AND " + AttendeeMeetingLink.TABLE_NAME + ".status <> '" + MEETING_RESPONSE.Pending + "'))",
                        quote(ownerId), quote(ownerId)))
                .setOrderBy(MeetingDate)
                .execute();

        return cursor;
    }

    public static Cursor getMeetingsWithAttendeeId(String attendeeId) {
        // Returns every meeting the attendee has a link row for, with no qmActive, status or
        // response filter, so cancelled, declined and inactive entries are included.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + AttendeeId, attendeeId)
                .setOrderBy(Meeting.MeetingDate)
                .execute();

        return cursor;
    }

    public static Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId) {
        // Keeps meetings that are not Cancelled where the user is either the linked attendee or
        // the meeting's own attendeeId, and the link response is Accepted. The OR sits in
        // parentheses so it stays grouped beside the other conditions.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhere("(" + AttendeeMeetingLink.TABLE_NAME + "." + AttendeeId + " = " + quote(attendeeId) + " or " + TABLE_NAME + "." + AttendeeId + " = " + quote(attendeeId) + ")")
                .setWhere(TABLE_NAME + "." + Status + " <> '" + MEETING_STATUS.Cancelled.name() + "'")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".status", MEETING_RESPONSE.Accepted.name())
                .setOrderBy(MeetingDate, StartTime, EndTime)
                .execute();

        return cursor;
    }

    public static Cursor getMeetingInvitesForAttendee(String attendeeId) {
        // Finds pending invitations: meetings the user neither owns nor is the meeting attendee
        // of, with an active link row for the user still Pending. The constant isInvite column is
        // 1 here and 0 in owner responses, so the rows can be told apart. The raw conditions spell
        // the tables as meetings and attendeemeetinglinks, so renaming a table means editing these
        // strings too.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*", "1 as " + Meeting.IsInvite)
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhere(
                        String.format(
                                "(meetings.ownerId != %s AND meetings.attendeeId != %s)",
                                quote(attendeeId),
                                quote(attendeeId)),
                        String.format(
                                "attendeemeetinglinks.attendeeId=%s",
                                quote(attendeeId)
                        ),
                        AttendeeMeetingLink.TABLE_NAME + ".qmActive='1'")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".status", MEETING_RESPONSE.Pending.name())
                .setOrderBy(MeetingDate, StartTime, Title)
                .execute();
        return cursor;
    }

    public static Cursor getMeetingInviteResponseForOwner(String attendeeId) {

        // Collects unviewed responses in two cases, both requiring active rows and
        // ownerHasViewedResponse 0. In the first, the user owns or attends the meeting, it is
        // still Activated, and another attendee's link is Accepted or Declined. In the second, the
        // user neither owns nor attends it, it is now Cancelled, and the user's own link is
        // Accepted. The eleven format arguments follow the placeholders in order, so any new
        // condition needs its argument in the same position. DISTINCT drops duplicate joined rows.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*", "0 as " + Meeting.IsInvite)
                .addDistinct()
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(TABLE_NAME + ".qmActive", "1")
                .setWhereClause(AttendeeMeetingLink.TABLE_NAME + ".ownerHasViewedResponse", "0")
                .setWhere(String.format("(((meetings.ownerId = %s or meetings.attendeeId = %s) AND " +
                                AttendeeMeetingLink.TABLE_NAME + "." + AttendeeId + " != %s AND " +
                                TABLE_NAME + "." + Meeting.Status + " = '%s' AND (" + AttendeeMeetingLink.TABLE_NAME + ".status = '%s' OR "
                                + AttendeeMeetingLink.TABLE_NAME + ".status = '%s')) OR " +
                                "((meetings.ownerId != %s AND meetings.attendeeId != %s) AND " +
                                AttendeeMeetingLink.TABLE_NAME + "." + AttendeeId + " = %s AND " +
                                TABLE_NAME + "." + Meeting.Status + " = '%s' AND " + AttendeeMeetingLink.TABLE_NAME + ".status = '%s'))",
                        quote(attendeeId), quote(attendeeId), quote(attendeeId),
                        MEETING_STATUS.Activated.name(), MEETING_RESPONSE.Accepted.name(), MEETING_RESPONSE.Declined.name(),
                        quote(attendeeId), quote(attendeeId), quote(attendeeId),
                        MEETING_STATUS.Cancelled.name(), MEETING_RESPONSE.Accepted.name()))

                .setOrderBy(MeetingDate, StartTime, Title)
                .execute();
        return cursor;
    }

    public static ArrayList<Meeting> toArrayList(Cursor cursor) {
        ArrayList<Meeting> meetingList = new ArrayList<Meeting>();
        // Each Meeting is built for position i of the same cursor, and moveToNext follows each
        // row; an empty cursor gives an empty list.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Meeting meeting = new Meeting(cursor, i);
                meetingList.add(meeting);
                cursor.moveToNext();
            }
        }
        return meetingList;
    }

    public static ArrayList<Object> getMeetingAndHeaders(Cursor cursor, String headerName) throws NoSuchFieldException {

        ArrayList<Object> headerMeetingList = new ArrayList<Object>();

        // Grouping covers only consecutive rows, so the cursor must already be ordered by the
        // headerName column. For values A, A, B the result is Header A, m1, m2, Header B, m3.
        int count = cursor.getCount();
        String previousHeaderName = "";
        if(count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Meeting meeting = new Meeting(cursor, i);
                try {
                    String currentHeaderName = meeting.getString(headerName);
                    // An empty value never matches, so each row with an empty value gets its own
                    // Header with an empty title.
                    if (currentHeaderName.equals(previousHeaderName) && currentHeaderName.length() > 0) {
                        headerMeetingList.add(meeting);
                    } else {
                        previousHeaderName = currentHeaderName;
                        Header header = new Header();
                        header.setTitle(previousHeaderName);
                        headerMeetingList.add(header);
                        Meeting nextMeeting = new Meeting(cursor, i);
                        headerMeetingList.add(nextMeeting);
                    }
                    cursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return headerMeetingList;
    }

    public static ArrayList<Object> getMeetingAndMyScheduleAndHeaders(ArrayList listOfActiveRecords) throws NoSuchFieldException {

        ArrayList<Object> headerMeetingAndMyScheduleList = new ArrayList<Object>();
        // The list is sorted in place, so the caller's list order changes, and an element that is
        // not an ActiveRecord fails with ClassCastException.
        ArrayList<ActiveRecord> meetingsAndSchedules = listOfActiveRecords;

        // Sort meetings and schedule entries by date
        Collections.sort(meetingsAndSchedules, new Comparator<ActiveRecord> () {
            @Override
            public int compare(ActiveRecord lhs, ActiveRecord rhs) {
                String leftDate;
                String rightDate;

                if (lhs instanceof MySchedule) {
                    leftDate = lhs.getString("date");
                } else {
                    leftDate = lhs.getString(Meeting.MeetingDate);
                }

                if (rhs instanceof MySchedule){
                    rightDate = rhs.getString("date");
                } else {
                    rightDate = rhs.getString(Meeting.MeetingDate);
                }

                // Dates are compared as text, so chronological order holds only when they are
                // stored in a form that sorts as text, such as year-month-day.
                return leftDate.compareTo(rightDate);
            }
        });

        String previousHeaderName = "";
        for(Object object: meetingsAndSchedules){
            ActiveRecord record = (ActiveRecord) object;
            // MySchedule rows keep their date in a column named date, meetings in meetingDate,
            // matching the comparator's choice.
            String dateName = Meeting.MeetingDate;
            if (record instanceof MySchedule) {
                dateName = "date";
            }
            String currentHeaderName = record.getString(dateName);
            // Same rule as getMeetingAndHeaders: a new Header whenever the date changes or is
            // empty.
            if (currentHeaderName.equals(previousHeaderName) && currentHeaderName.length() > 0) {
                headerMeetingAndMyScheduleList.add(record);
                continue;
            }
            previousHeaderName = currentHeaderName;
            Header header = new Header();
            header.setTitle(previousHeaderName);
            headerMeetingAndMyScheduleList.add(header);
            headerMeetingAndMyScheduleList.add(record);
        }
        return headerMeetingAndMyScheduleList;
    }

    /**
     * Maps a response name, ignoring case, to a localized label. Acknowledged shows the Accepted
     * label, and an unknown name gives an empty string. A null name throws NullPointerException.
     */
    public static String MeetingResponseKey(String meetingResponseName) {
        String key = "";

        if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Accepted.toString())) {
            key = L.LABEL_ACCEPTED.toString();
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Pending.toString())) {
            key = L.LABEL_PENDING.toString();
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Declined.toString())) {
            key = L.LABEL_DECLINED.toString();
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Acknowledged.toString())) {
            key = L.LABEL_ACCEPTED.toString();
        }

        return key;

    }

    /**
     * Resource-id counterpart of MeetingResponseKey; any name other than Accepted, Pending or
     * Declined returns 0.
     */
    public static int MeetingResponseStringId(String meetingResponseName) {
        int stringId = 0;

        if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Accepted.toString())) {
            stringId = R.string.LABEL_ACCEPTED;
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Pending.toString())) {
            stringId = R.string.LABEL_PENDING;
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Declined.toString())) {
            stringId = R.string.LABEL_DECLINED;
        } else if (meetingResponseName.equalsIgnoreCase(Meeting.MEETING_RESPONSE.Acknowledged.toString())) {
        }
        return stringId;
    }

    @Override
    public String getHeaderText() {
        // A meeting's section header is its meetingDate text.
        return getString(MeetingDate);
    }

    /**
     * These names are stored in a meeting's status column and compared as text in the queries
     * above.
     */
    public enum MEETING_STATUS {
        Activated, Cancelled
    }

    /**
     * These names are stored in a link's status column, and the queries compare against them as
     * text.
     */
    public enum MEETING_RESPONSE {
        Pending, Accepted, Declined, Acknowledged
    }

    public enum MEETING_TYPE {
        Attendee, Exhibitor
    }
}
