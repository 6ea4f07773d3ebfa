/*
 * Static helpers around the current event held by QPMultiEventManagerImpl: reading its id, sending
 * the push registration for it, and naming its selected locale. All of them go through
 * getCurrentSnapEventId, so with the container app off and nothing stored, the first configured
 * event counts as current.
 */
package com.dralatix.quickstart.model;

import android.text.TextUtils;

import com.dralatix.push.MyGCM;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.PushModule;

/**
 * The event the user chose.
 */
public class MySnapEvent {

    public static String getCurrentSnapEventId() {
        return QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId();
    }

    public static boolean hasCurrentMySnapEvent() {
        // An empty id means no event has been chosen.
        return !TextUtils.isEmpty(getCurrentSnapEventId());
    }

    /**
     * Sends the device's push registration id for the current event to the server, once it has
     * one.
     */
    public static void registerForPush() {
        String registrationId = MyGCM.getRegistrationId(Globals.context);
        // Does nothing unless both a registration id and a current event exist, so it can be
        // called again once either appears.
        if (!TextUtils.isEmpty(registrationId) && hasCurrentMySnapEvent()) {
            PushModule.register(new JSONRPCWebService(new WebServiceCallbackAdapter()), registrationId, getCurrentSnapEventId());
        }
    }

    /**
     * The name of the locale selected for the current event.
     */
    public static String getSelectedLocaleName() {
        String locale = QMSnapBase.getSelectedLocale();
        QPSnapEvent event = QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(getCurrentSnapEventId());
        // Example: locale "fr" with locales {fr: French} gives "French"; an unknown event, an
        // unknown code or an empty name gives "fr" itself.
        String name = event == null ? null : event.getLocales().get(locale);
        return TextUtils.isEmpty(name) ? locale : name;
    }
}
