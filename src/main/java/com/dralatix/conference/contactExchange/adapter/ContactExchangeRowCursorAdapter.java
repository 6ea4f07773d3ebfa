/*
 * Binds each cursor row to an attendee row view showing name, title, company, a circular profile
 * picture and a message button. bindContents builds an Attendee from the cursor, finds the row's
 * views and keeps them in the shared fields. It fills in only the texts whose fields the attendee
 * component marks visible, and it hands the message button to the attendees component.
 * styleContents then applies sizes, colors and typefaces to the views held in those fields, so it
 * styles whichever row was bound last.
 */
package com.dralatix.conference.contactExchange.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

public class ContactExchangeRowCursorAdapter extends QMCursorAdapter {
	
	/**
	 * Supplies the click behaviour of each row's message button.
	 */
	protected QPAttendeesComponent qpAttendeesComponent;	
	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	protected ImageView mProfileImageView;
	/**
	 * Built on the first bind and reused for every later row instead of being rebuilt per row.
	 */
	protected BitmapDrawable mCircleCroppedDefaultDrawable;
	protected ImageView mMessageButton;
	protected View mSeparator;

	public ContactExchangeRowCursorAdapter(Context context,			
			QPAttendeesComponent qpAttendeesComponent, Cursor c, int listItemLayout, boolean allowListItemClick) {
		super(context, c, listItemLayout, allowListItemClick);
		
		this.qpAttendeesComponent = qpAttendeesComponent;
		
	}
		
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		
		if (mCircleCroppedDefaultDrawable == null) {
			mCircleCroppedDefaultDrawable = Attendee.getAttendeePlaceholderImage(context, 48);
		}
		
		Attendee attendee = new Attendee(cursor);
		
		mProfileImageView = (ImageView) view.findViewById(R.id.contactExchangeRowImage);		
		mMessageButton = (ImageView) view.findViewById(R.id.contactExchangeRowMessageButton);		
		mSeparator = view.findViewById(R.id.viewSeparator);
		mNameTextView =  (TextView) view.findViewById(R.id.contactExchangeRowName);
		mTitleTextView = (TextView) view.findViewById(R.id.contactExchangeRowTitle);
		mCompanyTextView = (TextView) view.findViewById(R.id.contactExchangeRowCompany);		
		
		String fullname = attendee.getFullName();
		
	    // The first name carries a trailing space so the bold span below starts at the surname;
	    // when first names are hidden it stays empty and the span starts at 0, bolding the whole
	    // name.
	    String firstName = "";
	    if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.firstName)) {
	    	firstName = attendee.getString("firstName") + " ";
	    }
	    TextUtility.setText(mNameTextView, firstName);

	    if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.lastName)) {
		    // Replaces the first-name text with the full name, bold from the end of the prefix to
		    // the end. For first name "Ana" and full name "Ana Silva", the prefix "Ana " has
		    // length 4, so characters 4 to 9, "Silva", are bold. The indexes assume the full name
		    // starts with that prefix. When last names are hidden, the row keeps just the first
		    // name set above.
		    SpannableString s = new SpannableString(attendee.getFullName());
	    	s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), firstName.length(), fullname.length(), 0);
	    	TextUtility.setText(mNameTextView, s);
	    }
	    
	    String title = "";
	    if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.title)) {
	    	title = attendee.getString("title");
	    }
	    TextUtility.setText(mTitleTextView, title);
	    String company = "";
	    if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.company)) {
	    	company = attendee.getString("company");
	    }
	    TextUtility.setText(mCompanyTextView, company);
	    
		// Set on every bind because a recycled row view would otherwise keep the listener for the
		// attendee it showed before.
		qpAttendeesComponent.setMessageAttendeeButtonOnClickListener(context, mMessageButton, attendee);
				
		// The placeholder shows while the thumbnail loads, and the loaded image is cropped into a
		// circle.
		QPic.with(context)
			.load(attendee.getAttendeeThumbnailUrl())
			.placeholder(mCircleCroppedDefaultDrawable)
			.transform(new CropCircleTransformation())
			.into(mProfileImageView);
        
        // Colored only when the layout has a separator view, since findViewById returns null
        // otherwise.
        if (mSeparator != null) {
            TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
        }
	}	
	
	@Override
	protected void styleContents() {
	
		TextUtility.setTextStyle(mNameTextView,
				QMDefaultStyleSheet.getAttendeeTitleTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getSansSerifLightTypeface());

		TextUtility.setTextStyle(mTitleTextView,
				QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getSansSerifTypeface());

		TextUtility.setTextStyle(mCompanyTextView,
				QMDefaultStyleSheet.getAttendeeSecondaryTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getSansSerifLightTypeface());
	}

}
