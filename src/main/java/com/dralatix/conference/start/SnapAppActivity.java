/*
 * Shows the titles of the multi-event manager's snap events in a list. The tapped row's position
 * indexes back into the same event list, so the titles must stay in that list's order. choose is
 * protected so that a subclass can pick an event without waiting for a tap.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.symcevents2014.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The container app's events to choose from (SnapApp); the one chosen becomes the current event
 * and the screen returns OK with APPLICATION_START_EVENT_CHOSEN.
 */
public class SnapAppActivity extends QMListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment);
        setupActivity();
        bindContents();
    }

    @Override
    protected void bindContents() {
        // Kept final so the click listener indexes this same list; titles are added in its order,
        // so row 2 of the list view is events.get(2).
        final List<QPSnapEvent> events = QPMultiEventManagerImpl.getInstance().getSnapEvents();
        List<String> titles = new ArrayList<String>();
        for (QPSnapEvent event : events) {
            titles.add(event.getTitle());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles), getString(R.string.ALERT_NO_EVENTS));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(events.get(position));
            }
        });
    }

    protected void choose(QPSnapEvent event) {
        // The id is stored before the result is set and the screen finishes, so whoever receives
        // RESULT_OK finds the chosen event already current.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId(event.getAppId());
        setResult(RESULT_OK, new Intent().putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true));
        finish();
    }
}
