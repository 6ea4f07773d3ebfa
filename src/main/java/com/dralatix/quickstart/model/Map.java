/*
 * Maps rows of the maps table to records, lists the active maps, and picks the first of them as
 * the active one.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.io.File;

/**
 * An interactive map; its image is cached in a file of the app.
 */
public class Map extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();

    public Map(String mapId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("mapId", mapId).execute();
    }

    public Map(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Map(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public String getMapImageFilePathName(Context context) {
        // Example: mapId "hall/1" gives map_hall_1 in the cache directory; every character other
        // than letters, digits, _ and - becomes _.
        return new File(context.getCacheDir(), "map_" + getString("mapId").replaceAll("[^A-Za-z0-9_-]", "_")).getPath();
    }

    public static Cursor getAllMap() {
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", lowerFunction("name")).execute();
    }

    /**
     * The first active map, or null when there is none.
     */
    public static Map getActiveMap() {
        Cursor cursor = getAllMap();
        // Takes the first row in getAllMap's order, which is lowest sortOrder and then name; the
        // cursor is closed here.
        Map map = cursor.getCount() > 0 ? new Map(cursor, 0) : null;
        cursor.close();
        return map;
    }
}
