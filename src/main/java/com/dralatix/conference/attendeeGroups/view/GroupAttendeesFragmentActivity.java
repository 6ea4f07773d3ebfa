/*
 * Shows the attendees of one group. setupActivity turns the group row id from the intent into the
 * group's attendeeGroupId and keeps the component and app ids. bindContents then adds a
 * GroupAttendeesListFragment carrying those three values, or only logs an error when no group id
 * was found. bindContents reads the fields that setupActivity fills, so it must run after it.
 * Search opens GroupAttendeeSearchActivity with the same ids.
 */
package com.dralatix.conference.attendeeGroups.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.attendees.view.AttendeesFragmentActivity;
import com.dralatix.conference.attendees.view.AttendeesListFragment;
import com.dralatix.conference.search.GroupAttendeeSearchActivity;
import com.dralatix.quickstart.model.AttendeeGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * <pre>
 * Lists the attendees of one group in {@link GroupAttendeesListFragment}.
 *
 * Launches:
 *  {@link GroupAttendeeSearchActivity}
 *  
 * Related Database Tables:
 * 	{@link AttendeeGroup}
 * </pre>
 */
public class GroupAttendeesFragmentActivity extends AttendeesFragmentActivity {

	private String mCurrentGroupId;
    private String appId;
    private String componentId;

	@Override
	public void setupActivity() {
		setTitle("Attendees");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getLong returns 0 when ID is absent, so a missing key still looks up row 0 rather
			// than skipping the lookup.
			long groupRowId = b.getLong("ID");
			// Only negative row ids skip the lookup, leaving the group id null.
			if (groupRowId >= 0) {
				AttendeeGroup attendeeGroup = new AttendeeGroup(groupRowId);
				// The intent carries the cursor row id, but the lists and the search use this
				// attendeeGroupId column.
				mCurrentGroupId = attendeeGroup.getString("attendeeGroupId");
			}
            componentId = b.getString("component_id");
            appId = b.getString("snapEventAppId");
		}
	}

	@Override
	protected void  bindContents() {
		// A null or empty group id leaves nothing to list, so no fragment is added.
		if (!TextUtility.isEmpty(mCurrentGroupId)) {
            Bundle b = new Bundle();
            // Here ID holds the group id string, not the long row id this activity received.
            b.putString("ID", mCurrentGroupId);
            b.putString("snapEventAppId", appId);
            b.putString("component_id", componentId);
            AttendeesListFragment frag = GroupAttendeesListFragment.newInstance(b);
            getSupportFragmentManager().beginTransaction()
                           .add(R.id.content, frag)
                           .commit();
		} else {
			Log.e("Group id cannot be empty while listing attendees in a group",
					"Group id cannot be empty while listing attendees in a group");
		}
	}
	
	@Override
    public void launchSearchView() {
        Intent intent = new Intent(this, GroupAttendeeSearchActivity.class);
        intent.putExtra("component_id", componentId);
        intent.putExtra("snapEventAppId", appId);
        // The search screen also receives the group id string under ID.
        intent.putExtra("ID", mCurrentGroupId);
        startActivity(intent);
	}	
}
