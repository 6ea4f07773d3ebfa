/*
 * Exhibitor list limited to one group, placed by GroupExhibitorsFragmentActivity. The group id,
 * app id and component id come from the bundle given to newInstance, or from the arguments in
 * onCreate, and are kept in static fields. Direct binding, the loader query and the search action
 * all read the group id from there. Rows use GroupExhibitorRowCursorAdapter in booth display mode.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.ExhibitorsListFragment;
import com.dralatix.conference.exhibitorGroups.adapter.GroupExhibitorRowCursorAdapter;
import com.dralatix.conference.search.GroupExhibitorsSearchActivity;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.symcevents2014.R;

public class GroupExhibitorsListFragment extends ExhibitorsListFragment{

    /**
     * These are static, so all instances share the values from the latest newInstance call, or
     * from the arguments of the fragment created last (onCreate reads them again, for a fragment
     * that the system recreates). A missing "ID" keeps the previous group id, while the other two
     * are overwritten even with null.
     */
    private static String mGroupId;
    private static String appId;
    private static String componentId;

    public static GroupExhibitorsListFragment newInstance(Bundle passedData){
        GroupExhibitorsListFragment fragment = new GroupExhibitorsListFragment();

        if (passedData != null) {
            fragment.setArguments(passedData);

            // "ID" is read as a string here, matching what GroupExhibitorsFragmentActivity puts in
            // the bundle.
            String groupId = passedData.getString("ID");
            appId = passedData.getString("snapEventAppId");
            componentId = passedData.getString("component_id");
            if(groupId != null){
                mGroupId = groupId;
            }

        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu is enabled on create and again before each resume, so the search item is
        // routed to onOptionsItemSelected here.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mGroupId = getArguments().getString("ID", mGroupId);
            appId = getArguments().getString("snapEventAppId");
            componentId = getArguments().getString("component_id");
        }
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }


    @Override
    protected void bindListViewContents(int layout) {
        // Direct path: the exhibitors of the current static group id are queried and kept in
        // mCursor.
        mCursor = ExhibitorGroup.getExhibitorsInGroup(mGroupId);
        GroupExhibitorRowCursorAdapter exhibitorAdapter = new GroupExhibitorRowCursorAdapter(
                mContext, mCursor, layout, GroupExhibitorRowCursorAdapter.SHOW_BOOTH);
        setListAdapter(exhibitorAdapter , "No Exhibitors are available in this group now.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    public Cursor getLoaderContents() {
        // Loader path runs the same group query as bindListViewContents.
        return ExhibitorGroup.getExhibitorsInGroup(mGroupId);
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor cursor) {
        return new GroupExhibitorRowCursorAdapter(mContext, cursor, getRowLayout(), GroupExhibitorRowCursorAdapter.SHOW_BOOTH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
        // Search opens the group search screen with the three static values, including the group
        // id under "ID".
        case R.id.search:
            Intent groupExhibitorsSearchActivity = new Intent(mContext,
                    GroupExhibitorsSearchActivity.class);
            groupExhibitorsSearchActivity.putExtra(
                    "component_id", componentId);
            groupExhibitorsSearchActivity.putExtra(
                    "snapEventAppId", appId);
            groupExhibitorsSearchActivity.putExtra(
                    "ID", mGroupId);

            startActivity(groupExhibitorsSearchActivity);
            status = true;
            break;
        default:
            // Any other item goes to the parent, and its result is returned.
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    
}
