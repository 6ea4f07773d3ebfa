/*
 * Decides whether live polling applies to a session, using the "Live Poll" component's list of
 * event ids.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.QMComponent;

import java.util.Arrays;

/**
 * Live polling of sessions: the "Live Poll" component of the current event, its "eventIds" extra
 * naming the events it polls (comma-separated).
 */
public class LivePoll {

    public static final String COMPONENT_NAME = "Live Poll";

    public static boolean isComponentEnabledForEvent(String eventId) {
        QMComponent livePoll = QMComponent.getComponentByName(COMPONENT_NAME);
        // Splits on commas with any spaces around them and requires an exact match, e.g. "12, 15"
        // contains "15" but not "1".
        return livePoll != null && Arrays.asList(livePoll.getExtraWithKey("eventIds").split("\\s*,\\s*")).contains(eventId);
    }
}
