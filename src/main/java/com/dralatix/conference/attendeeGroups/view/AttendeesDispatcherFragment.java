/*
 * Chooses the list for the attendees screen. When a component named "Attendee Groups" is
 * configured, the attendee groups list is returned; otherwise the plain attendees list is
 * returned. The class is abstract and is used here only through its static factory.
 */
package com.dralatix.conference.attendeeGroups.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.view.AttendeesListFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * With Component = 'Attendee Groups' -> {@link AttendeeGroupsListFragment}
 * <pre>
 * Else -> {@link AttendeesListFragment}
 * </pre>
 */
public abstract class AttendeesDispatcherFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
    public static QMFragment newInstance(Bundle savedInstanceState) {
        QMFragment frag = null;
        if(groupsComponentIsAvailable()) {
            frag = AttendeeGroupsListFragment.newInstance(savedInstanceState);
        }
        else {
            frag = new AttendeesListFragment();
        }
        // For the groups list this repeats what its factory already did; for the attendees list it
        // is the only place arguments are set.
        if(savedInstanceState != null)
            frag.setArguments(savedInstanceState);

        return frag;
    }

	private static boolean groupsComponentIsAvailable() {
		// A null lookup by that exact name means the groups component is not configured.
		return QMComponent.getComponentByName("Attendee Groups") != null;
	}
}
