/*
 * Reads single values from the like-minded literals table by their key.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A value of the like-minded set-up, by key.
 */
public class LikeMindedLiteral extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.LikeMindedLiterals.toString();

    private LikeMindedLiteral(String key) {
        super(TABLE_NAME);
        // Each call to getLiteralByKey runs a new query for the rows whose key column equals the
        // key.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("key", key).execute();
    }

    public static LikeMindedLiteral getLiteralByKey(String key) {
        return new LikeMindedLiteral(key);
    }

    public static String getLiteralStringByKey(String key) {
        // Returns the value column of the row that was found.
        return getLiteralByKey(key).getString("value");
    }
}
