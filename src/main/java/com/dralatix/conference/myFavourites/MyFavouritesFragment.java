package com.dralatix.conference.myFavourites;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class MyFavouritesFragment extends GenericListFragment {
}
