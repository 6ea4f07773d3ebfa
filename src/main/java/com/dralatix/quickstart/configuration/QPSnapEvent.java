/*
 * Wraps one JSON object of the configuration's events array and derives views of it that other
 * code reads: a layout map keyed by component id, QPComponent maps keyed by id and by name, and an
 * ordered QMComponent list. Each view is built from the "components" array on its first request,
 * under the instance lock, and then kept, so later changes to the JSON are not seen. Locales are
 * read at once in the constructor. QPComponents are made by reflection from each entry's
 * "className", falling back to PlainComponent.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.tools.log.QL;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One event of the configuration file with its components. A component is made of the class its
 * "className" names, else of the plain component.
 */
public class QPSnapEvent {

    private final Context mContext;
    private final JSONObject mConfiguration;
    /**
     * Insertion-ordered, so locales come back in array order; a repeated code keeps its first
     * position but takes the last name.
     */
    private final LinkedHashMap<String, String> mLocales = new LinkedHashMap<String, String>();
    /**
     * This field and the next three stay null until their getter first builds them, and are then
     * reused.
     */
    private Map<String, QMLayout> mLayoutSmall;
    private Map<String, QPComponent> mComponentsById;
    private Map<String, QPComponent> mComponentsByName;
    private ArrayList<QMComponent> mQMComponents;

    QPSnapEvent(Context context, JSONObject configuration) {
        mContext = context;
        mConfiguration = configuration;
        JSONArray locales = configuration.optJSONArray("locales");
        // A missing "locales" array leaves the map empty.
        for (int i = 0; locales != null && i < locales.length(); i++) {
            mLocales.put(locales.optJSONObject(i).optString("code"), locales.optJSONObject(i).optString("name"));
        }
    }

    JSONObject getConfiguration() {
        return mConfiguration;
    }

    public String getAppId() {
        return mConfiguration.optString("appId");
    }

    public String getAppKey() {
        return mConfiguration.optString("appKey");
    }

    public String getTitle() {
        return mConfiguration.optString("title");
    }

    public boolean isGlobalLogin() {
        return mConfiguration.optBoolean("globalLogin");
    }

    /**
     * Locale code to its name, in the configured order.
     */
    public LinkedHashMap<String, String> getLocales() {
        return mLocales;
    }

    /**
     * Each component's layout, by component id.
     */
    public synchronized Map<String, QMLayout> getLayoutSmall() {
        // Components without a "layout" object get no entry, so a lookup by their id gives null.
        if (mLayoutSmall == null) {
            mLayoutSmall = new LinkedHashMap<String, QMLayout>();
            for (JSONObject component : components()) {
                JSONObject layout = component.optJSONObject("layout");
                if (layout != null) {
                    mLayoutSmall.put(component.optString("id"), new QMLayout(layout));
                }
            }
        }
        return mLayoutSmall;
    }

    public Map<String, QPComponent> getQPComponentsById() {
        // Both component maps are filled in one pass by buildComponents, so either getter builds
        // the other as well.
        buildComponents();
        return mComponentsById;
    }

    public Map<String, QPComponent> getQPComponentsByName() {
        buildComponents();
        return mComponentsByName;
    }

    /**
     * The components in their configured order.
     */
    public synchronized ArrayList<QMComponent> getQMComponents() {
        if (mQMComponents == null) {
            mQMComponents = new ArrayList<QMComponent>();
            for (JSONObject component : components()) {
                // Each QMComponent gets its position as its index: the first entry 0, the next 1,
                // and so on.
                mQMComponents.add(new QMComponent(component, mQMComponents.size()));
            }
        }
        return mQMComponents;
    }

    /**
     * Builds a new list on every call from the current JSON; a missing "components" array gives an
     * empty list.
     */
    private List<JSONObject> components() {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray components = mConfiguration.optJSONArray("components");
        for (int i = 0; components != null && i < components.length(); i++) {
            list.add(components.optJSONObject(i));
        }
        return list;
    }

    private synchronized void buildComponents() {
        // Checking one map is enough because both are assigned within the same synchronized pass.
        if (mComponentsByName != null) {
            return;
        }
        mComponentsById = new LinkedHashMap<String, QPComponent>();
        mComponentsByName = new LinkedHashMap<String, QPComponent>();
        for (JSONObject json : components()) {
            // optString gives "" for a missing key, and an empty className makes newComponent
            // return a PlainComponent.
            QPComponent component = newComponent(json.optString("className"));
            component.setComponentId(json.optString("id"));
            component.setName(json.optString("name"));
            component.setTitle(json.optString("title"));
            component.setStringKey(json.optString("stringKey"));
            component.setUrl(json.optString("url"));
            component.setClassName(json.optString("className"));
            component.setPlatformType("android");
            component.setRequireLogin(json.optBoolean("requireLogin"));
            // visible defaults to true when the key is absent; requireLogin defaults to false.
            component.setVisible(json.optBoolean("visible", true));
            component.setArguments(toMap(json.optJSONObject("arguments")));
            component.setFields(toMap(json.optJSONObject("extras")));
            // An entry sharing an id or a name with an earlier one replaces it in that map,
            // keeping the earlier position.
            mComponentsById.put(component.getComponentId(), component);
            mComponentsByName.put(component.getName(), component);
        }
    }

    /**
     * The named class must extend QPComponent and have a public (Context, QPSnapEvent,
     * ObjectGraph) constructor, which receives a null ObjectGraph. Any exception, such as a
     * missing class, a missing constructor or a wrong type, is passed to QL and ends in a
     * PlainComponent.
     */
    private QPComponent newComponent(String className) {
        try {
            if (className.length() > 0) {
                return (QPComponent) Class.forName(className)
                        .getConstructor(Context.class, QPSnapEvent.class, ObjectGraph.class)
                        .newInstance(mContext, this, null);
            }
        } catch (Exception e) {
            QL.with(this).e("Cannot make component " + className, e);
        }
        return new PlainComponent(mContext, this);
    }

    /**
     * Each value is stored as its string form, so nested objects or arrays become their JSON text;
     * a null object gives an empty map.
     */
    static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /**
     * A component with no class of its own.
     */
    private static class PlainComponent extends QPComponent {

        PlainComponent(Context context, QPSnapEvent event) {
            super(context, event, null);
        }

        @Override
        public void setup(Context context) {
        }

        @Override
        public Intent getDetailIntent(Context context, Bundle extras) {
            return null;
        }

        @Override
        public Intent getSearchIntent(Context context) {
            return null;
        }
    }
}
