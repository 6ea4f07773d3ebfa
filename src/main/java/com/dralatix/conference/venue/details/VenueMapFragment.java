/*
 * Reuses the venue details layout but hides the name, address, city/state, phone and website
 * fields and the details info block, turns analytics off, and leaves the middle bar button methods
 * doing nothing.
 */
package com.dralatix.conference.venue.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dralatix.symcevents2014.R;

public class VenueMapFragment extends ParentDetailsActivity {
	private static String TAG = VenueMapFragment.class.getName();
	private View venueDetailsInfoLayout;
	
	public void onCreate(Bundle savedInstanceState) {
	  	
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.venue_details);
	    // setupActivity runs after setContentView because the views it looks up exist only once
	    // the layout is inflated, and the fields below are hidden only after it.
	    setupActivity();
	    	
		mName.setVisibility(View.GONE);
		mAddress.setVisibility(View.GONE);
		mCityState.setVisibility(View.GONE);
		mPhone.setVisibility(View.GONE);
		mWebsite.setVisibility(View.GONE);
    }
	/**
	 * Both bar button methods are empty, so calls to them have no effect here.
	 */
	public void setLeftMiddleBarButton(Context c, String title) {
		
	}
	public void setCenterMiddleBarButton(Context c, String title) {
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		venueDetailsInfoLayout = findViewById(R.id.venueDetailsInfoLayout);
		venueDetailsInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
}
