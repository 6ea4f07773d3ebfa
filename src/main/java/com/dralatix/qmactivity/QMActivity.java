/*
 * Base screen that resolves its event, component and title from the launching intent in onCreate,
 * then leaves setup, binding and styling to subclasses. It also provides the shared home and
 * search menu handling, details launching through QMCommon's table, and analytics reporting keyed
 * by the concrete class's simple name.
 */
package com.dralatix.qmactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.quickstart.localization.LocalizationHelper;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.symcevents2014.R;

/**
 * The base of the app's screens. It finds the screen's event ("snapEventAppId", else the current
 * one) and component ("component_id", "component_index" or "component_name"), titles the screen
 * ("activity_title", else the component's title), and offers the hooks the screens fill in:
 * setupActivity after setContentView, then bindContents and styleViews.
 */
public class QMActivity extends FragmentActivity {

    protected QMComponent qComponent;
    protected QPComponent qpComponent;
    protected QPSnapEvent qpSnapEvent;
    protected Localer localer = LocalizationHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Extras may be null when the screen is started without any; the current event is then
        // used.
        String appId = extras == null ? null : extras.getString("snapEventAppId");
        qpSnapEvent = QPMultiEventManagerImpl.getInstance().getSnapEventByAppId(
                TextUtils.isEmpty(appId) ? QPMultiEventManagerImpl.getInstance().getCurrentSnapEventId() : appId);
        qComponent = QMComponent.getComponentFromExtras(extras);
        // A missing component is replaced by one built from the current title, so qComponent is
        // never null after onCreate; qpComponent stays null unless the component came from the
        // extras and its event was found.
        if (qComponent == null) {
            qComponent = new QMComponent("", String.valueOf(getTitle()));
        } else if (qpSnapEvent != null) {
            qpComponent = qpSnapEvent.getQPComponentsById().get(qComponent.getComponentId());
        }
        String title = extras == null ? null : extras.getString("activity_title");
        // The activity_title extra wins over the component's title; when both are empty the
        // existing title stays.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(qComponent.getTitle())) {
            setTitle(TextUtils.isEmpty(title) ? qComponent.getTitle() : title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldReportAnalytics()) {
            // Reports "view:primary" with the parameters joined by commas, so {"a","b"} gives
            // "a,b"; nothing is sent unless a subclass turns shouldReportAnalytics on.
            reportAnalytics("view:primary", TextUtils.join(",", getAnalyticsParams()));
        }
    }

    /**
     * Finds the screen's views; called by the screen after setContentView.
     */
    protected void setupActivity() {
        ActionBar actionBar = getSupportActionBar();
        // The root of the task has no screen to return to, so it shows no up arrow.
        if (actionBar != null && !isTaskRoot()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setBackground();
    }

    protected void styleViews() {
    }

    protected void bindContents() {
    }

    protected void setBackground() {
    }

    /**
     * Binds the screen's contents again.
     */
    public void refresh() {
        bindContents();
    }

    /**
     * Opens the screen's search; the search action calls it.
     */
    protected void launchSearchView() {
    }

    /**
     * Whether the screen has a launchSearchView of its own; without one its fragments search.
     */
    protected boolean hasOwnSearch() {
        // Walks from the concrete class up to, but not including, QMActivity, looking for a
        // declared no-argument launchSearchView; QMActivity's own empty version never counts, so a
        // plain QMActivity answers false.
        for (Class<?> type = getClass(); type != QMActivity.class; type = type.getSuperclass()) {
            try {
                type.getDeclaredMethod("launchSearchView");
                return true;
            } catch (NoSuchMethodException notHere) {
                // look in the superclass
            }
        }
        return false;
    }

    /**
     * The framework action bar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * Every item shows but the home item (R.id.home), which a screen may show.
     */
    protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
        return menuId != R.id.home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The home item's visibility comes from getMenuItemIsVisible, so subclasses decide whether
        // it shows.
        menu.add(Menu.NONE, R.id.home, Menu.NONE, R.string.LABEL_HOME)
                .setVisible(getMenuItemIsVisible(R.id.home, null));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the action bar's up arrow and the menu's home item go back.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.home) {
            onBackPressed();
            return true;
        }
        // Search is handled here only for screens with their own search; otherwise the item goes
        // to the superclass, leaving it to other handlers such as the fragments.
        if (item.getItemId() == R.id.search && hasOwnSearch()) {
            launchSearchView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows only the items getMenuItemIsVisible allows.
     */
    public void updateOptionsMenuTitle(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId(), null));
        }
    }

    public void launchDetailsActivity(Bundle extras, String detailsType) {
        QMCommon.launchDetailsActivity(this, extras, detailsType);
    }

    /**
     * The result returns to the given activity, which need not be this one.
     */
    public void launchDetailsActivityForResult(Activity activity, Bundle extras, String detailsType, int requestCode) {
        QMCommon.launchDetailsActivityForResult(activity, extras, detailsType, requestCode);
    }

    public boolean shouldReportAnalytics() {
        return false;
    }

    public String[] getAnalyticsParams() {
        return new String[0];
    }

    public void reportAnalytics(String action) {
        reportAnalytics(action, "");
    }

    public void reportAnalytics(String action, String value) {
        // Reports regardless of shouldReportAnalytics, which only gates the onResume view report;
        // the screen is named by the concrete class's simple name.
        QMAnalyticsHelper.reportAnalytics(this, getClass().getSimpleName(), action, value);
    }

    public void stopAnalytics() {
        QuickAnalytics.stopSession(getClass().getSimpleName());
    }
}
