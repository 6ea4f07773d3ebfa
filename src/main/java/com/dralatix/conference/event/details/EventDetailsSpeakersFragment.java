/*
 * Shows the speakers linked to an event as rows in a partial list under a "Speakers" section
 * header. The header can be hidden through the FRAGMENT_SHOW_SECTION_HEADER argument. Each onStart
 * calls refresh, which clears the row container and rebuilds every row from a fresh speaker query.
 * Clicking a row opens "SpeakerDetails". hasContentToShow counts the event's speakers without
 * building any views.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.QQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class EventDetailsSpeakersFragment extends QMDetailsListPartialFragment {

	private ViewGroup mListViewPartial;
	private QQuery query;
	private boolean mShowSectionHeader = true;
	private View mSectionHeader;
	
	public static EventDetailsSpeakersFragment newInstance(Bundle data) {
		EventDetailsSpeakersFragment frag = new EventDetailsSpeakersFragment();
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
		
		// The header stays visible unless the argument is present and false.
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
		
		// Clearing first keeps rows from piling up, since every onStart appends a full new set.
		mListViewPartial.removeAllViews();
		
		populateSpeakers();
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		TextUtility.setLocalizedSectionHeaderView(mSectionHeader,
				L.componentSpeakersTitle, "Speakers", QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getDefaultTextSize() + 4,
				Typeface.ITALIC);
		
		if(!mShowSectionHeader) {
			TextUtility.setViewVisibility(mSectionHeader, View.GONE);
		}
		
	}
	
	protected void populateSpeakers() {
		// mCursor is replaced with a new query result on each refresh.
		mCursor = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());
		
		for(int i = 0; i < mCursor.getCount(); i++) {
			// Speaker(mCursor, i) builds the speaker from row i of the cursor.
			Speaker speaker = new Speaker(mCursor, i);
			
			View speakerRow = View.inflate(mContext, R.layout.speakers_row, null);
			
			// Recycling points the shared query at the newly inflated row, so the id() lookups
			// below reach this row's views.
			query = query.recycle(speakerRow);
			
			query.id(R.id.speakerRowName).text(speaker.getDisplayName()).textStylePrimary();
			query.id(R.id.speakerRowTitle).text(speaker.getString("title")).textStyleSecondary();
			query.id(R.id.speakerRowCompany).text(speaker.getString("company")).textStyleSecondary();
			
			String imageUrl = speaker.getString("smallImageUrl");
			query.id(R.id.speakerRowImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default, null, -1);
			
			speakerRow.setOnClickListener(getItemClickListener(speaker, "SpeakerDetails"));
			
			mListViewPartial.addView(speakerRow);
		}
	}
	
	@Override
	public boolean hasContentToShow(Bundle data) {
		// The event is rebuilt from the fragment's own arguments, so the count does not depend on
		// onCreate having run.
		long objectId = getArguments().getLong("ID");
		mDetailObject = new Event(objectId);
		
		Cursor cursor = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());
		int count = cursor.getCount();
		cursor.close();
		
		mDetailObject.invalidate();
		
		// True only when at least one speaker is linked. The cursor was closed once counted.
		return count > 0;
	}
	
}
