/*
 * Gathers the user's state behind static calls: login, attendee id and token come from the shared
 * QPUserManagerClassic instance, while the opt-in and the chosen-event flag are read from the
 * default shared preferences, both false until stored.
 */
package com.dralatix.quickstart.model;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The app's user, through QPUserManagerClassic.
 */
public class User {

    private static final String k_HAS_CHOSEN_EVENT = "userHasChosenEvent";

    /**
     * Protected, so it is not instantiated from outside the package or subclasses; every member is
     * static.
     */
    protected User() {
    }

    public static String getUserAttendeeId() {
        return QPUserManagerClassic.sharedUserManager().getUserAttendeeId();
    }

    public static String getUserAuthenticationToken() {
        return QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken();
    }

    public static boolean getUserLoggedIn() {
        return QPUserManagerClassic.sharedUserManager().getUserLoggedIn();
    }

    /**
     * The opt-in the login stored for the current app.
     */
    public static boolean isOptIn() {
        // The key carries the app id, so each app has its own flag; for app id 7 the key is
        // optin7.
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "optin" + QMSnapEvent.getAppId(), false);
    }

    public static boolean getUserHasChosenEvent() {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, false);
    }

    public static void setUserHasChosenEvent(boolean chosen) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, chosen);
    }
}
