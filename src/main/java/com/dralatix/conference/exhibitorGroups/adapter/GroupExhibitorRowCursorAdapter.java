/*
 * Lists the exhibitors of one group and queries them again when the list is filtered. If a filter
 * query provider is set, it replaces the built-in queries. Otherwise the search type picks one of
 * several group-scoped queries. Call setGroupId before filtering, since each built-in query
 * receives mGroupId.
 */
package com.dralatix.conference.exhibitorGroups.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.quickstart.model.ExhibitorGroup;
import com.dralatix.quickstart.model.Map;

public class GroupExhibitorRowCursorAdapter extends
        ExhibitorRowCursorAdapterWithLogo {

    /**
     * Group id passed to each built-in filter query; it stays null until setGroupId is called.
     */
    private String mGroupId;

    public GroupExhibitorRowCursorAdapter(Context context, Cursor c, int layout, int showType){
        super(context, c, layout, showType);
    }

    public void setGroupId(String groupId){
        mGroupId = groupId;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Search type picks the field the constraint is matched against: 0 name, 1 country, 2
            // location, 3 booth number, 10 name among exhibitors with landmarks, 11 booth number
            // among those. Any other value falls back to the name query, the same as 0.
            switch (getSearchType()) {
                case 0: {

                    cursor = ExhibitorGroup.getExhibitorsFilterByNameAndGroup(constraint.toString(), mGroupId);
                    break;
                }
                case 1: {
                    cursor = ExhibitorGroup.getExhibitorsFilterByCountryAndGroup(constraint.toString(),mGroupId);
                    break;
                }
                case 2: {
                    cursor = ExhibitorGroup.getExhibitorsFilterByLocationAndGroup(constraint.toString(),mGroupId);
                    break;
                }
                case 3: {
                    cursor = ExhibitorGroup.getExhibitorsFilterByNumberBoothAndGroup(constraint.toString(),mGroupId);
                    break;
                }
                case 10: {
                    Map m = Map.getActiveMap();
                    // With no active map, an empty map id is passed on instead of dereferencing
                    // null.
                    String activeMapFileId = m == null ? "" : m.getString("mapId");
                    cursor = ExhibitorGroup.getExhibitorsWithLandmarkFilterByName(constraint.toString(), activeMapFileId,mGroupId);
                    break;
                }
                case 11: {
                    cursor = ExhibitorGroup.getExhibitorsWithLandmarkFilterByBoothNumberAndGroup(constraint.toString(),mGroupId);
                    break;
                }
                default: {
                    cursor = ExhibitorGroup.getExhibitorsFilterByNameAndGroup(constraint.toString(), mGroupId);
                    break;
                }
            }
            // The match count is sent only on this branch; a cursor from a filter query provider
            // is returned without it.
            sendMessageHandle(cursor.getCount());
        }

        return cursor;
    }

}
