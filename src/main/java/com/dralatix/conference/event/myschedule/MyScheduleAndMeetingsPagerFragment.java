/*
 * Lists the user's meetings by putting two queries into one MergeCursor: the owned meetings first,
 * then the invitations for the user's attendee id.
 */
package com.dralatix.conference.event.myschedule;

import android.database.Cursor;
import android.database.MergeCursor;

import com.dralatix.generic.GenericListFragment;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;

/**
 * The user's meetings (UserInfoDB.db): those owned or accepted, then the invitations; a tap opens
 * the meeting.
 */
public class MyScheduleAndMeetingsPagerFragment extends GenericListFragment {

    @Override
    protected String getTableName() {
        return Meeting.TABLE_NAME;
    }

    @Override
    public Cursor getLoaderContents() {
        String attendeeId = User.getUserAttendeeId();
        // The positions run through the first cursor and then the second. With 2 owned meetings
        // and 3 invitations, positions 0 and 1 are owned and 2 to 4 are invitations.
        return new MergeCursor(new Cursor[]{Meeting.getAllOwnedMeetingsByOwnerId(attendeeId),
                Meeting.getMeetingInvitesForAttendee(attendeeId)});
    }
}
