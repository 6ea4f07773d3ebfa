package com.dralatix.conference.speaker;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class SpeakersListFragment extends GenericListFragment {
}
