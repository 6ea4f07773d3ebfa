/*
 * Sets up the exhibitor search with four scopes, company, country, location and booth as types 0
 * to 3, all sharing the localized search hint. It also creates a logo row adapter and a click
 * handler that opens the exhibitor details for the row.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

/**
 * Searches the exhibitors by company, country, location or booth.
 */
public class ExhibitorWithLogoSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
        String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        // The order of the adds is the spinner order; subclasses append their scopes after these
        // four.
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_COMPANY), hint, 0));
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_COUNTRY), hint, 1));
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_LOCATION), hint, 2));
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.boothNumber), hint, 3));
    }

    @Override
    protected void setupAdapters() {
        // The adapter starts without a cursor, and SHOW_BOOTH is passed as its row option.
        mCurrentAdapter = new ExhibitorRowCursorAdapterWithLogo(this, null, R.layout.exhibitor_row_with_logo, ParentRowCursorAdapter.SHOW_BOOTH);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row id is passed as a long under "ID" to the "ExhibitorDetails" screen.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "ExhibitorDetails");
            }
        };
    }
}
