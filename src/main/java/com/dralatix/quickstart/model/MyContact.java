/*
 * Finds the user's contact row in the scanned objects table of the user info database.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * An attendee the user added by PIN: a scanned object of type contact.
 */
public class MyContact extends MyScannedObject {

    public MyContact() {
        super();
    }

    public MyContact(String objectId, String myAttendeeId) {
        super();
        // Object id, owning attendee and type "contact" must all match.
        mCursor = new QueryBuilder(Globals.context, Database.USER_INFO_DB).setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, objectId).setWhereClause(AttendeeId, myAttendeeId)
                .setWhereClause(ObjectType, "contact").execute();
    }
}
