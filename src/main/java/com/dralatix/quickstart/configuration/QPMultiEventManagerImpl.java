/*
 * Loads every entry of the configuration's "events" array into QPSnapEvent objects, once per
 * application context, and answers lookups against that list. getInstance makes a new instance,
 * and reads the configuration again, whenever Globals.context is a different object from the one
 * the instance was built with. The current event's id lives in shared preferences under
 * PREF_CURRENT_SNAP_EVENT, which getCurrentSnapEventId and setCurrentSnapEventId read and write.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.utility.QMSharedPreferenceUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The events of the configuration file. The current event is kept in the preferences; with the
 * container app off, it is the first event.
 */
public class QPMultiEventManagerImpl implements QPMultiEventManager {

    /**
     * Package-visible preference key, so other classes of this package can reach the same entry.
     */
    static final String PREF_CURRENT_SNAP_EVENT = "currentSnapEventId";

    private static QPMultiEventManagerImpl sInstance;

    private final Context mContext;
    private final List<QPSnapEvent> mEvents = new ArrayList<QPSnapEvent>();

    private QPMultiEventManagerImpl(Context context) {
        mContext = context;
        // Events are kept in array order, so index 0 is the fallback current event.
        JSONArray events = QMSnapBase.getConfiguration().optJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            mEvents.add(new QPSnapEvent(context, events.optJSONObject(i)));
        }
    }

    /**
     * One instance per application context.
     */
    public static synchronized QPMultiEventManager getInstance() {
        // Compares by identity, not equals: a replaced Globals.context always yields a fresh
        // instance.
        if (sInstance == null || sInstance.mContext != Globals.context) {
            sInstance = new QPMultiEventManagerImpl(Globals.context);
        }
        return sInstance;
    }

    @Override
    public String getContainerAppId() {
        return QMSnapBase.getConfiguration().optJSONObject("app").optString("appId");
    }

    @Override
    public String getCurrentSnapEventId() {
        String appId = QMSharedPreferenceUtility.getStringSharedPreferences(mContext, PREF_CURRENT_SNAP_EVENT, "");
        // Example: nothing stored, QMSnapApp disabled and events [A, B] gives A's app id; with the
        // container app enabled the result stays "", meaning none chosen.
        if (TextUtils.isEmpty(appId) && !QMSnapApp.isEnabled() && !mEvents.isEmpty()) {
            appId = mEvents.get(0).getAppId();
        }
        return appId;
    }

    @Override
    public void setCurrentSnapEventId(String appId) {
        QMSharedPreferenceUtility.putStringSharedPreferences(mContext, PREF_CURRENT_SNAP_EVENT, appId);
    }

    /**
     * Null for an unknown id.
     */
    @Override
    public QPSnapEvent getSnapEventByAppId(String appId) {
        for (QPSnapEvent event : mEvents) {
            // First match in configured order wins when ids repeat.
            if (event.getAppId().equals(appId)) {
                return event;
            }
        }
        return null;
    }

    @Override
    public List<QPSnapEvent> getSnapEvents() {
        return mEvents;
    }
}
