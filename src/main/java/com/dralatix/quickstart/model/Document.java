/*
 * Provides the documents table name; the constructor passes whatever table name it gets to
 * ActiveRecord unchanged.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A document of the event.
 */
public class Document extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

    public Document(String tableName) {
        super(tableName);
    }
}
