/*
 * For each row the list shows, wraps the cursor at its current position in a Video. It writes the
 * video's title and description through TextUtility into the row layout's videoRowTitle and
 * videoRowDescription views. The layout given to the constructor must contain both views.
 */
package com.dralatix.conference.video.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.model.Video;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * A video row of the list: its title and description.
 */
public class VideoRowCursorAdapter extends QMCursorAdapter {

    public VideoRowCursorAdapter(Context context, Cursor cursor, int layout, ListView listView) {
        super(context, cursor, layout, false);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        Video video = new Video(cursor);
        TextUtility.setText((TextView) view.findViewById(R.id.videoRowTitle), video.getString("title"));
        TextUtility.setText((TextView) view.findViewById(R.id.videoRowDescription), video.getString("description"));
    }
}
