/*
 * Forwards a screen's action to QuickAnalytics, turning a null value into an empty string.
 */
package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.analytics.QuickAnalytics;

/**
 * Reports a screen's action to the analytics.
 */
public class QMAnalyticsHelper {

    public static void reportAnalytics(Context context, String screen, String action, String value) {
        QuickAnalytics.report(screen, action, value == null ? "" : value);
    }
}
