/*
 * Builds a privacy row with a toggle inside the profile's privacy settings view and keeps it in
 * step with one attendee column. createView inflates the row, binds the stored value and inserts
 * it into that view. getValue and setValue translate between the toggle and the strings "1" and
 * "0". createView must run before bindContents, getValue, setValue or setEnabled, because all of
 * them use the toggle it looks up.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

/**
 * A privacy toggle of the profile ("1" on, "0" off), made showing the attendee's value; it takes
 * its place among the privacy settings, instead of an earlier toggle of the same key.
 */
public class MyProfileToggleViewHolder extends MyProfileItemViewHolder {

    private ToggleButton mToggle;

    public MyProfileToggleViewHolder(Fragment fragment, Attendee attendee, String title, String key) {
        super(fragment, attendee, title, key);
    }

    @Override
    public View createView(View parent, LayoutInflater inflater) {
        ViewGroup privacy = (ViewGroup) parent.findViewById(R.id.myProfilePrivacySettingsView);
        // The row is tagged with its key, so building the same setting again replaces the old row
        // instead of adding a second one.
        View earlier = privacy.findViewWithTag(mKey);
        if (earlier != null) {
            privacy.removeView(earlier);
        }
        mView = inflater.inflate(R.layout.view_toggle_row, privacy, false);
        mView.setTag(mKey);
        ((TextView) mView.findViewById(R.id.viewToggleTV)).setText(mTitle);
        mToggle = (ToggleButton) mView.findViewById(R.id.viewToggleCheckBox);
        // Runs only after mToggle has been found, which bindContents needs.
        bindContents();
        // The optIn row goes in at index 1, right after the privacy view's first child; every
        // other row is appended at the end.
        if ("optIn".equals(mKey)) {
            privacy.addView(mView, 1);
        } else {
            privacy.addView(mView);
        }
        return mView;
    }

    @Override
    public void bindContents() {
        // Only the exact string "1" checks the toggle; null, "0" or any other value leaves it off.
        mToggle.setChecked("1".equals(mAttendee.getString(getColumn())));
    }

    @Override
    public boolean containsData() {
        return true;
    }

    @Override
    public boolean isGeneratedView() {
        return false;
    }

    @Override
    public boolean isPrivacyView() {
        return true;
    }

    @Override
    public String getValue() {
        return mToggle.isChecked() ? "1" : "0";
    }

    @Override
    public void setValue(String value) {
        mToggle.setChecked("1".equals(value));
    }

    @Override
    public void setEnabled(boolean enabled) {
        mToggle.setEnabled(enabled);
    }
}
