/*
 * Small helpers that set text, colours, styles and visibility on views, each doing nothing when
 * given a null view, plus text parsing and HTML display. The styling helpers build on one another:
 * the primary and secondary styles and the section header all end in setTextStyle, with sizes and
 * colours from QMDefaultStyleSheet or the caller.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;

/**
 * Text helpers for views and resources. Each view helper does nothing for a null view.
 */
public class TextUtility {

    public static String getTextFromResource(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public static boolean isEmpty(String text) {
        // The literal text null also counts as empty, since a null value turned into text reads
        // that way.
        return TextUtils.isEmpty(text) || text.equals("null");
    }

    /**
     * "true" or "false" ignoring case, else the default.
     */
    public static boolean parseString(String text, boolean defaultValue) {
        // For TRUE the result is true and for False false; any other text, such as yes or null,
        // gives the default.
        return "true".equalsIgnoreCase(text) || (!"false".equalsIgnoreCase(text) && defaultValue);
    }

    /**
     * Sets the text, and shows the view when the text is not empty.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            // Empty text leaves the visibility as it was; it never hides the view.
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setTextVisibility(TextView view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        // Null entries are skipped by setViewVisibility.
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    /**
     * Size in sp, a colour and a Typeface style (NORMAL, BOLD...).
     */
    public static void setTextStyle(TextView view, float size, int color, int style) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            view.setTextColor(color);
            // Passing the current typeface keeps the font family and changes only the style.
            view.setTypeface(view.getTypeface(), style);
        }
    }

    public static void setTextStyle(TextView view, float size, int color, Typeface typeface) {
        if (view != null) {
            // The style pass sets size and colour; the typeface set afterwards replaces the one it
            // chose.
            setTextStyle(view, size, color, Typeface.NORMAL);
            view.setTypeface(typeface);
        }
    }

    public static void setTextStylePrimary(TextView view) {
        setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
    }

    public static void setTextStyleSecondary(TextView view) {
        setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }

    /**
     * A section header: the localized text of the key, else the default, styled.
     */
    public static void setLocalizedSectionHeaderView(View header, L key, String defaultText, int color, float size, int style) {
        // Headers that are not text views are left untouched.
        if (header instanceof TextView) {
            setText((TextView) header, L.getString(key, defaultText));
            setTextStyle((TextView) header, size, color, style);
        }
    }

    /**
     * Shows the HTML in the web view, its text in the colour (#rrggbb).
     */
    public static void setTextInWebView(WebView webView, String html, String color, boolean transparentBackground) {
        if (webView != null) {
            if (transparentBackground) {
                // Without the flag the web view keeps its current background.
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The colour goes into the body's CSS, so #336699 makes the text that colour unless
            // the HTML sets its own.
            String page = "<html><body style=\"color:" + color + "\">" + html + "</body></html>";
            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
    }
}
