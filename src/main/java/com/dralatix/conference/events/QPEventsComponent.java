/*
 * The events component. It registers under the name "Events", opens event details through
 * QMCommon.getDetailsIntent with the "EventDetails" screen name, and needs no setup.
 */
package com.dralatix.conference.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.configuration.QPSnapEvent;

import dagger.ObjectGraph;

/**
 * The "Events" component: an event opens in its details screen (EventDetails).
 */
public class QPEventsComponent extends QPComponent {

    public QPEventsComponent(Context context, QPSnapEvent qpSnapEvent, ObjectGraph appObjectGraph) {
        super(context, qpSnapEvent, appObjectGraph);
    }

    public static String getComponentName() {
        return "Events";
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public Intent getDetailIntent(Context context, Bundle extras) {
        return QMCommon.getDetailsIntent(context, extras, "EventDetails");
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // null means this component has no search screen, so callers receive no intent to start.
        return null;
    }
}
