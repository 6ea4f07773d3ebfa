/*
 * STAND-IN for Google Cloud Messaging's client registration, which can't be had here. register()
 * makes a registration id on the device, as the real service would hand one back, and keeps it;
 * no message is ever pushed to it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "gcm";
    private static final String REGISTRATION_ID = "registrationId";

    private GCMRegistrar() {
    }

    /**
     * Sender ids are ignored and the id is kept at once; GCM's register asks its service, which
     * answers asynchronously.
     */
    public static void register(Context context, String... senderIds) {
        if (getRegistrationId(context).isEmpty()) {
            preferences(context).edit().putString(REGISTRATION_ID, "stand-in-" + UUID.randomUUID()).commit();
        }
    }

    /**
     * The registration id, or "" before register().
     */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
