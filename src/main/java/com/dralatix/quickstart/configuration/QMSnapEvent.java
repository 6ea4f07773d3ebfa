/*
 * Finds the current event through the multi-event manager by app id and answers event-wide
 * questions such as the global login flag from it.
 */
package com.dralatix.quickstart.configuration;

/**
 * The current event's configuration.
 */
public class QMSnapEvent extends QMSnapBase {

    public static boolean isGlobalLogin() {
        QPSnapEvent event = getCurrentEvent();
        return event != null && event.isGlobalLogin();
    }

    static QPSnapEvent getCurrentEvent() {
        // When no event is chosen, getAppId gives the container app's id, so this returns the
        // container's entry or null.
        return QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(getAppId());
    }

    public static class STYLE {
        /** The text colour of HTML content, as #rrggbb. */
        public static final String SECONDARY_RGB_COLOR = getConfiguration().optJSONObject("settings").optString("secondaryRgbColor", "#333333");
    }
}
