/*
 * Holds one search scope's fixed title, hint and search type, plus an optional adapter set later.
 * Instances come only from buildSearchFilterItem.
 */
package com.dralatix.conference.search.adapter;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * One scope of a search: its title in the scope spinner, the hint of the search box, the search
 * type the adapter runs, and optionally an adapter of its own.
 */
public class QMSearchFilterItem {

    private final String mTitle;
    private final String mSearchHint;
    /**
     * The number the scope's adapter searches by; each search screen picks its own numbers.
     */
    private final int mSearchType;
    private int mUniversalSearchType;
    /**
     * Null until setAdapter is called.
     */
    private QMCursorAdapter mAdapter;

    private QMSearchFilterItem(String title, String searchHint, int searchType) {
        mTitle = title;
        mSearchHint = searchHint;
        mSearchType = searchType;
    }

    public static QMSearchFilterItem buildSearchFilterItem(String title, String searchHint, int searchType) {
        // A factory over the private constructor that adds nothing to it.
        return new QMSearchFilterItem(title, searchHint, searchType);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSearchHint() {
        return mSearchHint;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public int getUniversalSearchType() {
        return mUniversalSearchType;
    }

    /**
     * The adapter this scope searches with, or null to keep the current one.
     */
    public QMCursorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(QMCursorAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows items by toString, so this title is what the scope spinner displays.
        return mTitle;
    }
}
