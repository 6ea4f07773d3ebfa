/*
 * Shows the attendee's photo from the mediumImageUrl column as a circle. A change button calls
 * requestUpdatePhoto and a remove button calls removeAttendeePhoto on the fragment. setValue is
 * the one path that loads the image and shows or hides the remove button, and it keeps the URL
 * that getValue returns.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.CropCircleTransformation;
import com.dralatix.utility.QPic;

/**
 * The profile photo, with buttons to change it and to remove it; the photo saves itself, through
 * the screen's MyProfilePhotoActionListener.
 */
public class MyProfilePhotoViewHolder extends MyProfileItemViewHolder {

    private ImageView mImage;
    /**
     * Starts as "", so getValue never returns null.
     */
    private String mUrl = "";

    public MyProfilePhotoViewHolder(Fragment fragment, Attendee attendee, String title, String key) {
        super(fragment, attendee, title, key);
    }

    @Override
    public View createView(View parent, LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.profile_photo, null);
        mImage = (ImageView) mView.findViewById(R.id.profilePhotoImage);
        // The fragment must implement MyProfilePhotoActionListener; if it doesn't, the cast fails
        // here, at createView.
        final MyProfilePhotoActionListener actions = (MyProfilePhotoActionListener) mFragment;
        mView.findViewById(R.id.profilePhotoChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actions.requestUpdatePhoto();
            }
        });
        mView.findViewById(R.id.profilePhotoRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actions.removeAttendeePhoto();
            }
        });
        return mView;
    }

    @Override
    public boolean containsData() {
        // Reads mediumImageUrl directly instead of the mapped column from getColumn.
        return !mAttendee.getString("mediumImageUrl").isEmpty();
    }

    @Override
    public void bindContents() {
        setValue(mAttendee.getString("mediumImageUrl"));
    }

    @Override
    public String getValue() {
        return mUrl;
    }

    /**
     * Shows the photo at that URL or path; null or "" shows the placeholder.
     */
    @Override
    public void setValue(String url) {
        mUrl = url == null ? "" : url;
        // The attendee placeholder is shown while loading and for an empty value, and the image is
        // cropped to a circle.
        QPic.with(mFragment.getActivity()).load(mUrl).placeholder(Attendee.getAttendeePlaceholderImage(mFragment.getActivity(), 96))
                .transform(new CropCircleTransformation()).into(mImage);
        // With no photo, the remove button is hidden.
        mView.findViewById(R.id.profilePhotoRemove).setVisibility(TextUtils.isEmpty(mUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isValueSelfManaged() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons are toggled; mView itself is left enabled.
        mView.findViewById(R.id.profilePhotoChange).setEnabled(enabled);
        mView.findViewById(R.id.profilePhotoRemove).setEnabled(enabled);
    }
}
