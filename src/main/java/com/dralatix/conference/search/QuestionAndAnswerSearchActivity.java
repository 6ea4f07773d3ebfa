/*
 * Searches question-and-answer sessions by title using an in-memory header-row adapter and an
 * Android Filter, not the base cursor adapter. The overridden text watcher runs the filter as the
 * user types. performFiltering queries events on the Filter's worker thread. publishResults then
 * refills the adapter on the UI thread and passes it to setListAdapter, which shows the list or a
 * "No Results" header. A tap routes the clicked object to a details component chosen by its model
 * type.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.adapter.UniversalSearchHeaderRowAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.symcevents2014.R;

import java.util.ArrayList;
import java.util.Iterator;

public class QuestionAndAnswerSearchActivity extends SearchActivity {

	private static final String TAG = QuestionAndAnswerSearchActivity.class
			.getName();

	private static final int SEARCH_EVENTS = 1;

	protected QMHeaderRowArrayAdapter mAdapter;
	/**
	 * The click handler reads items from this list by row position.
	 */
	private ArrayList listOfItems = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		String enteredText = mSearchEditText.getText().toString();
		if (!TextUtils.isEmpty(enteredText)) {
		}
	}

	/**
	 * @see com.dralatix.conference.search.SearchActivity#setupActionItems()
	 */
	@Override
	public void setupActionItems() {

	}

	/**
	 * Build all the adapters here. Call this method from onCreate()
	 */
	@Override
	public void setupAdapters() {
		// A new list is made here and passed to the adapter constructor.
		listOfItems = new ArrayList();
		mAdapter = new UniversalSearchHeaderRowAdapter(this, qpSnapEvent,
				R.layout.list_generic_header, R.layout.list_generic_header,
				listOfItems, true, Object.class, mListView);
		// Attached right away, unlike the base flow, which attaches its cursor adapter only on the
		// first non-empty text.
		mListView.setAdapter(mAdapter);
		mAdapter.setFilter(getSearchFilter());
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

	}

	/**
	 * Assign an OnItemClickListener in this method
	 */
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				// Items that are not ActiveRecord instances are ignored.
				Object qObj = listOfItems.get(i);

				if (qObj instanceof ActiveRecord) {

					ActiveRecord qActiveRecord = (ActiveRecord) qObj;

					Bundle bundle = new Bundle();

					bundle.putLong("ID", l);

					String detailComponent = "";

					if (qActiveRecord instanceof Event) {
						detailComponent = "QuestionAndAnswerDetails";
					} else if (qActiveRecord instanceof Speaker) {
						detailComponent = "SpeakerDetails";
					} else if (qActiveRecord instanceof Attendee) {
						detailComponent = "AttendeeDetails";
					} else if (qActiveRecord instanceof Exhibitor) {
						detailComponent = "ExhibitorDetails";
					} else if (qActiveRecord instanceof Document) {
						detailComponent = "DocumentDetails";
					}

					// Types not listed above leave the component empty, so nothing is launched.
					if (!TextUtils.isEmpty(detailComponent)) {
						launchDetailsActivity(bundle, detailComponent);
					}

				}

			}
		};
	}

	/**
	 * This method is called on onCreate. You should do any extra binding of
	 * values in this method
	 */
	@Override
	protected void bindContents() {
		super.bindContents();
		mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH,
				R.string.Search));
		Bundle searchExtra = getIntent().getExtras();
		// A missing SEARCH_INDEX extra falls back to SEARCH_EVENTS, which is 1.
		if ((searchExtra != null)
				&& searchExtra.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int searchState = searchExtra.getInt(QMBundleKeys.SEARCH_INDEX);
			this.mCurrentState = searchState;
		} else {
			this.mCurrentState = SEARCH_EVENTS;
		}

	}

	/**
	 * Replaces the base watcher so that typing drives mAdapter's filter. The base watcher would
	 * use mCurrentAdapter, which this class never assigns.
	 */
	@Override
	protected TextWatcher getSearchListTextWatcher() {
		return new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (mAdapter != null && mAdapter.getFilter() != null) {
					mAdapter.getFilter().filter(s);
				}

			}

		};
	}

	/**
	 * Substitute the state instance with a unique string in your subclass
	 */
	@Override
	public String[] getAnalyticsParams() {

		String state = "";

		String[] analyticsArray = { state };

		return analyticsArray;

	}

	private Filter getSearchFilter() {

		Filter searchFilter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The results are copied before mAdapter.clear(). The loop therefore iterates a
				// list that clearing the adapter cannot change.
				ArrayList resultingList = (ArrayList) results.values;

				ArrayList tempList = new ArrayList(resultingList);

				mAdapter.clear();

				Iterator iter = tempList.iterator();

				while (iter.hasNext()) {
					Object qObj = iter.next();
					mAdapter.add(qObj);
				}

				mAdapter.notifyDataSetChanged();

				// Hides the progress bar. setListAdapter then shows the list, or the "No Results"
				// header when no items were added.
				setLoadingProgressBarVisibility(false);
				setListAdapter(mAdapter, L.getString(
						L.LABEL_SEARCH_NO_RESULTS, "No Results"));

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Blank or whitespace-only text gives an empty result without any query. For
				// example, "   " simply clears the list.
				if (!TextUtils.isEmpty(constraint)
						&& !TextUtils.isEmpty(constraint.toString().trim())) {
					// perform search
					ArrayList searchListItems = new ArrayList();

					// Runs on the Filter's worker thread. The matching events from the cursor are
					// turned into a list and added to the results.
					Cursor eventCursor = Event.getEventsListWithSessionQAFilterByTitle(constraint
							.toString());
					
					ArrayList<Event> listOfEvents = Event.getEvents(eventCursor);
					
					if (!listOfEvents.isEmpty()) {
						searchListItems.addAll(listOfEvents);
					}

					results.values = searchListItems;
					results.count = searchListItems.size();
				} else {
					results.values = new ArrayList();
					results.count = 0;
				}

				return results;

			}

		};

		return searchFilter;

	}

}
