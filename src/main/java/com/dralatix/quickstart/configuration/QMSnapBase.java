/*
 * Loads the configuration JSON once and serves it to all configuration classes. It combines the
 * configuration with the shared preferences to give the server endpoint and the locale of the
 * current app. Which app is current comes from the multi-event manager, so per-app values such as
 * the chosen locale change as events are entered and left.
 */
package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.utility.QMSharedPreferenceUtility;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Reads the configuration file, assets/configuration.json: the app's settings, its events and
 * their components. Values of the current event come from QMSnapEvent.
 */
public class QMSnapBase {

    public static final String CONFIGURATION_FILE = "configuration.json";
    /**
     * The developer setting that points the app at another server; the configuration's rpcUrl
     * is used without it.
     */
    public static final String PREF_RPC_URL = "settingDev_rpcUrl";
    static final String PREF_SELECTED_LOCALE = "selectedLocale";

    private static JSONObject sConfiguration;

    public static synchronized JSONObject getConfiguration() {
        // Loaded on first use and then kept; Globals.context must be set by then. On failure
        // nothing is stored, so after the IllegalStateException the next call tries again.
        if (sConfiguration == null) {
            try {
                InputStream in = Globals.context.getAssets().open(CONFIGURATION_FILE);
                sConfiguration = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + CONFIGURATION_FILE, e);
            }
        }
        return sConfiguration;
    }

    /**
     * The JSON-RPC endpoint for a method.
     */
    public static String getOptRpcUrl(String method, int type) {
        // Appends the method name to the base URL as a query parameter, giving base +
        // "?method=login".
        return getRpcBaseUrl() + "?method=" + method;
    }

    public static String getRpcBaseUrl() {
        String url = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, PREF_RPC_URL, "");
        // An empty or missing preference falls back to the configuration's rpcUrl.
        return TextUtils.isEmpty(url) ? getConfiguration().optJSONObject("settings").optString("rpcUrl") : url;
    }

    /**
     * The current event's id, or the container app's while no event is chosen.
     */
    public static String getAppId() {
        QPMultiEventManager manager = QPMultiEventManagerImpl.getInstance();
        String eventId = manager.getCurrentSnapEventId();
        return TextUtils.isEmpty(eventId) ? manager.getContainerAppId() : eventId;
    }

    /**
     * The locale chosen for the current app, else its first configured locale.
     */
    public static String getSelectedLocale() {
        // The preference key ends with the app id, so each event remembers its own locale.
        String chosen = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, PREF_SELECTED_LOCALE + getAppId(), "");
        if (!TextUtils.isEmpty(chosen)) {
            return chosen;
        }
        QPSnapEvent event = QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(getAppId());
        // With no chosen locale, the first key of the event's locales is used. It is "en" when
        // there is no such event or the event has no locales.
        return event == null || event.getLocales().isEmpty() ? "en" : event.getLocales().keySet().iterator().next();
    }

    public static void setSelectedLocale(String locale) {
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, PREF_SELECTED_LOCALE + getAppId(), locale);
    }
}
