/*
 * Shows a venue's description as web content: the venue is loaded from the record id passed in the
 * launching intent, and its "description" text is handed to a web fragment placed in the content
 * container.
 */
package com.dralatix.conference.venue.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QPWebViewBundleBuilder;
import com.dralatix.utility.QPWebViewBundleBuilderImpl;

public class VenueInfoFragment extends QMWebActivity {
	
	private Venue venue;
	private TextView mEmptyTextView;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The launching intent must carry extras with an "ID" long, and the venue is built before
    	// super.onCreate runs, so it is already set for every later step.
    	Bundle extras = getIntent().getExtras();
    	long _id = extras.getLong("ID");
    	venue = new Venue(_id);
    	
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
	}

	@Override
	protected void bindContents() {
		String content = venue.getString("description");
		QPWebViewBundleBuilder webViewBundleBuilder = new QPWebViewBundleBuilderImpl();
		// A null or empty description adds no fragment, so the content area stays empty.
		if(!TextUtils.isEmpty(content)) {
			Bundle bundle = webViewBundleBuilder
			.content(content)
			.build();
			QMWebFragment frag = QMWebFragment.newInstance(bundle);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.content, frag).commit();
		}
	}  
}
