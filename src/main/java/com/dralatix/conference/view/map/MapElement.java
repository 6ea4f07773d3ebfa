/*
 * Wraps one options object and measures the straight-line distance from its position to a point,
 * which Layer uses to decide and order hits.
 */
package com.dralatix.conference.view.map;

/**
 * An element on a map: a region or a marker.
 */
public class MapElement {

    private final MapElementOptions mOptions;

    MapElement(MapElementOptions options) {
        mOptions = options;
    }

    public MapElementOptions getOptions() {
        return mOptions;
    }

    /**
     * The distance from the element to a point, in map units.
     */
    double distanceTo(float x, float y) {
        return Math.hypot(mOptions.getX() - x, mOptions.getY() - y);
    }
}
