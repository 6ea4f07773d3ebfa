/*
 * Reads exhibitor documents from the documents table and lists the ones the current user may open.
 * Each static query first calls Database.getInstanceWithAttachedDB for ConferenceDB.db. It then
 * reaches the scanned-objects table through the UserInfoDB. schema prefix and joins documents to
 * exhibitors via the exhibitor-document link table. The list and count queries pair one condition
 * on rows scanned under the current user's attendee id with another on documents whose unlockCode
 * is the empty string. Both sit alongside active and published checks, and results are ordered by
 * exhibitor company, then document title.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class ExhibitorDocument extends Document {
	
	public static final String UnlockCode = "unlockCode";
	
	/**
	 * Private, so inside this class TABLE_NAME names the documents table.
	 */
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

	public ExhibitorDocument() {
		super(TABLE_NAME);
	}
	
	/**
	 * Looks up a document by its remote documentId, doubling single quotes in the id before
	 * quoting it.
	 */
	public ExhibitorDocument(String documentRemoteId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		   .setSelect("*")
		   .setFrom(TABLE_NAME)
		   .setWhere("documentId='" + (documentRemoteId == null ? null : documentRemoteId.replace("'", "''")) + "'")
		   .execute();
	}
	
	public ExhibitorDocument(Long rowId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		   .setSelect("*")
		   .setFrom(TABLE_NAME)
		   .setWhere("_id=" + rowId)
		   .execute();
	}

    /**
     * Applies the same conditions as the list queries but selects count(*). It reads the single
     * value and closes the cursor before returning, so nothing stays open for the caller.
     */
    public static int getExistingUnlockedDocumentsCount(){
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");

        String scannedObjectsTableName = "UserInfoDB." + MyScannedObject.TABLE_NAME;

        // Matches scanned-object rows stored under the current user's attendee id with objectType
        // exhibitorDocuments.
        String scannedDocsStr = "(attendeeId='"+User.getUserAttendeeId()+"' AND objectType='exhibitorDocuments')";
        // Second condition: the link row points at this document, and the document's unlockCode
        // equals ''.
        String publicDocsStr = "("+ExhibitorDocumentLink.TABLE_NAME+".DocumentId = "+ExhibitorDocument.TABLE_NAME+".documentId and "+ExhibitorDocument.TABLE_NAME+"."+ExhibitorDocument.UnlockCode+" = '')";

        Cursor cursor = new QueryBuilder(Globals.context, "ConferenceDB.db")
        .setSelect("count(*)")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, scannedObjectsTableName, "objectId", "documentId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, "DocumentId", "documentId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId", ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
        .setWhereOr(scannedDocsStr, publicDocsStr)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, "publish", "1")
        .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
        .setOrderBy(lowerFunction("exhibitors.company"), lowerFunction("documents.title"))
        .execute();

        // An aggregate query without GROUP BY yields exactly one row, so column 0 of the first row
        // holds the total.
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

	/**
	 * Returns full document rows plus the exhibitor company, for documents scanned by the user or
	 * with an empty unlockCode.
	 */
	public static Cursor getExistingUnlockedDocuments(){

	    Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");

	    String scannedObjectsTableName = "UserInfoDB."+MyScannedObject.TABLE_NAME;

	    // The LEFT OUTER JOIN keeps documents that have no scanned-object row. Their scanned
	    // columns are null, so they pass only through the unlockCode = '' branch of the where
	    // clause.
	    QueryBuilder qb = new QueryBuilder(Globals.context, "ConferenceDB.db")
	    .setSelect("*", "company")
	    .addDistinct()
	    .setFrom(TABLE_NAME)
	    .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, scannedObjectsTableName, "objectId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, "DocumentId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId", ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
	    .setWhere(String.format("(("+MyScannedExhibitorDocument.TABLE_NAME+".qmActive='1' AND "+MyScannedExhibitorDocument.TABLE_NAME+".attendeeId='%s') OR "+ExhibitorDocument.TABLE_NAME+"."+UnlockCode+"='')", User.getUserAttendeeId()))
	    .setWhereClause(TABLE_NAME, "qmActive", "1")
	    .setWhereClause(TABLE_NAME, "publish", "1")
	    .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
	    .setOrderBy(lowerFunction("exhibitors.company"), lowerFunction("documents.title"));

	    return qb.execute();
	}
	
	/**
	 * Runs the same visible-document query, restricted to one exhibitor by its exhibitorId.
	 */
	public static Cursor getExistingUnlockedDocumentsByExhibitorId(String exhibitorRemoteId){

        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        
        String scannedObjectsTableName = "UserInfoDB."+MyScannedObject.TABLE_NAME;
        
        String scannedDocsStr = "(attendeeId='"+User.getUserAttendeeId()+"' AND objectType='exhibitorDocuments')";
        String publicDocsStr = "("+ExhibitorDocumentLink.TABLE_NAME+".DocumentId = "+ExhibitorDocument.TABLE_NAME+".documentId and "+ExhibitorDocument.TABLE_NAME+"."+ExhibitorDocument.UnlockCode+" = '')";
        
        // exhibitorId is qualified with the exhibitors table because the link table also has an
        // exhibitorId column, as the join shows.
        QueryBuilder qb = new QueryBuilder(Globals.context, "ConferenceDB.db")
        .setSelect("*", "company")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, scannedObjectsTableName, "objectId", "documentId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, "DocumentId", "documentId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId", ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
        .setWhereOr(scannedDocsStr, publicDocsStr)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, "publish", "1")
        .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
        .setWhereClause(Exhibitor.TABLE_NAME+".exhibitorId", exhibitorRemoteId)
        .setOrderBy(lowerFunction("exhibitors.company"), lowerFunction("documents.title"));

        return qb.execute();
	}
	
	/**
	 * Adds a substring search over document title or exhibitor company. For example, input "acme"
	 * yields title like '%acme%' OR company like '%acme%'.
	 */
	public static Cursor searchExistingUnlockedDocumentsByDocumentOrCompanyName(String input){
        // escape quotes so the search text stays inside the SQL literal
        input = input == null ? null : input.replace("'", "''");
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        
        String scannedObjectsTableName = "UserInfoDB."+MyScannedObject.TABLE_NAME;

        String scannedDocsStr = "(attendeeId='"+User.getUserAttendeeId()+"' AND objectType='exhibitorDocuments')";
        String publicDocsStr = "("+ExhibitorDocumentLink.TABLE_NAME+".DocumentId = "+ExhibitorDocument.TABLE_NAME+".documentId and "+ExhibitorDocument.TABLE_NAME+"."+ExhibitorDocument.UnlockCode+" = '')";

	    QueryBuilder qb = new QueryBuilder(Globals.context, "ConferenceDB.db")
	    .setSelect("*", "company")
	    .addDistinct()
	    .setFrom(TABLE_NAME)
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, scannedObjectsTableName, "objectId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, "DocumentId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId", ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
	    .setWhereOr(scannedDocsStr, publicDocsStr)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, "publish", "1")
        .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
        .setWhere(String.format("( documents.title like '%%%s%%' OR exhibitors.company like '%%%s%%' )", input, input))
	    .setOrderBy(lowerFunction("exhibitors.company"), lowerFunction("documents.title"));
	    
	    return qb.execute();
	}
	
	/**
	 * Works like the search above but matches the text against exhibitor company only.
	 */
	public static Cursor searchExistingUnlockedDocumentsByExhibitorCompany(String input){
	    // escape quotes so the search text stays inside the SQL literal
	    input = input == null ? null : input.replace("'", "''");
	    
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
        
        String scannedObjectsTableName = "UserInfoDB."+MyScannedObject.TABLE_NAME;

        String scannedDocsStr = "(attendeeId='"+User.getUserAttendeeId()+"' AND objectType='exhibitorDocuments')";
        String publicDocsStr = "("+ExhibitorDocumentLink.TABLE_NAME+".DocumentId = "+ExhibitorDocument.TABLE_NAME+".documentId and "+ExhibitorDocument.TABLE_NAME+"."+ExhibitorDocument.UnlockCode+" = '')";

	    QueryBuilder qb = new QueryBuilder(Globals.context, "ConferenceDB.db")
	    .setSelect("*", "company")
	    .addDistinct()
	    .setFrom(TABLE_NAME)
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, scannedObjectsTableName, "objectId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorDocumentLink.TABLE_NAME, "DocumentId", "documentId")
	    .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Exhibitor.TABLE_NAME, "exhibitorId", ExhibitorDocumentLink.TABLE_NAME, "exhibitorId")
	    .setWhereOr(scannedDocsStr, publicDocsStr)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(TABLE_NAME, "publish", "1")
        .setWhereClause(ExhibitorDocumentLink.TABLE_NAME, "qmActive", "1")
        .setWhere(String.format(" exhibitors.company like '%%%s%%' ", input))
	    .setOrderBy(lowerFunction("exhibitors.company"), lowerFunction("documents.title"));

	    return qb.execute();
	}
}
