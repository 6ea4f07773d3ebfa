/*
 * Runs without a screen of its own. onCreate reads the photo, cuts out the centred square, scales
 * it down to MAX_SIDE when larger, writes it as a JPEG in the cache directory and finishes with
 * the result.
 */
package com.dralatix.conference.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.utility.BitmapDrawableUtility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the photo of PHOTO_IMAGE_PATH to its centred square, at most 512 pixels a side, into a
 * file of the app (PhotoCropDetails); returns OK with the file's path, or cancels when the photo
 * can't be read.
 */
public class PhotoCropActivity extends QMActivity {

    static final int MAX_SIDE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = BitmapDrawableUtility.getBitmapFromPath(this, getIntent().getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
        if (photo == null) {
            setResult(RESULT_CANCELED);
        } else {
            int side = Math.min(photo.getWidth(), photo.getHeight());
            // Example: 1200 by 800 gives side 800 and offsets (200, 0); 300 by 400 gives side 300
            // and offsets (0, 50).
            Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
            // The 800 square becomes 512 by 512, while the 300 square is left as is, so small
            // photos are never enlarged.
            if (side > MAX_SIDE) {
                square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
            }
            // The time in the name gives each crop its own file.
            File cropped = new File(getCacheDir(), "profile_photo_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(cropped);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra(QMBundleKeys.PHOTO_IMAGE_PATH, cropped.getPath()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
