/*
 * Builds schedule records from JSON into the user info database, into the table the caller names.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * A session on the user's schedule (UserInfoDB.db).
 */
public class MySchedule extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

    public MySchedule(JSONObject json, String tableName) {
        super(json, tableName, Database.USER_INFO_DB);
    }
}
