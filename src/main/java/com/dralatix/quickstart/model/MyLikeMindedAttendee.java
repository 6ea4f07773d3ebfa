/*
 * Stores like-minded results with their scores in the user info database and clears them per
 * owner.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.activerecord.ActiveRecord;

import org.json.JSONObject;

/**
 * An attendee the server ranked as like-minded for the user, with a score (UserInfoDB.db).
 */
public class MyLikeMindedAttendee extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyLikeMindedResults.toString();

    public MyLikeMindedAttendee(JSONObject json) {
        super(json, TABLE_NAME, Database.USER_INFO_DB);
    }

    public static void deleteMyLikeMindedScores(String ownerId) {
        // Deletes every row for that owner whatever its qmActive flag; the owner id is a bound
        // argument.
        Database.getInstance(com.dralatix.quickstart.configuration.Globals.context, Database.USER_INFO_DB)
                .delete(TABLE_NAME, "ownerId = ?", new String[]{ownerId});
    }
}
