package com.dralatix.conference.activityFeed;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class ActivityFeedListFragment extends GenericListFragment {
}
