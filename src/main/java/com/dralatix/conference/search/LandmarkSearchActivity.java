/*
 * Searches landmarks through a LandmarkLinksCursorAdapter tied to the map id from the launching
 * intent. A tap either returns the landmark's id to the caller or opens a details screen. The base
 * onCreate calls bindContents before setupAdapters, so the return flag and search state are set
 * before the adapter is built. No filter items are added here, so the scope spinner stays hidden.
 */
package com.dralatix.conference.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.details.ExhibitorDetailsMappingFragmentActivity;
import com.dralatix.conference.map.adapter.LandmarkLinksCursorAdapter;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class LandmarkSearchActivity extends SearchActivity {

	/**
	 * Default search state, used when the intent carries no SEARCH_INDEX extra.
	 */
	public final static int SEARCH_TITLE = 1;
	/**
	 * Taken from the "mapId" extra. It stays null when that extra is absent and is then passed to
	 * the adapter as null.
	 */
	protected String mMapId;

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
	protected void setupAdapters() {

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("mapId")) {
			mMapId = getIntent().getExtras().getString("mapId");
		}
		
		// Built with a null cursor. The base text watcher attaches it to the list and filters it
		// once the user types something.
		mCurrentAdapter = new LandmarkLinksCursorAdapter(this, null, R.layout.list_generic_row, true);
		((LandmarkLinksCursorAdapter)mCurrentAdapter).setMapId(mMapId);
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

		// This runs before setupActionItems in onCreate, so it sees the list as it stands at this
		// point.
		if (mListOfFilterItems == null || mListOfFilterItems.isEmpty()) {
			TextUtility.setViewVisibility(mSpinner, View.GONE);
		}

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
				// In return mode, the row's LandmarkId column is wrapped in a Landmark and its
				// getId() is sent back under "ID". The method returns right after finish(), so no
				// details screen is opened.
				if (isCalledForReturn) { // the map pins the landmark of the row
					Cursor row = (Cursor) adapterview.getItemAtPosition(i);
					setResult(RESULT_OK, new Intent().putExtra("ID", new Landmark(row.getString(row.getColumnIndex(Landmark.LandmarkId))).getId()));
					finish();
					return;
				}
				Bundle extras = new Bundle();

				extras.putLong("ID", l);

				// add relevant meta data...
				extras.putString("activity_title", L.getString(
						LandmarkSearchActivity.this, L.LABEL_DETAILS,
						R.string.LABEL_DETAILS));

				Intent intent = null;

				// The row view's tag is used as the component name. An unknown tag falls back to
				// the exhibitor mapping screen only when it reads "Exhibitors" in any case. Any
				// other unknown tag leaves the intent null, so nothing starts.
				QPComponent component = qpSnapEvent.getQPComponentsByName().get(
						view.getTag());

				if (component == null) {

					if (view.getTag().toString()
							.equalsIgnoreCase("Exhibitors")) {


						intent = new Intent(LandmarkSearchActivity.this,ExhibitorDetailsMappingFragmentActivity.class);

					}

				} else {

					intent = component.getDetailIntent(
							LandmarkSearchActivity.this, null);

				}

				if (intent != null) {
					intent.putExtras(extras);
					startActivity(intent);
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
		// Set before any click can happen, because bindContents runs in onCreate ahead of adapter
		// setup.
		isCalledForReturn = getIntent().getBooleanExtra("activityIsCalledForReturn", false);
		mSearchEditText.setHint(L.getString(this,
				L.LABEL_SEARCH, R.string.Search));

		Bundle searchExtra = getIntent().getExtras();
		if ((searchExtra != null)
				&& searchExtra.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			int searchState = searchExtra
					.getInt(QMBundleKeys.SEARCH_INDEX);
			this.mCurrentState = searchState;
		}else{
			this.mCurrentState = SEARCH_TITLE;
		}

	}

}
