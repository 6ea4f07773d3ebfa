/*
 * Attendees list limited to one group. The group, app and component ids arrive through newInstance
 * and the fragment arguments and are kept in static fields. Both list paths read the group id from
 * there: bindListViewContents queries directly, and the loader path uses getLoaderContents and
 * createListAdapter. Each path wraps its cursor in a GroupAttendeeRowCursorAdapter built with the
 * attendees component from the event's component map. The search menu item opens
 * GroupAttendeeSearchActivity with all three ids.
 */
package com.dralatix.conference.attendeeGroups.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendeeGroups.adapter.GroupAttendeeRowCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.attendees.view.AttendeesListFragment;
import com.dralatix.conference.search.GroupAttendeeSearchActivity;
import com.dralatix.quickstart.model.AttendeeGroup;
import com.dralatix.symcevents2014.R;

/**
 * Shows a list of attendees in the group of the given id.
 */
public class GroupAttendeesListFragment extends AttendeesListFragment {

    /**
     * These are static, so all instances share the values from the latest newInstance call, or
     * from the arguments of the fragment created last (onCreate reads them again, for a fragment
     * that the system recreates). The queries and the search intent read them from here.
     */
    private static String mGroupId;
    private static String appId;
    private static String componentId;

    public static GroupAttendeesListFragment newInstance(Bundle savedInstanceState) {
        GroupAttendeesListFragment frag = new GroupAttendeesListFragment();
        if (savedInstanceState != null) {
            frag.setArguments(savedInstanceState);
            String groupId = savedInstanceState.getString("ID");
            appId = savedInstanceState.getString("snapEventAppId");
            componentId = savedInstanceState.getString("component_id");
            // A bundle without ID keeps the previous group id, while the app and component ids are
            // overwritten even with null.
            if (groupId != null) {
                mGroupId = groupId;
            }
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current static group id is the default, so arguments without ID keep it; the
            // other two ids have no default and become null when missing.
            mGroupId = getArguments().getString("ID", mGroupId);
            appId = getArguments().getString("snapEventAppId");
            componentId = getArguments().getString("component_id");
        }
    }

    @Override
    protected void bindListViewContents(int layout) {
        // Queries on the calling thread with the static group id.
        mCursor = AttendeeGroup.getAttendeesInGroup(mGroupId);
        // Requires the attendees component to be registered under its component name; the loader
        // path below makes the same lookup.
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        GroupAttendeeRowCursorAdapter attendeeAdapter = new GroupAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, mCursor, layout, true);
        setListAdapter(attendeeAdapter, "No Attendees are available in this group now.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    public Cursor getLoaderContents() {
        return AttendeeGroup.getAttendeesInGroup(mGroupId);
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        return new GroupAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, data, getRowLayout(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the search item; any other item goes to the parent.
        switch (item.getItemId()) {
            case R.id.search: {
                Intent intent = new Intent(mContext,
                        GroupAttendeeSearchActivity.class);
                intent.putExtra("component_id", componentId);
                intent.putExtra("snapEventAppId", appId);
                // The group id string under ID, the same key and meaning
                // GroupAttendeesFragmentActivity uses for its search.
                intent.putExtra("ID", mGroupId);
                startActivity(intent);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
