/*
 * Hosts InteractiveMapDetailsFragment in the basic content layout, passing the launching intent's
 * extras (such as "ID" and "mapId") as its arguments.
 */
package com.dralatix.conference.map.details;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class InteractiveMapDetailsFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second map fragment.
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
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction =  fManager.beginTransaction();
        InteractiveMapDetailsFragment mapFragment  = 
        		InteractiveMapDetailsFragment.newInstance(getIntent().getExtras());

        fTransaction.add(R.id.content, mapFragment);
        fTransaction.commit();		
	}

}
