/*
 * Lists the calls that the photo field and the source dialog make on the profile fragment, which
 * implements this to change or remove the photo.
 */
package com.dralatix.conference.settings.profileViewHolders;

import android.net.Uri;

/**
 * What the profile's photo needs from its screen.
 */
public interface MyProfilePhotoActionListener {

    /** Asks where the new photo comes from. */
    void requestUpdatePhoto();

    void removeProfilePhoto();

    /** Removes the photo on the server, then from the profile. */
    void removeAttendeePhoto();

    /** Picks a photo from the gallery. */
    void requestPhotoCapture();

    /** Takes a photo with the camera into that file. */
    void requestPhotoCropFromPhotoUri(Uri tempPhotoUri);
}
