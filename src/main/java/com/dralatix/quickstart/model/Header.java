/*
 * Holds one section title for a list; it starts as an empty string rather than null.
 */
package com.dralatix.quickstart.model;

/**
 * A section title in a list of records.
 */
public class Header {

    private String mTitle = "";

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
