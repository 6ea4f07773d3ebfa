/*
 * A mutable builder: each setter stores its value and returns the same object, so calls chain, as
 * in new MapElementOptions().key("a").position(10, 20). Unset fields stay null or 0. The key picks
 * the element's slot in a Layer, and x and y drive distance and drawing.
 */
package com.dralatix.conference.view.map;

/**
 * What a map element is: its key, title, description and position in map units.
 */
public class MapElementOptions {

    private String mKey;
    private String mTitle;
    private String mDescription;
    private int mX;
    private int mY;

    public MapElementOptions key(String key) {
        mKey = key;
        return this;
    }

    public MapElementOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MapElementOptions description(String description) {
        mDescription = description;
        return this;
    }

    public MapElementOptions position(int x, int y) {
        mX = x;
        mY = y;
        return this;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
