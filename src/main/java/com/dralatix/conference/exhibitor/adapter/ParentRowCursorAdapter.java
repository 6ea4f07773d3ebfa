package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * The base of the exhibitor rows: the attendee rows' base (tapping and the separator colour),
 * and showType 1 shows the booth number.
 */
public class ParentRowCursorAdapter extends com.dralatix.conference.attendees.adapter.ParentRowCursorAdapter {

    public static final int SHOW_BOOTH = 1;

    protected final int mShowType;

    public ParentRowCursorAdapter(Context context, Cursor cursor, int layout, int showType, boolean allowItemClick) {
        super(context, cursor, layout, false, allowItemClick);
        mShowType = showType;
    }
}
