/*
 * Models rows of the MyScannedObjects table in UserInfoDB.db. The table holds two kinds of record:
 * attendee scans, and calendar links marked by objectType "cal". Constructors build new unsaved
 * records from values, load rows by myScannedObjectId or _id, or wrap an existing cursor position.
 * Static helpers return cursors over active rows for an attendee, over all rows, or over rows for
 * one object id scoped to the current user through QPUserManagerClassic. getMyScannedObjects turns
 * such a cursor into a list, while createCalendarEventRecord and getCalendarEventId write and read
 * the calendar links.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.Settings;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class MyScannedObject extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();

    public static final String MyObjectId = "myScannedObjectId";
    public static final String ObjectId = "objectId";
    public static final String AttendeeId = "attendeeId";
    public static final String TableName = "tableName";
    public static final String ObjectType = "objectType";
    public static final String QmActive = "qmActive";

    public MyScannedObject() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyScannedObject(String myAttendeeId, String myObjectId) {
        super(TABLE_NAME, "UserInfoDB.db");
        // myScannedObjectId is the device's ANDROID_ID, so every scan record created on one device
        // carries the same value.
        String udid = Settings.Secure.getString(Globals.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        setValue(MyObjectId, udid);
        setValue(ObjectId, myObjectId);
        setValue(AttendeeId, myAttendeeId);
        // qmActive "1" is what getMyScannedObjectsListFrom filters on, so a new scan appears there
        // once saved.
        setValue(QmActive, "1");
        setValue(TableName, "Attendees");
    }

    /**
     * Leaves myScannedObjectId and tableName unset; only objectType "cal" tells these rows apart
     * from scans.
     */
    public MyScannedObject(String myAttendeeId, long myObjectId) {
        super(TABLE_NAME, "UserInfoDB.db");
        setValue(ObjectId, myObjectId);
        setValue(AttendeeId, myAttendeeId);
        // Calendar links are also marked active, so getMyScannedObjectsListFrom tells them apart
        // only through the attendeeId it matches.
        setValue(QmActive, "1");
        setValue(ObjectType, "cal");
    }

    /**
     * The id is escaped with sqlEscapeString; String.valueOf turns a null argument into the text
     * "null". Because scan ids come from ANDROID_ID, the cursor may hold several rows.
     */
    public MyScannedObject(String myNoteId) {
        super(TABLE_NAME, "UserInfoDB.db");
        this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(MyObjectId + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(myNoteId)))
                .execute();
    }


    public MyScannedObject(long _id) {
        super(TABLE_NAME, "UserInfoDB.db");
        this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }

    public MyScannedObject(Cursor c) {
        super(TABLE_NAME, c, "UserInfoDB.db");
    }

    public MyScannedObject(Cursor c, int rowIndex) {
        // Binds the record to row rowIndex of a shared cursor, which the caller still owns.
        super(TABLE_NAME, c, rowIndex, "UserInfoDB.db");
    }


    public static Cursor getMyScannedObjectsListFrom(String myUserAttendeeId) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(QmActive, "1")
                .setWhereClause(AttendeeId, myUserAttendeeId)
                .execute();

        return cursor;
    }


    /**
     * Returns every row, including calendar links and inactive rows, ordered by objectId.
     */
    public static Cursor getMyScannedObjectsList() {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setOrderBy(ObjectId)
                .execute();

        return cursor;
    }


    public static Cursor getMyScannedObjectForObjectId(String oId) {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, oId)
                .setWhereClause(AttendeeId, QPUserManagerClassic.sharedUserManager().getUserAttendeeId())
                .setOrderBy(ObjectId)
                .execute();

        return cursor;
    }


    /**
     * Creates one record per row, passing its index i, and moves the cursor along as it goes. An
     * empty cursor gives an empty list, and the cursor is left open for the caller to close.
     */
    public static ArrayList<MyScannedObject> getMyScannedObjects(Cursor myObjectCursor) {
        ArrayList<MyScannedObject> myObjects = new ArrayList<MyScannedObject>();

        if (myObjectCursor.getCount() > 0) {
            myObjectCursor.moveToFirst();
            MyScannedObject myObject;
            for (int i = 0; i < myObjectCursor.getCount(); i++) {
                myObject = new MyScannedObject(myObjectCursor, i);
                myObjects.add(myObject);
                myObjectCursor.moveToNext();
            }
        }
        return myObjects;
    }

    public static void createCalendarEventRecord(String appEventId, long newEventIdInLocalCal) {
        try {
            MyScannedObject record = new MyScannedObject(appEventId, newEventIdInLocalCal);
            record.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calendar records keep the app event id in attendeeId and the local calendar event id in objectId.
    public static long getCalendarEventId(String eventId) {
        long rValue;
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect(ObjectId)
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectType, "cal")
                .setWhereClause(AttendeeId, "" + eventId)
                .execute();
        // Takes objectId from the first matching link, or returns -1 when there is none; the
        // cursor is closed before returning.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            rValue = cursor.getLong(0);
        } else {
            rValue = -1;
        }
        if (cursor != null) {
            cursor.close();
        }
        return rValue;
    }
}
