/*
 * Holds meeting invitation rows built from JSON, stored in the user info database rather than the
 * event database.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * An attendee invited to a meeting, with the answer (UserInfoDB.db).
 */
public class AttendeeMeetingLink extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeMeetingLinks.toString();

    public AttendeeMeetingLink(JSONObject json) {
        // The third argument selects the user info database.
        super(json, TABLE_NAME, Database.USER_INFO_DB);
    }
}
