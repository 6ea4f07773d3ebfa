/*
 * Hosts the exhibitor-group list. It reads the component id and app id from the launching intent.
 * On a fresh start it adds an ExhibitorGroupsListFragment carrying both values under the same keys
 * to the content container.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class ExhibitorGroupsFragmentActivity extends
        QMActionBarFragmentActivity {
    private String componentId;
    private String appId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate and setupActivity, so both fields are set before
        // any setup runs.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            componentId = extras.getString("component_id");
            appId = extras.getString("snapEventAppId");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_with_all_button);
        setupActivity();
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would put a second list in the container.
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
        Bundle passedData = new Bundle();
        passedData.putString("component_id", componentId);
        passedData.putString("snapEventAppId", appId);
        ExhibitorGroupsListFragment fragment = ExhibitorGroupsListFragment.newInstance(passedData);
        this.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
}
