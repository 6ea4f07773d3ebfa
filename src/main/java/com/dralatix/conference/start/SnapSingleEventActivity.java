/*
 * Builds the same event list as its parent, then picks the first snap event at once, so the screen
 * closes with RESULT_OK without any tap.
 */
package com.dralatix.conference.start;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;

/**
 * The app's only event (SnapSingleEvent), chosen at once.
 */
public class SnapSingleEventActivity extends SnapAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choose(QPMultiEventManagerImpl.getInstance().getSnapEvents().get(0));
    }
}
