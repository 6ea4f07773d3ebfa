/*
 * Reads and writes booleans and strings in the default shared preferences of the context's app,
 * which User and DatabaseUpdateService use for their flags.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default shared preferences.
 */
public class QMSharedPreferenceUtility {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanSharedPreferences(Context context, String key) {
        return getBooleanSharedPreferences(context, key, false);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
        // commit writes to disk before returning, so the value is stored even if the process ends
        // right after, at the cost of blocking the calling thread.
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putStringSharedPreferences(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }
}
