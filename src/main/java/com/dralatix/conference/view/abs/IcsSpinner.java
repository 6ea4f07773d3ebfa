/*
 * Wraps a platform Spinner in drop-down mode, added as the only child and filling the width.
 * Adapter, selection and listener calls are forwarded to it. The listener is wrapped so its
 * callbacks report this IcsSpinner as the parent instead of the inner Spinner.
 */
package com.dralatix.conference.view.abs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A drop-down spinner, styled as an action bar drop-down by its default style.
 */
public class IcsSpinner extends IcsAdapterView<SpinnerAdapter> {

    private final Spinner mSpinner;

    public IcsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Null attributes mean the XML attributes given to this view never reach the inner
        // spinner; it takes only the platform spinner style.
        mSpinner = new Spinner(context, null, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mSpinner.getAdapter();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        // A null listener clears the inner spinner's listener instead of wrapping null, which
        // would fail on the first callback.
        mSpinner.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(IcsSpinner.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(IcsSpinner.this);
            }
        });
    }

    @Override
    public int getSelectedItemPosition() {
        return mSpinner.getSelectedItemPosition();
    }

    @Override
    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }
}
