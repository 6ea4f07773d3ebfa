package com.dralatix.conference.gallery;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class GallerysListFragment extends GenericListFragment {
}
