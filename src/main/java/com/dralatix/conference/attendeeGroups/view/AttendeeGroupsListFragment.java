/*
 * Lists attendee groups under an all attendees row. Both the direct bind path and the loader path
 * (getLoaderContents, createListAdapter, onLoaderFinish) wrap a groups cursor in an
 * AttendeeGroupRowCursorAdapter and attach the same item click listener. The component and app ids
 * live in static fields, set by newInstance and again in onCreate. Every intent this fragment
 * starts forwards them: the all row opens AttendeesFragmentActivity, and a group click opens
 * GroupAttendeesFragmentActivity with that group's row id.
 */
package com.dralatix.conference.attendeeGroups.view;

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
import com.dralatix.conference.attendeeGroups.adapter.AttendeeGroupRowCursorAdapter;
import com.dralatix.conference.attendees.view.AttendeesFragmentActivity;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.AttendeeGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * <pre>
 * Fragment used to list attendee groups.
 * </pre>
 */
public class AttendeeGroupsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    /**
     * These are static, so every instance shares the ids from the most recent newInstance call,
     * or from the arguments of the fragment created last (onCreate reads them again, for a
     * fragment that the system recreates). The click listeners below forward them.
     */
    private static String componentId;
    private static String appId;

    /**
     * Stores the ids statically and hands the same bundle on as arguments; a null bundle sets no
     * arguments and leaves the ids from earlier calls.
     */
    public static AttendeeGroupsListFragment newInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            componentId = savedInstanceState.getString("component_id");
            appId = savedInstanceState.getString("snapEventAppId");
        }
        AttendeeGroupsListFragment frag = new AttendeeGroupsListFragment();
        if(savedInstanceState != null){
            frag.setArguments(savedInstanceState);
        }
        return frag;
    }

    /**
     * Null when the layout has no allRowTitle view, in which case no all row is set up.
     */
    private TextView allAttendeesRow;

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reading the arguments again restores the static ids when the system recreates the
        // fragment without calling newInstance.
        if (getArguments() != null) {
            componentId = getArguments().getString("component_id");
            appId = getArguments().getString("snapEventAppId");
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        allAttendeesRow = (TextView) mView.findViewById(R.id.allRowTitle);
        if(allAttendeesRow != null){        	
            String text = localer.getString(L.BUTTON_ALL_ATTENDEES, getString(R.string.BUTTON_ALL_ATTENDEES));
        	TextUtility.setText(allAttendeesRow, text);
            TextUtility.setTextColor(allAttendeesRow, QMDefaultStyleSheet.getPrimaryColor());
            allAttendeesRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The static ids are read at click time, so they are whatever the latest
                    // instance stored, not necessarily the values at creation.
                    Intent intent = new Intent(mContext,AttendeesFragmentActivity.class);
                    intent.putExtra("component_id", componentId);
                    intent.putExtra("snapEventAppId", appId);
                    QL.with(this).i("Item clicked: All");
                    startActivity(intent);
                }
            });
        }
        // Rows draw their own separator view, so the list's divider is removed.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from a screen this fragment opened.
        refresh();
    }

    @Override
    public void refresh() {
        // Before an adapter exists there is nothing to redraw; notifyDataSetChanged redraws from
        // the current cursor without running the query again.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * <pre>
     * Opens {@link GroupAttendeesFragmentActivity} for the clicked group.
     * </pre>
     * @return {@link AdapterView.OnItemClickListener}
     */
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row's id goes in the long extra ID; the target activity turns it
                // into the group id.
                Intent intent = new Intent(mContext,GroupAttendeesFragmentActivity.class);
                intent.putExtra("component_id", componentId);
                intent.putExtra("activity_title",localer.getString(L.LABEL_DETAILS, mContext.getString(R.string.LABEL_DETAILS)));
                intent.putExtra("snapEventAppId", appId);
                QL.with(this).i("Item clicked: "+id);
                // Extras from this bundle are added to the string extras already on the intent.
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void bindListViewContents(int layout){
        // Queries on the calling thread; the loader path runs the same query through
        // getLoaderContents.
        mCursor = AttendeeGroup.getGroupsList();
        AttendeeGroupRowCursorAdapter groupAdapter = new AttendeeGroupRowCursorAdapter(mContext, mCursor, layout, true);
        setListAdapter(groupAdapter, "No Attendee groups are available now.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

	@Override
	protected void styleViews() {

    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public Cursor getLoaderContents() {
		return AttendeeGroup.getGroupsList();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
        // Reattaches the click listener after each load, as the direct bind path does.
        setListAdapter(mLoaderHelper.getAdapter(), "No attendee groups are available now");
        mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		// Same adapter type and flags as bindListViewContents, but bound to the loaded cursor.
		return new AttendeeGroupRowCursorAdapter(mContext, data, getRowLayout(), true);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.attendee_groups_row;
	}

	@Override
	protected int getFragmentLayout() {
		// Also the hosting activity's layout; it holds the allRowTitle view used in onCreateView.
		return R.layout.list_fragment_activity_with_all_button;
	}
}
