/*
 * Activity that hosts the full attendee list fragment, adding it only when there is no saved state
 * so that a restored fragment is not duplicated. Search from the action bar starts the search
 * intent supplied by qpComponent.
 */
package com.dralatix.conference.attendees.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class AttendeesFragmentActivity extends QMActionBarFragmentActivity {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();

    }

    @Override
    public boolean shouldReportAnalytics() {
        // Opts this activity out of analytics; the hosted list fragment returns true for the same
        // check.
        return false;
    }

    @Override
    protected void styleViews() {
        
    }

    @Override
    protected void bindContents() {
        AttendeesListFragment f = AttendeesListFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
    }
    
    @Override
    public void launchSearchView() {
        // The component builds the search intent, so this activity does not name the search screen
        // itself.
        Intent intent = qpComponent.getSearchIntent(this);
        startActivity(intent);
    }
}
