/*
 * The base of the attendee rows. One flag decides whether rows can be tapped, and bindContents
 * colours an optional separator view before subclasses bind their own fields.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * The base of the attendee rows: rows can be tapped when allowItemClick is set, and a row's
 * separator (R.id.viewSeparator) takes the separator colour.
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

    private final boolean mAllowItemClick;

    public ParentRowCursorAdapter(Context context, Cursor cursor, int layout, boolean isHeaderAdapter, boolean allowItemClick) {
        super(context, cursor, layout, isHeaderAdapter);
        mAllowItemClick = allowItemClick;
    }

    @Override
    public boolean isEnabled(int position) {
        // The same answer for every position, so when the flag is false no row reacts to taps.
        return mAllowItemClick;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        View separator = view.findViewById(R.id.viewSeparator);
        // Layouts without a separator skip the colouring. Subclasses must call super.bindContents
        // to keep it.
        if (separator != null) {
            TextUtility.setTextBackgroundColor(separator, QMDefaultStyleSheet.getSeparatorColor(context));
        }
    }
}
