/*
 * Keeps one shared instance whose methods read and write three preference entries through
 * Globals.context: the logged-in flag, the attendee id and the token. logInUser saves the attendee
 * and stores its id, but it does not touch the flag. The flag changes only through setUserLoggedIn
 * or logOut. logOut resets all three, and an empty string stands for no value.
 */
package com.dralatix.conference.user;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The logged-in user: state, attendee id and token, kept in the preferences across restarts.
 */
public class QPUserManagerClassic {

    private static final String k_LOGGED_IN = "userLoggedIn";
    private static final String k_ATTENDEE_ID = "userAttendeeId";
    private static final String k_TOKEN = "userAuthenticationToken";

    /**
     * Created eagerly when the class loads; every method reads Globals.context, so that must be
     * set before any call here.
     */
    private static final QPUserManagerClassic sInstance = new QPUserManagerClassic();

    public static QPUserManagerClassic sharedUserManager() {
        return sInstance;
    }

    public boolean getUserLoggedIn() {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_LOGGED_IN, false);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_LOGGED_IN, loggedIn);
    }

    /**
     * Stores the attendee's row and makes it the user's.
     */
    public void logInUser(Attendee attendee) {
        // A failed save is logged and not rethrown, and the attendee id is stored anyway.
        try {
            attendee.save();
        } catch (Exception e) {
            QL.with(this).e("Failed to store the attendee", e);
        }
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, k_ATTENDEE_ID, attendee.getObjectId());
    }

    public void logOut() {
        setUserLoggedIn(false);
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, k_ATTENDEE_ID, "");
        setUserAuthenticationToken("");
    }

    public String getUserAttendeeId() {
        // Empty string when no id has been stored, or after logOut.
        return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, k_ATTENDEE_ID, "");
    }

    public String getUserAuthenticationToken() {
        return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, k_TOKEN, "");
    }

    public void setUserAuthenticationToken(String token) {
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, k_TOKEN, token);
    }
}
