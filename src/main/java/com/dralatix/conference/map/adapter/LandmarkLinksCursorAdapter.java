/*
 * Binds and filters a mixed list of exhibitors and events tied to landmarks on one map, showing
 * them in sections headed by component title. A filter query merges an exhibitor cursor and an
 * event cursor into one MergeCursor, with exhibitor rows first. Each row's kind is inferred from
 * its cursor's column names, and that decides its binding, header id and header text. The row
 * views are kept in fields by bindContents and then read by styleContents, so styling acts on
 * whichever row was bound last.
 */
package com.dralatix.conference.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.events.QPEventsComponent;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.EventMapping;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.ExhibitorMapping;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LandmarkLinksCursorAdapter extends QMCursorAdapter {

    protected ImageView mCenterImage;
    protected TextView mCenterTextTop, mCenterTextCenter, mCenterTextBottom;
    /**
     * Map whose landmarks scope the filter queries; it stays null until setMapId is called, and is
     * passed on as is.
     */
    protected String mMapId;
    
    public LandmarkLinksCursorAdapter(Context context, Cursor cursor,
            int rowResourceId, boolean isHeaderAdapter) {
        super(context, cursor, rowResourceId, isHeaderAdapter);
    }

    protected String getMapId(){
        return mMapId;
    }

    public void setMapId(String mapId){
        mMapId = mapId;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // These fields are overwritten on every bind, so they always point at the row most
        // recently bound.
        mCenterImage = (ImageView) view.findViewById(R.id.rowImageCenter);
        
        mCenterTextTop = (TextView) view.findViewById(R.id.rowTextTop);
        mCenterTextCenter = (TextView) view.findViewById(R.id.rowTextCenter);
        mCenterTextBottom = (TextView) view.findViewById(R.id.rowTextBottom);
        
        // Every view starts hidden because row views are reused, and a row last bound as the other
        // kind would otherwise keep its old content showing; each branch then fills only what it
        // uses.
        TextUtility.setViewVisibility(mCenterImage, View.GONE);
        TextUtility.setViewVisibility(mCenterTextTop, View.GONE);
        TextUtility.setViewVisibility(mCenterTextCenter, View.GONE);
        TextUtility.setViewVisibility(mCenterTextBottom, View.GONE);
        
        // The exhibitor check runs first, so a row whose columns match both names is bound as an
        // exhibitor.
        if(columnNameExists(cursor.getColumnNames(), "exhibitorId")){
            view.setTag("Exhibitors");
            Exhibitor qExhibitor = new Exhibitor(cursor);
            TextUtility.setText(mCenterTextCenter, qExhibitor.getString("company"));
            String boothNumber = qExhibitor.getString("boothNumber");
            // An empty or null booth number hides the bottom line; otherwise it reads as the
            // localized label, a colon and the number, e.g. booth 12 gives "<label>: 12".
            if(TextUtils.isEmpty(boothNumber)){
                TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
            } else {
                TextUtility.setTextVisibility(mCenterTextBottom, View.VISIBLE);
                TextUtility.setText(mCenterTextBottom, L.getString(context, L.LABEL_BOOTH_NUMBER, R.string.boothNumber) + ": " + boothNumber);
            }
            
            TextUtility.setViewVisibility(mCenterImage, View.VISIBLE);
            String imagePath = qExhibitor.getString("imageUrl");
            // The placeholder shows while the logo loads and stands in when there is no image.
            QPic.with(context)
                    .load(imagePath)
                    .placeholder(R.drawable.image_exhibitor_default)
                    .into(mCenterImage);
            
        }
        else if(columnNameExists(cursor.getColumnNames(), "eventId")){
            view.setTag(QPEventsComponent.getComponentName());
            Event qEvent = new Event(cursor);
            TextUtility.setText(mCenterTextCenter, qEvent.getDisplayName());
            String startTime = DateTimeExtensions.formatTime(qEvent.getLong("startTime"));
            String endTime = DateTimeExtensions.formatTime(qEvent.getLong("endTime"));
            // The pattern EEEE MMMM d gives full weekday, full month and day; the top line is that
            // date, a line break, then "start - end".
            String date = DateTimeExtensions.formatDateString(qEvent.getString("eventDate"), "EEEE MMMM d");
            
            TextUtility.setText(mCenterTextTop, date + "\n" + startTime + " - " + endTime);
            TextUtility.setText(mCenterTextBottom, Event.getEventLocationWithVenue(qEvent));
        }
    }
    
    @Override
    protected void styleContents() {
        // The title is drawn two sizes above the default; the image is not styled here.
        TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize() + 2, 
                QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize(),
                QMDefaultStyleSheet.getSecondaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mCenterTextBottom, QMDefaultStyleSheet.getDefaultTextSize(),
                QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }
    
    /**
     * Matching uses contains, not equality, so any column whose name includes the constraint
     * counts, e.g. "exhibitorIdRef" matches "exhibitorId".
     */
    protected boolean columnNameExists(String[] columnNames, String constraint){
        for(String column : columnNames){
            if(column.contains(constraint)){
                return true;
            }
        }
        return false;
    }
    
    @Override
    public long getHeaderId(int position) {
        Cursor c = getCursor();
        // A MergeCursor reports the column names of whichever sub-cursor holds the current row, so
        // the cursor must be moved to the position before the names are read.
        c.moveToPosition(position);
        String[] columnNames = c.getColumnNames();
        
        // checks are in reverse alphabetical order of component name
        if (columnNameExists(columnNames, "exhibitorId")) {
            return QMComponent.getComponentByName("Exhibitors").getTitle().hashCode();
        }
        else if (columnNameExists(columnNames, "eventId")) {
            return QMComponent.getComponentByName("Events").getTitle().hashCode();
        }
        
        // Rows of neither kind share header id 0.
        return 0;
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // A custom filter provider replaces the merged query entirely, and then no row count is
        // sent.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            ArrayList<Cursor> cursorsList = new ArrayList<>();
            // The constraint must not be null, since toString is called on it directly, and it is
            // passed unchanged as the title filter.
            final Cursor exhibitorsCursor = ExhibitorMapping
                    .getExhibitorsWithLandmarksFilterByTitle(
                            constraint.toString(), getMapId());
            cursorsList.add(exhibitorsCursor);
            final Cursor eventsCursor = EventMapping
                    .getEventsWithLandmarksFilterByTitle(constraint.toString(), getMapId());
            cursorsList.add(eventsCursor);

            Cursor[] cursorOfModels = new Cursor[cursorsList.size()];
            for (int i = 0; i < cursorsList.size(); i++) {
                cursorOfModels[i] = cursorsList.get(i);
            }

            // Exhibitor rows come before event rows because of the order they were added, which
            // keeps each section's rows together.
            cursor = new MergeCursor(cursorOfModels);
            // Sends the combined count of both cursors' rows.
            sendMessageHandle(cursor.getCount());
        }
        return cursor;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Rows of neither kind get an empty header.
        String headerText = "";
        Cursor c = getCursor();
        c.moveToPosition(position);
        String[] columnNames = c.getColumnNames();
        
        // checks are in reverse alphabetical order of component name
        if (columnNameExists(columnNames, "exhibitorId")) {
            headerText = QMComponent.getComponentByName("Exhibitors").getTitle();
        }
        else if (columnNameExists(columnNames, "eventId")) {
            headerText = QMComponent.getComponentByName("Events").getTitle();
        }
        
        return headerText;
    }
}
