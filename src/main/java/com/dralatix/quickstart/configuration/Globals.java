/*
 * Holds state shared across the process: the application context that QMApplication sets, checks
 * of connectivity and debuggability, the configuration's home-grid settings and the screen sizes
 * measured at run time. Configuration reads go through QMSnapBase, which needs the context, so
 * these values must not be read before the application has started.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * Process-wide values: the application context, the configuration's settings and screen sizes.
 */
public class Globals {

    /**
     * The application context, set when the application starts.
     */
    public static Context context;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isRunningDebugMode(Context context) {
        // True when the app is built debuggable, as read from the FLAG_DEBUGGABLE bit of the
        // application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The "settings" object of the configuration file.
     */
    public static class SETTINGS {
        /**
         * Filled once, when SETTINGS is first used. Missing keys fall back to the defaults below:
         * a 3 by 3 grid on phones and 4 by 4 on tablets.
         */
        private static final JSONObject VALUES = QMSnapBase.getConfiguration().optJSONObject("settings");
        public static final String VIDEO_INTRO_NAME = VALUES.optString("videoIntroName");
        public static final int HOME_NUMBER_OF_COLUMNS = VALUES.optInt("homeNumberOfColumns", 3);
        public static final int HOME_NUMBER_OF_ROWS = VALUES.optInt("homeNumberOfRows", 3);
        public static final int HOME_TABLET_NUMBER_OF_COLUMNS = VALUES.optInt("homeTabletNumberOfColumns", 4);
        public static final int HOME_TABLET_NUMBER_OF_ROWS = VALUES.optInt("homeTabletNumberOfRows", 4);
    }

    /**
     * Sizes measured at run time; 0 until measured.
     */
    public static class CUSTOM {
        public static int SCREEN_HEIGHT = 0;
        public static int SCREEN_WIDTH = 0;
    }
}
