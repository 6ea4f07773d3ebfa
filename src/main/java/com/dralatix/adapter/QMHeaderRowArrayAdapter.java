/*
 * An ArrayAdapter over mixed items. Filtering is handed entirely to whatever Filter was set, and
 * item ids come from the items themselves.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.List;

/**
 * A list of mixed items whose search is the filter it is given.
 */
public class QMHeaderRowArrayAdapter extends ArrayAdapter<Object> {

    private Filter mFilter;

    public QMHeaderRowArrayAdapter(Context context, int rowLayout, List<Object> items) {
        super(context, rowLayout, items);
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    @Override
    public Filter getFilter() {
        // Returns null until setFilter has been called.
        return mFilter;
    }

    /**
     * A record's _id; a header's position.
     */
    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        // A record with id 42 at position 3 yields 42. A header at position 3 yields 3.
        return item instanceof ActiveRecord ? ((ActiveRecord) item).getId() : position;
    }
}
