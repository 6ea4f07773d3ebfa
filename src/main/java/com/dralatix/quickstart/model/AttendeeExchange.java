/*
 * Loads an attendee by exchange number instead of by id, reading the same table as Attendee.
 */
package com.dralatix.quickstart.model;

/**
 * The active attendee whose exchange number is the code.
 */
public class AttendeeExchange extends Attendee {

    public AttendeeExchange(String exchangeCode) {
        super(TABLE_NAME);
        // Only active rows can match the code.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause("exchangeNumber", exchangeCode).execute();
    }
}
