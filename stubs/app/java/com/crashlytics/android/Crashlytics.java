/*
 * STAND-IN for the Crashlytics crash reporting SDK, which is not served by any registry here.
 * start() installs a handler that logs an uncaught exception before the default handler runs;
 * nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("Crashlytics", "Uncaught exception in " + thread.getName(), error);
                if (next != null) {
                    next.uncaughtException(thread, error);
                }
            }
        });
    }
}
