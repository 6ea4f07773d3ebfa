/*
 * Inserts one row into the conference database from alternating column names and values and
 * returns the new row id, which tests pass on as the "ID" extra.
 */
package com.dralatix.test;

import android.content.ContentValues;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * Inserts test rows: Rows.insert("attendees", "attendeeId", "a1", "firstName", "Ann").
 */
public class Rows {

    /**
     * Pairs are read two at a time, so an odd number of arguments throws
     * ArrayIndexOutOfBoundsException. Every value is stored as a string, and insertOrThrow throws
     * SQLException on a failed insert.
     */
    public static long insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return Database.getInstance(Globals.context, Database.CONFERENCE_DB).insertOrThrow(table, null, values);
    }
}
