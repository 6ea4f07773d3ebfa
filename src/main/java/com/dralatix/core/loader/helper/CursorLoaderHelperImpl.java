/*
 * Stores one cursor adapter for a loader and decides, each time the adapter is replaced, whether
 * the outgoing cursor must be closed.
 */
package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * The adapter of a cursor loader. A replaced adapter's cursor is closed.
 */
public class CursorLoaderHelperImpl implements LoaderAdapterHelper<QMCursorAdapter, Cursor> {

    private QMCursorAdapter mAdapter;

    @Override
    public QMCursorAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(QMCursorAdapter adapter) {
        // Closes only a cursor that is leaving: setting the same adapter again, or one that wraps
        // the same cursor, closes nothing, while null closes the old one.
        if (mAdapter != null && mAdapter != adapter && mAdapter.getCursor() != null
                && (adapter == null || adapter.getCursor() != mAdapter.getCursor())) {
            mAdapter.getCursor().close();
        }
        mAdapter = adapter;
    }
}
