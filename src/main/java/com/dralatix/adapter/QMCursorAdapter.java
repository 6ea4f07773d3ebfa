/*
 * A cursor adapter that inflates one row layout. For a header adapter it wraps that layout in a
 * vertical LinearLayout under a generic header view. bindView decides whether the header shows by
 * comparing getHeaderId at neighbouring positions, puts the cursor back where it was, and then
 * calls bindContents and styleContents, which subclasses override. Subclasses that search keep a
 * search type here and report their results through the handler given to setHandler.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.symcevents2014.R;

import java.util.Arrays;

/**
 * A filterable cursor adapter over one row layout. A header adapter shows getHeaderViewText above
 * each row whose getHeaderId differs from the row before. A search posts its row count to the
 * handler through sendMessageHandle: 0 when there are rows, 1 when there are none.
 */
public class QMCursorAdapter extends CursorAdapter {

    protected final Context mContext;
    protected final int mLayout;
    protected final boolean mIsHeaderAdapter;
    protected final LayoutInflater mInflater;
    /**
     * The meaning of each value belongs to the subclass that reads it; the attendee adapter, for
     * example, treats 1 as a company search.
     */
    private int mSearchType;
    private Handler mHandler;

    public QMCursorAdapter(Context context, Cursor cursor, int layout, boolean isHeaderAdapter) {
        super(context, cursor, 0);
        mContext = context;
        mLayout = layout;
        mIsHeaderAdapter = isHeaderAdapter;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (!mIsHeaderAdapter) {
            return mInflater.inflate(mLayout, parent, false);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // The header is added first so that it sits above the row. bindView looks it up by
        // R.id.headerTextView and calls setText on it, so every header adapter row must come from
        // this wrapper.
        row.addView(mInflater.inflate(R.layout.list_generic_header, row, false));
        row.addView(mInflater.inflate(mLayout, row, false));
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getHeaderId and getHeaderViewText may move the shared cursor, so the position is read
        // first and restored before bindContents reads the row.
        int position = cursor.getPosition();
        if (mIsHeaderAdapter) {
            TextView header = (TextView) view.findViewById(R.id.headerTextView);
            String text = getHeaderViewText(position);
            // With header ids 5, 5, 7 at positions 0, 1 and 2, positions 0 and 2 show a header and
            // position 1 hides it. Empty header text hides the header even at the start of a
            // group.
            boolean first = position == 0 || getHeaderId(position - 1) != getHeaderId(position);
            header.setText(text);
            header.setVisibility(first && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
            cursor.moveToPosition(position);
        }
        bindContents(view, context, cursor);
        styleContents();
    }

    /**
     * Fills a row's views from the cursor's current row.
     */
    protected void bindContents(View view, Context context, Cursor cursor) {
    }

    /**
     * Styles the row after bindContents.
     */
    protected void styleContents() {
    }

    /**
     * The row's first _id: in a joined SELECT * that is the listed record's own, as
     * ActiveRecord.getId reads it, not a later table's.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        // Returns 0 when there is no cursor or the position can't be reached. indexOf returns the
        // first match among the column names, which picks the leftmost _id.
        return cursor != null && cursor.moveToPosition(position)
                ? cursor.getLong(Arrays.asList(cursor.getColumnNames()).indexOf("_id")) : 0;
    }

    public long getHeaderId(int position) {
        // By default every row has id 0, so only position 0 starts a group. Together with the
        // empty default text, no header is shown unless a subclass overrides these methods.
        return 0;
    }

    protected String getHeaderViewText(int position) {
        return "";
    }

    public int getSearchType() {
        return mSearchType;
    }

    public void setSearchType(int searchType) {
        mSearchType = searchType;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Tells the handler whether a search found rows (0) or none (1).
     */
    protected void sendMessageHandle(int count) {
        if (mHandler != null) {
            // A search with 12 rows sends message 0, and one with 0 rows sends 1. Nothing is sent
            // until setHandler has been called.
            mHandler.sendEmptyMessage(count > 0 ? 0 : 1);
        }
    }
}
