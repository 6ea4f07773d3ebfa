/*
 * Holds one configured component of a snap event: its identity, title, icon, ordering, login and
 * visibility flags, string argument and field maps, and child list items. The constructor stores
 * the snap event and object graph and then calls setup(context), so setup can use both along with
 * the initialized maps and defaults. When position or icon has not been set, getPosition and
 * getIcon look it up in the snap event's small layout by componentId. getTitle localizes through L
 * using the string key and the stored title, while getAnalyticsName returns the raw name.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.LocalizationHelper;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.DrawableUtility;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class QPComponent implements QPComponentInterface {

    // class specific variables
    private String className;
    private String icon;
    private String platformType;
    private String componentId;
    private String title;
    private String stringKey;
    private String name;
    private String url;
    /**
     * -1 marks an unresolved position; the first call to getPosition replaces it with the layout
     * order, or with 0.
     */
    private int position = -1;
    private boolean requireLogin = false;
    private boolean hasLayout = true;
    private boolean isVisible = true;
    private int listItemIndex = -1;
    private Map<String, String> arguments = new HashMap<String, String>();
    private Map<String, String> fields = new HashMap<String, String>();
    private ArrayList<QPComponent> listItems = new ArrayList<QPComponent>();
    private QPSnapEvent qpSnapEvent; // source of layout data for position and icon
    private ObjectGraph appObjectGraph;
    // shared class variables
    protected Localer localer = LocalizationHelper.getInstance();


    /**
     * setup runs inside this constructor, before any subclass constructor body and before subclass
     * field initializers run. A subclass's setup override therefore sees its own fields at their
     * default values.
     */
    public QPComponent(Context context,QPSnapEvent qpSnapEvent, ObjectGraph appObjectGraph){
        this.qpSnapEvent = qpSnapEvent;
        this.appObjectGraph = appObjectGraph;
        setup(context);
    }

    protected ObjectGraph getAppObjectGraph() {
        return appObjectGraph;
    }

    public boolean hasDetailsView() {
        return true;
    }

    /**
     * Copies icon and order from a layout. Once position is no longer -1 and icon is non-empty,
     * getPosition and getIcon skip their lookups.
     */
    public void setLayout(QMLayout layout) {
        this.icon = layout.getIcon();
        this.position = layout.getOrder();
    }

    /**
     * Copies only className and platformType; every other field of this component is left
     * unchanged.
     */
    public void setClassMappings(QPComponent comp) {
        this.className = comp.className;
        this.platformType = comp.platformType;
    }

    public boolean isLoginRequired() {
        return requireLogin;
    }

    public ArrayList<QPComponent> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<QPComponent> listItems) {
        this.listItems = listItems;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Resolves the order lazily and caches it. Example: position is -1 and the small layout has an
     * entry for componentId with order 3, so 3 is stored and returned. If there is no entry, or
     * the lookup throws because the snap event or its layout map is null, 0 is stored. A thrown
     * error is logged as well. Later calls then return 0 without retrying.
     */
    public int getPosition() {
        if(position == -1){
            try{
                QMLayout layout = qpSnapEvent.getLayoutSmall().get(componentId);
                if(layout != null){
                    this.position = layout.getOrder();
                }
                else{
                    position = 0;
                }
            }
            catch (Exception e){
                QL.with(this).e("Failed to get order with id = " + componentId, e);
                position = 0;
            }

        }
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public boolean isHasLayout() {
        return hasLayout;
    }

    public void setHasLayout(boolean hasLayout) {
        this.hasLayout = hasLayout;
    }

    /**
     * Unlike position, a missing layout entry stores "", which TextUtils.isEmpty still counts as
     * empty, so every call repeats the lookup until an icon is found. Every ".png" in the name is
     * then removed and the result stored back: "speakers.png" becomes "speakers".
     */
    public String getIcon() {
        if(TextUtils.isEmpty(icon)){
            try{
                QMLayout layout = qpSnapEvent.getLayoutSmall().get(componentId);
                if(layout != null){
                    this.icon= layout.getIcon();
                }
                else{
                    this.icon = "";
                }
            }
            catch (Exception e){
                QL.with(this).e("Failed to get icon with id = " + componentId, e);
                this.icon = "";
            }
        }
        if (icon != null && icon.contains(".png")) {
            icon = icon.replace(".png","");
        }
        return this.icon;
    }

    @Override
    public Drawable getIcon(Context context) {
        // Passes the icon name, with ".png" removed, to DrawableUtility along with
        // R.drawable.icon.
        return DrawableUtility.getDrawable(context, getIcon(), R.drawable.icon);
    }


    /**
     * True only when the snap event for appId has a component keyed by exactly componentName; the
     * name is not trimmed or changed before the lookup.
     */
    public static final boolean isComponentEnabled(String appId, String componentName) {
        return QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(appId).getQPComponentsByName()
                .containsKey(componentName);
    }

    public String getAnalyticsName(){
        return this.name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    /**
     * Passes the string key and the stored title to L.getString, so the text returned comes from L
     * rather than directly from title.
     */
    public String getTitle() {
        String localizedTitle = L.getString(getStringKey(), title);
        return localizedTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }

    public void setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * Replaces the LocalizationHelper instance assigned when the object was created.
     */
    public void setLocaler(Localer localer) {
        this.localer = localer;
    }

    public QPSnapEvent getQPSnapEvent() {
        return qpSnapEvent;
    }

    public void setQPSnapEvent(QPSnapEvent qpSnapEvent) {
        this.qpSnapEvent = qpSnapEvent;
    }

    /**
     * @return position of current list item within its list
     */
    public int getListItemIndex() {
        return listItemIndex;
    }

    /**
     * @param listItemIndex set to position of current list
     *                      item within its list (if applicable)
     */
    public void setListItemIndex(int listItemIndex) {
        this.listItemIndex = listItemIndex;
    }

    /**
     * @return boolean indicating whether or not the
     * current QPComponent is a list item within a parent
     * list
     */
    public boolean isListItem() {
        return listItemIndex > -1;
    }
}
