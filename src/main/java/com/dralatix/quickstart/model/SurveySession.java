/*
 * Wraps a row of the SurveySessions table, found by surveySessionId, by row id or at a cursor
 * position, and keeps the user's progress on it in a separate mySurveySessions table of the user
 * database. getState and setState share that table, keyed by the session's object id, and store
 * the state as the enum's name so that valueOf can read it back.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A survey offered for an event. Its state for the user is kept in mySurveySessions.
 */
public class SurveySession extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();
    static final String STATE_TABLE = "mySurveySessions";

    public static enum SURVEY_STATE {
        none, pending, sent
    }

    public SurveySession(String surveySessionId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("surveySessionId", surveySessionId).execute();
    }

    public SurveySession(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public SurveySession(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public SURVEY_STATE getState(Context context) {
        Cursor cursor = new QueryBuilder(Globals.context, Database.USER_INFO_DB).setSelect("state")
                .setFrom(STATE_TABLE).setWhereClause("surveySessionId", getObjectId()).execute();
        // A session with no stored row reads as none; a stored text that is not exactly none,
        // pending or sent makes valueOf throw.
        SURVEY_STATE state = SURVEY_STATE.none;
        if (cursor.moveToFirst()) {
            state = SURVEY_STATE.valueOf(cursor.getString(0));
        }
        cursor.close();
        return state;
    }

    public void setState(SURVEY_STATE state) throws Exception {
        // Deleting any earlier row first keeps one state row per session instead of piling up one
        // per call.
        Database.getInstance(Globals.context, Database.USER_INFO_DB)
                .delete(STATE_TABLE, "surveySessionId = ?", new String[]{getObjectId()});
        ActiveRecord record = new ActiveRecord(STATE_TABLE, Database.USER_INFO_DB);
        record.setValue("mySurveySessionId", getObjectId());
        record.setValue("surveySessionId", getObjectId());
        record.setValue("state", state.name());
        record.save();
    }

    public static Cursor getSurveyEventLinksByEventId(String eventId) {
        // Returns the event's active SurveySessions rows, all columns.
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("eventId", eventId).setWhereClause("qmActive", "1").execute();
    }
}
