/*
 * Looks up the text of a key for the locale QMSnapBase reports as selected, one query per call, in
 * the UiStrings table.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapBase;

/**
 * A translated text of the selected locale, by key.
 */
public class UiString extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.UiStrings.toString();

    public UiString() {
        super(TABLE_NAME);
    }

    /**
     * "" when the locale has no text for the key.
     */
    public static String getValue(String key) {
        Cursor cursor = new QueryBuilder().setSelect("value").setFrom(TABLE_NAME)
                .setWhereClause("key", key).setWhereClause("locale", QMSnapBase.getSelectedLocale()).execute();
        // Both a missing row and a NULL value give the empty string, so callers never get null.
        String value = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        cursor.close();
        return value;
    }
}
