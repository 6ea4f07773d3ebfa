/*
 * Wraps Videos rows: one constructor queries by row id at once, another wraps a given cursor, and
 * getVideosListByTitle returns the active videos ordered by lowercased title so that capital
 * letters do not split the order.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A video of the event; AndroidUrl is what plays it.
 */
public class Video extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Videos.toString();

    public Video(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public Video(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public static Cursor getVideosListByTitle() {
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
                .setOrderBy(lowerFunction("title")).execute();
    }
}
