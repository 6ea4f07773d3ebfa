/*
 * Loads an active attendee (qmActive "1") whose exchangeNumber matches the given id, reusing
 * Attendee's table and record behaviour.
 */
package com.dralatix.quickstart.model;

public class AttendeeLeadGen extends Attendee {
	
	public static final String ExchangeNumber = "exchangeNumber";

	public AttendeeLeadGen(String exchangeID) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		   .setSelect("*")
		   .setFrom(TABLE_NAME)
	   	   .setWhereClause("qmActive", "1")
		   .setWhereClause(ExchangeNumber, exchangeID)
		   .execute();
	}

}
