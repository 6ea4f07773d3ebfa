package com.dralatix.conference.document;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class DocumentsListFragment extends GenericListFragment {
}
