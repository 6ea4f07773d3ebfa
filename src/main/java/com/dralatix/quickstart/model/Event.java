/*
 * Maps rows of the events table to records and offers helpers for the location text, turning a
 * cursor into a list, and the session Q&A search.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * A session of the event programme.
 */
public class Event extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

    public Event() {
        super(TABLE_NAME);
    }

    public Event(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public Event(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Event(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public String getDisplayName() {
        return getString("title");
    }

    /**
     * The location, followed by the venue's name when the event names a venue.
     */
    public static String getEventLocationWithVenue(Event event) {
        String location = event.getString("location");
        // The venue is looked up by the event's venueId only to read its name.
        Venue venue = new Venue(event.getString("venueId"));
        String venueName = venue.getString("name");
        // Called as soon as the name is read, since nothing else of the venue is used.
        venue.invalidate();
        if (TextUtils.isEmpty(venueName)) {
            return location;
        }
        // Examples: "Hall A" with venue "Centre" gives "Hall A, Centre"; an empty location gives
        // "Centre"; no venue name returns the location as it is.
        return TextUtils.isEmpty(location) ? venueName : location + ", " + venueName;
    }

    public static ArrayList<Event> getEvents(Cursor cursor) {
        ArrayList<Event> events = new ArrayList<Event>();
        // One Event per cursor row, each at its own position; this method does not close the
        // cursor.
        for (int i = 0; i < cursor.getCount(); i++) {
            events.add(new Event(cursor, i));
        }
        return events;
    }

    /**
     * Active events with session Q&amp;A whose title contains the text.
     */
    public static Cursor getEventsListWithSessionQAFilterByTitle(String title) {
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause("hasSessionQA", "1")
                .setWhereWithArgs("title LIKE ?", "%" + title + "%")
                .setOrderBy("sortOrder", "eventDate", "startTime", lowerFunction("title"))
                .execute();
    }
}
