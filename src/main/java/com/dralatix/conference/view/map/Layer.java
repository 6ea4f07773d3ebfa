/*
 * Holds elements in a LinkedHashMap keyed by their option key, so lookups are by key and iteration
 * follows insertion order. hit measures each element's distance to a point, keeps those within
 * HIT_RADIUS and sorts them nearest first. getElements returns a fresh list, so callers may change
 * it without touching the layer.
 */
package com.dralatix.conference.view.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The map's tappable regions, by key. A tap selects every region within the hit radius of it;
 * the nearest of them is the one the tap meant.
 */
public class Layer {

    public interface OnElementsSelectedListener {
        void onElementsSelected(List<MapElement> clickedElements, MapElement nearestElement);
    }

    /** How far from a region's centre a tap still hits it, in map units. */
    static final float HIT_RADIUS = 24;

    private final LinkedHashMap<String, MapElement> mElements = new LinkedHashMap<String, MapElement>();

    /**
     * The region of those options; a region of the same key is replaced.
     */
    MapElement add(MapElementOptions options) {
        MapElement element = new MapElement(options);
        mElements.put(options.getKey(), element);
        return element;
    }

    MapElement find(String key) {
        return mElements.get(key);
    }

    List<MapElement> getElements() {
        return new ArrayList<MapElement>(mElements.values());
    }

    void clear() {
        mElements.clear();
    }

    /**
     * The regions under a point, nearest first; empty when the point misses them all.
     */
    List<MapElement> hit(float x, float y) {
        List<MapElement> hits = new ArrayList<MapElement>();
        for (MapElement element : mElements.values()) {
            // The test is inclusive. With a region at (100,100), a tap at (110,120) is about 22.4
            // units away, so it hits; a tap at (100,125) is 25 away, so it misses.
            if (element.distanceTo(x, y) <= HIT_RADIUS) {
                hits.add(element);
            }
        }
        // Distances are computed again inside the comparator; equal distances keep insertion
        // order, since List.sort is stable.
        hits.sort((a, b) -> Double.compare(a.distanceTo(x, y), b.distanceTo(x, y)));
        return hits;
    }
}
