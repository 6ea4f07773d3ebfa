/*
 * Lists events that have session Q&A. Its menu adds a search action that opens the
 * question-and-answer search screen rather than filtering this list.
 */
package com.dralatix.conference.questionAndAnswer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.generic.GenericListFragment;
import com.dralatix.quickstart.model.Event;
import com.dralatix.symcevents2014.R;

/**
 * The events that have session Q&A; the search action opens the question-and-answer search.
 */
public class SessionQAListFragment extends GenericListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never called, and the search
        // item never shows.
        setHasOptionsMenu(true);
    }

    @Override
    protected String getTableName() {
        return Event.TABLE_NAME;
    }

    @Override
    public Cursor getLoaderContents() {
        // The list is asked for with an empty title filter.
        return Event.getEventsListWithSessionQAFilterByTitle("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // No bundle is passed along.
            launchDetailsActivity(null, "QuestionAndAnswerSearch");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
