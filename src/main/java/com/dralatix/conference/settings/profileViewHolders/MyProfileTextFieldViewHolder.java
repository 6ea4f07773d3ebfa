/*
 * Edits one attendee column in an EditText. createView sets the label, the hint and an input type
 * for email or phone, and bindContents loads the column. getValue returns the trimmed text, which
 * isValueValid checks.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

/**
 * A text field of the profile: first and last name may not be empty, an email must be one.
 */
public class MyProfileTextFieldViewHolder extends MyProfileItemViewHolder {

    private EditText mEditText;

    public MyProfileTextFieldViewHolder(Fragment fragment, Attendee attendee, String title, String key) {
        super(fragment, attendee, title, key);
    }

    @Override
    public View createView(View parent, LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.profile_text_field, null);
        ((TextView) mView.findViewById(R.id.profileFieldLabel)).setText(mTitle);
        mEditText = (EditText) mView.findViewById(R.id.profileFieldValue);
        mEditText.setHint(mTitle);
        // Keys other than email and phone keep the layout's own input type.
        if ("email".equals(mKey)) {
            mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        } else if ("phone".equals(mKey)) {
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        return mView;
    }

    @Override
    public void bindContents() {
        mEditText.setText(mAttendee.getString(getColumn()));
    }

    @Override
    public String getValue() {
        // Example: "  Ana " gives "Ana"; spaces alone give "", which fails the name check.
        return mEditText.getText().toString().trim();
    }

    @Override
    public void setValue(String value) {
        mEditText.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
    }

    @Override
    public View getView() {
        // Returns the EditText, not the inflated layout held in mView.
        return mEditText;
    }

    @Override
    public String isValueValid() {
        // Only first and last name are required, and the message is formatted with the field's
        // title.
        if (("firstName".equals(mKey) || "lastName".equals(mKey)) && getValue().isEmpty()) {
            return mFragment.getString(R.string.ALERT_FIELD_REQUIRED, mTitle);
        }
        // An empty email passes; a non-empty one must match the platform email pattern.
        if ("email".equals(mKey) && !getValue().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(getValue()).matches()) {
            return mFragment.getString(R.string.ALERT_FIELD_INVALID, mTitle);
        }
        return "";
    }
}
