/*
 * Hosts a single IntroVideoFragment, created without arguments, in the content container.
 */
package com.dralatix.conference.video;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.symcevents2014.R;

public class IntroVideoFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		// Only on first creation: after recreation the fragment manager restores the fragment
		// already added, and adding it again would stack a second one.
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
		IntroVideoFragment frag = IntroVideoFragment.newInstance(null);
		getSupportFragmentManager().beginTransaction()
		.add(R.id.content, frag).commit();
	}

}
