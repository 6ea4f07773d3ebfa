/*
 * Static getters that read each colour and integer from the app's resources on every call, through
 * Globals.context, and build sans-serif typefaces by family name. Nothing is cached, so a changed
 * resource is seen on the next call. Globals.context must be set before any getter other than
 * getSeparatorColor runs.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Typeface;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.symcevents2014.R;

/**
 * The app's colours, text sizes (sp) and typefaces, from its resources.
 */
public class QMDefaultStyleSheet {

    private static int color(int id) {
        // The two-argument getColor with a null theme needs API level 23 or later.
        return Globals.context.getResources().getColor(id, null);
    }

    private static int integer(int id) {
        // Sizes are plain resource integers, with no unit conversion here.
        return Globals.context.getResources().getInteger(id);
    }

    public static int getPrimaryColor() {
        return color(R.color.primary_text);
    }

    public static int getSecondaryColor() {
        return color(R.color.secondary_text);
    }

    public static int getHeaderTitleColor() {
        return color(R.color.header_title);
    }

    public static int getNavigationBackgroundColor() {
        return color(R.color.navigation_background);
    }

    public static int getNavigationTextColor() {
        return color(R.color.navigation_text);
    }

    /**
     * Uses the context it is given rather than Globals.context.
     */
    public static int getSeparatorColor(Context context) {
        return context.getResources().getColor(R.color.separator, null);
    }

    public static int getDefaultTextSize() {
        return integer(R.integer.default_text_size);
    }

    public static int getDefaultSectionHeaderTextSize() {
        return integer(R.integer.section_header_text_size);
    }

    public static int getOptionsTextSize() {
        return integer(R.integer.options_text_size);
    }

    public static int getAttendeeTitleTextSize() {
        return integer(R.integer.attendee_title_text_size);
    }

    public static int getAttendeeSecondaryTextSize() {
        return integer(R.integer.attendee_secondary_text_size);
    }

    public static Typeface getSansSerifTypeface() {
        // Typeface.create by family name gives the system font for that family; "sans-serif-light"
        // is the light weight.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getSansSerifLightTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
