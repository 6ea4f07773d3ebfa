/*
 * Binds one attendee group per cursor row. The parent adapter binds first, then the title view
 * gets the group's "title" value and, if the row has one, the separator view gets the stylesheet's
 * separator color. The constructor always passes true as the parent's fourth argument.
 */
package com.dralatix.conference.attendeeGroups.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.dralatix.conference.attendees.adapter.ParentRowCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.AttendeeGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class AttendeeGroupRowCursorAdapter extends ParentRowCursorAdapter implements Filterable {

    @SuppressWarnings("unused")
    private static final String TAG = AttendeeGroupRowCursorAdapter.class.getName();
    /**
     * Overwritten on every bind, so it holds the title view of the most recently bound row only.
     */
    protected TextView textView;
    protected View mSeparator;

    public AttendeeGroupRowCursorAdapter(Context context, Cursor c,
                                         int layout, boolean allowItemClick) {
        super(context, c, layout, true, allowItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        // Built from the cursor's current row, so the cursor must already sit on the row being
        // bound.
        AttendeeGroup group = new AttendeeGroup(cursor);

        textView = (TextView) view.findViewById(R.id.groupRowTitle);
        textView.setText(group.getString("title"));

        mSeparator = view.findViewById(R.id.viewSeparator);
        // The separator is optional in the row layout; rows without one skip the coloring.
        if (mSeparator != null) {
            TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
        }
    }

}
