package com.dralatix.conference.exhibitor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.search.ExhibitorWithLogoSearchActivity;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.symcevents2014.R;

/**
 * The exhibitors with their logos; a tap opens ExhibitorDetails, the search action the exhibitor
 * search.
 */
public class ExhibitorsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    @Override
    public Cursor getLoaderContents() {
        return Exhibitor.getExhibitorsList();
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
        return new ExhibitorRowCursorAdapterWithLogo(mContext, data, getRowLayout(), ParentRowCursorAdapter.SHOW_BOOTH);
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        setListAdapter(mLoaderHelper.getAdapter(), L.format(getString(R.string.Component_emptyMessage),
                localer.getString(L.LABEL_EXHIBITORS, getString(R.string.Exhibitors))));
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected int getRowLayout() {
        return R.layout.exhibitor_row_with_logo;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "ExhibitorDetails");
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(mContext, ExhibitorWithLogoSearchActivity.class)
                    .putExtra("component_id", qComponent == null ? null : qComponent.getComponentId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
