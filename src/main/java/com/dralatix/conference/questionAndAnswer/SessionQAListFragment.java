package com.dralatix.conference.questionAndAnswer;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class SessionQAListFragment extends GenericListFragment {
}
