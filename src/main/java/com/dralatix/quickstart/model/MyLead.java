/*
 * Finds the user's lead row in the scanned objects table of the user info database.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A lead the user added by PIN: a scanned object of type lead.
 */
public class MyLead extends MyScannedObject {

    public MyLead() {
        super();
    }

    public MyLead(String objectId, String myAttendeeId) {
        super();
        // Object id, owning attendee and type "lead" must all match.
        mCursor = new QueryBuilder(Globals.context, Database.USER_INFO_DB).setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause(ObjectId, objectId).setWhereClause(AttendeeId, myAttendeeId)
                .setWhereClause(ObjectType, "lead").execute();
    }
}
