/*
 * Runs off the main thread and walks every snap event of the multi-event manager. For each one
 * that DatabaseUpdateService reports as still loading, it calls
 * DatabaseUpdateService.clearContent; it reports no progress and returns nothing.
 */
package com.dralatix.conference.start;

import android.os.AsyncTask;

import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;

/**
 * Drops the content of an event whose loading did not finish, so that it loads again whole.
 */
public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... nothing) {
        for (QPSnapEvent event : QPMultiEventManagerImpl.getInstance().getSnapEvents()) {
            if (DatabaseUpdateService.isLoading(event.getAppId())) {
                DatabaseUpdateService.clearContent();
            }
        }
        return null;
    }
}
