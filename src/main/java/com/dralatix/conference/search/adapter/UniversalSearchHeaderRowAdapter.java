/*
 * Draws a mixed list of Header items and ActiveRecord results. getView picks the header or row
 * layout by item type and fills the first TextView it finds. For records it chooses a display text
 * and, when headers are on, prefixes the component title wherever the kind changes.
 * getComponentTitle maps a record's table to a component of the snap event, and firstText walks
 * the inflated view tree.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.quickstart.model.Header;

import java.util.ArrayList;

/**
 * Search results of several kinds in one list, backed by the given items: a record shows its
 * title or name in the row layout, a Header its title in the header layout. With showHeaders,
 * each run of one kind of record starts with the title of its component ("Events" for events).
 */
public class UniversalSearchHeaderRowAdapter extends QMHeaderRowArrayAdapter {

    private final QPSnapEvent mSnapEvent;
    private final int mHeaderLayout;
    private final int mRowLayout;
    private final boolean mShowHeaders;

    @SuppressWarnings("unchecked")
    public UniversalSearchHeaderRowAdapter(Context context, QPSnapEvent snapEvent, int headerLayout, int rowLayout,
                                           ArrayList items, boolean showHeaders, Class itemType, ListView listView) {
        super(context, rowLayout, items);
        mSnapEvent = snapEvent;
        mHeaderLayout = headerLayout;
        mRowLayout = rowLayout;
        mShowHeaders = showHeaders;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (item instanceof Header) {
            View header = inflater.inflate(mHeaderLayout, parent, false);
            firstText(header).setText(((Header) item).getTitle());
            return header;
        }
        View row = inflater.inflate(mRowLayout, parent, false);
        ActiveRecord record = (ActiveRecord) item;
        // Example: firstName "Ana" and lastName "" give "Ana ", trimmed to "Ana"; when both are
        // empty the name is "".
        String name = (record.getString("firstName") + " " + record.getString("lastName")).trim();
        // The title wins when non-empty, then the name, then the company.
        String text = !record.getString("title").isEmpty() ? record.getString("title") : name.isEmpty() ? record.getString("company") : name;
        // Kinds are told apart by runtime class, not by table, and position 0 always starts a run;
        // a record that follows a Header also counts as new.
        boolean newKind = position == 0 || getItem(position - 1).getClass() != item.getClass();
        if (mShowHeaders && newKind) {
            // The title goes on its own line above the first record of the run.
            text = getComponentTitle(record) + "\n" + text;
        }
        firstText(row).setText(text);
        return row;
    }

    private String getComponentTitle(ActiveRecord record) {
        // Example: table "events" becomes "Events", which is the key looked up in the component
        // map.
        String name = record.getTableName().substring(0, 1).toUpperCase() + record.getTableName().substring(1);
        QPComponent component = mSnapEvent == null ? null : mSnapEvent.getQPComponentsByName().get(name);
        // With no snap event, or no such component, the capitalized table name itself is shown.
        return component == null ? name : component.getTitle();
    }

    private static TextView firstText(View view) {
        // Depth-first search: a TextView is returned as is; otherwise children are searched in
        // order and the first hit wins, with null when the tree has none. The root must be a
        // TextView or a ViewGroup, since only children are type-checked.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView || child instanceof ViewGroup) {
                TextView text = firstText(child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
