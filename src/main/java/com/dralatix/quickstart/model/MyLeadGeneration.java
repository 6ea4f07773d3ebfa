/*
 * Models rows of the lead generations table in UserInfoDB.db as ActiveRecord instances.
 * Constructors either start an empty record to be filled with setValue or load a cursor matching
 * an _id, a lead generation id, an object and attendee pair, or a lead id with optional narrowing
 * filters. Static helpers query rows whose attendeeId is the current user's attendee id from
 * User.getUserAttendeeId(): one returns joined attendee rows, the other checks whether any exist.
 * convertJSONToObject maps a server JSON object onto a matching stored row, or onto a new record
 * that it does not save.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLeadGeneration extends ActiveRecord {

    /**
     * Name taken from the Database table enum, so it must stay in step with that enum entry.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyLeadGenerations.toString();

    /**
     * Column names, used both as where-clause keys and as setValue keys.
     */
    public static final String MyLeadGenerationId = "myLeadGenerationId";
    public static final String ObjectId = "objectId";
    public static final String AttendeeId = "attendeeId";
    public static final String TableName = "tableName";
    public static final String Note = "note";


    public static enum CODE_TYPE {
        qr,
        pin,
        both;
    }

    /*
     * CONSTRUCTOR(S)
     * ################################################################################
     * ################################################################################
     * ################################################################################
     * ################################################################################
     */
    public MyLeadGeneration() {
        super(TABLE_NAME, "UserInfoDB.db");
    }

    public MyLeadGeneration(long _id) {
        super(TABLE_NAME, "UserInfoDB.db");
        // The numeric _id is concatenated directly into the where text, which is safe to do only
        // because a long needs no quoting.
        this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }

    public MyLeadGeneration(String myLeadGenerationId) {
        super(TABLE_NAME, "UserInfoDB.db");
        this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MyLeadGenerationId, myLeadGenerationId)
                .execute();
    }

    public MyLeadGeneration(String myObjectId, String myAttendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, myObjectId)
                .setWhereClause(AttendeeId, myAttendeeId)
                .execute();
    }


    /*
     * PUBLIC STATIC METHODS
     * ################################################################################
     * ################################################################################
     * ################################################################################
     * ################################################################################
     */
    public static Cursor getMyLeadGenerationContacts() {
        // Called before the join because the query also reads the Attendee table; the returned
        // instance is not kept.
        Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");

        // Selects only Attendee columns, inner-joined through attendeeId and objectId and ordered
        // by sortOrder, then last and first name via lowerFunction; the caller owns the returned
        // cursor and must close it.
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect(Attendee.TABLE_NAME + ".*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Attendee.TABLE_NAME, AttendeeId, "objectId")
                .setWhereClause(TABLE_NAME, AttendeeId, User.getUserAttendeeId())
                .setOrderBy(Attendee.TABLE_NAME + ".sortOrder", lowerFunction(Attendee.TABLE_NAME + ".lastName"), lowerFunction(Attendee.TABLE_NAME + ".firstName"))
                .execute();

        return cursor;
    }

    public static boolean hasLeadGenerations() {
        Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("COUNT(*)")
                .setFrom(TABLE_NAME)
                .setWhereClause(TABLE_NAME, AttendeeId, User.getUserAttendeeId())
                .execute();

        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even when nothing
        // matches; a count of 0 then gives false.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Maps leadGenerationLogId to myLeadGenerationId, requesteeIdentifier to objectId and
     * requesterIdentifier to attendeeId. A stored match is returned as loaded, so its note is not
     * updated. If the first getString throws, the result is null; a later failure returns a partly
     * filled record.
     */
    public static MyLeadGeneration convertJSONToObject(JSONObject itemObject) {
        MyLeadGeneration mlg = null;
        try {
            mlg = new MyLeadGeneration(itemObject.getString("leadGenerationLogId"), itemObject.getString("requesteeIdentifier"), itemObject.getString("requesterIdentifier"));
            // When no stored row matched, the lookup instance is invalidated before it is replaced
            // with an empty record that will insert on save.
            if (!mlg.exists()) {
                mlg.invalidate();
                mlg = new MyLeadGeneration();
                mlg.setValue(MyLeadGenerationId, itemObject.getString("leadGenerationLogId"));
                mlg.setValue(ObjectId, itemObject.getString("requesteeIdentifier"));
                mlg.setValue(AttendeeId, itemObject.getString("requesterIdentifier"));
                mlg.setValue(Note, itemObject.getString("note"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mlg;
    }

    /**
     * A null or empty object id or attendee id skips that filter, which widens the lookup. For
     * example, ("L1", "", "A2") filters only on myLeadGenerationId L1 and attendeeId A2.
     */
    public MyLeadGeneration(String myLeadGenerationId, String myObjectId, String myAttendeeId) {
        super(TABLE_NAME, "UserInfoDB.db");
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(MyLeadGenerationId, myLeadGenerationId);
        if (!TextUtils.isEmpty(myAttendeeId)) {
            qb.setWhereClause(AttendeeId, myAttendeeId);
        }
        if (!TextUtils.isEmpty(myObjectId)) {
            qb.setWhereClause(ObjectId, myObjectId);
        }
        this.mCursor = qb.execute();
    }
}
