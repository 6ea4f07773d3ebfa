/*
 * Wraps the Surveys row with a given surveyId: the constructor runs the query at once and keeps
 * its cursor in mCursor for ActiveRecord to read.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey: its title and questions.
 */
public class Survey extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

    public Survey(String surveyId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("surveyId", surveyId).execute();
    }
}
