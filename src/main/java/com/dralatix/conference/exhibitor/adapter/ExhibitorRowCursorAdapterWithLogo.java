package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QPic;
import com.dralatix.utility.TextUtility;

/**
 * An exhibitor row: logo, company and booth. Its search finds exhibitors by company (search type
 * 0), country (1), location (2) or booth (3).
 */
public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {

    private static final String[] SEARCH_COLUMNS = {"company", "country", "location", "boothNumber"};

    public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor cursor, int layout, int showType) {
        super(context, cursor, layout, showType, true);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        Exhibitor exhibitor = new Exhibitor(cursor);
        TextUtility.setText((TextView) view.findViewById(R.id.exhibitorRowCompany), exhibitor.getString("company"));
        String booth = exhibitor.getString("boothNumber");
        TextView boothView = (TextView) view.findViewById(R.id.exhibitorRowBooth);
        TextUtility.setText(boothView, L.getString(context, L.LABEL_BOOTH_NUMBER, R.string.boothNumber) + ": " + booth);
        TextUtility.setViewVisibility(boothView, mShowType == SHOW_BOOTH && !TextUtils.isEmpty(booth) ? View.VISIBLE : View.GONE);
        QPic.with(context).load(exhibitor.getString("imageUrl")).placeholder(R.drawable.image_exhibitor_default)
                .into((ImageView) view.findViewById(R.id.exhibitorRowLogo));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        int type = getSearchType() >= 0 && getSearchType() < SEARCH_COLUMNS.length ? getSearchType() : 0;
        Cursor cursor = Exhibitor.getExhibitorsFilterBy(SEARCH_COLUMNS[type], constraint.toString());
        sendMessageHandle(cursor.getCount());
        return cursor;
    }
}
