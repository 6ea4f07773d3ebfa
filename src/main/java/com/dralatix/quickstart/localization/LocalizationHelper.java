/*
 * Passes every lookup straight on to L.getString through one shared instance.
 */
package com.dralatix.quickstart.localization;

/**
 * The Localer that reads L.
 */
public class LocalizationHelper implements Localer {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns this object.
     */
    private static final LocalizationHelper sInstance = new LocalizationHelper();

    public static LocalizationHelper getInstance() {
        return sInstance;
    }

    @Override
    public String getString(L key, String defaultString) {
        return L.getString(key, defaultString);
    }
}
