/*
 * Reads the homeScreenContainers array from the current event's configuration and builds a
 * container for the first entry whose positionType matches; the container keeps only its type. A
 * new object is built on every lookup, so nothing is cached across event changes.
 */
package com.dralatix.quickstart.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A home screen container of the current event: where it stands and how it shows components.
 */
public class QMHomeScreenContainer {

    public static enum HOME_SCREEN_CONTAINER_POSITION_TYPE {
        main, header, footer
    }

    public static enum HOME_SCREEN_CONTAINER_TYPE {
        nineIcon, component, none
    }

    private final HOME_SCREEN_CONTAINER_TYPE mContainerType;

    private QMHomeScreenContainer(JSONObject container) {
        // A missing containerType means nineIcon; any value that is not an enum name makes valueOf
        // throw IllegalArgumentException.
        mContainerType = HOME_SCREEN_CONTAINER_TYPE.valueOf(container.optString("containerType", "nineIcon"));
    }

    /**
     * The current event's container at that position, or null.
     */
    public static QMHomeScreenContainer getHomeScreenContainersByPositionType(HOME_SCREEN_CONTAINER_POSITION_TYPE positionType) {
        QPSnapEvent event = QMSnapEvent.getCurrentEvent();
        JSONArray containers = event == null ? null : event.getConfiguration().optJSONArray("homeScreenContainers");
        for (int i = 0; containers != null && i < containers.length(); i++) {
            // Compares against the enum name, so "footer" in the configuration matches footer.
            if (positionType.name().equals(containers.optJSONObject(i).optString("positionType"))) {
                return new QMHomeScreenContainer(containers.optJSONObject(i));
            }
        }
        return null;
    }

    public HOME_SCREEN_CONTAINER_TYPE getContainerType() {
        return mContainerType;
    }
}
