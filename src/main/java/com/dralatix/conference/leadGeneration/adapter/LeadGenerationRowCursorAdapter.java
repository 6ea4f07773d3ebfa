/*
 * Binds each attendee row of a cursor into a lead list row. The row shows the name, title and
 * company, each gated by a per-field visibility setting, plus a circle-cropped thumbnail with a
 * shared placeholder and a notes button that opens an edit-text dialog for that attendee.
 * bindContents looks up the row's child views into fields on every call. styleContents then styles
 * those same fields, so it relies on bindContents having assigned them first.
 */
package com.dralatix.conference.leadGeneration.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmactivity.QMGenericEditTextDialogFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLeadGeneration;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

public class LeadGenerationRowCursorAdapter extends QMCursorAdapter {
	
	private static final String TAG = LeadGenerationRowCursorAdapter.class.getName();
	protected FragmentManager mChild;
	protected Fragment mFragment;

	protected ImageView mProfileImageView;
	protected ImageView mNotesButton;
	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	
	protected View mSeparator;
	/**
	 * Built lazily on the first bind, because it needs a Context, and reused as the thumbnail
	 * placeholder for every later row.
	 */
	protected BitmapDrawable mCircleCroppedDefaultDrawable;
	
	
	/**
	 * The child FragmentManager is used to show the note dialog, and the fragment is the dialog's
	 * target that receives its result; both must be non-null before a notes button is tapped.
	 */
	public LeadGenerationRowCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClickEvent, FragmentManager child, Fragment fragment) {
		super(context, c, layout, allowItemClickEvent);
		mChild = child;
		mFragment = fragment;
	}
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {

		if(mCircleCroppedDefaultDrawable==null) {
			mCircleCroppedDefaultDrawable = Attendee.getAttendeePlaceholderImage(context, 48);
		}

		// Built from the cursor's current row and declared final so the click listener captures
		// it; each row's notes button therefore opens the note for its own attendee.
		final Attendee attendee = new Attendee(cursor);

		mProfileImageView=(ImageView)view.findViewById(R.id.leadgenRowImage);
		mNotesButton = (ImageView)view.findViewById(R.id.leadgenRowNoteButton);
		mSeparator = view.findViewById(R.id.viewSeparator);
		
		mNameTextView=(TextView)view.findViewById(R.id.leadgenRowName);
		mTitleTextView=(TextView)view.findViewById(R.id.leadgenRowTitle);
		mCompanyTextView=(TextView)view.findViewById(R.id.leadgenRowCompany);

		String fullName = attendee.getFullName();
		String name = "";

        // When the first name is visible, name holds it plus a trailing space, e.g. "Ana ";
        // otherwise it stays empty.
        if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.firstName)) {
            name = attendee.getString("firstName") + " ";
        }

		TextUtility.setText(mNameTextView,name);

        // When the last name is visible, the plain text set above is replaced by the full name
        // with everything after the first-name prefix in bold. For example, with name "Ana " (4
        // chars) and a full name of "Ana Lee" (7 chars), chars 4 to 7, "Lee", are bold. With the
        // first name hidden, name is empty and the whole full name is bold.
        if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.lastName)) {
            SpannableString boldNameSpan = new SpannableString(attendee.getFullName());
            boldNameSpan.setSpan(new StyleSpan(Typeface.BOLD), name.length(), fullName.length(), 0);
            TextUtility.setText(mNameTextView, boldNameSpan);
        }

		String title = "";
        // A hidden field still sets an empty string, so a reused row view never keeps the previous
        // row's text.
        if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.title)) {
            title = attendee.getString("title");
        }

		TextUtility.setText(mTitleTextView, title);
		
		String company = "";
        if(AttendeeComponentUtility.isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.company)) {
           company = attendee.getString("company");
        }

		TextUtility.setText(mCompanyTextView, company);

		mNotesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNote(attendee);
			}
		});
		// Loads the attendee's thumbnail URL, shows the shared placeholder until it arrives, then
		// crops it to a circle.
		QPic.
			with(context). 
			load(attendee.getAttendeeThumbnailUrl()). 
			placeholder(mCircleCroppedDefaultDrawable). 
			transform(new CropCircleTransformation()). 
			into(mProfileImageView);

		// The separator view is optional in the row layout, so it is colored only when present.
		if(mSeparator!=null) {
			TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
		}
		
	}
	
	@Override
	protected void styleContents() {
		TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getAttendeeTitleTextSize(), QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifLightTypeface());
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(), QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifTypeface());
		TextUtility.setTextStyle(mCompanyTextView, QMDefaultStyleSheet.getAttendeeSecondaryTextSize(), QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getSansSerifLightTypeface());
	}
	
	/**
	 * Builds a lead record keyed by the attendee id and the current user's attendee id, and
	 * prefills a dialog titled "Note" with its stored note. The dialog targets mFragment with
	 * request code 1, so the edited text comes back to that fragment; it is shown through mChild
	 * under the tag "dialog".
	 */
	private void setNote(Attendee attendee) {
		MyLeadGeneration leadGen = new MyLeadGeneration(attendee.getObjectId(),User.getUserAttendeeId());
		QMGenericEditTextDialogFragment dialog = QMGenericEditTextDialogFragment.newInstance(attendee.getObjectId(), leadGen.getString("note"), "Note");
		dialog.setTargetFragment(mFragment, 1);
		dialog.show(mChild.beginTransaction(), "dialog");
	}
}
