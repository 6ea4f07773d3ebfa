/*
 * Shows a two-item dialog, gallery then camera, and forwards the choice to the fragment stored
 * through setTargetFragment, which must implement MyProfilePhotoActionListener. The gallery choice
 * calls requestPhotoCapture; the camera choice calls requestPhotoCropFromPhotoUri with a temporary
 * output file Uri. The target must be set before the dialog is tapped.
 */
package com.dralatix.conference.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.dralatix.conference.settings.profileViewHolders.MyProfilePhotoActionListener;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.BitmapDrawableUtility;

/**
 * Asks where a new profile photo comes from: the gallery or the camera. The target fragment, a
 * MyProfilePhotoActionListener, picks or takes it; it may live in another fragment manager.
 */
public class PhotoChooseSourceDialogFragment extends DialogFragment {

    public static final String TAG = PhotoChooseSourceDialogFragment.class.getName();

    /**
     * Hears of a photo chosen by its path, and whether the camera took it.
     */
    public interface PhotoChooseListener {
        void onPhotoChosen(String imagePath, boolean isFromCamera);
    }

    /**
     * The target fragment, kept here rather than by the base class.
     */
    private Fragment mListener;

    public static PhotoChooseSourceDialogFragment newInstance() {
        return new PhotoChooseSourceDialogFragment();
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        // super is not called, so the request code is dropped and the base class records no
        // target.
        mListener = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] sources = {getString(R.string.LABEL_PHOTO_GALLERY), getString(R.string.LABEL_PHOTO_CAMERA)};
        return new AlertDialog.Builder(getActivity()).setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cast on each tap; a target that isn't a MyProfilePhotoActionListener throws
                // here.
                MyProfilePhotoActionListener listener = (MyProfilePhotoActionListener) mListener;
                // Index 0 is the gallery item, the first entry of sources.
                if (which == 0) {
                    listener.requestPhotoCapture();
                } else {
                    listener.requestPhotoCropFromPhotoUri(BitmapDrawableUtility.getTempImageOuputFileUri(getActivity()));
                }
            }
        }).create();
    }
}
