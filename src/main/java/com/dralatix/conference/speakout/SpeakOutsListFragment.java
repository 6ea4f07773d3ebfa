package com.dralatix.conference.speakout;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class SpeakOutsListFragment extends GenericListFragment {
}
