/*
 * Entry screen for exhibitors. On a fresh start it puts the fragment chosen by
 * ExhibitorsDispatcherFragment into the content container, and its search action opens the logo
 * search screen. The component id comes from the intent, while the app id for search comes from
 * the current event's app key.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.search.ExhibitorWithLogoSearchActivity;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.symcevents2014.R;

public class ExhibitorsDispatcherFragmentActivity extends
        QMActionBarFragmentActivity {
    private String componentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            componentId = extras.getString("component_id");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // A recreated activity keeps the fragment the fragment manager restored, so none is added
        // again.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {

        // All intent extras go through unchanged as the fragment's arguments, so the chosen
        // fragment reads the same keys.
        QMFragment fragment = ExhibitorsDispatcherFragment.newInstance(getIntent().getExtras());

        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment).commit();
    }

    @Override
    public void launchSearchView() {
        Intent exhibitorSearchActivity = new Intent(this, ExhibitorWithLogoSearchActivity.class);
        exhibitorSearchActivity
                .putExtra("component_id",
                        componentId);
        exhibitorSearchActivity
                .putExtra(
                        "snapEventAppId",
                        getQPSnapEvent().getAppKey());
        startActivity(exhibitorSearchActivity);
    }
}
