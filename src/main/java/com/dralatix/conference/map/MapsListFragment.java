package com.dralatix.conference.map;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.map.adapter.MapsCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Map;
import com.dralatix.symcevents2014.R;

/**
 * The "Interactive Maps" component: the maps by name; a tap shows the map (InteractiveMapDetails).
 */
public class MapsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    @Override
    public Cursor getLoaderContents() {
        return Map.getAllMap();
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
        return new MapsCursorAdapter(mContext, data, getRowLayout(), false);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.list_two_subtitle_row;
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        setListAdapter(mLoaderHelper.getAdapter(), getString(R.string.ALERT_NO_MAP));
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map map = new Map((Cursor) parent.getItemAtPosition(position));
                Bundle bundle = new Bundle();
                bundle.putString("mapId", map.getString("mapId"));
                bundle.putString("activity_title", map.getString("name"));
                launchDetailsActivity(bundle, "InteractiveMapDetails");
            }
        };
    }
}
