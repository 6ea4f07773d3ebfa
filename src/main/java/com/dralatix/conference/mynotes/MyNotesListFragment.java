package com.dralatix.conference.mynotes;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class MyNotesListFragment extends GenericListFragment {
}
