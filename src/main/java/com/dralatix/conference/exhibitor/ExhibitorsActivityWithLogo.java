/*
 * The exhibitor list screen. onCreate sets the list layout, then runs setupActivity, bindContents
 * and styleViews in that order. bindContents passes the logo row layout to setRowContentView.
 * bindListViewContents loads all exhibitors into an ExhibitorRowCursorAdapterWithLogo that shows
 * booths, sets an empty message, and attaches the click listener that opens ExhibitorDetails.
 */
package com.dralatix.conference.exhibitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.ExhibitorWithLogoSearchActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.symcevents2014.R;

/**
 * All exhibitors with their logos, a tap opening ExhibitorDetails; a subclass may bind a fragment
 * into R.id.content instead. Started with "component_id" and "snapEventAppId".
 */
public class ExhibitorsActivityWithLogo extends QMListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_with_content);
        setupActivity();
        // The views are set up before binding and styled only after the list is bound.
        bindContents();
        styleViews();
    }

    /**
     * The list; a subclass that puts a fragment in its place shows that instead.
     */
    @Override
    protected void bindContents() {
        setRowContentView(R.layout.exhibitor_row_with_logo);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        // The cursor is kept in mCursor, the field of the list activity.
        mCursor = Exhibitor.getExhibitorsList();
        // The empty message formats Component_emptyMessage with the exhibitors label, which comes
        // from the localer with getString(R.string.Exhibitors) passed along.
        setListAdapter(new ExhibitorRowCursorAdapterWithLogo(this, mCursor, rowLayout, ParentRowCursorAdapter.SHOW_BOOTH),
                L.format(getString(R.string.Component_emptyMessage), localer.getString(L.LABEL_EXHIBITORS, getString(R.string.Exhibitors))));
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row id that the list passes for the tapped item becomes the "ID" extra of
                // the details screen.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "ExhibitorDetails");
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.list_standard_menu, menu);
        // Returning true makes the menu appear, and it contains the standard list items.
        return true;
    }

    @Override
    public void launchSearchView() {
        // The search screen gets this screen's extras, including component_id and snapEventAppId.
        startActivity(new Intent(this, ExhibitorWithLogoSearchActivity.class).putExtras(getIntent()));
    }
}
