/*
 * Turns drawable names from content into drawables of the app's package, with an optional fallback
 * resource when the name is empty or unknown.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Drawables looked up by resource name.
 */
public class DrawableUtility {

    /**
     * The app's drawable with that name, or null when there is none.
     */
    public static Drawable getDrawable(Context context, String name) {
        // getIdentifier gives 0 for an unknown name; an empty name skips the lookup and also
        // counts as 0.
        int id = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static Drawable getDrawable(Context context, String name, int defaultResourceId) {
        Drawable drawable = getDrawable(context, name);
        return drawable != null ? drawable : context.getResources().getDrawable(defaultResourceId, context.getTheme());
    }
}
