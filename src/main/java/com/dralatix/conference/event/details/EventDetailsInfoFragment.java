/*
 * Shows one event's title, date, time and location, and offers a join-in button when LivePoll
 * reports that component enabled for the event. onCreate loads the Event from the "ID" argument.
 * onCreateView then runs setupFragment, bindContents and styleViews in that order, because binding
 * and styling use the view references that setupFragment looks up. Clicking the button builds an
 * HTML summary of the event and opens the "LumiWebView" details screen with the event's ids.
 * getEventTime feeds both the on-screen time and that summary, so both show the same time range.
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.LivePoll;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class EventDetailsInfoFragment extends QMDetailsFragment {

	protected TextView mTitleTextView;
	protected TextView mDateTextView;
	protected TextView mDateLabelTextView;
	protected TextView mTimeTextView;
	protected TextView mTimeLabelTextView;
	protected TextView mLocationLabelTextView;
	protected TextView mLocationTextView;
	protected Button mJoinInButton;
	
	/**
	 * Arguments must carry the event's "ID", because onCreate reads it from them.
	 */
	public static EventDetailsInfoFragment newInstance(Bundle data) {
		EventDetailsInfoFragment frag = new EventDetailsInfoFragment();
		frag.setArguments(data);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bundle.getLong returns 0 when "ID" is absent. getArguments() is null unless arguments
		// were set, as newInstance does.
		long _id = getArguments().getLong("ID");
		
		// mDetailObject must be set here because setupFragment reads its object id. The Fragment
		// lifecycle runs onCreate before onCreateView.
		this.mDetailObject = new Event(_id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		setupFragment(mView);
		
		bindContents();
		
		styleViews();
		
		return mView;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.event_details_info_fragment;
	}
	
	@Override
	protected void setupFragment(View parentView) {
		super.setupFragment(parentView);
		mTitleTextView = (TextView) parentView.findViewById(R.id.eventDetailsTitle);
		mDateTextView = (TextView) parentView.findViewById(R.id.eventDetailsDate);
		mDateLabelTextView = (TextView) parentView.findViewById(R.id.eventDetailsDateLabel);
		mTimeTextView = (TextView) parentView.findViewById(R.id.eventDetailsTime);
		mTimeLabelTextView = (TextView) parentView.findViewById(R.id.eventDetailsTimeLabel);
		mLocationLabelTextView = (TextView) parentView.findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView) parentView.findViewById(R.id.eventDetailsLocation);
		
		mJoinInButton = (Button) parentView.findViewById(R.id.eventDetailJoinInButton);
		
		// If Lumi module enabled, build and bind join in button
		if(LivePoll.isComponentEnabledForEvent(mDetailObject.getObjectId())) {
			mJoinInButton.setVisibility(View.VISIBLE);
			
			mJoinInButton.setOnClickListener(launchLumiWebActivityForEvent());
		} else {
			mJoinInButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void styleViews() {
		// The title is the default text size plus 3, in the primary color, and bold. All other
		// text views get the shared secondary style.
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 3, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
		TextUtility.setTextStyleSecondary(mTimeLabelTextView);
		TextUtility.setTextStyleSecondary(mTimeTextView);
		TextUtility.setTextStyleSecondary(mDateLabelTextView);
		TextUtility.setTextStyleSecondary(mDateTextView);
		TextUtility.setTextStyleSecondary(mLocationLabelTextView);
		TextUtility.setTextStyleSecondary(mLocationTextView);
		
		if(mJoinInButton != null) {
			mJoinInButton.setTextColor(Color.WHITE);
			mJoinInButton.setTextSize(QMDefaultStyleSheet.getDefaultTextSize());
		}
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		
		// The label calls pass a key and a literal alongside it to L.getString.
		TextUtility.setText(mTimeLabelTextView, L.getString(L.LABEL_TIME,"Time"));
		TextUtility.setText(mDateLabelTextView, L.getString(L.LABEL_DATE,"Date"));
		TextUtility.setText(mLocationLabelTextView, L.getString(L.LABEL_LOCATION,"Location"));
		
		TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
		// The pattern gives an abbreviated weekday, abbreviated month, day of month and four-digit
		// year. The HTML summary uses the long-form names instead.
		TextUtility.setText(mDateTextView, DateTimeExtensions.formatDateString(mDetailObject.getString("eventDate"), "EEE, MMM d, yyyy"));
		TextUtility.setText(mTimeTextView, getEventTime());
		// The cast relies on onCreate having stored an Event in mDetailObject.
		String eventLocation = Event.getEventLocationWithVenue((Event) mDetailObject); 
		TextUtility.setText(mLocationTextView, eventLocation);
		// This replaces the location label set above, this time passing the string resource's text
		// as the second argument.
		TextUtility.setText(mLocationLabelTextView, L.getString(L.LABEL_LOCATION, getString(R.string.LABEL_LOCATION)));
		
	}	
	
	protected View.OnClickListener launchLumiWebActivityForEvent() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				
				// Long.parseLong throws NumberFormatException if "_id" is null or not numeric, so
				// the launch depends on a numeric stored id.
				data.putLong("ID", Long.parseLong(mDetailObject.getString("_id")));
				data.putString(QMBundleKeys.EVENT_ID, mDetailObject.getString("eventId"));
				data.putString("lumiEventDetailInfo", getEventDetailInfo());
				
				launchDetailsActivity(data, "LumiWebView");
			}
			
		};
	}
	
	/**
	 * Builds an HTML fragment. It has an h3 title, then a paragraph with the full weekday and
	 * month date, the time range and the location. Two line breaks and a paragraph holding the
	 * session message follow. Field values are concatenated into the markup as-is.
	 */
	private String getEventDetailInfo() {
		String eventInfo = "";
		eventInfo = eventInfo + "<h3>" + mDetailObject.getString("title") + "</h3>";
		eventInfo = eventInfo + "<p>" + DateTimeExtensions.formatDateString(mDetailObject.getString("eventDate"), "EEEE, MMMM d, yyyy");
		eventInfo = eventInfo + "<br/>" + getEventTime() + "<br/>";
		eventInfo = eventInfo + Event.getEventLocationWithVenue((Event) mDetailObject) + "</p>";
		
		String customComments = (L.getString(mContext, L.LABEL_LUMI_SESSION_MESSAGE, R.string.LUMI_SESSION_MESSAGE));

		eventInfo = eventInfo + "<br/><br/><p>" + customComments + "</p>";
		
		return eventInfo;
	}
	
	/**
	 * Joins the formatted start and end with " - ". For example, a start of A and an end of B give
	 * "A - B".
	 */
	private String getEventTime() {
		String startTime = DateTimeExtensions.formatTime(mDetailObject.getString("startTime"));
		String endTime = DateTimeExtensions.formatTime(mDetailObject.getString("endTime"));
		String eventTime = startTime + " - " + endTime;
		
		return eventTime;
	}
}
