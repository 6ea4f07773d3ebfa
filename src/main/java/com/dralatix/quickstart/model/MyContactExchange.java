/*
 * Models contact-exchange entries kept in UserInfoDB.db, each pairing the requesting user
 * (attendeeId) with a contact (objectId). The lookup constructors keep their query in mCursor.
 * convertJSONToObject and newContact check exists() and, when no row matches, build a fresh record
 * and fill its columns. The static queries read the current user's entries through
 * User.getUserAttendeeId.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class MyContactExchange extends ActiveRecord {

    //Contact Exchange exchangeCodes for QR
    public static enum CODE_TYPE {
        qr, pin, both
    }

    // My Exchange columns
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyContactExchanges
            .toString();
    public static final String MyContactExchangeId = "myContactExchangeId";
    public static final String TableName = "tableName";
    public static final String ObjectId = "objectId";
    public static final String AttendeeId = "attendeeId";
    public static final String Note = "note";

    public MyContactExchange() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyContactExchange(String objectId, String myAttendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        // Object and attendee are matched together, so this finds the pairing between the user and
        // one contact.
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, objectId)
                .setWhereClause(AttendeeId, myAttendeeId)
                .execute();
    }

    public MyContactExchange(String myContactExchangeId, String objectId, String attendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MyContactExchangeId, myContactExchangeId);
        // TextUtils.isEmpty treats null and empty alike, so either filter is skipped when its
        // value is missing, and the match then rests on the id alone.
        if (!TextUtils.isEmpty(attendeeId)) {
            qb.setWhereClause(AttendeeId, attendeeId);
        }

        if (!TextUtils.isEmpty(objectId)) {
            qb.setWhereClause(ObjectId, objectId);
        }
        mCursor = qb.execute();
    }

    public static Cursor getMyExchangeContacts() {

        // Runs before the query, which joins Attendee rows with this UserInfoDB.db table.
        Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");

        // Only Attendee columns are returned, with attendeeId and objectId passed as the join
        // columns; lower() makes the name sort after sortOrder case-insensitive.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect(Attendee.TABLE_NAME + ".*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Attendee.TABLE_NAME, AttendeeId, ObjectId)
                .setWhereClause(TABLE_NAME, AttendeeId, User.getUserAttendeeId())
                .setOrderBy(Attendee.TABLE_NAME + ".sortOrder", lowerFunction(Attendee.TABLE_NAME + ".lastName"), lowerFunction(Attendee.TABLE_NAME + ".firstName"))
                .execute();
        return cursor;
    }

    /**
     * @return If the logged in user has any contact exchange entries
     */
    public static boolean hasContactExchanges() {
        // COUNT(*) always yields one row, so moveToFirst and getInt(0) work even with no entries;
        // the cursor is closed before returning.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("COUNT(*)")
                .setFrom(TABLE_NAME)
                .setWhereClause(TABLE_NAME, AttendeeId, User.getUserAttendeeId())
                .execute();
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public static MyContactExchange convertJSONToObject(JSONObject myContactExchangeJsonObject) {
        MyContactExchange myContactExchangeObject = null;
        try {
            // contactExchangeLogId becomes the id, requesteeIdentifier the objectId and
            // requesterIdentifier the attendeeId. A row that already exists is returned as is,
            // without the JSON note.
            myContactExchangeObject = new MyContactExchange(myContactExchangeJsonObject.getString("contactExchangeLogId"), myContactExchangeJsonObject.getString("requesteeIdentifier"), myContactExchangeJsonObject.getString("requesterIdentifier"));
            if (!myContactExchangeObject.exists()) {
                myContactExchangeObject = new MyContactExchange();
                myContactExchangeObject.setValue(MyContactExchange.MyContactExchangeId, myContactExchangeJsonObject.getString("contactExchangeLogId"));
                myContactExchangeObject.setValue(MyContactExchange.ObjectId, myContactExchangeJsonObject.getString("requesteeIdentifier"));
                myContactExchangeObject.setValue(MyContactExchange.AttendeeId, myContactExchangeJsonObject.getString("requesterIdentifier"));
                myContactExchangeObject.setValue(MyContactExchange.Note, myContactExchangeJsonObject.getString("note"));
            }
        } catch (JSONException e) {
            // A missing key leaves the result as far as it got. It is null if the lookup never
            // ran, or a new record holding only the fields set before the failing key, such as one
            // without a note.
            e.printStackTrace();
        }

        return myContactExchangeObject;
    }

    public static MyContactExchange newContact(String requesterId, String requesteeId) {
        // A new entry's id is the requestee id followed by the requester id
        MyContactExchange myContactExchangeObject = new MyContactExchange(requesteeId, requesterId);
        // The lookup uses the requestee as objectId and the requester as attendeeId. For requester
        // A7 and requestee B3 with no matching row, the new id is B3A7.
        if (!myContactExchangeObject.exists()) {
            myContactExchangeObject = new MyContactExchange();
            myContactExchangeObject.setValue(MyContactExchange.MyContactExchangeId, requesteeId + requesterId);
            myContactExchangeObject.setValue(MyContactExchange.ObjectId, requesteeId);
            myContactExchangeObject.setValue(MyContactExchange.AttendeeId, requesterId);

        }
        return myContactExchangeObject;
    }
}
