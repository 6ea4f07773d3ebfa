/*
 * Loader-driven version of the video list. The loader helper fetches the title-sorted video
 * cursor, createListAdapter wraps it in a row adapter, and onLoaderFinish installs that adapter
 * along with an empty message and the click handler. Tapping a row opens its "AndroidUrl", through
 * a view intent for links containing "youtube" or the device browser otherwise, and reports a
 * "details:primary" event.
 */
package com.dralatix.conference.video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.video.adapter.VideoRowCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Video;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;

public class VideosListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getRowLayout() {
        return R.layout.video_row;
    }

    /**
     * Left empty; the list is bound in onLoaderFinish once data arrives.
     */
    @Override
    protected void bindListViewContents(int rowLayout) {

    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {

                Video video = new Video(id);
                String url = video.getString("AndroidUrl");

                // A view intent with no matching app throws; the catch turns that into a short
                // toast naming the URL.
                if (url.contains("youtube")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        ActivityUtility.showShortToastMessage(getActivity(), "No activity found to handle " + url);
                    }
                } else {
                    ActivityUtility.openInDeviceBrowser(getActivity(), url);
                }
                
					reportAnalytics("details:primary", video.getObjectId());
				
                
                video.invalidate();
            }

        };
    }

    @Override
    public Cursor getLoaderContents() {
        // Supplies the cursor the loader delivers, queried afresh on each call.
        return Video.getVideosListByTitle();
    }

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        String emptyMessageTitle = L.getString(L.LABEL_EMPTY_VIDEOS, getString(R.string.Component_emptyMessage));
        // Uses the adapter the helper holds rather than the data argument, and sets the localized
        // empty message formatted with the component title.
        setListAdapter(mLoaderHelper.getAdapter(), 0, L.format(emptyMessageTitle, qComponent.getTitle()), "");

        mListView.setOnItemClickListener(getOnItemClickListener());
    }
    
    @Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
    	// Builds the row adapter over the loaded cursor with the video_row layout and the
    	// fragment's list view.
    	return new VideoRowCursorAdapter(mContext, data, getRowLayout(), mListView);
    }
    
    @Override
    public boolean shouldReportAnalytics() {
    	return true;
    }
}
