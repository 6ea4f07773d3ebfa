/*
 * Maps rows of the exhibitors table to records; both list methods go through
 * getExhibitorsFilterBy, so they share its filter and order.
 */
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
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public Exhibitor(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /**
     * Active exhibitors by category order, category, sort order and company.
     */
    public static Cursor getExhibitorsList() {
        return getExhibitorsFilterBy(null, null);
    }

    /**
     * Active exhibitors whose column (company, country, location or boothNumber) contains the
     * text; all of them for a null column.
     */
    public static Cursor getExhibitorsFilterBy(String column, String text) {
        QueryBuilder query = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1");
        if (column != null) {
            // The column name becomes part of the SQL text, so it must be a real column; only the
            // text is a bound argument. Example: ("country", "Fr") matches "France".
            query.setWhereWithArgs(column + " LIKE ?", "%" + text + "%");
        }
        // Grouped by categoryOrder and category name, then sortOrder, then company name.
        return query.setOrderBy("categoryOrder", lowerFunction("category"), "sortOrder", lowerFunction("company")).execute();
    }
}
