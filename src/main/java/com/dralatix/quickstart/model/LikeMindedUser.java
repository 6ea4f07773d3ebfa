package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class LikeMindedUser extends User {

    /**
     * Each flag's key is the auth token, then the app id, then this suffix. The flag is therefore
     * kept per signed-in user and per app. A different user or app reads its own flag, which is
     * false until set.
     */
    private static final String k_HAS_DONE_SURVEY = "userHasDoneSurvey";
    private static final String k_HAS_SEEN_LIKEMINDED = "userHasSeenLikeMinded";

    /**
     * Saves the flag that shows if a user has done a survey.
     */
    public static void setUserHasDoneLikeMindedSurvey(boolean done) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, getUserAuthenticationToken() + QMSnapEvent.getAppId() + k_HAS_DONE_SURVEY, done);
    }

    /**
     * Determines if a user has done a survey.
     */
    public static boolean getUserHasDoneLikeMindedSurvey() {
        // Returns false when no flag has been saved for this user and app.
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, getUserAuthenticationToken() + QMSnapEvent.getAppId() + k_HAS_DONE_SURVEY, false);
    }

    /**
     * Determines if a user has seen the like minded flow.
     */
    public static boolean getUserHasSeenLikeMinded() {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, getUserAuthenticationToken() + QMSnapEvent.getAppId() + k_HAS_SEEN_LIKEMINDED, false);
    }

    /**
     * Saves the flag that shows if a user has seen the like minded flow.
     */
    public static void setUserHasSeenLikeMinded(boolean seen) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, getUserAuthenticationToken() + QMSnapEvent.getAppId() + k_HAS_SEEN_LIKEMINDED, seen);
    }
}
