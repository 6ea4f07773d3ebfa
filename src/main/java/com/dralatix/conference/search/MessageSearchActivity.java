/*
 * Searches messages in one folder with a MessageRowCursorAdapter. It offers three filter items, by
 * sender, recipient and subject, with search types 1, 2 and 3; the base spinner hands the chosen
 * type to the adapter. bindContents reads the folder from the intent before setupAdapters builds
 * the adapter, so the adapter gets that folder. A tap passes the row id and the folder to the
 * "MessageDetails" component.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.adapter.MessageRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

public class MessageSearchActivity extends SearchActivity {

	private static final String TAG = MessageSearchActivity.class.getName();
	/**
	 * These three labels are passed to L.getString as the default text for the filter titles.
	 */
	private static final String SEARCH_TITLE_BY_SENDER = "Sender name";
	private static final String SEARCH_TITLE_BY_RECIPIENT = "Recipient name";
	private static final String SEARCH_TITLE_BY_SUBJECT = "Subject";

	protected MessageRowCursorAdapter messageRowAdapter;
	/**
	 * Falls back to "Inbox" when the intent has no folder or an empty one.
	 */
	private String mFolderType = "Inbox";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * @see com.dralatix.conference.search.SearchActivity#setupActionItems()
	 */
	@Override
	public void setupActionItems() {

		String textHint = L.getString(this,L.LABEL_SEARCH, R.string.Search);
		
		// The last argument is the search type. The spinner reads mListOfFilterItems by position,
		// so positions 0, 1 and 2 map to types 1, 2 and 3.
		QMSearchFilterItem filterBySender = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_FROM, SEARCH_TITLE_BY_SENDER), textHint, 1);
		QMSearchFilterItem filterByRecipient = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_TO, SEARCH_TITLE_BY_RECIPIENT), textHint, 2);
		QMSearchFilterItem filterBySubject = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_SUBJECT, SEARCH_TITLE_BY_SUBJECT), textHint, 3);
		
		
		mListOfFilterItems.add(filterBySender);
		mListOfFilterItems.add(filterByRecipient);
		mListOfFilterItems.add(filterBySubject);

	}

	/**
	 * Build all the adapters here. Call this method from onCreate()
	 */
	@Override
	public void setupAdapters() {
		messageRowAdapter = new MessageRowCursorAdapter(this, null, R.layout.message_row,
				mFolderType);
		// Type 1 matches the sender item, which is the first entry in the spinner list.
		messageRowAdapter.setSearchType(1);
		mCurrentAdapter = messageRowAdapter;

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
				Bundle bundle = new Bundle();
				bundle.putLong("ID", l);
				bundle.putString("folder", mFolderType);

				MessageSearchActivity.this.launchDetailsActivity(bundle,
						"MessageDetails");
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

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// getString gives null when the key is missing, and TextUtils.isEmpty treats that null
			// as empty.
			mFolderType = bundle.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);

			if (TextUtils.isEmpty(mFolderType)) {
				mFolderType = "Inbox";
			}

			mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH,
					R.string.Search));

			// getInt gives 0 when the key is missing. A bundle without SEARCH_INDEX therefore sets
			// state 0, while a null bundle sets state 1.
			int searchState = bundle.getInt(QMBundleKeys.SEARCH_INDEX);

			this.mCurrentState = searchState;

		} else {
			this.mCurrentState = 1;
		}

	}

}
