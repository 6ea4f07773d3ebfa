/*
 * Turns JSON check-in objects into records of the user info database.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * A session the user checked in to (UserInfoDB.db).
 */
public class MySessionAttendance extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySessionAttendances.toString();

    public MySessionAttendance(JSONObject json) {
        super(json, TABLE_NAME, Database.USER_INFO_DB);
    }

    /**
     * Null when the object names no event.
     */
    public static MySessionAttendance convertJSONToObject(JSONObject json) {
        // Only the presence of eventId is checked; attendeeId may be missing.
        if (!json.has("eventId")) {
            return null;
        }
        MySessionAttendance attendance = new MySessionAttendance(json);
        // The id is the event id, a dash and the attendee id, e.g. "E1-A7"; a missing attendeeId
        // gives "E1-".
        attendance.setValue("mySessionAttendanceId", json.optString("eventId") + "-" + json.optString("attendeeId"));
        return attendance;
    }
}
