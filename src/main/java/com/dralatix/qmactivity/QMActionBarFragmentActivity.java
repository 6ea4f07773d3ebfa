/*
 * Adds a search action to screens that implement their own search, and keeps at most one search
 * item showing when fragments add their own. Menu creation builds on the base screen's home item.
 */
package com.dralatix.qmactivity;

import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.symcevents2014.R;

/**
 * A screen of fragments; they go into R.id.content. A screen that has its own launchSearchView
 * gets the search action; where a fragment brings one too, only the first shown one stays.
 */
public class QMActionBarFragmentActivity extends QMActivity {

    public QPSnapEvent getQPSnapEvent() {
        return qpSnapEvent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (hasOwnSearch()) {
            getMenuInflater().inflate(R.menu.list_standard_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean found = false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.search) {
                // An item counts only if it is already visible and allowed; once one is kept,
                // every later search item is hidden. A hidden item then fails isVisible, so it
                // also stays hidden on later preparations.
                item.setVisible(!found && item.isVisible() && getMenuItemIsVisible(R.id.search, null));
                found |= item.isVisible();
            }
        }
        return true;
    }
}
