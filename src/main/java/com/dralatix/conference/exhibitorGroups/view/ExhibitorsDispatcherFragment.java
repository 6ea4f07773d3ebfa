/*
 * Picks the exhibitor list to show: the group list when a component named "Exhibitor Groups" is
 * configured, otherwise the plain exhibitor list. The passed bundle becomes the chosen fragment's
 * arguments.
 */
package com.dralatix.conference.exhibitorGroups.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitor.ExhibitorsListFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public abstract class ExhibitorsDispatcherFragment extends
		QMListLoaderFragment<QMCursorAdapter, Cursor> {
	public static final String EXHIBITOR_GROUPS_COMPONENT_NAME = "Exhibitor Groups";

	public static QMFragment newInstance(Bundle passedData) {
		QMFragment fragment;
		// In the groups branch, newInstance has already set the same bundle as arguments, so the
		// call below sets it again.
		if (groupsComponentIsAvailable()) {
			fragment = ExhibitorGroupsListFragment.newInstance(passedData);
		} else {
			fragment = new ExhibitorsListFragment();
		}
		if (passedData != null) {
			fragment.setArguments(passedData);
		}
		return fragment;
	}

    public static boolean groupsComponentIsAvailable(){
        // Availability depends only on whether a component with this exact name can be found.
        return QMComponent.getComponentByName(EXHIBITOR_GROUPS_COMPONENT_NAME) != null;
    }

}
