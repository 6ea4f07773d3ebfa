/*
 * Reads pictures from plain paths, file URIs or content URIs, turns a picture into JPEG bytes at
 * quality 90, and names a fresh file for a camera to write to.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Pictures read from files and content URIs, and written out as JPEG.
 */
public class BitmapDrawableUtility {

    /**
     * The picture at a file path or URI, or null when it can't be read.
     */
    public static Bitmap getBitmapFromPath(Context context, String pathOrUri) {
        if (pathOrUri == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(pathOrUri);
            // No scheme means a plain path such as /sdcard/a.jpg, decoded as given; a file URI is
            // decoded from its path part; any other scheme goes through the content resolver.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                return BitmapFactory.decodeFile(uri.getScheme() == null ? pathOrUri : uri.getPath());
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture as JPEG bytes, or null for no picture.
     */
    public static byte[] getBitmapBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A new file for the camera to write a photo to.
     */
    public static Uri getTempImageOuputFileUri(Context context) {
        // Falls back to the internal cache when external storage is unavailable; the millisecond
        // time in the name keeps files apart.
        return Uri.fromFile(new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg"));
    }
}
