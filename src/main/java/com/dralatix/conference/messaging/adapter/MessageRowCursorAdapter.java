/*
 * Binds rows of the Messages table for one folder and runs that folder's filtered search.
 * bindContents wraps each cursor row in an ActiveRecord and fills in the sender (the recipient in
 * the Sent folder), the subject and the date. runQueryOnBackgroundThread builds the filter query
 * from the folder and the search type the base adapter holds, then reports the match count through
 * sendMessageHandle.
 */
package com.dralatix.conference.messaging.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * A message row of one folder (Inbox, Sent...): sender, subject and date. Its search finds the
 * folder's messages by sender (search type 1), recipient (2) or subject (3).
 */
public class MessageRowCursorAdapter extends QMCursorAdapter {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Messages.toString();
    /**
     * Indexed by search type: 1 is sender, 2 is recipient and 3 is subject. Type 0, or any type
     * out of range, is mapped to 1 before indexing, so the query always names a valid column.
     */
    private static final String[] SEARCH_COLUMNS = {"senderName", "senderName", "recipientName", "subject"};

    private final String mFolder;

    public MessageRowCursorAdapter(Context context, Cursor cursor, int layout, String folder) {
        super(context, cursor, layout, false);
        mFolder = folder;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        ActiveRecord message = new ActiveRecord(TABLE_NAME, cursor, Database.USER_INFO_DB);
        // In the Sent folder the user is the sender, so the row names the recipient instead.
        TextUtility.setText((TextView) view.findViewById(R.id.messageRowSender),
                "Sent".equals(mFolder) ? message.getString("recipientName") : message.getString("senderName"));
        TextUtility.setText((TextView) view.findViewById(R.id.messageRowSubject), message.getString("subject"));
        TextUtility.setText((TextView) view.findViewById(R.id.messageRowDate), message.getString("sentDate"));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A provider set on the adapter replaces the built-in query entirely.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // Example: type 2 with constraint "ann" gives "recipientName LIKE ?" with "%ann%". Only
        // active rows of this folder match, newest first.
        int type = getSearchType() > 0 && getSearchType() < SEARCH_COLUMNS.length ? getSearchType() : 1;
        Cursor cursor = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_INFO_DB).setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("folder", mFolder).setWhereClause("qmActive", "1")
                .setWhereWithArgs(SEARCH_COLUMNS[type] + " LIKE ?", "%" + constraint + "%")
                .setOrderBy("sentDate DESC").execute();
        sendMessageHandle(cursor.getCount());
        return cursor;
    }
}
