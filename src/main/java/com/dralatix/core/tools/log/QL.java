/*
 * Wraps android.util.Log with a fixed tag and an optional bracketed key prefix; each call site
 * builds its own instance through with or tag, then optionally key.
 */
package com.dralatix.core.tools.log;

import android.util.Log;

/**
 * Logging: QL.with(this).e("message"), or QL.tag(TAG).key(LOG_KEY.Localization).i("message").
 */
public class QL {

    public static enum LOG_KEY {
        Localization
    }

    private final String mTag;
    private String mKey = "";

    private QL(String tag) {
        mTag = tag;
    }

    public static QL with(Object caller) {
        // A Class argument gives its own simple name, so static code can pass a class; any other
        // object gives its runtime class's simple name.
        Class<?> type = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        return new QL(type.getSimpleName());
    }

    public static QL tag(String tag) {
        return new QL(tag);
    }

    public QL key(String key) {
        // Changes this instance and returns it for chaining, so key("Sync").i("done") logs "[Sync]
        // done"; without key the prefix is empty and the message goes out unchanged.
        mKey = "[" + key + "] ";
        return this;
    }

    public QL key(LOG_KEY key) {
        return key(key.name());
    }

    public void d(String message) {
        Log.d(mTag, mKey + message);
    }

    public void i(String message) {
        Log.i(mTag, mKey + message);
    }

    public void w(String message) {
        Log.w(mTag, mKey + message);
    }

    public void w(String message, Throwable throwable) {
        Log.w(mTag, mKey + message, throwable);
    }

    public void e(String message) {
        Log.e(mTag, mKey + message);
    }

    public void e(String message, Throwable throwable) {
        Log.e(mTag, mKey + message, throwable);
    }
}
