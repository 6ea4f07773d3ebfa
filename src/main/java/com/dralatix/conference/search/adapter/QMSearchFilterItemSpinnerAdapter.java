/*
 * Backs the scope spinner with the filter items, each shown by its title.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The scope spinner's items, by title.
 */
public class QMSearchFilterItemSpinnerAdapter extends ArrayAdapter<QMSearchFilterItem> {

    public QMSearchFilterItemSpinnerAdapter(Context context, int resource, ArrayList<QMSearchFilterItem> items) {
        // A resource of 0 falls back to the platform's simple spinner item.
        super(context, resource == 0 ? android.R.layout.simple_spinner_item : resource, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
