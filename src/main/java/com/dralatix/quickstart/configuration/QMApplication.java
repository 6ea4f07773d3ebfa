/*
 * Stores the application context in Globals as soon as the process starts, so configuration and
 * database code can reach it without a caller's context.
 */
package com.dralatix.quickstart.configuration;

import android.app.Application;

/**
 * The application: it hands its context to Globals before anything reads the configuration or
 * the databases.
 */
public class QMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.context = getApplicationContext();
    }
}
