/*
 * Drives a fragment's list through a support-library loader. onActivityCreated starts the loader,
 * and its ContentsLoader runs the subclass's getLoaderContents on a background thread.
 * onLoadFinished then hands the result to createListAdapter, stores the adapter in the helper and
 * in mAdapter, and calls onLoaderFinish so the subclass can show it, usually through
 * setListAdapter. refresh restarts the same loader, so the whole cycle runs again. The ListView
 * found in onCreateView must exist before these steps use it.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.symcevents2014.R;

/**
 * A fragment with one list whose data getLoaderContents loads off the main thread. When the data
 * arrives, createListAdapter makes its adapter, held by the loader helper, and onLoaderFinish
 * shows it. refresh loads again.
 */
public abstract class QMListLoaderFragment<A extends BaseAdapter, D> extends QMFragment
        implements LoaderManager.LoaderCallbacks<D> {

    /**
     * The fragment's single loader. initLoader and restartLoader both use this id, so a restart
     * replaces the earlier load.
     */
    private static final int LOADER_ID = 0;

    protected LoaderAdapterHelper<A, D> mLoaderHelper;
    protected ListView mListView;
    protected Cursor mCursor;
    protected A mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once per fragment instance, before any load can finish and use it.
        mLoaderHelper = getLoaderHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, once the activity exists. initLoader reuses a loader that survived
        // recreation and delivers its last data again.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_fragment;
    }

    protected int getRowLayout() {
        return R.layout.list_generic_row;
    }

    protected abstract LoaderAdapterHelper<A, D> getLoaderHelper();

    /**
     * The list's data; runs off the main thread.
     */
    public abstract D getLoaderContents();

    protected abstract A createListAdapter(D data);

    /**
     * Called on the main thread after the adapter is in place; the subclass shows the data here.
     */
    protected abstract void onLoaderFinish(D data);

    /**
     * Binds the list with rows of that layout without the loader.
     */
    protected void bindListViewContents(int rowLayout) {
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    public void refresh() {
        // Runs only while the fragment is attached, since the loader manager belongs to it. Calls
        // made before attaching or after removal are dropped.
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        // Every start and restart builds a new ContentsLoader bound to this fragment.
        return new ContentsLoader<D>(mContext, this);
    }

    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        // Data that arrives after the view is gone is dropped without building an adapter.
        if (mListView == null) {
            return;
        }
        // A Cursor result is also kept in mCursor for subclasses.
        if (data instanceof Cursor) {
            mCursor = (Cursor) data;
        }
        // The adapter is read back from the helper, so mAdapter holds whatever the helper keeps
        // after setAdapter.
        mLoaderHelper.setAdapter(createListAdapter(data));
        mAdapter = mLoaderHelper.getAdapter();
        onLoaderFinish(data);
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    /**
     * Shows the adapter's rows, or the message when it has none.
     */
    protected void setListAdapter(ListAdapter adapter, String emptyMessage) {
        setListAdapter(adapter, 0, emptyMessage, "");
    }

    /**
     * Sets the adapter, then shows either the empty-state view or the list. With no emptyTextView
     * in the layout, the list stays visible even when it is empty.
     */
    protected void setListAdapter(ListAdapter adapter, int imageResource, String title, String message) {
        mListView.setAdapter(adapter);
        TextView empty = (TextView) mView.findViewById(R.id.emptyTextView);
        // A null adapter counts as empty.
        boolean isEmpty = adapter == null || adapter.getCount() == 0;
        if (empty != null) {
            // Title "No sessions" with message "Pull to refresh" shows both, on two lines; an
            // empty message shows the title alone.
            empty.setText(TextUtils.isEmpty(message) ? title : title + "\n" + message);
            empty.setCompoundDrawablesWithIntrinsicBounds(0, imageResource, 0, 0);
            empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        mListView.setVisibility(isEmpty && empty != null ? View.GONE : View.VISIBLE);
    }

    protected void setLoadingProgressBarVisible(boolean visible) {
        // Does nothing while there is no view, or when the layout has no loadingProgressBar.
        View progress = mView == null ? null : mView.findViewById(R.id.loadingProgressBar);
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static, so it reaches the fragment only through mFragment, which it asks for the data.
     */
    private static class ContentsLoader<D> extends AsyncTaskLoader<D> {
        private final QMListLoaderFragment<?, D> mFragment;

        ContentsLoader(Context context, QMListLoaderFragment<?, D> fragment) {
            super(context);
            mFragment = fragment;
        }

        @Override
        protected void onStartLoading() {
            // Always forces a load when started, so no earlier result is reused.
            forceLoad();
        }

        @Override
        public D loadInBackground() {
            // Runs on the loader's background thread, so getLoaderContents must not touch views.
            return mFragment.getLoaderContents();
        }
    }
}
