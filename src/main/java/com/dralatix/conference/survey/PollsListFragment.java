package com.dralatix.conference.survey;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class PollsListFragment extends GenericListFragment {
}
