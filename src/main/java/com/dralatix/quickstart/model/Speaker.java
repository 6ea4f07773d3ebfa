/*
 * Wraps speaker rows of the content database; getSpeakersByEventId returns the cursor, joined
 * through the speaker-event link table, from which instances are built by position.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A speaker, linked to events through speakerEventLinks.
 */
public class Speaker extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();
    private static final String LINKS = Database.TABLES_INFO.TABLES.SpeakerEventLinks.toString();

    public Speaker(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public String getDisplayName() {
        // Trimming drops the joining space when one name is empty, so a row with only a first name
        // shows just that name.
        return (getString("firstName") + " " + getString("lastName")).trim();
    }

    public static Cursor getSpeakersByEventId(String eventId) {
        // Only rows whose link and speaker are both active qualify; sortOrder ranks first, and
        // lowercased last then first names break ties so letter case does not split equal names.
        return new QueryBuilder().setSelect(TABLE_NAME + ".*").setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINKS, "speakerId")
                .setWhereClause(LINKS, "eventId", eventId)
                .setWhereClause(LINKS, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setOrderBy(TABLE_NAME + ".sortOrder", lowerFunction("lastName"), lowerFunction("firstName"))
                .execute();
    }
}
