/*
 * Hosts LikeMindedAttendeesFragment in the content container of the basic list layout. The
 * fragment is added only on a fresh create, because after recreation the fragment manager restores
 * the existing one and adding again would stack a second copy.
 */
package com.dralatix.conference.attendees.likeminded;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class LikeMindedAttendeesFragmentActivity extends QMActionBarFragmentActivity {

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
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        LikeMindedAttendeesFragment f = LikeMindedAttendeesFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
    }
}
