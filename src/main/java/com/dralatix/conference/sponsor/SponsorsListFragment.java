package com.dralatix.conference.sponsor;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class SponsorsListFragment extends GenericListFragment {
}
