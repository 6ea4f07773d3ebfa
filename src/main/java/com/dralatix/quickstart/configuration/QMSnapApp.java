/*
 * Reads the container app's flags from the configuration's app object and tracks, through the
 * multi-event manager, whether an event has been chosen.
 */
package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.quickstart.model.User;

/**
 * The container app, which offers its events to choose from when it is enabled.
 */
public class QMSnapApp extends QMSnapBase {

    public static boolean isEnabled() {
        // optBoolean gives false when snapEnabled is missing.
        return getConfiguration().optJSONObject("app").optBoolean("snapEnabled");
    }

    public static boolean isLocaleEnabled() {
        return getConfiguration().optJSONObject("app").optBoolean("localeEnabled");
    }

    /**
     * True once an event of the container app is the current one.
     */
    public static boolean isInSnapEvent() {
        return !TextUtils.isEmpty(QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId());
    }

    /**
     * Leaves the current event, so that the events are offered again.
     */
    public static void reset() {
        // Once the id is empty, getAppId falls back to the container app's id.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("");
        User.setUserHasChosenEvent(false);
    }
}
