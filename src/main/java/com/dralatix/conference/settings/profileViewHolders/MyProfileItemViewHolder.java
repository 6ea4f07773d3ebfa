/*
 * Base class for the profile's field holders, each built on a fragment, an attendee, a title and a
 * component key. createView must run before any other call, since subclasses set mView and their
 * widgets there. getColumn turns the key into an attendee column, which containsData and the
 * subclasses' bindContents read.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

/**
 * One field of the profile: its view, its value and whether the value may be saved. A generated
 * view goes among the profile's details; the others place themselves.
 */
public abstract class MyProfileItemViewHolder {

    /**
     * The profile fragment; subclasses cast it or use it for dialogs and strings.
     */
    protected final Fragment mFragment;
    protected final Attendee mAttendee;
    protected final String mTitle;
    protected final String mKey;
    /**
     * Null until createView runs; setEnabled and getView depend on it.
     */
    protected View mView;

    public MyProfileItemViewHolder(Fragment fragment, Attendee attendee, String title, String key) {
        mFragment = fragment;
        mAttendee = attendee;
        mTitle = title;
        mKey = key;
    }

    /**
     * Makes the field's view; parent is the profile screen's view.
     */
    public abstract View createView(View parent, LayoutInflater inflater);

    /** Shows the attendee's value. */
    public abstract void bindContents();

    public abstract String getValue();

    public abstract void setValue(String value);

    public View getView() {
        return mView;
    }

    /** The attendee's column of this field. */
    protected String getColumn() {
        String column = Attendee.ATTENDEE_PROFILE_COMPONENT_KEY_MAP.get(mKey);
        // A key with no entry in the map is used as the column name itself.
        return column == null ? mKey : column;
    }

    public boolean containsData() {
        // True when the attendee has a non-empty value in this field's column.
        return !mAttendee.getString(getColumn()).isEmpty();
    }

    public boolean isGeneratedView() {
        return true;
    }

    public boolean isPrivacyView() {
        return false;
    }

    /** Whether saving the profile leaves this field alone; the photo saves itself. */
    public boolean isValueSelfManaged() {
        return false;
    }

    /** "" when the value may be saved, else why not. */
    public String isValueValid() {
        return "";
    }

    public void setEnabled(boolean enabled) {
        mView.setEnabled(enabled);
    }

    public static void hideSeparator(View view) {
        // Does nothing when the view has no separator, so it can be called on any field's view.
        View separator = view.findViewById(R.id.viewSeparator);
        if (separator != null) {
            separator.setVisibility(View.GONE);
        }
    }
}
