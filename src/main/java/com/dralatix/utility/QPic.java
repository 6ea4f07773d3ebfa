/*
 * Collects a URL, a placeholder and an optional circle crop, then into shows the placeholder at
 * once and starts an android-query load whose callback sets the bitmap, cropped when asked. A new
 * instance per view, made by with, keeps the settings of one load.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Loads a picture into an image view through android-query, showing the placeholder until it
 * arrives and when there is none: QPic.with(context).load(url).placeholder(d).into(view).
 */
public class QPic {

    private final Context mContext;
    private String mUrl;
    private Drawable mPlaceholder;
    /**
     * 0 means no resource placeholder; a drawable placeholder, when set, takes precedence.
     */
    private int mPlaceholderResource;
    private CropCircleTransformation mTransformation;

    private QPic(Context context) {
        mContext = context;
    }

    public static QPic with(Context context) {
        return new QPic(context);
    }

    public QPic load(String url) {
        mUrl = url;
        return this;
    }

    public QPic placeholder(Drawable placeholder) {
        mPlaceholder = placeholder;
        return this;
    }

    public QPic placeholder(int placeholderResource) {
        mPlaceholderResource = placeholderResource;
        return this;
    }

    public QPic transform(CropCircleTransformation transformation) {
        mTransformation = transformation;
        return this;
    }

    public void into(ImageView view) {
        if (mPlaceholder != null) {
            view.setImageDrawable(mPlaceholder);
        } else if (mPlaceholderResource != 0) {
            view.setImageResource(mPlaceholderResource);
        }
        // Without a URL the view keeps only the placeholder and no request is made.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Both caches are on, 0 asks for no downscaling, and the resource placeholder is
        // android-query's fallback.
        new AQuery(mContext).id(view).image(mUrl, true, true, 0, mPlaceholderResource, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView image, Bitmap bitmap, AjaxStatus status) {
                // A failed load gives a null bitmap, so the view keeps what it showed.
                if (bitmap != null) {
                    image.setImageBitmap(mTransformation == null ? bitmap : mTransformation.transform(bitmap));
                }
            }
        });
    }
}
