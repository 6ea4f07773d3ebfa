/*
 * Attendee row adapter whose filter queries also take the group id given through setGroupId. When
 * a filter query provider is set, runQueryOnBackgroundThread defers to it. Otherwise it picks a
 * company, state or name query by the search type and reports the result's row count through
 * sendMessageHandle.
 */
package com.dralatix.conference.attendeeGroups.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.Filterable;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.quickstart.model.AttendeeGroup;

/**
 * Attendee row adapter whose filtering is restricted to the attendees of one group.
 */
public class GroupAttendeeRowCursorAdapter extends AttendeeRowCursorAdapter implements Filterable{

	/**
	 * Null until setGroupId is called; a filter run before that passes null as the group id to the
	 * queries.
	 */
	private String mGroupId;
	
	public GroupAttendeeRowCursorAdapter(Context context, QPAttendeesComponent qpAttendeesComponent,
			Cursor c, int layout, boolean allowItemClick) {
		super(context, qpAttendeesComponent, c, layout, allowItemClick);
	}
	
	public void setGroupId(String groupId){
	      this.mGroupId = groupId;
	}

	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // A provider takes precedence, and on that branch no count message is sent.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        }else{
            // 0 = name, 1 = company, 3 = state
            switch (getSearchType()) {
                case 1:
                    // constraint.toString() needs a non-null constraint on every non-provider
                    // branch.
                    cursor = AttendeeGroup.getAttendeesListFilterByCompanyAndGroup(constraint.toString(), mGroupId);
                    break;
                case 3:
                    cursor = AttendeeGroup.getAttendeesListFilterByStateAndGroup(constraint.toString(), mGroupId);
                    break;
                case 0:
                // Search type 2 or any value other than 1 and 3 falls to the name query.
                default:
                    cursor = AttendeeGroup.getAttendeesListFilterByNameAndGroup(constraint.toString(), mGroupId);
                    break;
            }
            // Reports how many rows matched, for example 4 for a name constraint that hits four
            // attendees of the group.
            sendMessageHandle(cursor.getCount());
        }
        return cursor;
    }
}
