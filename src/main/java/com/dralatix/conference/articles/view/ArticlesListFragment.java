package com.dralatix.conference.articles.view;

import com.dralatix.generic.GenericListFragment;

/**
 * The rows of its component's table.
 */
public class ArticlesListFragment extends GenericListFragment {
}
