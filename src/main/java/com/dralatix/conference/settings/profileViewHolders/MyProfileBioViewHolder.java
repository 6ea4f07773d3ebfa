/*
 * Shows the biography read-only and edits it through QMEditTextDialogFragment. createView builds
 * the view and its click handler, and bindContents fills it from the attendee. setValue shows the
 * text brought back, which getValue then reads from the view.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.settings.MyProfileFragment;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

/**
 * The biography: a tap edits it in a dialog, whose text comes back to the profile screen.
 */
public class MyProfileBioViewHolder extends MyProfileItemViewHolder {

    private TextView mText;

    public MyProfileBioViewHolder(Fragment fragment, Attendee attendee, String title, String key) {
        super(fragment, attendee, title, key);
    }

    @Override
    public View createView(View parent, LayoutInflater inflater) {
        // createView must run first, since mText and mView are set only here.
        mView = inflater.inflate(R.layout.profile_text_field_readonly, null);
        ((TextView) mView.findViewById(R.id.profileFieldLabel)).setText(mTitle);
        mText = (TextView) mView.findViewById(R.id.profileFieldValue);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the text now shown rather than the stored column, so
                // earlier unsaved edits carry over.
                QMEditTextDialogFragment dialog = QMEditTextDialogFragment.newInstance(MyProfileFragment.DIALOG_FIELD_BIO, getValue(), mTitle);
                // DIALOG_FIELD_BIO serves as both the dialog's id and the request code, and the
                // profile fragment is the target.
                dialog.setTargetFragment(mFragment, MyProfileFragment.DIALOG_FIELD_BIO);
                dialog.show(mFragment.getChildFragmentManager(), QMEditTextDialogFragment.TAG);
            }
        });
        return mView;
    }

    @Override
    public void bindContents() {
        mText.setText(mAttendee.getString(getColumn()));
    }

    @Override
    public String getValue() {
        // Unlike the text field, this value is not trimmed.
        return mText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        mText.setText(value);
    }
}
