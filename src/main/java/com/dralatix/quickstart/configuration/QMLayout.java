/*
 * Reads a layout object's icon and order. Unlike QMComponent, it keeps the icon name as written,
 * and missing keys give "" and 0.
 */
package com.dralatix.quickstart.configuration;

import org.json.JSONObject;

/**
 * A component's place on the home screen: its order and its icon's drawable name.
 */
public class QMLayout {

    private final String mIcon;
    private final int mOrder;

    public QMLayout(JSONObject layout) {
        mIcon = layout.optString("icon");
        mOrder = layout.optInt("order");
    }

    public String getIcon() {
        return mIcon;
    }

    public int getOrder() {
        return mOrder;
    }
}
