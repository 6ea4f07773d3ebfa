/*
 * Adds two chainable text styles to the view helper. Each applies TextUtility's style only when
 * the current view is a TextView, does nothing for any other view, and returns this so that calls
 * can keep chaining.
 */
package com.androidquery;

import android.content.Context;
import android.widget.TextView;

import com.dralatix.utility.TextUtility;

/**
 * The app's android-query, with its text styles.
 */
public class QQuery extends AbstractAQuery<QQuery> {

    public QQuery(Context context) {
        super(context);
    }

    public QQuery textStylePrimary() {
        if (getView() instanceof TextView) {
            TextUtility.setTextStylePrimary((TextView) getView());
        }
        return this;
    }

    public QQuery textStyleSecondary() {
        if (getView() instanceof TextView) {
            TextUtility.setTextStyleSecondary((TextView) getView());
        }
        return this;
    }
}
