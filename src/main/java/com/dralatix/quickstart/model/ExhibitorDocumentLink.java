/*
 * Only holds the name of the table that pairs documents with exhibitors; it has no record
 * behaviour.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Links a document to its exhibitor.
 */
public class ExhibitorDocumentLink {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ExhibitorDocumentLinks.toString();
}
