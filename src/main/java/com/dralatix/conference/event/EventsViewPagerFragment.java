package com.dralatix.conference.event;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class EventsViewPagerFragment extends GenericListFragment {
}
