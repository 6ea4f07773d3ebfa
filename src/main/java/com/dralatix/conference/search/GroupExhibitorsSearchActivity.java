/*
 * Narrows the exhibitor search to one group. It keeps the parent's four scopes, adds two map
 * scopes, and uses a group adapter that is given the group's id from the intent.
 */
package com.dralatix.conference.search;

import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.exhibitorGroups.adapter.GroupExhibitorRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

/**
 * Searches the exhibitors of one group, its id the extra "ID": by company, country, location or
 * booth, and by company or booth among those with a landmark on the active map.
 */
public class GroupExhibitorsSearchActivity extends ExhibitorWithLogoSearchActivity {

    @Override
    public void setupActionItems() {
        super.setupActionItems();
        String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        // Types 10 and 11 follow the parent's 0 to 3; the adapter gives them meaning, not their
        // spinner position.
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_COMPANY_ON_MAP), hint, 10));
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_BOOTH_ON_MAP), hint, 11));
    }

    @Override
    protected void setupAdapters() {
        GroupExhibitorRowCursorAdapter adapter = new GroupExhibitorRowCursorAdapter(this, null, R.layout.exhibitor_row_with_logo, ParentRowCursorAdapter.SHOW_BOOTH);
        // The id is read as a String extra, and an absent extra gives null.
        adapter.setGroupId(getIntent().getStringExtra("ID"));
        mCurrentAdapter = adapter;
    }
}
