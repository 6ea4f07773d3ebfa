package com.dralatix.conference.event.myschedule;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class MyScheduleAndMeetingsPagerFragment extends GenericListFragment {
}
