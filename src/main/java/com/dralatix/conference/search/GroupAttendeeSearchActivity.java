/*
 * Narrows the attendee search to one group. It keeps the parent's name and company scopes, adds an
 * all-fields scope, and uses a group adapter that is given the group's id from the intent.
 */
package com.dralatix.conference.search;

import com.dralatix.conference.attendeeGroups.adapter.GroupAttendeeRowCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.symcevents2014.R;

/**
 * Searches the attendees of one group, its id the extra "ID": by name, company, or name,
 * company and state.
 */
public class GroupAttendeeSearchActivity extends AttendeeSearchActivity {

    @Override
    public void setupActionItems() {
        super.setupActionItems();
        // Type 3 follows types 0 and 1, so the spinner position (2) and the search type differ.
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_ALL_FIELDS),
                L.getString(this, L.LABEL_SEARCH, R.string.Search), 3));
    }

    @Override
    protected void setupAdapters() {
        GroupAttendeeRowCursorAdapter adapter = new GroupAttendeeRowCursorAdapter(this, getAttendeesComponent(), null, R.layout.attendees_row, true);
        adapter.setGroupId(getIntent().getStringExtra("ID"));
        mCurrentAdapter = adapter;
    }
}
