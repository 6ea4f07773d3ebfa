/*
 * Declares, on a FrameLayout base, the adapter, selection and listener methods a subclass must
 * supply. Its own listener interface hands callbacks this view rather than a platform AdapterView.
 */
package com.dralatix.conference.view.abs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A view that shows one item of its adapter at a time and tells its listener which was
 * selected.
 */
public abstract class IcsAdapterView<T extends Adapter> extends FrameLayout {

    /**
     * Called with the new position and row id, or through onNothingSelected when the selection is
     * cleared.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(IcsAdapterView<?> parent);
    }

    public IcsAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setOnItemSelectedListener(OnItemSelectedListener listener);

    public abstract int getSelectedItemPosition();

    public abstract void setSelection(int position);
}
