/*
 * Adds a score label to the attendee row, filled in after the base binding. With markLikeMinded
 * off, it shows the number of shared answers from a "score" column when the cursor has one. With
 * it on, it shows a like-minded label for attendees that Attendee.isLikeMinded pairs with the
 * user.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;

/**
 * An attendee row that also tells how like-minded the attendee is: in the list of all attendees
 * (markLikeMinded) a mark on those the server matched with the user, in the like-minded list the
 * number of answers shared.
 */
public class LikeMindedAttendeeRowCursorAdapter extends AttendeeRowCursorAdapter {

    private final boolean mMarkLikeMinded;

    public LikeMindedAttendeeRowCursorAdapter(Context context, QPAttendeesComponent qpAttendeesComponent, Cursor cursor,
                                              int layout, boolean allowItemClick, boolean markLikeMinded) {
        super(context, qpAttendeesComponent, cursor, layout, allowItemClick);
        mMarkLikeMinded = markLikeMinded;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        TextView score = (TextView) view.findViewById(R.id.likeMindedRowScore);
        // getColumnIndex returns -1 when the cursor has no score column.
        int index = cursor.getColumnIndex("score");
        String text = "";
        // For example, a score of 3 formats LABEL_SHARED_ANSWERS with 3. A list without the column
        // gets no text.
        if (!mMarkLikeMinded && index >= 0) {
            text = context.getString(R.string.LABEL_SHARED_ANSWERS, cursor.getInt(index));
        } else if (mMarkLikeMinded && Attendee.isLikeMinded(User.getUserAttendeeId(), new Attendee(cursor).getObjectId())) {
            text = context.getString(R.string.LABEL_LIKE_MINDED);
        }
        score.setText(text);
        // An empty label is set to GONE so that it takes up no space in the row.
        score.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
