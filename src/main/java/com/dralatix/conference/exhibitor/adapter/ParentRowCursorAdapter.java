package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * The base of the exhibitor rows. showType 1 shows the booth number; rows can be tapped when
 * allowItemClick is set; a row's separator takes the separator colour.
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

    public static final int SHOW_BOOTH = 1;

    protected final int mShowType;
    private final boolean mAllowItemClick;

    public ParentRowCursorAdapter(Context context, Cursor cursor, int layout, int showType, boolean allowItemClick) {
        super(context, cursor, layout, false);
        mShowType = showType;
        mAllowItemClick = allowItemClick;
    }

    @Override
    public boolean isEnabled(int position) {
        return mAllowItemClick;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        View separator = view.findViewById(R.id.viewSeparator);
        if (separator != null) {
            TextUtility.setTextBackgroundColor(separator, QMDefaultStyleSheet.getSeparatorColor(context));
        }
    }
}
