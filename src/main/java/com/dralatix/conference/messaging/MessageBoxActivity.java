package com.dralatix.conference.messaging;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.adapter.MessageRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MessageModule;

import java.util.ArrayList;

/**
 * A folder of the user's messages (MessageBox): SEARCH_MESSAGE_FOLDER, else the Inbox, newest
 * first. It shows the stored messages, then those the server gives (getMessages). A tap opens the
 * message; the search action searches the folder.
 */
public class MessageBoxActivity extends QMListActivity {

    private String mFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolder = getIntent().getStringExtra(QMBundleKeys.SEARCH_MESSAGE_FOLDER);
        if (TextUtils.isEmpty(mFolder)) {
            mFolder = "Inbox";
        }
        setContentView(R.layout.list_activity_with_content);
        setupActivity();
        setRowContentView(R.layout.message_row);
        MessageModule.getMessages(new JSONRPCWebService(new WebServiceCallbackAdapter() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
                setRowContentView(R.layout.message_row);
            }
        }));
    }

    /**
     * The folder's messages: its adapter's search for any sender.
     */
    @Override
    protected void bindListViewContents(int rowLayout) {
        Cursor shown = mCursor;
        MessageRowCursorAdapter adapter = new MessageRowCursorAdapter(this, null, rowLayout, mFolder);
        mCursor = adapter.runQueryOnBackgroundThread("");
        adapter.changeCursor(mCursor);
        setListAdapter(adapter, L.format(getString(R.string.Component_emptyMessage), qComponent.getTitle()));
        mListView.setOnItemClickListener(getItemClickListener());
        if (shown != null) {
            shown.close();
        }
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                bundle.putString("folder", mFolder);
                launchDetailsActivity(bundle, "MessageDetails");
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.list_standard_menu, menu);
        return true;
    }

    @Override
    public void launchSearchView() {
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.SEARCH_MESSAGE_FOLDER, mFolder);
        launchDetailsActivity(bundle, "MessageSearch");
    }
}
