/*
 * Models a row of the landmark-exhibitor link table and returns, for one exhibitor, its link rows
 * joined to that exhibitor. Only rows active in both tables are kept.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class LandmarkExhibitorLink extends ActiveRecord {
    public static final String LandmarkExhibitorLinkId = "landmarkExhibitorLinkId";
    public static final String LandmarkId = "landmarkId";
    public static final String ExhibitorId = "ExhibitorId";
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.LandmarkExhibitorLinks.toString();

    public LandmarkExhibitorLink() {
        super(TABLE_NAME);
    }

    public LandmarkExhibitorLink(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public static Cursor getLandmarksByExhibitorId(String exhibitorId) {

        // Selects * across the join, so each row carries the link's landmarkId beside the
        // exhibitor's columns.
        Cursor cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId")
                .setWhereClause(Exhibitor.TABLE_NAME, "exhibitorId", exhibitorId)
                .setWhereClause(Exhibitor.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .execute();

        return cursor;
    }

}
