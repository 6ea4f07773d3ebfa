package com.dralatix.conference.game;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class GameListFragment extends GenericListFragment {
}
