/*
 * A base for event screens. onCreate loads the Event from "ID" and sets the title to its display
 * name, but sets no layout, so the views that setupActivity and bindContents look up must come
 * from a layout set elsewhere.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.symcevents2014.R;

/**
 * An event's screen ("ID", its row id) that shows its description, as HTML, in
 * R.id.eventDetailDescriptionLayout; R.id.emptyTextView is for when there is none.
 */
public class ParentDetailsActivity extends QMActivity {

    protected Event mDetailObject;
    protected TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailObject = new Event(getIntent().getLongExtra("ID", 0));
        setTitle(mDetailObject.getDisplayName());
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // Keeps the empty-state view for subclasses to show or hide.
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
    }

    @Override
    protected void bindContents() {
        ((TextView) findViewById(R.id.eventDetailDescriptionLayout)).setText(Html.fromHtml(mDetailObject.getString("description")));
    }

    protected void setBackgroundColor(int color) {
        // Colours the decor view, the window's root, so the colour shows behind all the content.
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
