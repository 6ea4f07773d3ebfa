/*
 * Holds the cursor and container for one list section of a details screen. It builds click
 * handlers that open another details screen for a row, and it closes the cursor on stop.
 */
package com.dralatix.qmactivity.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * A section of a details screen that lists the record's related rows (mCursor) as views in
 * mListViewPartial; hasContentToShow tells whether the section has any.
 */
public abstract class QMDetailsListPartialFragment extends QMDetailsFragment {

    protected Cursor mCursor;
    protected ViewGroup mListViewPartial;

    /**
     * Lets the host ask, with the given data, whether the section has any rows to show.
     */
    public abstract boolean hasContentToShow(Bundle data);

    /**
     * Opens the details type of the row with its "ID".
     */
    protected View.OnClickListener getItemClickListener(final ActiveRecord record, final String detailsType) {
        // The id is read now, so the click still works after the record's cursor is gone.
        final long id = record.getId();
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, detailsType);
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closed and cleared on every stop, so a subclass must query again before using mCursor
        // after a restart.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }
}
