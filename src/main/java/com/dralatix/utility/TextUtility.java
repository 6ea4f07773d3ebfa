package com.dralatix.utility;

import android.content.Context;

/**
 * Text helpers for views and resources.
 */
public class TextUtility {

    public static String getTextFromResource(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }
}
