package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * An exhibitor of the event.
 */
public class Exhibitor extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

    public Exhibitor() {
        super(TABLE_NAME);
    }

    public Exhibitor(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + rowId).execute();
    }

    public Exhibitor(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }
}
