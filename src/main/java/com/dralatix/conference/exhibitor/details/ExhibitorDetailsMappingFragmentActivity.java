package com.dralatix.conference.exhibitor.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.map.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.symcevents2014.R;

/**
 * An exhibitor's details ("ID", its row id) with a Map action when the exhibitor has a landmark
 * on a map; the action shows that map with the landmark pinned.
 */
public class ExhibitorDetailsMappingFragmentActivity extends QMDetailsActivity {

    private Landmark mLandmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDetailObject = new Exhibitor(getIntent().getLongExtra("ID", 0));
        mLandmark = Landmark.getFirstLandmarkWithValidMapByTableTypeAndId(Landmark.TABLE_EXHIBITOR, mDetailObject.getObjectId());
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, R.id.map, Menu.NONE, L.getString(this, L.LABEL_MAP, R.string.LABEL_MAP))
                .setIcon(R.drawable.button_map).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.map).setVisible(mLandmark != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.map) {
            startActivity(new Intent(this, InteractiveMapDetailsFragmentActivity.class)
                    .putExtra("ID", mLandmark.getId()).putExtra("mapId", mLandmark.getString(Landmark.MapId)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
