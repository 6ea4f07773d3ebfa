/*
 * Shows the exhibitors of one group. setupActivity turns the row id, passed as a long under "ID",
 * into the group's string id. bindContents then adds a GroupExhibitorsListFragment that receives
 * that string under "ID", and launchSearchView sends the same id to the group search screen.
 * bindListViewContents binds the same group's exhibitors directly.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.exhibitor.ExhibitorsActivityWithLogo;
import com.dralatix.conference.exhibitorGroups.adapter.GroupExhibitorRowCursorAdapter;
import com.dralatix.conference.search.GroupExhibitorsSearchActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class GroupExhibitorsFragmentActivity extends ExhibitorsActivityWithLogo {

    private String componentId;
    private String appId;
    private String mCurrentGroupId;

    @Override
    public void setupActivity() {
        super.setupActivity();
        // Localized title with the bundled Exhibitors string as fallback.
        setTitle(localer.getString(L.LABEL_EXHIBITORS, getString(R.string.Exhibitors)));
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Bundle.getLong returns 0 when "ID" is absent, which passes the check below, so the
            // lookup runs with id 0; a negative id skips the lookup and leaves mCurrentGroupId
            // null.
            long rowId = extras.getLong("ID");
            if(rowId >= 0){
                ExhibitorGroup exhibitorGroup = new ExhibitorGroup(rowId);
                // The string group id, not the row id, is what the exhibitor queries, the list
                // fragment and search receive.
                mCurrentGroupId = exhibitorGroup.getString("exhibitorGroupId");
            }
            componentId =  extras.getString("component_id");
            appId = extras.getString("snapEventAppId");
        }
    }

    @Override
    protected void bindListViewContents(int layout) {
        // Same group query as GroupExhibitorsListFragment, keyed by the resolved string id.
        mCursor = ExhibitorGroup.getExhibitorsInGroup(mCurrentGroupId);
        GroupExhibitorRowCursorAdapter exhibitorAdapter = new GroupExhibitorRowCursorAdapter(
                GroupExhibitorsFragmentActivity.this, mCursor, layout, GroupExhibitorRowCursorAdapter.SHOW_BOOTH);
        setListAdapter(exhibitorAdapter , "No Exhibitors are available in this group now.");
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void bindContents() {
        // A recreated screen keeps the list fragment that its fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }

        // Without a group id, no fragment is added and only an error is logged, so the content
        // area stays empty.
        if(!TextUtility.isEmpty(mCurrentGroupId)){
            Bundle passedData = new Bundle();
            // The id goes out as a string under "ID", although the intent that opened this
            // activity carried a long under that key.
            passedData.putString("ID", mCurrentGroupId);
            passedData.putString("snapEventAppId", appId);
            passedData.putString("component_id", componentId);
            GroupExhibitorsListFragment exhibitorsListFragment = GroupExhibitorsListFragment.newInstance(passedData);
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, exhibitorsListFragment)
                    .commit();
        }   else{
            // The same text is used as both log tag and message.
            Log.e("Group id cannot be empty while listing exhibitors in a group",
                    "Group id cannot be empty while listing exhibitors in a group");
        }
    }

    @Override
    public void launchSearchView(){
        Intent groupExhibitorsWithLogoSearchActivity = new Intent(this,
                GroupExhibitorsSearchActivity.class);
        groupExhibitorsWithLogoSearchActivity.putExtra(
                "component_id", componentId);
        groupExhibitorsWithLogoSearchActivity.putExtra(
                "snapEventAppId", appId);
        // The group id is passed along so search can be limited to this group.
        groupExhibitorsWithLogoSearchActivity.putExtra(
                "ID", mCurrentGroupId);

        startActivity(groupExhibitorsWithLogoSearchActivity);
    }

}
