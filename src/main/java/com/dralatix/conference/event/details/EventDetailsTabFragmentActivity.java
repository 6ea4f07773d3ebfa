/*
 * Builds an event's details screen from the "ID" extra. onCreate loads the Event, sets the layout
 * and runs setupActivity, and only on a fresh start calls bindContents. bindContents adds the info
 * fragment, adds the speakers and surveys fragments only when they report content, commits all of
 * them in one transaction, and sets up the More info button.
 */
package com.dralatix.conference.event.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.symcevents2014.R;

/**
 * An event's details ("ID", its row id): the event, its speakers and its surveys, each section
 * shown when it has something; "More info" opens the event's description.
 */
public class EventDetailsTabFragmentActivity extends QMActionBarFragmentActivity {

    protected Event mDetailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0.
        mDetailObject = new Event(getIntent().getLongExtra("ID", 0));
        setContentView(R.layout.event_details_tab);
        setupActivity();
        // After recreation the fragment manager restores the fragments it already has, so adding
        // them again would create duplicates.
        if (savedInstanceState == null) {
            bindContents();
        }
    }

    @Override
    protected void bindContents() {
        Bundle arguments = new Bundle();
        // Each fragment gets the same arguments bundle, holding the loaded event's id.
        arguments.putLong("ID", mDetailObject.getId());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.eventDetailsInfoContainer, EventDetailsInfoFragment.newInstance(arguments));
        EventDetailsSpeakersFragment speakers = EventDetailsSpeakersFragment.newInstance(arguments);
        // Asks the fragment with the same arguments it was created with, before deciding to add
        // it.
        if (speakers.hasContentToShow(arguments)) {
            transaction.add(R.id.eventDetailsSpeakersContainer, speakers);
        }
        EventDetailsSurveysFragment surveys = EventDetailsSurveysFragment.newInstance(arguments);
        if (surveys.hasContentToShow(arguments)) {
            transaction.add(R.id.eventDetailsSurveysContainer, surveys);
        }
        // One commit, so all sections are added together.
        transaction.commit();
        findViewById(R.id.eventDetailsMoreInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same event id on under "ID".
                startActivity(new Intent(EventDetailsTabFragmentActivity.this, EventInfoFragment.class)
                        .putExtra("ID", mDetailObject.getId()));
            }
        });
    }
}
