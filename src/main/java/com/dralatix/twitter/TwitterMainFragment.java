package com.dralatix.twitter;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class TwitterMainFragment extends GenericListFragment {
}
