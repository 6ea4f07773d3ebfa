/*
 * An adapter for attendee rows. bindContents first lets the parent colour the separator, then
 * builds an Attendee from the cursor's current row to fill in the name, title, company and
 * thumbnail. Filtering uses a FilterQueryProvider when one is set. Otherwise it queries attendees
 * by name or by company, depending on the search type, and reports how many it found to the
 * handler.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

/**
 * An attendee row: photo, name, title and company. Its search finds attendees by name (search
 * type 0) or company (1).
 */
public class AttendeeRowCursorAdapter extends ParentRowCursorAdapter {

    protected final QPAttendeesComponent mAttendeesComponent;

    public AttendeeRowCursorAdapter(Context context, QPAttendeesComponent qpAttendeesComponent, Cursor cursor, int layout, boolean allowItemClick) {
        // false means these rows never get the header wrapper.
        super(context, cursor, layout, false, allowItemClick);
        mAttendeesComponent = qpAttendeesComponent;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        Attendee attendee = new Attendee(cursor);
        TextUtility.setText((TextView) view.findViewById(R.id.attendeeRowName), attendee.getFullName());
        TextUtility.setText((TextView) view.findViewById(R.id.attendeeRowTitle), attendee.getString("title"));
        TextUtility.setText((TextView) view.findViewById(R.id.attendeeRowCompany), attendee.getString("company"));
        // The placeholder shows until the thumbnail has loaded, or in its place if loading fails.
        QPic.with(context).load(attendee.getAttendeeThumbnailUrl())
                .placeholder(Attendee.getAttendeePlaceholderImage(context, 48))
                .into((ImageView) view.findViewById(R.id.attendeeRowImage));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // When a provider is set its cursor is returned as it is, and no handler message is sent.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // Any search type other than 1, including the default 0, searches by name.
        Cursor cursor = getSearchType() == 1 ? Attendee.getAttendeesListFilterByCompany(constraint.toString())
                : Attendee.getAttendeesListFilterByName(constraint.toString());
        // The handler is told about the count before the cursor is handed back to the filter.
        sendMessageHandle(cursor.getCount());
        return cursor;
    }
}
