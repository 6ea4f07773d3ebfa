package com.dralatix.conference.infobooth;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class InfoBoothsListFragment extends GenericListFragment {
}
