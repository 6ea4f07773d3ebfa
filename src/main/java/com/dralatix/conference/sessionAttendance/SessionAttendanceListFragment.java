package com.dralatix.conference.sessionAttendance;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class SessionAttendanceListFragment extends GenericListFragment {
}
