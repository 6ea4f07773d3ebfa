/*
 * A filter-scope spinner whose two-argument constructor defaults its style to the
 * actionDropDownStyle attribute.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.util.AttributeSet;

import com.dralatix.conference.view.abs.IcsSpinner;
import com.dralatix.symcevents2014.R;

public class QMSearchFilterSpinnerView extends IcsSpinner {

	public QMSearchFilterSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.actionDropDownStyle);
	}

	public QMSearchFilterSpinnerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

}
