/*
 * Lists the surveys linked to an event, one row per SurveySession, each showing its title and a
 * state indicator. Sent and pending sessions get an icon and are not clickable. Any other state
 * gets a selector background and opens "SurveyDetails" on click. While started, the fragment
 * listens for the "com.dralatix.callback.SurveyCallbackReceiver" broadcast and rebuilds the list
 * 500 ms after each one. onStart registers the receiver and onStop unregisters it, and both use
 * the one cached receiver instance.
 */
package com.dralatix.conference.event.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.QQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class EventDetailsSurveysFragment extends QMDetailsListPartialFragment {

	private ViewGroup mListViewPartial;
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	private boolean mShowSectionHeader = true;
	private View mSectionHeader;
	private QQuery query;
	
	public static EventDetailsSurveysFragment newInstance(Bundle data) {
		EventDetailsSurveysFragment frag = new EventDetailsSurveysFragment();
		frag.setArguments(data);
		return frag;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment_partial;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long _id = getArguments().getLong("ID");
		
		this.mDetailObject = new Event(_id);
		
		// The section header stays visible unless the argument is present and false.
		mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true);
		
		query = new QQuery(mContext);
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
	public void onStart() {
		super.onStart();
		// The receiver is registered before the first refresh, so a broadcast arriving after this
		// point still triggers a rebuild.
		registerBroadcastReceivers();
		//register broad cast receiver to refresh manully the survey list
		refresh();
	}

	
	@Override
	protected void setupFragment(View parentView) {
		super.setupFragment(parentView);
		
		mSectionHeader = parentView.findViewById(R.id.headerSection);
		
		mListViewPartial = (ViewGroup) parentView.findViewById(R.id.genericListLayout);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		// Removing old rows first keeps repeated refreshes from duplicating the list.
		mListViewPartial.removeAllViews();
		
		populatePartialList();
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		TextUtility.setLocalizedSectionHeaderView(mSectionHeader,
				L.componentSurveysTitle, "Surveys", QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getDefaultTextSize() + 4,
				Typeface.ITALIC);
		
		if(!mShowSectionHeader) {
			TextUtility.setViewVisibility(mSectionHeader, View.GONE);
		}
	}
	
	protected void populatePartialList() {
		mCursor = SurveySession.getSurveyEventLinksByEventId(mDetailObject.getObjectId());

		for(int i = 0; i < mCursor.getCount(); i++) {
			SurveySession surveySession = new SurveySession(mCursor, i);
			
			View surveyRow = View.inflate(mContext, R.layout.event_survey_row, null);
			ImageView rowCompleteInd = (ImageView) surveyRow.findViewById(R.id.surveyRowCompleteInd);
			query = query.recycle(surveyRow);
			
			// The survey's title comes from a separate Survey lookup by the session's "surveyId".
			// That Survey is invalidated as soon as the title is read.
			Survey survey = new Survey(surveySession.getString("surveyId"));
					
			String title = survey.getString("title");
			
			survey.invalidate();
			
			query.id(R.id.surveyRowTitle).text(title).textStylePrimary();
			
			
			SurveySession.SURVEY_STATE rowState = surveySession.getState(null);
			
			// Calling equals on the enum constants means a null state matches neither branch. The
			// row then falls to the clickable case.
			if(SurveySession.SURVEY_STATE.sent.equals(rowState)){
				rowCompleteInd.setVisibility(View.VISIBLE);
				rowCompleteInd.setImageResource(R.drawable.image_indicator_check);
			}else if(SurveySession.SURVEY_STATE.pending.equals(rowState)){
				rowCompleteInd.setVisibility(View.VISIBLE);
				rowCompleteInd.setImageResource(R.drawable.image_pending);
			}else{
				// Only sessions that are neither sent nor pending get the selector background and
				// a click handler.
				surveyRow.setBackgroundResource(R.drawable.list_transparent_row_selector);
				rowCompleteInd.setVisibility(View.GONE);
				surveyRow.setOnClickListener(getItemClickListener(surveySession, "SurveyDetails"));
			}
			
			mListViewPartial.addView(surveyRow);
		}
	}
	
	@Override
	public boolean hasContentToShow(Bundle data) {
		long objectId = getArguments().getLong("ID");
		mDetailObject = new Event(objectId);
		
		// Counts the linked survey sessions using the id from the fragment's arguments,
		// independent of onCreate.
		Cursor cursor = SurveySession.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
		int count = cursor.getCount();
		cursor.close();
		
		mDetailObject.invalidate();
		
		return count > 0;
	}
	
	 @Override
		public void onStop() {
			super.onStop();
			// This pairs with the registration in onStart. Context.unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered.
			unregisterBroadcastReceivers();
		}
	 
	 protected void registerBroadcastReceivers() {
			IntentFilter filter = new IntentFilter("com.dralatix.callback.SurveyCallbackReceiver");
			mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
		}
	 
		protected void unregisterBroadcastReceivers() {
			// The lazy getter returns the instance that was registered. A different receiver
			// object would not match that registration.
			mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
		}
		
		protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
			// The receiver is created once and reused, so register and unregister always refer to
			// the same object.
			if(mSurveyCacheCallbackReceiver == null) {
				mSurveyCacheCallbackReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						//refresh the screen when response has been send
						Handler handler = new Handler();
						// The refresh is delayed by 500 ms after the broadcast rather than run
						// immediately.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						}, 500);
					}
				};
			}
			return mSurveyCacheCallbackReceiver;
		}
}
