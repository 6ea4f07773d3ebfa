/*
 * Lays out the web screen and adds a QMWebFragment, built from the intent's extras, into
 * R.id.content.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.symcevents2014.R;

/**
 * The web screen: QMWebFragment with the screen's extras, in R.id.content.
 */
public class QMWebActivity extends QMActionBarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        setupActivity();
        // After recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void bindContents() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, QMWebFragment.newInstance(getIntent().getExtras())).commit();
    }
}
