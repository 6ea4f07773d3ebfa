package com.dralatix.conference.search;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.view.abs.IcsSpinner;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Test
    public void messagesAreSearchedInTheirFolderBySenderOrSubject() {
        insert("messages", "folder", "Inbox", "senderName", "Ann Lee", "recipientName", "Me", "subject", "Dinner", "sentDate", "2014-05-01", "qmActive", "1");
        insert("messages", "folder", "Inbox", "senderName", "Bob Stone", "recipientName", "Me", "subject", "Annual report", "sentDate", "2014-05-02", "qmActive", "1");
        long sent = insert("messages", "folder", "Sent", "senderName", "Me", "recipientName", "Ann Lee", "subject", "Re: Dinner", "sentDate", "2014-05-03", "qmActive", "1");
        MessageSearchActivity inbox = Robolectric.buildActivity(MessageSearchActivity.class).setup().get();
        EditText box = (EditText) inbox.findViewById(R.id.searchEditText);
        box.setText("ann");
        assertEquals("[Ann Lee]", column(listWith(inbox, 1), R.id.messageRowSender).toString());
        ((IcsSpinner) inbox.findViewById(R.id.scopeSpinner)).setSelection(2);
        assertEquals("[Annual report]", column(listWith(inbox, 1), R.id.messageRowSubject).toString());

        box.setText("zebra");
        StubServer.waitFor(() -> inbox.findViewById(R.id.emptyDetailsView).isShown());
        assertEquals(inbox.getString(R.string.searchResult), ((TextView) inbox.findViewById(R.id.emptyTextView)).getText().toString());

        MessageSearchActivity outbox = Robolectric.buildActivity(MessageSearchActivity.class,
                new Intent().putExtra(com.dralatix.common.QMBundleKeys.SEARCH_MESSAGE_FOLDER, "Sent")).setup().get();
        ((IcsSpinner) outbox.findViewById(R.id.scopeSpinner)).setSelection(1);
        ((EditText) outbox.findViewById(R.id.searchEditText)).setText("ann");
        Intent details = tap(outbox, listWith(outbox, 1), 0);
        assertEquals("MessageDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        assertEquals(sent, details.getLongExtra("ID", 0));
        assertEquals("Sent", details.getStringExtra("folder"));
    }

    @Test
    public void questionAndAnswerSessionsAreFoundByTitle() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        insert("events", "eventId", "ev0", "title", "Lunch", "hasSessionQA", "0", "qmActive", "1");
        insert("events", "eventId", "ev1", "title", "Opening", "hasSessionQA", "1", "sortOrder", "1", "qmActive", "1");
        long keynote = insert("events", "eventId", "ev2", "title", "Keynote", "hasSessionQA", "1", "sortOrder", "2", "qmActive", "1");
        QuestionAndAnswerSearchActivity search = Robolectric.buildActivity(QuestionAndAnswerSearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEditText);
        box.setText("n");
        assertEquals(2, listWith(search, 2).getCount());
        box.setText("key");
        Intent details = tap(search, listWith(search, 1), 0);
        assertEquals("QuestionAndAnswerDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        assertEquals(keynote, details.getLongExtra("ID", 0));

        box.setText("lunch");
        StubServer.waitFor(() -> search.findViewById(R.id.emptyTextView).isShown());
        assertTrue(((TextView) search.findViewById(R.id.emptyTextView)).getText().toString().contains("No Results"));
    }
}
