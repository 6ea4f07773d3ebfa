/*
 * Gives list screens a ListView, found in setupActivity, and a choice between showing that list or
 * an empty-state message in its place. Subclasses override bindListViewContents, reached through
 * setRowContentView, to fill the list. They then call setListAdapter, which picks the visible view
 * from the adapter's row count. Any Cursor left in mCursor is closed in onDestroy.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.symcevents2014.R;

/**
 * A screen with one list (R.id.listView) and the message shown when it is empty
 * (R.id.emptyTextView).
 */
public class QMListActivity extends QMActivity {

    protected ListView mListView;
    /**
     * Owned by the screen: whatever a subclass stores here is closed when the activity is
     * destroyed.
     */
    protected Cursor mCursor;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mListView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Binds the list with rows of that layout.
     */
    protected void setRowContentView(int rowLayout) {
        bindListViewContents(rowLayout);
    }

    /**
     * Empty here; subclasses override it to fill the list.
     */
    protected void bindListViewContents(int rowLayout) {
    }

    /**
     * Null here, meaning rows get no click handling.
     */
    public AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    protected void setListAdapter(ListAdapter adapter, String emptyMessage) {
        // No image and no message line, so the empty message becomes the title alone.
        setListAdapter(adapter, 0, emptyMessage, "");
    }

    /**
     * Shows the adapter's rows, or the title and message when it has none.
     */
    protected void setListAdapter(ListAdapter adapter, int imageResource, String title, String message) {
        mListView.setAdapter(adapter);
        // The adapter must not be null. Its count at the moment it is set decides which view
        // shows.
        if (adapter.getCount() == 0) {
            setListHeaderMessage(imageResource, title, message);
        } else {
            showListView();
        }
    }

    /**
     * Shows the title and message in place of the list, with the views around them.
     */
    protected void setListHeaderMessage(int imageResource, String title, String message) {
        TextView empty = (TextView) findViewById(R.id.emptyTextView);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            // A newline goes in only between two non-empty parts. Title "No items" with message
            // "Try later" gives "No items\nTry later", while an empty title gives just "Try
            // later".
            text.append(text.length() > 0 ? "\n" : "").append(message);
        }
        empty.setText(text);
        // The image goes above the text; a zero or negative id clears it.
        empty.setCompoundDrawablesWithIntrinsicBounds(0, imageResource > 0 ? imageResource : 0, 0, 0);
        // Walks up from the message view, making each ancestor visible, and stops at the window's
        // content view. This way a hidden container around the message cannot keep it hidden.
        for (View shown = empty; shown != null && shown.getId() != android.R.id.content; shown = (View) shown.getParent()) {
            shown.setVisibility(View.VISIBLE);
        }
        mListView.setVisibility(View.GONE);
    }

    protected void showListView() {
        findViewById(R.id.emptyTextView).setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
