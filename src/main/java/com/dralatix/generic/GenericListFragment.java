/*
 * Lists the active rows of a table chosen by the component, loading them through a cursor loader
 * and binding each row to two text lines. The table name feeds both the query and the row records;
 * tapping a row opens either the component's configured details screen or the generic details
 * screen with the table and row id.
 */
package com.dralatix.generic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

import java.util.Locale;

/**
 * The rows of its component's table: the component's "table" extra, else its name without
 * spaces ("Speakers" lists speakers). A tap opens the component's "detailsType" with the row's
 * "ID", else the generic details screen.
 */
public class GenericListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    private static final String[][] ROW_TEXT = {{"title", "name", "company"}, {"company", "description", "location"}};

    public static GenericListFragment newInstance(Bundle arguments) {
        GenericListFragment fragment = new GenericListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    protected String getTableName() {
        if (qComponent == null) {
            return "";
        }
        String table = qComponent.getExtraWithKey("table");
        String name = qComponent.getName().replace(" ", "");
        // An explicit table extra wins; otherwise the name loses its spaces and its first letter
        // is lowered with Locale.US, so locale case rules cannot change it: "Speaker Bios" gives
        // "speakerBios". With an empty name the extra comes back as it is.
        return !TextUtils.isEmpty(table) || name.isEmpty() ? table : name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
    }

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    /**
     * The table's active rows by sort order; none when the table is unknown.
     */
    @Override
    public Cursor getLoaderContents() {
        try {
            // Only rows with qmActive set to 1, ordered by sortOrder and then _id, so that rows
            // with equal sort orders keep a stable order.
            return new ActiveRecord.QueryBuilder().setSelect("*").setFrom(getTableName())
                    .setWhere("qmActive = 1").setOrderBy("sortOrder", "_id").execute();
        } catch (RuntimeException unknownTable) {
            // Any runtime failure, such as a table that does not exist, yields an empty cursor
            // that still has the _id column CursorAdapter requires, so the list simply shows its
            // empty message.
            return new MatrixCursor(new String[]{"_id"});
        }
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
        return new QMCursorAdapter(mContext, data, getRowLayout(), false) {
            @Override
            protected void bindContents(View view, Context context, Cursor cursor) {
                ActiveRecord row = new ActiveRecord(getTableName(), cursor, cursor.getPosition());
                // A person's full name leads when present; otherwise the top line takes the first
                // non-empty of title, name and company. The center line takes the first of
                // company, description and location that differs from the skip value, which is the
                // title when there is no name, so a row with title "Keynote" and company "Acme"
                // shows "Keynote" over "Acme"; Html.fromHtml strips any markup from it.
                String name = (row.getString("firstName") + " " + row.getString("lastName")).trim();
                ((TextView) view.findViewById(R.id.rowTextTop)).setText(name.isEmpty() ? firstOf(row, ROW_TEXT[0], "") : name);
                ((TextView) view.findViewById(R.id.rowTextCenter)).setText(
                        Html.fromHtml(firstOf(row, ROW_TEXT[1], name.isEmpty() ? row.getString("title") : "")).toString().trim());
            }
        };
    }

    /**
     * Returns the first column value that is neither empty nor equal to skip, or an empty string
     * when none qualifies; with an empty skip, only emptiness rules a value out.
     */
    private static String firstOf(ActiveRecord row, String[] columns, String skip) {
        for (String column : columns) {
            String value = row.getString(column);
            if (!value.isEmpty() && !value.equals(skip)) {
                return value;
            }
        }
        return "";
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The adapter comes from the loader helper, not from data; the empty message is formatted
        // with the component's title, or with an empty title when there is no component.
        setListAdapter(mLoaderHelper.getAdapter(), L.format(getString(R.string.Component_emptyMessage),
                qComponent == null ? "" : qComponent.getTitle()));
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is the row's _id, which CursorAdapter reports; a configured detailsType
                // goes through QMCommon's table with it as "ID", otherwise QMDetailsActivity gets
                // the table name and the id.
                String detailsType = qComponent == null ? "" : qComponent.getExtraWithKey("detailsType");
                if (!detailsType.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ID", id);
                    launchDetailsActivity(bundle, detailsType);
                    return;
                }
                Intent intent = new Intent(mContext, QMDetailsActivity.class);
                intent.putExtra(QMDetailsActivity.TABLE, getTableName());
                intent.putExtra("ID", id);
                startActivity(intent);
            }
        };
    }
}
