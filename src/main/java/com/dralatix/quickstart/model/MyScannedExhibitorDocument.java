/*
 * Shares MyScannedObject's table and defines no record behaviour of its own.
 */
package com.dralatix.quickstart.model;

/**
 * An exhibitor document the user scanned: a scanned object of type exhibitorDocuments.
 */
public class MyScannedExhibitorDocument {

    public static final String TABLE_NAME = MyScannedObject.TABLE_NAME;
}
