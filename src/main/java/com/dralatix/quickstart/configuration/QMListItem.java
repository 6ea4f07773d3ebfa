/*
 * Parses one list item object from a component's configuration, keeping its name and title and
 * flattening its extras to strings.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One list item of a component, such as a profile field of "Attendees": name, title, extras.
 */
public class QMListItem {

    private final String mName;
    private final String mTitle;
    private final HashMap<String, String> mExtras = new HashMap<String, String>();

    public QMListItem(JSONObject item) {
        mName = item.optString("name");
        mTitle = item.optString("title");
        JSONObject extras = item.optJSONObject("extras");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so a number 5 is stored as "5". getExtras
                // returns this same map, not a copy.
                mExtras.put(key, extras.optString(key));
            }
        }
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public HashMap<String, String> getExtras() {
        return mExtras;
    }
}
