/*
 * Sets up the attendee search with two scopes, name (type 0) and company (type 1), both using the
 * localized search hint. It also creates an attendee row adapter with no cursor yet and a click
 * handler that opens the attendee component's detail screen. The attendee component is looked up
 * by name each time it is needed.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

/**
 * Searches the attendees by name or by company (the AttendeeSearch type).
 */
public class AttendeeSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
        String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_NAME), hint, 0));
        mListOfFilterItems.add(QMSearchFilterItem.buildSearchFilterItem(getString(R.string.LABEL_COMPANY), hint, 1));
    }

    @Override
    protected void setupAdapters() {
        // The adapter starts with a null cursor.
        mCurrentAdapter = new AttendeeRowCursorAdapter(this, getAttendeesComponent(), null, R.layout.attendees_row, true);
    }

    protected QPAttendeesComponent getAttendeesComponent() {
        // Looks the component up by its name in the event's component map; the click handler below
        // needs it to be present.
        return (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The clicked row's id goes under "ID" as a long, and the component builds the
                // detail intent.
                bundle.putLong("ID", id);
                startActivity(getAttendeesComponent().getDetailIntent(AttendeeSearchActivity.this, bundle));
            }
        };
    }
}
