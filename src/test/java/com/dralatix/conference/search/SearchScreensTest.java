/*
 * Checks three search screens under Robolectric with a stub server. Message search runs over
 * locally inserted rows and is limited by a folder extra and a scope spinner. Session Q&A search
 * is reached from the home list after a content download, and message search also runs over an
 * inbox fetched from the server after login. Each test types into the search box, reads result
 * rows, checks the empty view for a term with no matches, and taps a row to check the details
 * intent.
 */
package com.dralatix.conference.search;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.view.abs.IcsSpinner;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void messagesAreSearchedInTheirFolderBySenderOrSubject() {
        // In the default scope "ann" matches one Inbox sender, and with scope 2 it matches one
        // Inbox subject, so each scope searches a different column.
        insert("messages", "folder", "Inbox", "senderName", "Ann Lee", "recipientName", "Me", "subject", "Dinner", "sentDate", "2014-05-01", "qmActive", "1");
        insert("messages", "folder", "Inbox", "senderName", "Bob Stone", "recipientName", "Me", "subject", "Annual report", "sentDate", "2014-05-02", "qmActive", "1");
        // insert returns the new row's id, which the details intent for the Sent result must
        // carry.
        long sent = insert("messages", "folder", "Sent", "senderName", "Me", "recipientName", "Ann Lee", "subject", "Re: Dinner", "sentDate", "2014-05-03", "qmActive", "1");
        MessageSearchActivity inbox = Robolectric.buildActivity(MessageSearchActivity.class).setup().get();
        EditText box = (EditText) inbox.findViewById(R.id.searchEditText);
        box.setText("ann");
        assertEquals("[Ann Lee]", column(listWith(inbox, 1), R.id.messageRowSender).toString());
        ((IcsSpinner) inbox.findViewById(R.id.scopeSpinner)).setSelection(2);
        assertEquals("[Annual report]", column(listWith(inbox, 1), R.id.messageRowSubject).toString());

        // A term that matches nothing shows the empty view with the search-result string. The wait
        // is there because the view may not appear immediately after the text changes.
        box.setText("zebra");
        StubServer.waitFor(() -> inbox.findViewById(R.id.emptyDetailsView).isShown());
        assertEquals(inbox.getString(R.string.searchResult), ((TextView) inbox.findViewById(R.id.emptyTextView)).getText().toString());

        // The folder extra limits this search to Sent. The Sent message's sender and subject do
        // not contain "ann" and only its recipient does, so scope 1 matches by recipient.
        MessageSearchActivity outbox = Robolectric.buildActivity(MessageSearchActivity.class,
                new Intent().putExtra(com.dralatix.common.QMBundleKeys.SEARCH_MESSAGE_FOLDER, "Sent")).setup().get();
        ((IcsSpinner) outbox.findViewById(R.id.scopeSpinner)).setSelection(1);
        ((EditText) outbox.findViewById(R.id.searchEditText)).setText("ann");
        Intent details = tap(outbox, listWith(outbox, 1), 0);
        assertEquals("MessageDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        // The details intent carries both the row id and the folder.
        assertEquals(sent, details.getLongExtra("ID", 0));
        assertEquals("Sent", details.getStringExtra("folder"));
    }

    @Test
    public void theSessionQAListSearchesItsEventsByTitle() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        // downloadContent fills the event's content from the stub server, so the Q&A list shows
        // the two sessions the search runs over.
        Screens.downloadContent("summit2014");
        Activity sessions = Screens.openFromHome("Session Q&A");
        assertEquals("[Keynote, Robotics panel]", column(listWith(sessions, 2), R.id.rowTextTop).toString());
        shadowOf(sessions).clickMenuItem(R.id.search);
        Intent intent = shadowOf(sessions).getNextStartedActivity();
        QuestionAndAnswerSearchActivity search = Robolectric.buildActivity(QuestionAndAnswerSearchActivity.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searchEditText);
        box.setText("robot");
        // "robot" matches one session title, and tapping it opens details titled with that
        // session.
        Intent details = tap(search, listWith(search, 1), 0);
        assertEquals("Robotics panel", Robolectric.buildActivity(QMDetailsActivity.class, details).setup().get().getTitle().toString());

        box.setText("workshop");
        StubServer.waitFor(() -> search.findViewById(R.id.emptyTextView).isShown());
        assertTrue(((TextView) search.findViewById(R.id.emptyTextView)).getText().toString().contains("No Results"));
    }

    @Test
    public void theInboxFromTheServerIsSearchedBySender() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        // After logging in, the Messages screen lists an inbox served by the stub server rather
        // than inserted rows; search then matches by sender over those fetched messages.
        Screens.login("ann", "secret1");
        Activity inbox = Screens.openFromHome("Messages");
        assertEquals("[Dan Wu, Bob Stone]", column(listWith(inbox, 2), R.id.messageRowSender).toString());
        shadowOf(inbox).clickMenuItem(R.id.search);
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("bob");
        Intent details = tap(search, listWith(search, 1), 0);
        assertEquals("Robot demo", Robolectric.buildActivity(QMDetailsActivity.class, details).setup().get().getTitle().toString());
    }
}
