/*
 * Gives details fragments a shared mDetailObject and releases its cursor when the fragment is
 * destroyed.
 */
package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * A fragment that shows one record, mDetailObject, which the subclass loads in onCreate.
 */
public abstract class QMDetailsFragment extends QMFragment {

    protected ActiveRecord mDetailObject;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDetailObject != null) {
            // invalidate closes any cursor the record has not read yet.
            mDetailObject.invalidate();
        }
    }
}
