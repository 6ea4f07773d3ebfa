/*
 * An activity showing an event's description section, or a "no details available" message when the
 * description is empty. It always hides the speaker header and uses a transparent background.
 * onCreate sets the layout before setupActivity looks up views, and bindContents runs last because
 * it uses those views. Analytics reporting is turned off, though a parameter list is still
 * supplied.
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

public class EventInfoFragment extends ParentDetailsActivity {

    private View mDescriptionLayout;
    private View mSpeakerHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_detail_info1);

        setupActivity();

        bindContents();
    }
    
	@Override
	protected void setBackground() {
		super.setBackgroundColor(Color.TRANSPARENT);
	}

    @Override
    protected void setupActivity() {
        super.setupActivity();

        mDescriptionLayout = findViewById(R.id.eventDetailDescriptionLayout);
        mSpeakerHeaderView = findViewById(R.id.headerTextView);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        mEmptyTextView.setText(L.getString(getApplicationContext(), L.LABEL_NO_DETAILS_AVAILABLE, R.string.LABEL_NO_DETAILS_AVAILABLE));

        // TextUtils.isEmpty treats both null and "" as empty, so a missing description also shows
        // the empty message.
        if (TextUtils.isEmpty(mDetailObject.getString("description"))) {
            mDescriptionLayout.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE); 
        } else {
        	mDescriptionLayout.setVisibility(View.VISIBLE); 
            mEmptyTextView.setVisibility(View.GONE);
        }
        
        mSpeakerHeaderView.setVisibility(View.GONE);
    }
    
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		// The single parameter "Info Tab" names this screen in analytics, but
		// shouldReportAnalytics returns false.
		return new String[]{ "Info Tab" };
	}

}
