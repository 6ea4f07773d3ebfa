/*
 * Binds one exhibitor-group row per cursor position: the parent adapter binds first, then the
 * row's title view gets the group's "title" and an optional separator view gets the style sheet's
 * separator color.
 */
package com.dralatix.conference.exhibitorGroups.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

public class ExhibitorGroupCursorAdapter extends ParentRowCursorAdapter implements Filterable {

	private final static String TAG = ExhibitorGroupCursorAdapter.class.getName();
	protected TextView textView;
	protected View mSeparator;

	public ExhibitorGroupCursorAdapter(Context context, Cursor c, int layout,
			boolean allowItemClick) {
		// SHOW_BOOTH is always passed to the parent as the display mode, whatever the caller
		// builds the adapter for.
		super(context, c, layout, SHOW_BOOTH, allowItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		ExhibitorGroup groupObj = new ExhibitorGroup(cursor);
		// The field is overwritten on every bind, so after a pass it refers only to the last bound
		// row's title.
		textView = (TextView) view.findViewById(R.id.groupRowTitle);
		textView.setText(groupObj.getString("title"));

		// Styling separator line
		mSeparator = view.findViewById(R.id.viewSeparator);
		// Row layouts without a viewSeparator are left unstyled instead of failing.
		if (mSeparator != null) {
			TextUtility.setTextBackgroundColor(mSeparator, QMDefaultStyleSheet.getSeparatorColor(mSeparator.getContext()));
		}
	}

}
