/*
 * Active-record model for exhibitor groups. The constructors load one group row into mCursor by
 * its string or numeric id, or wrap a cursor or a JSON object. The static helpers build
 * QueryBuilder queries that join Exhibitors to this table through ExhibitorGroupExhibitorLinks and
 * return the open Cursor. Every string that is spliced into a quoted SQL literal first passes
 * through escapeSqlString.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class ExhibitorGroup extends ActiveRecord {

    /**
     * Derived from the Database table enum, so the name used in queries always matches the schema
     * definition.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorGroups.toString();
    /**
     * Column-name constants; the query helpers below also use GroupId as the join column between
     * the link table and this table.
     */
    public static final String GroupId = "exhibitorGroupId";
    public static final String Title = "title";
    public static final String SortOrder = "sortOrder";
    public static final String Description = "description";
    public static final String Publish = "publish";

    public ExhibitorGroup() {
        super(TABLE_NAME);
    }

    public ExhibitorGroup(Cursor c) {
        super(TABLE_NAME,c);
    }
    
    public ExhibitorGroup(Cursor c, int position) {
        super(TABLE_NAME,c,position);
    }
    
    /**
     * The id is placed inside a quoted literal, so it is escaped first: an id of a'b becomes the
     * condition exhibitorGroupId='a''b'. If no row matches, mCursor holds an empty cursor.
     */
    public ExhibitorGroup(String exhibitorGroupId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("exhibitorGroupId='" + escapeSqlString(exhibitorGroupId) + "'")
                .execute();
    }
    
    /**
     * A long cannot contain quote characters, so it is concatenated into the condition without
     * escaping.
     */
    public ExhibitorGroup(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }
    
    public ExhibitorGroup(JSONObject json) {
        super(json,TABLE_NAME);
    }

    /**
     * Doubles single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlString(String value) {
        // Null passes through unchanged. In the String.format calls below, a null %s argument is
        // rendered as the text null, so a null group id matches only the literal value 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Exhibitors are joined to the link table on exhibitorId, and the link table is joined to this
     * table on exhibitorGroupId. Rows are then limited to one group and sorted by categoryOrder,
     * lower-cased category, sortOrder and lower-cased company, so case does not affect the
     * alphabetical order.
     */
    public static Cursor getExhibitorsInGroup(String groupId) {
        Cursor c = new QueryBuilder()
        .setSelect("*")
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
                TABLE_NAME, ExhibitorGroup.GroupId,
                Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
        .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(groupId)))
        .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
        .execute();
        // The cursor is returned open; the caller owns it and must close it.
        return c;
    }

    /**
     * Only groups whose qmActive and publish columns equal "1" are listed, ordered by sortOrder
     * and then by case-insensitive title.
     */
    public static Cursor getGroupsList() {
        ActiveRecord.QueryBuilder qb = new ActiveRecord.QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setOrderBy(ExhibitorGroup.SortOrder, ActiveRecord.lowerFunction(ExhibitorGroup.Title));
        
        // The query runs only here; the chained setters above only configure the builder.
        Cursor c = qb.execute();
        return c;
    }
    
    /**
     * Same joins and ordering as getExhibitorsInGroup, plus DISTINCT and a substring match on
     * company. In the format string, %% yields a literal %, so a filter of ab becomes like '%ab%'.
     * An empty filter gives '%%', which matches every non-null company.
     */
    public static Cursor getExhibitorsFilterByNameAndGroup(String filter, String exhibitorGroupId) {
    	  Cursor c = new QueryBuilder()
          .setSelect("*")
          .addDistinct()
          .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
          .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
          .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
                  TABLE_NAME, ExhibitorGroup.GroupId,
                  Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
          .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(exhibitorGroupId)))
          .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".company like '%%%s%%' ", escapeSqlString(filter)))
          .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
          .execute();
  // The returned cursor is left open for the caller.
  return c;
    }
    
    /**
     * Same query shape as the company filter above, but the LIKE pattern is applied to
     * Exhibitors.country.
     */
    public static Cursor getExhibitorsFilterByCountryAndGroup(String filter, String exhibitorGroupId) {
  	  Cursor c = new QueryBuilder()
        .setSelect("*")
        .addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
                TABLE_NAME, ExhibitorGroup.GroupId,
                Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
        .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(exhibitorGroupId)))
        .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".country like '%%%s%%' ", escapeSqlString(filter)))
        .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
        .execute();
    return c;
    }
    
    /**
     * Same query shape, with the substring match applied to Exhibitors.location.
     */
    public static Cursor getExhibitorsFilterByLocationAndGroup(String filter, String exhibitorGroupId) {
    	  Cursor c = new QueryBuilder()
          .setSelect("*")
          .addDistinct()
          .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
          .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
          .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
                  TABLE_NAME, ExhibitorGroup.GroupId,
                  Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
          .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(exhibitorGroupId)))
          .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".location like '%%%s%%' ", escapeSqlString(filter)))
          .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
          .execute();
    return c;
    }
    
    /**
     * Same query shape, with the substring match applied to Exhibitors.boothNumber, so a filter of
     * 12 also matches 112 and 120.
     */
    public static Cursor getExhibitorsFilterByNumberBoothAndGroup(String filter, String exhibitorGroupId) {
  	  Cursor c = new QueryBuilder()
        .setSelect("*")
        .addDistinct()
        .setFrom(Database.TABLES_INFO.TABLES.Exhibitors.toString())
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,
                TABLE_NAME, ExhibitorGroup.GroupId,
                Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
        .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(exhibitorGroupId)))
        .setWhereOr(String.format(Database.TABLES_INFO.TABLES.Exhibitors.toString() + ".boothNumber like '%%%s%%' ", escapeSqlString(filter)))
        .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
        .execute();
    return c;
    }
    
    /**
     * Adds a third join to Landmarks on tableId = exhibitorId. The result keeps only exhibitors
     * that are active, linked to the group and placed on the given map through a landmark whose
     * tableReference is the Exhibitors object name.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByName(String filter, String mapId, String exhibitorGroupId) {
    	 // Kept in a local so that qualified column names such as Exhibitors.qmActive can be built
    	 // from it.
    	 String selectTableName = Database.TABLES_INFO.TABLES.Exhibitors.toString();
       Cursor c = new QueryBuilder()
             .setSelect("*")
             .addDistinct()
             .setFrom(selectTableName)
             .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
             .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,TABLE_NAME, ExhibitorGroup.GroupId,
                     Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
             .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, 
                    Landmark.TableId, "exhibitorId")
             .setWhere(String.format("exhibitorGroupExhibitorLinks.exhibitorGroupId = '%s'", escapeSqlString(exhibitorGroupId)))
             .setWhereClause(selectTableName + ".qmActive", "1")
             .setWhereClause(Landmark.TABLE_NAME + ".mapId", mapId)
             .setWhereClause(Landmark.TABLE_NAME + "." 
            		 + Landmark.TableReference, Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
             .setWhereOr(String.format("company" + " like '%%%s%%'", escapeSqlString(filter)))
             .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
             .execute();
       // The returned cursor is left open; the caller must close it.
       return c;
    }

    /**
     * Joins the same tables but applies no map restriction. The group id goes through
     * setWhereClause instead of a formatted literal, and the booth-number pattern goes through
     * setWhere.
     */
    public static Cursor getExhibitorsWithLandmarkFilterByBoothNumberAndGroup(String filter, String exhibitorGroupId) {
  	 // Used both as the FROM table and to qualify qmActive and boothNumber, so these columns are
  	 // not confused with same-named columns from the joined tables.
  	 String selectTableName = Database.TABLES_INFO.TABLES.Exhibitors.toString();
     Cursor c = new QueryBuilder()
           .setSelect("*")
           .addDistinct()
           .setFrom(selectTableName)
           .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), "exhibitorId")
           .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN,TABLE_NAME, ExhibitorGroup.GroupId,
                   Database.TABLES_INFO.TABLES.ExhibitorGroupExhibitorLinks.toString(), ExhibitorGroup.GroupId)
           .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, 
                  Landmark.TableId, "exhibitorId")
           .setWhereClause("exhibitorGroupExhibitorLinks.exhibitorGroupId", exhibitorGroupId)
            .setWhereClause(selectTableName + ".qmActive", "1")
            .setWhereClause(Landmark.TABLE_NAME + "." 
          		 + Landmark.TableReference, Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
           .setWhere(String.format(selectTableName + ".boothNumber like '%%%s%%'", escapeSqlString(filter)))
           .setOrderBy("categoryOrder", ActiveRecord.lowerFunction("category"), "sortOrder", ActiveRecord.lowerFunction("company"))
           .execute();
     // The returned cursor is left open; the caller must close it.
     return c;
  }
}
