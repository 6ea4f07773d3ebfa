/*
 * Base for the search screens. onCreate runs a fixed order: it finds the views, binds the click
 * listener, text watcher and handler, then lets the subclass build adapters and filter items, and
 * finally sets up the spinner and styling. By default, typing filters mCurrentAdapter and attaches
 * it to the list on the first non-empty text. mHandler messages toggle between the list and the
 * empty view: 0 shows the list, 1 shows the empty view. Choosing a spinner item changes the search
 * type and hint, and swaps the adapter when the item has one.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.conference.search.adapter.QMSearchFilterItemSpinnerAdapter;
import com.dralatix.conference.view.abs.IcsAdapterView;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public abstract class SearchActivity extends QMListActivity {

	private boolean justCreated;
	protected ProgressBar loadingProgressBar;
	protected EditText mSearchEditText;
	protected View mSearchResultEmptyView;
	private AdapterView.OnItemClickListener clickListener;
	protected TextWatcher mSearchBoxTextWatcher;
	/**
	 * Current search type. Subclasses set it in bindContents, and choosing a spinner item replaces
	 * it with that item's type.
	 */
	protected int mCurrentState;
	protected int mCurrentUniversalSearchState;
	/**
	 * Subclasses set this in setupAdapters. The default text watcher and the spinner listener use
	 * it without a null check.
	 */
	protected QMCursorAdapter mCurrentAdapter;
	protected QMSearchFilterSpinnerView mSpinner;
	protected boolean isCalledForReturn = false;
	protected Handler mHandler;
	/**
	 * Subclasses fill this in setupActionItems. That runs before setupFilterSpinner, so the
	 * spinner adapter sees the items.
	 */
	protected ArrayList<QMSearchFilterItem> mListOfFilterItems = new ArrayList<QMSearchFilterItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		// The order matters. Views must be found before bindContents uses them, subclass intent
		// values must be read before setupAdapters, and filter items must exist before the spinner
		// is built.
		setupActivity();
		bindContents();
		setupAdapters();
		setupActionItems();
		setupFilterSpinner();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		this.justCreated = true;
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSearchResultEmptyView = findViewById(R.id.emptyDetailsView);
		mSpinner = (QMSearchFilterSpinnerView) findViewById(R.id.scopeSpinner);
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
	}

	/**
	 * Style all views here
	 */
	@Override
	protected void styleViews() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // if the build is less than 11, set
											// it to black
			TextUtility.setTextColor(mSearchEditText,
					QMDefaultStyleSheet.getHeaderTitleColor());
			mSearchEditText.setHintTextColor(QMDefaultStyleSheet
					.getHeaderTitleColor());
		} else {
			TextUtility.setTextColor(mSearchEditText, Color.BLACK);
			mSearchEditText.setHintTextColor(Color.DKGRAY);
		}
	}

	@Override
	protected void bindContents() {

		clickListener = getItemClickListener();
		mListView.setOnItemClickListener(clickListener);
		mListView.clearFocus();
		mSearchEditText.requestFocus();
		// Forces the keyboard open on entry. The scroll listener hides it again.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mSearchBoxTextWatcher = getSearchListTextWatcher();
		mSearchEditText.addTextChangedListener(mSearchBoxTextWatcher);

		// Message 0 shows the list and hides the empty view. Message 1 does the reverse and adds a
		// no-results header. Any other value is ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					mListView.setVisibility(View.VISIBLE);
					mSearchResultEmptyView.setVisibility(View.GONE);
					break;
				case 1:
					mListView.setVisibility(View.GONE);
					mSearchResultEmptyView.setVisibility(View.VISIBLE);
					setListHeaderMessage(
							0,
							null,
							L.getString(L.LABEL_SEARCH_NO_RESULTS,
									getString(R.string.searchResult)));
					break;
				default:
					break;

				}
			}
		};
		setHandler(mHandler);
	}

	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {

		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a scroll, hides the keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		};
	}

	/**
	 * Create all the adapters, in the implemented subclass, and assign them
	 * here
	 */
	protected abstract void setupAdapters();

	/**
	 * Assign all the action items in the implemented subClass
	 */
	public abstract void setupActionItems();

	@Override
	public void onBackPressed() {
		finishSearchView();
	}

	public void finishSearchView() {
		finish();
		// Zero animation resources make the screen close with no transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * Override this method in and call this search view in your subclass
	 */
	@Override
	protected void launchSearchView() {
	}

	/**
	 * Called only when the search box is to be used.
	 * 
	 * @return a textWatch that overrides onTextChanged(). The implementation of
	 *         this method should use the default cursor
	 */
	protected TextWatcher getSearchListTextWatcher() {

		return new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Clearing the box closes the adapter's cursor without running the filter and
					// without detaching the adapter.
					if (s.length() == 0) {
						if (mCurrentAdapter.getCursor() != null) {
							mCurrentAdapter.getCursor().close();
						}
						mCurrentAdapter.setHandler(mHandler);
					} else {
						mCurrentAdapter.setHandler(mHandler);
						mCurrentAdapter.getFilter().filter(s);
						// The adapter is attached only on the first non-empty text, so the list
						// has no adapter until the user types.
						if (mListView.getAdapter() != mCurrentAdapter) {
							mListView.setAdapter(mCurrentAdapter);
						}
					}
				} catch (NumberFormatException e) {

				}
			}
		};
	}

	protected void setListAdapter(ListAdapter listAdapter, String messageString) {
		// With zero items, a header message with id -1 and the title "Search" is shown; otherwise
		// the list view is shown. The adapter is attached in both cases.
		if (listAdapter.getCount() == 0) {
			setListHeaderMessage(-1, "Search", messageString);
		} else {
			showListView();
		}
		mListView.setAdapter(listAdapter);
	}

	/**
	 * Binds base views with their respective data. This method is called in
	 * onCreate
	 * 
	 * @param listID
	 *            - the id of the viewgroup that will hold the listview
	 */
	@Override
	protected void bindListViewContents(int listID) {
	}

	private void setupFilterSpinner() {

		QMSearchFilterItemSpinnerAdapter qSpinnerAdapater = new QMSearchFilterItemSpinnerAdapter(
				this, 0, mListOfFilterItems);

		mSpinner.setAdapter(qSpinnerAdapater);

		mSpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(IcsAdapterView<?> parent, View view,
					int position, long id) {
				// change adapters here
				QMSearchFilterItem qFilterItem = mListOfFilterItems
						.get(position);

				// The new type goes to the current adapter before any adapter swap. This means the
				// old adapter still gets the type when the item has no adapter of its own.
				mCurrentState = qFilterItem.getSearchType();
				mCurrentAdapter.setSearchType(mCurrentState);
				
				mCurrentUniversalSearchState = qFilterItem.getUniversalSearchType();

				mSearchEditText.setHint(qFilterItem.getSearchHint());
				// quick manual reset
				String currentString = mSearchEditText.getText().toString();
				// Clearing and then restoring the text fires the text watcher twice. With "abc"
				// typed, the first call closes the cursor and the second refilters with the new
				// search type.
				mSearchEditText.setText("");
				mSearchEditText.setText(currentString);

				// Items without an adapter of their own keep the current adapter.
				if (qFilterItem.getAdapter() != null) {

					mCurrentAdapter = qFilterItem.getAdapter();

					String searchText = mSearchEditText.getText().toString();

					try {
						if (searchText.length() == 0) {
							if (mCurrentAdapter.getCursor() != null) {
								mCurrentAdapter.getCursor().close();
							}
							mCurrentAdapter.setHandler(mHandler);
						} else {
							mCurrentAdapter.setHandler(mHandler);
							mCurrentAdapter.getFilter().filter(searchText);
							if (mListView.getAdapter() != mCurrentAdapter) {
								mListView.setAdapter(mCurrentAdapter);

								Message message = new Message();
								// Filter.filter runs asynchronously, so this count reflects the
								// cursor the adapter held just before the new results arrive. The
								// count picks message 0 when rows are present and 1 otherwise.
								message.what = mCurrentAdapter.getCursor() != null && mCurrentAdapter.getCursor().getCount() > 0 ? 0 : 1;
								mHandler.sendMessage(message);	
							}
						}
					} catch (NumberFormatException e) {

					}
				}
			}

			@Override
			public void onNothingSelected(IcsAdapterView<?> parent) {

			}

		});

		// Hides the spinner when no filter items were added.
		if (mListOfFilterItems == null || mListOfFilterItems.isEmpty()) {
			TextUtility.setViewVisibility(mSpinner, View.GONE);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setLoadingProgressBarVisibility(final boolean flag) {

		// Posted to the UI thread, so this method can be called from the Filter's worker thread.
		// true shows the bar and hides the list and the empty view; false hides only the bar.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (flag) {
					loadingProgressBar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mSearchResultEmptyView.setVisibility(View.GONE);
				} else {
					loadingProgressBar.setVisibility(View.GONE);
				}
			}

		});
	}

}
