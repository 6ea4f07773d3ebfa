/*
 * Entry activity for attendees. On a fresh start it asks AttendeesDispatcherFragment for a groups
 * or attendees list fragment, passing the intent's extras as arguments, and adds that fragment to
 * the content container. Its search action looks up the attendees component by name and starts
 * that component's search intent.
 */
package com.dralatix.conference.attendeeGroups.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.symcevents2014.R;

/**
 * <pre>
 * Hosts the fragment chosen by {@link AttendeesDispatcherFragment}.
 * </pre>
 */
public class AttendeesDispatcherFragmentActivity extends QMActionBarFragmentActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // A recreated activity already has its fragment restored, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        QMFragment frag = AttendeesDispatcherFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, frag)
                .commit();
    }

    @Override
    public void launchSearchView(){
        // Requires the attendees component to be registered in this map under its component name.
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        Intent intent = qpAttendeesComponent.getSearchIntent(this);
        startActivity(intent);
    }
}
