package com.dralatix.quickstart.model;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;

/**
 * The event the user chose.
 */
public class MySnapEvent {

    public static String getCurrentSnapEventId() {
        return QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId();
    }

    public static boolean hasCurrentMySnapEvent() {
        return !TextUtils.isEmpty(getCurrentSnapEventId());
    }

    /**
     * The name of the locale selected for the current event.
     */
    public static String getSelectedLocaleName() {
        String locale = QMSnapBase.getSelectedLocale();
        QPSnapEvent event = QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(getCurrentSnapEventId());
        String name = event == null ? null : event.getLocales().get(locale);
        return TextUtils.isEmpty(name) ? locale : name;
    }
}
