/*
 * Reads the component and app ids from the launching intent and sets the layout that has the all
 * button. On a fresh start it adds an attendee groups list fragment whose arguments carry both
 * ids.
 */
package com.dralatix.conference.attendeeGroups.view;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

/**
 * <pre>
 * Hosts {@link AttendeeGroupsListFragment}, passing on the component and app ids.
 * </pre>
 */
public class AttendeeGroupsFragmentActivity extends QMActionBarFragmentActivity {

    private String componentId;
    private String appId;

	@Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle b = getIntent().getExtras();
        // Without extras both ids stay null and are passed on to the fragment as null.
        if (b != null) {
            componentId = b.getString("component_id");
            appId = b.getString("snapEventAppId");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_with_all_button);
        setupActivity();
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again would show two lists.
        if (savedInstanceState == null) {
            bindContents();
        }
		styleViews();
    }
	
	@Override
	protected void styleViews() {
	}
	
	/**
	 * Adds the attendee groups list fragment to the content view.
	 */
	@Override
	protected void bindContents() {
        Bundle b = new Bundle();
        b.putString("component_id", componentId);
        b.putString("snapEventAppId", appId);
	    AttendeeGroupsListFragment frag = AttendeeGroupsListFragment.newInstance(b);
        getSupportFragmentManager().beginTransaction()
                       .add(R.id.content, frag)
                       .commit();
	}
}
