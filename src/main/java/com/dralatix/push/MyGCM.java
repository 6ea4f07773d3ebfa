/*
 * Registers the device with GCM using the sender id from the loaded configuration's settings, and
 * reads back the registration id GCM has stored.
 */
package com.dralatix.push;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMSnapBase;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device for push messages; events send the registration id to the server
 * (MySnapEvent.registerForPush).
 */
public class MyGCM {

    public static void register(Context context) {
        // optString gives an empty sender id when settings has no pushSenderId key.
        GCMRegistrar.register(context, QMSnapBase.getConfiguration().optJSONObject("settings").optString("pushSenderId"));
    }

    /**
     * "" until the device is registered.
     */
    public static String getRegistrationId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }
}
