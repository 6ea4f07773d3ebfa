/*
 * Static helpers that put a session id in front of analytics log lines. The id is a random UUID
 * created on first use, report writes one space-separated line per event, and stopSession clears
 * the id so that the next call starts a new session.
 */
package com.dralatix.analytics;

import android.provider.Settings;
import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.Globals;

import java.util.UUID;

/**
 * Usage analytics: a session id that lasts until stopSession, the device id, and the reported
 * events, which go to the log.
 */
public class QuickAnalytics {

    private static String sSessionId;

    /**
     * The class lock means that callers arriving at the same moment on first use share one id, and
     * stopSession can't clear the id while it is being created.
     */
    public static synchronized String getSessionId() {
        if (sSessionId == null) {
            sSessionId = UUID.randomUUID().toString();
        }
        return sSessionId;
    }

    /**
     * The device's Android id, or "" where it has none.
     */
    public static String getUDID() {
        // Reads Globals.context, so that must be set before this is called.
        String id = Settings.Secure.getString(Globals.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public static void report(String screen, String action, String value) {
        QL.with(QuickAnalytics.class).i(getSessionId() + " " + screen + " " + action + " " + value);
    }

    public static synchronized void stopSession(String reason) {
        // The stop is logged before the id is cleared. With no active session, the line shows
        // null.
        QL.with(QuickAnalytics.class).i("session " + sSessionId + " stopped: " + reason);
        sSessionId = null;
    }
}
