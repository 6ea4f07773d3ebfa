/*
 * Base fragment that resolves its event and component in onCreate, inflates its layout in
 * onCreateView, and leaves setup, binding and styling to subclasses. It also offers menu
 * visibility, details launching through QMCommon, UI-thread posting that does nothing once
 * detached, and analytics gated by shouldReportAnalytics.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPMultiEventManager;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.quickstart.localization.LocalizationHelper;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.symcevents2014.R;

/**
 * The base of the app's fragments. Its event and component come from its arguments, else from
 * its activity's extras ("snapEventAppId", "component_id"...). onCreateView inflates
 * getFragmentLayout() into mView; the fragment calls setupFragment, bindContents and styleViews.
 */
public abstract class QMFragment extends Fragment {

    protected View mView;
    protected Context mContext;
    protected int mLayout;
    protected QPMultiEventManager qpMultiEventManager;
    protected QPSnapEvent qpSnapEvent;
    protected QMComponent qComponent;
    protected Localer localer = LocalizationHelper.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here and again in onCreate from getActivity, so it is available from attachment on.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Arguments win whole: when they exist, the activity's extras are not read for the event,
        // even if the arguments carry no snapEventAppId.
        Bundle extras = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        qpMultiEventManager = QPMultiEventManagerImpl.getInstance();
        String appId = extras == null ? null : extras.getString("snapEventAppId");
        qpSnapEvent = qpMultiEventManager.getSnapEventByAppId(TextUtils.isEmpty(appId) ? qpMultiEventManager.getCurrentSnapEventId() : appId);
        qComponent = QMComponent.getComponentFromExtras(extras);
        // Only the component falls back to the activity's extras when the arguments have none; it
        // can still end up null.
        if (qComponent == null) {
            qComponent = QMComponent.getComponentFromExtras(getActivity().getIntent().getExtras());
        }
        // mLayout keeps the layout id, but onCreateView asks getFragmentLayout again instead of
        // reading it.
        mLayout = getFragmentLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getFragmentLayout(), container, false);
        return mView;
    }

    protected abstract int getFragmentLayout();

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected void styleViews() {
    }

    /**
     * Shows the fragment's contents again.
     */
    public void refresh() {
        bindContents();
    }

    /**
     * Every item shows but the screen's home item (R.id.home).
     */
    protected boolean getMenuItemIsVisible(int menuId) {
        return menuId != R.id.home;
    }

    /**
     * Shows only the items getMenuItemIsVisible allows.
     */
    public void updateOptionsMenuTitle(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the runnable is dropped and never runs.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void launchDetailsActivity(Bundle extras, String detailsType) {
        // Uses the fragment's activity as the context, so the new screen is started from that
        // activity.
        QMCommon.launchDetailsActivity(getActivity(), extras, detailsType);
    }

    /**
     * With the intent flags given, such as FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void launchDetailsActivity(Bundle extras, String detailsType, int intentFlags) {
        Intent intent = QMCommon.getDetailsIntent(getActivity(), extras, detailsType);
        if (intent != null) {
            // The given flags are added on top of any QMCommon already set on the intent.
            startActivity(intent.addFlags(intentFlags));
        }
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void launchDetailsActivityForResult(Context context, Bundle extras, String detailsType, int requestCode) {
        // The context only builds the intent; the fragment starts it.
        Intent intent = QMCommon.getDetailsIntent(context, extras, detailsType);
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Leaves this fragment's screen.
     */
    public void requestReturnToPreviousState() {
        Activity activity = getActivity();
        // The task's root screen is kept, the same rule that hides its up arrow; an unattached
        // fragment does nothing.
        if (activity != null && !activity.isTaskRoot()) {
            activity.finish();
        }
    }

    public boolean shouldReportAnalytics() {
        return false;
    }

    public void reportAnalytics(String action, String value) {
        // Unlike QMActivity.reportAnalytics, this checks shouldReportAnalytics, which is false
        // unless a subclass overrides it.
        if (shouldReportAnalytics()) {
            QMAnalyticsHelper.reportAnalytics(mContext, getClass().getSimpleName(), action, value);
        }
    }
}
