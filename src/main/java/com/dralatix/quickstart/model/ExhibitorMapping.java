package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Query helpers for exhibitors reached through the landmark-exhibitor link table. TABLE_NAME here
 * is the inherited exhibitor table.
 */
public class ExhibitorMapping extends Exhibitor {


    /**
     * This query finds the active exhibitors linked to the landmark with the given id.
     * 
     * @param landMarkId
     * @return Cursor of exhibitors.
     */
    public static Cursor getExhibitorsWithLandmarkId(String landMarkId) {
        // Both sides of the id comparison are lowercased, so the match ignores case. landMarkId
        // must not be null, since toLowerCase on null throws NullPointerException.
        Cursor cursor = new QueryBuilder()
        				  .setSelect("*")
                          .setFrom(TABLE_NAME)
                          .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, LandmarkExhibitorLink.TABLE_NAME, 
                        		  "exhibitorId")
                          .setWhereClause(TABLE_NAME, "qmActive", "1")
                          .setWhereClause(LandmarkExhibitorLink.TABLE_NAME, "qmActive", "1")
                          .setWhere(lowerFunction(
                        		  LandmarkExhibitorLink.TABLE_NAME + ".landmarkId") + "='" + 
                                  escapeSqlString(landMarkId.toLowerCase())  + "'")
                          .setOrderBy("categoryOrder", lowerFunction("category"), "sortOrder", lowerFunction("company"))
                          .execute();
        return cursor;
    }

    /**
     * This method will provide the exhibitors linked to landmarks whose company matches the search term.
     * @param filterTerm containing a search term to compare to company value
     * @param mapId containing a mapId to plug in
     * @return Cursor of exhibitors joined with their landmarks.
     */
    public static Cursor getExhibitorsWithLandmarksFilterByTitle(String filterTerm, String mapId) {
    	QueryBuilder querybuilder = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, LandmarkExhibitorLink.TABLE_NAME, 
                    "exhibitorId")
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, 
                  Landmark.LandmarkId, LandmarkExhibitorLink.TABLE_NAME, "landmarkId")
                  .setWhereOr(String.format(TABLE_NAME + ".company like '%%%s%%' ", escapeSqlString(filterTerm)))
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(LandmarkExhibitorLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME, "qmActive", "1");
    	
    	// A null or empty mapId leaves the map unrestricted, so landmarks on every map are
    	// searched.
    	if(!TextUtils.isEmpty(mapId)){
    		querybuilder.setWhereClause(Landmark.TABLE_NAME, Landmark.MapId, mapId);
    	}
    	Cursor c = querybuilder.execute();
     	return c;
     }

    /**
     * Doubles single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlString(String value) {
        // Example: it's becomes it''s, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    
}
