/*
 * Binds each map row to a title and subtitle taken from the map's name and description, with the
 * second subtitle always hidden. The views found during binding are held in fields that the
 * styling step then reads.
 */
package com.dralatix.conference.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Map;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class MapsCursorAdapter extends QMCursorAdapter {

    /**
     * Reassigned on each bind, so styleContents works on the row bound last.
     */
    protected TextView qMapNameTextView, qMapSubtitleTextView, qMapSubtitle2TextView;

    public MapsCursorAdapter(Context context, Cursor cursor,
            int rowResourceId, boolean isHeaderAdapter) {
        super(context, cursor, rowResourceId, isHeaderAdapter);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        Map qMap = new Map(cursor);

        qMapNameTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowTitle);
        qMapSubtitleTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowSubtitle);
        qMapSubtitle2TextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowSecondSubtitle);

        TextUtility.setText(qMapNameTextView, qMap.getString("name"));
        TextUtility.setText(qMapSubtitleTextView, qMap.getString("description"));
        // Hidden on every bind because this list never uses a second subtitle, and a reused row
        // view could otherwise still show it.
        TextUtility.setTextVisibility(qMapSubtitle2TextView, View.GONE);
    }

    /**
     * The second subtitle gets no style since it is always hidden; the title is bold, two sizes
     * above default, in the primary color.
     */
    @Override
    protected void styleContents() {
        TextUtility.setTextStyle(qMapNameTextView,
                QMDefaultStyleSheet.getDefaultTextSize() + 2, 
                QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(qMapSubtitleTextView,
                QMDefaultStyleSheet.getDefaultTextSize(),
                QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }
}
