/*
 * Lists the exhibitor groups under an "All exhibitors" row. Group rows come from
 * ExhibitorGroup.getGroupsList through one of two paths: direct binding in bindListViewContents,
 * or the loader path of getLoaderContents, createListAdapter and onLoaderFinish. Tapping a group
 * opens GroupExhibitorsFragmentActivity with the row id under "ID", and tapping the all row opens
 * ExhibitorsActivityWithLogo. Both intents carry the component id and app id held in the static
 * fields.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.ExhibitorsActivityWithLogo;
import com.dralatix.conference.exhibitorGroups.adapter.ExhibitorGroupCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class ExhibitorGroupsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor>{

    /**
     * These are static, so every instance shares the values from the latest newInstance call, or
     * from the arguments of the fragment created last (onCreate reads them again, for a fragment
     * that the system recreates), and the click handlers read them from here.
     */
    private static String componentId;
    private static String appId;
    /**
     * Null when the fragment layout has no allRowTitle view, in which case no all row is wired up.
     */
    private TextView allExhibitorsRow;

    /**
     * Sets the static fields before the fragment exists, then attaches the same bundle as
     * arguments; a null bundle leaves both the statics and the arguments unchanged.
     */
    public static ExhibitorGroupsListFragment newInstance(Bundle passedData) {
        if(passedData != null){
            componentId = passedData.getString("component_id");
            appId = passedData.getString("snapEventAppId");
        }
        ExhibitorGroupsListFragment fragment = new ExhibitorGroupsListFragment();
        if(passedData != null) {
            fragment.setArguments(passedData);
        }
        return fragment;
    }

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            componentId = getArguments().getString("component_id");
            appId = getArguments().getString("snapEventAppId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The lookups below use mView and mListView only after the parent has built the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        allExhibitorsRow = (TextView) mView.findViewById(R.id.allRowTitle);
        if (allExhibitorsRow != null) {

            // Localized label for the key, with the bundled string resource as fallback.
            String title = localer.getString(L.BUTTON_ALL_EXHIBITORS, getString(R.string.BUTTON_ALL_EXHIBITORS));
            TextUtility.setText(allExhibitorsRow, title);
            TextUtility.setTextColor(allExhibitorsRow, QMDefaultStyleSheet.getPrimaryColor());

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The static fields are read when the row is clicked, so the intent carries
                    // the values current then, not those at view creation.
                    Intent exhibitorsActivity = new Intent(mContext, ExhibitorsActivityWithLogo.class);
                    exhibitorsActivity.putExtra("component_id", componentId);
                    exhibitorsActivity.putExtra("snapEventAppId", appId);
                    QL.with(this).i("Item clicked: All");
                    startActivity(exhibitorsActivity);
                }
            };
            allExhibitorsRow.setOnClickListener(onClickListener);
        }

        // List dividers are removed because each row styles its own separator view in
        // ExhibitorGroupCursorAdapter.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows on every start; before an adapter exists this does nothing.
        refresh();
    }

    @Override
    public void refresh(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {

                // rowId is the adapter's id for the tapped row, sent as a long under "ID";
                // GroupExhibitorsFragmentActivity loads the group from it and reads
                // "exhibitorGroupId".
                Intent groupExhibitorsActivity = new Intent(mContext, GroupExhibitorsFragmentActivity.class);
                groupExhibitorsActivity.putExtra("component_id", componentId);
                groupExhibitorsActivity.putExtra("activity_title", localer.getString(L.LABEL_DETAILS, mContext.getString(R.string.LABEL_DETAILS)));
                groupExhibitorsActivity.putExtra("snapEventAppId", appId);
                QL.with(this).i("Item clicked: " + rowId);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", rowId);
                groupExhibitorsActivity.putExtras(bundle);
                startActivity(groupExhibitorsActivity);
            }
        };
    }

    @Override
    protected void bindListViewContents(int layout) {

        // Direct path: the group cursor is queried here and kept in mCursor for the adapter.
        mCursor = ExhibitorGroup.getGroupsList();
        ExhibitorGroupCursorAdapter groupAdapter = new ExhibitorGroupCursorAdapter(mContext, mCursor, layout, true);
        setListAdapter(groupAdapter, "No Exhibitor groups are available now.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no menu items of its own.
    }

    @Override
    protected int getRowLayout() {
        return R.layout.exhibitor_groups_row;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_fragment_activity_with_all_button;
    }

    @Override
    public Cursor getLoaderContents() {
        // Loader path uses the same query as bindListViewContents.
        return ExhibitorGroup.getGroupsList();
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor cursor) {
        // Same adapter type and clickable rows as the direct path, with the row layout from
        // getRowLayout.
        return new ExhibitorGroupCursorAdapter(mContext, cursor, getRowLayout(), true);
    }

    @Override
    protected void onLoaderFinish(Cursor loaderData) {
        // Attaches the loader helper's adapter and sets the item click listener again, as the
        // direct path does after binding.
        setListAdapter(mLoaderHelper.getAdapter(), "No Exhibitor groups are available now");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }
}
