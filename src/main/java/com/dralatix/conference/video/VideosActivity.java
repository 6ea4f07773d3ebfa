/*
 * Lists videos from a cursor sorted by title and opens the tapped one. Links containing "youtube"
 * go to whatever app handles a view intent, and others go to the device browser. Each tap reports
 * a "details:primary" analytics event with the video's object id.
 */
package com.dralatix.conference.video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dralatix.conference.video.adapter.VideoRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Video;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;

public class VideosActivity extends QMListActivity {
	
	private VideoRowCursorAdapter cursorAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		
	    setupActivity();
	    styleViews();
	    bindContents();
	    setRowContentView(R.layout.video_row);
	}
	
	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
		
	}
	
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) {
				
				// The click id is the cursor row id, used to load the matching video record.
				Video video = new Video(id);
				String url = video.getString("AndroidUrl");
				
				if (url.contains("youtube")) {
				    // Starting the intent fails if no installed app can handle the URL; the
				    // failure is caught and shown as a short toast instead of crashing.
				    try {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				    } catch (Exception ex) {
				    	ActivityUtility.showShortToastMessage(VideosActivity.this, "No activity found to handle " + url);
				    }
				} else {
					ActivityUtility.openInDeviceBrowser(VideosActivity.this, url);
				}
					reportAnalytics("details:primary", video.getObjectId());
				
				
				// The record is invalidated only after its URL and object id have been used.
				video.invalidate();
			}
			
		};
	}
	
	protected void bindListViewContents(int layoutRow){
	    Cursor cursor = Video.getVideosListByTitle();
	    cursorAdapter = new VideoRowCursorAdapter(this, cursor, layoutRow, mListView);

		String emptyMessageTitle = L.getString(L.LABEL_EMPTY_VIDEOS, getString(R.string.Component_emptyMessage));
	    // The empty-list message comes from the localized label, falling back to the generic
	    // string, formatted with the component's title.
	    setListAdapter(cursorAdapter, 0, L.format(emptyMessageTitle, qComponent.getTitle()), "");

	    mListView.setOnItemClickListener(getItemClickListener());
	    ActivityUtility.showDebugMessage(this, cursor.getCount()
			+ " records", Toast.LENGTH_SHORT);
	}
}
