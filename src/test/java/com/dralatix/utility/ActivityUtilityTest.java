/*
 * Robolectric tests of ActivityUtility's intent builders: each test calls one helper with an
 * activity, then reads the intent Robolectric recorded as started and checks its action, data,
 * type and extras.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilityTest {

    /**
     * JUnit makes a new test instance per test method, so every test gets its own freshly set-up
     * activity.
     */
    private final android.app.Activity screen = Robolectric.buildActivity(com.dralatix.qmactivity.QMActionBarFragmentActivity.class).setup().get();

    private Intent nextStarted() {
        // Reading removes the intent from the shadow's queue, so successive calls return the
        // started intents in order.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void urlsOpenInTheDeviceBrowserOrTheWebScreen() {
        ActivityUtility.openInDeviceBrowser(screen, "example.com/agenda");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/agenda"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        ActivityUtility.openUrlInAppBrowser(screen, "Agenda", "http://example.com", false, false);
        Intent web = nextStarted();
        assertEquals(QMWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com", web.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));
        assertEquals("Agenda", web.getStringExtra("activity_title"));
        assertTrue(web.getBooleanExtra(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false));
        assertFalse(web.getBooleanExtra(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, true));
        assertFalse(web.getBooleanExtra(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true));
    }

    @Test
    public void dialingWithoutADiallerToastsTheNumber() {
        // No dialler is installed under Robolectric, so the call returns false and a toast shows
        // the number taken from the tel: URI.
        assertFalse(ActivityUtility.dialNumber(Globals.context, Uri.parse("tel:555-0101")));
        assertEquals("Please call 555-0101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCalendarAndEmailIntentsCarryTheEvent() {
        QMDetailsActivity details = Robolectric.buildActivity(QMDetailsActivity.class).setup().get();
        ActivityUtility.createCalendarEventOnDevice(details, "Keynote", "Opening", 1400000000L, 1400003600L, "Hall A");
        // The calendar intent is started for a result on the details screen, so it is read from
        // that activity's queue, not from screen's.
        Intent calendar = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // The helper takes seconds and stores milliseconds: 1400000000 becomes 1400000000000.
        assertEquals(1400000000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Hall A", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(java.util.TimeZone.getDefault().getID(), calendar.getStringExtra(CalendarContract.Events.EVENT_TIMEZONE));

        ActivityUtility.showEmailComposer(screen, "ann@example.com", "Hello", "<b>Hi</b>");
        Intent chooser = nextStarted();
        // The email intent is wrapped in a chooser, and the real one travels as the chooser's
        // EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("ann@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void documentsOpenByTheirExtension() {
        // The extension is matched regardless of case (".PDF" still gives PDF), and an unmapped
        // one such as .txt leaves the type null.
        assertEquals("application/pdf", ActivityUtility.getOpenDocumentIntent("/docs/Agenda.PDF").getType());
        assertEquals("application/vnd.ms-powerpoint", ActivityUtility.getOpenDocumentIntent("/docs/deck.ppt").getType());
        assertEquals(null, ActivityUtility.getOpenDocumentIntent("/docs/notes.txt").getType());
    }
}
