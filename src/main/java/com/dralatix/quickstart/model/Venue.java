/*
 * Wraps one Venues row, chosen either by its SQLite row id (_id) or by its venueId; each
 * constructor runs the query at once and keeps the cursor in mCursor.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A venue of the event.
 */
public class Venue extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();

    public Venue(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public Venue(String venueId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("venueId", venueId).execute();
    }
}
