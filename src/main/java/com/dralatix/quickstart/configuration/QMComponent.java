/*
 * Wraps one entry of the current event's component list from the configuration. The static lookups
 * ask the current event for its components on every call, so they always follow whichever event is
 * current. Screens are opened with the bundle from getComponentArgumentAndExtrasBundle, whose
 * component keys let getComponentFromExtras find the same component again. Titles go through L
 * with the component's string key, and the parsed list items carry per-item settings.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A component of the current event, found by index, id or name.
 */
public class QMComponent {

    /**
     * Component names; subclasses add their own.
     */
    public static interface NAMES {
        static final String ATTENDEES = "Attendees";
        static final String LIKE_MINDED = "Like Minded";
    }

    /**
     * Stays -1 for components not built from the configuration, and getComponentWithIndex never
     * returns a component for -1.
     */
    private int mIndex = -1;
    private String mId = "";
    private String mName = "";
    private String mTitle = "";
    private String mStringKey = "";
    private String mUrl = "";
    private boolean mRequireLogin;
    private boolean mVisible = true;
    private String mIcon = "";
    private int mOrder;
    private Map<String, String> mArguments = new HashMap<String, String>();
    private Map<String, String> mExtras = new HashMap<String, String>();
    private final ArrayList<QMListItem> mListItems = new ArrayList<QMListItem>();

    public QMComponent() {
    }

    /**
     * A component of no event, for a screen opened without one.
     */
    public QMComponent(String name, String title) {
        mName = name;
        mTitle = title;
    }

    QMComponent(JSONObject json, int index) {
        // Missing keys leave "" for strings and false for requireLogin, but visible defaults to
        // true.
        mIndex = index;
        mId = json.optString("id");
        mName = json.optString("name");
        mTitle = json.optString("title");
        mStringKey = json.optString("stringKey");
        mUrl = json.optString("url");
        mRequireLogin = json.optBoolean("requireLogin");
        mVisible = json.optBoolean("visible", true);
        JSONObject layout = json.optJSONObject("layout");
        if (layout != null) {
            // The extension is dropped, so "attendees.png" is stored as "attendees".
            mIcon = layout.optString("icon").replace(".png", "");
            mOrder = layout.optInt("order");
        }
        mArguments = QPSnapEvent.toMap(json.optJSONObject("arguments"));
        mExtras = QPSnapEvent.toMap(json.optJSONObject("extras"));
        JSONArray items = json.optJSONArray("listItems");
        // A missing listItems array leaves the list empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            mListItems.add(new QMListItem(items.optJSONObject(i)));
        }
    }

    /**
     * The current event's components in their configured order; empty without a current event.
     */
    public static ArrayList<QMComponent> getComponents() {
        QPSnapEvent event = QMSnapEvent.getCurrentEvent();
        return event == null ? new ArrayList<QMComponent>() : event.getQMComponents();
    }

    public static QMComponent getComponentWithIndex(int index) {
        ArrayList<QMComponent> components = getComponents();
        // Out-of-range indexes, including -1, give null rather than throwing.
        return index >= 0 && index < components.size() ? components.get(index) : null;
    }

    public static QMComponent getComponentById(String id) {
        for (QMComponent component : getComponents()) {
            // The first component with that id wins; a null id matches none.
            if (component.mId.equals(id)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Null when the current event has no component of that name.
     */
    public static QMComponent getComponentByName(String name) {
        for (QMComponent component : getComponents()) {
            if (component.mName.equals(name)) {
                return component;
            }
        }
        return null;
    }

    /**
     * The component that a screen's extras name by "component_id", "component_index" or
     * "component_name", or null.
     */
    public static QMComponent getComponentFromExtras(Bundle extras) {
        if (extras == null) {
            return null;
        }
        // The keys are tried in this order, so an id takes precedence over an index, and an index
        // over a name.
        if (extras.containsKey("component_id")) {
            return getComponentById(extras.getString("component_id"));
        }
        if (extras.containsKey("component_index")) {
            return getComponentWithIndex(extras.getInt("component_index"));
        }
        return extras.containsKey("component_name") ? getComponentByName(extras.getString("component_name")) : null;
    }

    public static boolean componentsContain(String name) {
        return getComponentByName(name) != null;
    }

    /**
     * Whether the current event asks for a login: globally or for one of its components.
     */
    public static boolean hasLogin() {
        // The global flag is checked first; otherwise the first component that requires a login
        // decides.
        if (QMSnapEvent.isGlobalLogin()) {
            return true;
        }
        for (QMComponent component : getComponents()) {
            if (component.mRequireLogin) {
                return true;
            }
        }
        return false;
    }

    public int getComponentIndex() {
        return mIndex;
    }

    public String getComponentId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        // Passes stringKey and the configured title to L.getString on each call, rather than
        // storing a resolved title.
        return L.getString(mStringKey, mTitle);
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isLoginRequired() {
        return mRequireLogin;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * "" when the component has no such extra.
     */
    public String getExtraWithKey(String key) {
        String value = mExtras.get(key);
        return value == null ? "" : value;
    }

    public ArrayList<QMListItem> getListItems() {
        // Returns the component's own list, so changes made by a caller are seen by every later
        // reader.
        return mListItems;
    }

    /**
     * The component's arguments and extras, with its url, id and name.
     */
    public Bundle getComponentArgumentAndExtrasBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : mArguments.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Extras are written after arguments, so when both have the same key the extra's value is
        // kept.
        for (Map.Entry<String, String> entry : mExtras.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (!TextUtils.isEmpty(mUrl)) {
            bundle.putString("url", mUrl);
        }
        // These keys are written last and override any argument or extra of the same name. They
        // are the keys getComponentFromExtras reads, and since component_id is checked first, this
        // bundle is looked up by id.
        bundle.putString("component_id", mId);
        bundle.putString("component_name", mName);
        bundle.putInt("component_index", mIndex);
        return bundle;
    }
}
