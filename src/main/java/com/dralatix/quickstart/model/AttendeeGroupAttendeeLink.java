/*
 * Maps rows of the link table, each of which pairs an attendeeId with an attendeeGroupId. Every
 * constructor passes "UserInfoDB.db" to the superclass, and every query here is built with
 * Globals.context against that database, unlike the no-argument QueryBuilder that AttendeeGroup
 * uses.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

public class AttendeeGroupAttendeeLink extends ActiveRecord{

    public static final String TAG = AttendeeGroupAttendeeLink.class.getName();
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString();
	/**
	 * Column names of the link table; AttendeeGroup reuses the first two as join keys when listing
	 * a group's members.
	 */
	public static final String AttendeeGroupId = "attendeeGroupId";
	public static final String AttendeeId = "attendeeId";
	public static final String AttendeeGroupAttendeeLinkId = "attendeeGroupAttendeeLinkId";
	
	public AttendeeGroupAttendeeLink(Cursor item) {
		super(TABLE_NAME, item, "UserInfoDB.db");
	}

	public AttendeeGroupAttendeeLink(Cursor mAdapterCursor, int position) {
		super(TABLE_NAME, mAdapterCursor, position, "UserInfoDB.db");
	}
	
	public AttendeeGroupAttendeeLink(String attendeeGroupAttendeeLinkId){
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		   .setSelect("*").setFrom(TABLE_NAME).setWhere(AttendeeGroupAttendeeLinkId+ "='" + (attendeeGroupAttendeeLinkId == null ? null : attendeeGroupAttendeeLinkId.replace("'", "''")) + "'")
		   .execute();
	}
	
	/**
	 * rowId is numeric, so it goes into the where clause unquoted.
	 */
	public AttendeeGroupAttendeeLink(long rowId){
		super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + rowId).execute();
	}
	
	public AttendeeGroupAttendeeLink(JSONObject jsonObject,
			String tableName) {
		super(jsonObject, TABLE_NAME, "UserInfoDB.db");
	}
	
	/**
	 * Finds the link for one attendee in one group by matching both columns. Note the argument
	 * order: group id first, attendee id second.
	 */
	public AttendeeGroupAttendeeLink(String attendeeGroupId,
			String attendeeId) {
          super(TABLE_NAME, "UserInfoDB.db");
          mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(AttendeeId, attendeeId).setWhereClause(AttendeeGroupId, attendeeGroupId).execute();
	}
}
