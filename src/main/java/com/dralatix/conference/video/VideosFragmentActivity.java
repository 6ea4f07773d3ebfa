/*
 * Hosts VideosListFragment in the generic fragment layout, adding it only on first creation;
 * refresh and search do nothing here.
 */
package com.dralatix.conference.video;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class VideosFragmentActivity extends QMActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_fragment);
        setupActivity();
        // Skipped when restoring state, since the fragment manager re-attaches the list fragment
        // it already holds.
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
        // Begin Transaction
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();

        // Add the videos list
        VideosListFragment videosListFragment = new VideosListFragment();
        // The genericListFragment container must exist in the generic_fragment layout set above.
        fTransaction.add(R.id.genericListFragment, videosListFragment);

        // Finally Commit!
        fTransaction.commit();
    }
    
    @Override
    public void refresh() {
    	
    }
    
    @Override
    protected void launchSearchView() {
    	
    }
    
	@Override
	public boolean shouldReportAnalytics() {
		// Analytics are off for the host; the list fragment returns true and reports taps itself.
		return false;
	}

}
