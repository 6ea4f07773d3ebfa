package com.dralatix.conference.event.tracks;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class TracksListFragment extends GenericListFragment {
}
