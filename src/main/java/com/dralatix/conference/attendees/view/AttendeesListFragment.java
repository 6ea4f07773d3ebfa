/*
 * Lists every attendee with a search menu, choosing like-minded or plain rows and adapters
 * depending on whether a "Like Minded" component is configured. Data comes from
 * Attendee.getAttendeesList, either through the loader path (getLoaderContents, createListAdapter,
 * onLoaderFinish) or directly in bindListViewContents. Row taps build the attendee component's
 * detail intent and carry the row id as "ID". The search menu item starts the same component's
 * search intent.
 */
package com.dralatix.conference.attendees.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendees.adapter.LikeMindedAttendeeRowCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

public class AttendeesListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor>{

    public static AttendeesListFragment newInstance(Bundle b) {
        AttendeesListFragment f = new AttendeesListFragment();
        if(b != null){
            f.setArguments(b);
        }
        return f;
    }
    
    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, android.database.Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl(); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment and the search item
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both calls remove the row separators; the list view only exists after
        // super.onCreateView, so this must come after it.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }
    
    @Override
    public void refresh() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The detail intent comes from the attendee component found by name; the extras
                // bundle adds the clicked row id under "ID".
                QPComponent qpAttendeeComponent = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
                Intent intent = qpAttendeeComponent.getDetailIntent(mContext,null);
                QL.with(this).i("Item clicked: " + id);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void bindListViewContents(int l) {
        // Queries all attendees directly, the same query that getLoaderContents returns.
        mCursor = Attendee.getAttendeesList();
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        BaseAdapter attendeeAdapter;
        // When the like-minded feature is configured, rows use the like-minded adapter with both
        // flags true. Otherwise the plain adapter gets the layout id l passed in, rather than
        // getRowLayout.
        if(QMComponent.componentsContain("Like Minded")){
            attendeeAdapter = new LikeMindedAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, mCursor, getRowLayout(), true, true);
        } else {
            attendeeAdapter = new AttendeeRowCursorAdapter(mContext, qpAttendeesComponent, mCursor, l, true);
        }
        setListAdapter(attendeeAdapter, "No Attendees available now.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public Cursor getLoaderContents() {
        return Attendee.getAttendeesList();
    }

    @Override
    protected void onLoaderFinish(Cursor cursor) {
        // Binds the loader helper's adapter and reattaches the click listener, since the list may
        // have been rebound.
        setListAdapter(mLoaderHelper.getAdapter(), "No attendees available now");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Only the search item is handled here; any other id goes to the superclass, and its
        // result is returned.
        switch (item.getItemId()) {
            case R.id.search:
                QPComponent qpAttendeeComponent = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
                Intent intent = qpAttendeeComponent.getSearchIntent(mContext);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor cursor) {
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        // Switches on the same "Like Minded" check as getRowLayout, so the like-minded adapter
        // always gets the like-minded row layout and the plain adapter gets the plain one.
        return (QMComponent.componentsContain("Like Minded")) ? new LikeMindedAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, cursor, getRowLayout(), true, true) : new AttendeeRowCursorAdapter(mContext, qpAttendeesComponent, cursor, getRowLayout(), true);
    }

    @Override
    protected int getRowLayout() {
         // For example, with a "Like Minded" component configured this returns
         // like_minded_attendees_row, otherwise attendees_row.
         return QMComponent.componentsContain("Like Minded") ? R.layout.like_minded_attendees_row : R.layout.attendees_row;
    }

    @Override
    public boolean shouldReportAnalytics() {
        // Reports analytics from this fragment, while the host activity returns false.
        return true;
    }
}
