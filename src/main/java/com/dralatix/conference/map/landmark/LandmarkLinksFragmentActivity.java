package com.dralatix.conference.map.landmark;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.details.ExhibitorDetailsMappingFragmentActivity;
import com.dralatix.conference.map.adapter.LandmarkLinksCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.model.EventMapping;
import com.dralatix.quickstart.model.ExhibitorMapping;
import com.dralatix.symcevents2014.R;

/**
 * The exhibitors and events of one landmark ("activeRecordObjectID", its landmarkId), under
 * their components' titles; a tap opens the exhibitor or the event.
 */
public class LandmarkLinksFragmentActivity extends QMListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        setupActivity();
        setRowContentView(R.layout.list_generic_row);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        String landmarkId = getIntent().getStringExtra("activeRecordObjectID");
        mCursor = new MergeCursor(new Cursor[]{ExhibitorMapping.getExhibitorsWithLandmarkId(landmarkId),
                EventMapping.getEventsWithLandmarkId(landmarkId)});
        setListAdapter(new LandmarkLinksCursorAdapter(this, mCursor, rowLayout, true), getString(R.string.LABEL_NO_DETAILS_AVAILABLE));
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QPComponent component = qpSnapEvent.getQPComponentsByName().get(view.getTag());
                Intent intent = "Exhibitors".equals(view.getTag()) || component == null
                        ? new Intent(LandmarkLinksFragmentActivity.this, ExhibitorDetailsMappingFragmentActivity.class)
                        : component.getDetailIntent(LandmarkLinksFragmentActivity.this, null);
                startActivity(intent.putExtra("ID", id));
            }
        };
    }
}
