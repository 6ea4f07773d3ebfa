/*
 * Models a row of the landmark-event link table and provides queries that go from an event to its
 * link rows or to its landmarks. Instances wrap a cursor, or query one link id and keep the result
 * in mCursor; the static methods hand their cursor to the caller. Every query here keeps only rows
 * whose qmActive is "1" in each table it touches.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class LandmarkEventLink extends ActiveRecord {
    public static final String LandmarkEventLinkId = "landmarkEventLinkId";
    public static final String LandmarkId = "landmarkId";
    public static final String EventId = "eventId";
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.LandmarkEventLinks.toString();

    public LandmarkEventLink() {
        super(TABLE_NAME);
    }

    public LandmarkEventLink(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public LandmarkEventLink(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public LandmarkEventLink(String landmarkEventLinkId) {
        super(TABLE_NAME);
        // The id and qmActive are matched together, so an inactive link gives an empty result
        // rather than the row.
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(LandmarkEventLinkId, landmarkEventLinkId)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    public static Cursor getLandmarkLinksByEventId(String eventId) {

        // Selecting * over the join returns link and event columns side by side; the event id is
        // matched on the Event table, and both tables must be active.
        Cursor cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, EventId)
                .setWhereClause(Event.TABLE_NAME, EventId, eventId)
                .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .execute();
        return cursor;
    }

    public static Cursor getLandmarksByEventId(String eventId) {

        // Two inner joins chain the link to its event and to its landmark, but only Landmark
        // columns are selected, so the cursor reads like a plain landmark result; all three tables
        // must be active.
        Cursor cursor = new QueryBuilder()
                .setSelect(Landmark.TABLE_NAME + ".*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, EventId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, LandmarkId)
                .setWhereClause(Event.TABLE_NAME, EventId, eventId)
                .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .execute();
        return cursor;
    }
}
