package com.dralatix.conference.venue;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class VenuesListFragment extends GenericListFragment {
}
