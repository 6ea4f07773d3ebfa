/*
 * Maps rows of the attendee groups table onto an ActiveRecord and runs the queries that list
 * groups and their members. Constructors either wrap a cursor or JSON object already in hand, or
 * build a QueryBuilder query whose result becomes mCursor. The static member queries start from
 * the attendees table. They inner-join the attendee-group link table on attendeeId, then the
 * groups table on the link's attendeeGroupId, so only attendees linked to a group row appear. Each
 * static method returns an open Cursor that the caller must close.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class AttendeeGroup extends ActiveRecord{	
	
    /**
     * Column names of the groups table used when building where and order-by clauses.
     */
    public static final String Description = "description"; 
    public static final String GroupId = "attendeeGroupId"; 
    public static final String Publish = "publish"; 
    public static final String SortOrder = "sortOrder"; 
    public static final String Title = "title";

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeGroups.toString();

	public AttendeeGroup() {
		super(TABLE_NAME);
	}

	public AttendeeGroup(Cursor c) {
		super(TABLE_NAME, c);
	}

	public AttendeeGroup(Cursor mAdapterCursor, int position) {
		super(TABLE_NAME, mAdapterCursor, position);
	}
	
	public AttendeeGroup(String groupId){
		super(TABLE_NAME);
		// Looks up by the remote group id. Doubling single quotes turns an id like a'b into a''b,
		// which SQLite reads back as a'b inside the quoted literal.
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(GroupId+ "='" + (groupId == null ? null : groupId.replace("'", "''")) + "'")
		.execute();
	}
	
	public AttendeeGroup(long rowId){
		super(TABLE_NAME);
		// rowId is a long, so it is concatenated without quoting.
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + rowId)
		.execute();
	}
	
	public AttendeeGroup(JSONObject jsonObject) {
		super(jsonObject, TABLE_NAME);
	}
	
	/**
	 * Lists the attendees linked to one group, ordered by sortOrder and then by lowerFunction of
	 * last name, first name and company.
	 */
	public static Cursor getAttendeesInGroup(String groupId) {
		groupId = groupId == null ? null : groupId.replace("'", "''");
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(Database.TABLES_INFO.TABLES.Attendees.toString())
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeId)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeGroup.GroupId, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeGroupId)
		.setWhere(String.format("attendeeGroupAttendeeLinks.attendeeGroupId = '%s'", groupId))
        .setOrderBy(SortOrder, lowerFunction("lastName"), lowerFunction("firstName"), lowerFunction("company"))
        .execute();
		
		return cursor;
	}
	
	/**
	 * Returns only groups whose qmActive and publish columns are both "1", ordered by sortOrder
	 * and then by lowerFunction(title).
	 */
	public static Cursor getGroupsList() {
	    QueryBuilder qb = new QueryBuilder()
	    .setSelect("*")
	    .setFrom(TABLE_NAME)
	    .setWhereClause("qmActive", "1")
	    .setWhereClause(Publish, "1")
	    .setOrderBy(SortOrder, lowerFunction(Title));
        Cursor cursor = qb.execute();
        return cursor;
	}
	
	/**
	 * Uses the same joins as getAttendeesInGroup, adding conditions for active, published
	 * attendees whose name contains the search text.
	 */
	public static Cursor getAttendeesListFilterByNameAndGroup(String name, String groupId) {
	    // escape quotes so the search text stays inside the SQL literal
	    name = name == null ? null : name.replace("'", "''");
	    groupId = groupId == null ? null : groupId.replace("'", "''");
	    // In String.format, %% gives a literal %, so '%%%s%%' with name "ann" becomes '%ann%'. The
	    // concatenated firstName||' '||lastName lets "ann lee" match a row with first name Ann and
	    // last name Lee, since SQLite's LIKE ignores ASCII case by default.
	    Cursor cursor = new QueryBuilder()
	    .setSelect("*")
	    .setFrom(Database.TABLES_INFO.TABLES.Attendees.toString())
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeId)
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeGroup.GroupId, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeGroupId)
	    .setWhere(String.format("attendeeGroupAttendeeLinks.attendeeGroupId = '%s'", groupId))
	    .setWhere("attendees.qmActive = 1", "attendees.publish = '1'", String.format("(attendees.firstName like '%%%s%%' or attendees.lastName like '%%%s%%' or (attendees.firstName||' '||attendees.lastName like '%%%s%%'))", name, name, name))
        .setOrderBy(SortOrder, lowerFunction("lastName"), lowerFunction("firstName"), lowerFunction("company"))
        .execute();
        return cursor;
	}
	
    /**
     * Matches attendees of the group whose company contains the text; for example, "corp" gives
     * company like '%corp%'.
     */
    public static Cursor getAttendeesListFilterByCompanyAndGroup(String companyName, String groupId) {
        // escape quotes so the search text stays inside the SQL literal
        companyName = companyName == null ? null : companyName.replace("'", "''");
        groupId = groupId == null ? null : groupId.replace("'", "''");
        Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(Database.TABLES_INFO.TABLES.Attendees.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeId)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeGroup.GroupId, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeGroupId)
        .setWhere(String.format("attendeeGroupAttendeeLinks.attendeeGroupId = '%s'", groupId))
        .setWhere("attendees.qmActive = 1", "attendees.publish = '1'", String.format("(attendees.company like '%%%s%%')", companyName))
        .setOrderBy(SortOrder, lowerFunction("lastName"), lowerFunction("firstName"), lowerFunction("company"))
        .execute();
        return cursor;
    }
	
	/**
	 * Matches the search text as a substring of any of first name, last name, company or state,
	 * not of state alone.
	 */
	public static Cursor getAttendeesListFilterByStateAndGroup(String result, String groupId) {
	    // escape quotes so the search text stays inside the SQL literal
	    result = result == null ? null : result.replace("'", "''");
	    groupId = groupId == null ? null : groupId.replace("'", "''");
	    Cursor cursor = new QueryBuilder()
	    .setSelect("*")
	    .setFrom(Database.TABLES_INFO.TABLES.Attendees.toString())
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeId)
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeGroup.GroupId, Database.TABLES_INFO.TABLES.AttendeeGroupAttendeeLinks.toString(), AttendeeGroupAttendeeLink.AttendeeGroupId)
	    .setWhere(String.format("attendeeGroupAttendeeLinks.attendeeGroupId = '%s'", groupId))
		.setWhere("attendees.qmActive = 1", "attendees.publish = '1'", String.format("(attendees.firstName like '%%%s%%' or attendees.lastName like '%%%s%%' or attendees.company like '%%%s%%' or attendees.state like '%%%s%%')", result, result, result, result))
        .setOrderBy(SortOrder, lowerFunction("lastName"), lowerFunction("firstName"), lowerFunction("company"))
        .execute();
        return cursor;
	}
	
}
