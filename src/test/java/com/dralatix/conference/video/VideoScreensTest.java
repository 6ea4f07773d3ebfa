/*
 * Drives the video screens under Robolectric against rows inserted straight into the conference
 * database. The tests cover the list's empty message, its row order, the intent a tapped row
 * starts, the toast shown when nothing can handle that intent, and how the welcome video chooses
 * between playing a bundled clip and opening a configured URL. Every screen is built only after
 * the @Before step has picked the event. The one test that edits the shared configuration writes
 * the value back in a finally block.
 */
package com.dralatix.conference.video;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Runs before every test, so each screen built below reads the summit2014 event; no test here
     * sets the event itself.
     */
    @Before
    public void chooseEvent() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
    }

    @Test
    public void theVideosListOpensYouTubeByIntentAndOthersInTheBrowser() {
        // This activity is built before any video row exists, so it should show the empty view;
        // waitFor keeps polling until that view exists and is shown, because the list may finish
        // loading after setup returns.
        VideosFragmentActivity empty = Robolectric.buildActivity(VideosFragmentActivity.class,
                new Intent().putExtra("component_name", "Videos")).setup().get();
        StubServer.waitFor(() -> empty.findViewById(R.id.emptyTextView) != null && empty.findViewById(R.id.emptyTextView).isShown());
        assertEquals("There are no Videos yet.", ((TextView) empty.findViewById(R.id.emptyTextView)).getText().toString());

        // The rows are inserted in the reverse of the order the list shows them, [Highlights,
        // Keynote], so that order comes from the screen's query and not from insertion order.
        insert("videos", "videoId", "v2", "title", "Keynote", "AndroidUrl", "http://www.youtube.com/watch?v=abc", "qmActive", "1");
        insert("videos", "videoId", "v1", "title", "Highlights", "AndroidUrl", "videos.example.com/highlights", "qmActive", "1");
        VideosFragmentActivity videos = Robolectric.buildActivity(VideosFragmentActivity.class,
                new Intent().putExtra("component_name", "Videos")).setup().get();
        assertEquals("[Highlights, Keynote]", column(listWith(videos, 2), R.id.videoRowTitle).toString());
        // After sorting, position 1 is Keynote; its YouTube URL must reach ACTION_VIEW unchanged.
        Intent youtube = tap(videos, listWith(videos, 2), 1);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=abc"), youtube.getData());
        // Position 0 is Highlights; its intent must carry the http-prefixed URL and
        // CATEGORY_BROWSABLE.
        Intent browser = tap(videos, listWith(videos, 2), 0);
        assertEquals(Uri.parse("http://videos.example.com/highlights"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent; the assertion below expects the screen to show that
        // failure as a toast.
        shadowOf(videos.getApplication()).checkActivities(true);
        tap(videos, listWith(videos, 2), 1);
        assertEquals("No activity found to handle http://www.youtube.com/watch?v=abc", ShadowToast.getTextOfLatestToast());

        // VideosActivity hosts the same list, and the same two rows must give the same titles in
        // the same order.
        VideosActivity older = Robolectric.buildActivity(VideosActivity.class, new Intent().putExtra("component_name", "Videos")).setup().get();
        assertEquals("[Highlights, Keynote]", column(listWith(older, 2), R.id.videoRowTitle).toString());
    }

    /**
     * Scans the components of the first event in the loaded configuration for the one named
     * "Welcome Video" and returns its extras object. The tests rely on puts into that object
     * reaching the activities built afterwards. If no such component exists it returns null, and a
     * caller's put then throws NullPointerException.
     */
    private JSONObject welcomeVideoExtras() throws Exception {
        JSONArray components = QMSnapBase.getConfiguration().getJSONArray("events").getJSONObject(0).getJSONArray("components");
        for (int i = 0; i < components.length(); i++) {
            if ("Welcome Video".equals(components.getJSONObject(i).getString("name"))) {
                return components.getJSONObject(i).getJSONObject("extras");
            }
        }
        return null;
    }

    @Test
    public void theWelcomeVideoPlaysTheIntroVideo() {
        IntroVideoFragmentActivity intro = Robolectric.buildActivity(IntroVideoFragmentActivity.class).setup().get();
        // Idling the main looper lets the screen's posted start of the next activity run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals("VideoDetails", video.getStringExtra(QMCommon.DETAILS_TYPE));
        // The clip travels as a raw resource id in an int extra, not as a URI string; 0 is the
        // default if the extra is missing.
        assertEquals(R.raw.intro_video, video.getIntExtra(QMBundleKeys.VIDEOS_URI, 0));
        assertTrue(video.getBooleanExtra(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false));
        VideoDetailsActivity player = Robolectric.buildActivity(VideoDetailsActivity.class, video).setup().get();
        assertEquals(Uri.parse("android.resource://" + player.getPackageName() + "/" + R.raw.intro_video),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString() == null ? null
                        : Uri.parse(shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString()));
    }

    @Test
    public void theWelcomeVideoOpensItsUrl() throws Exception {
        // Putting a URL on the welcome component is expected to change the started details type
        // from VideoDetails to WebView.
        welcomeVideoExtras().put("url", "http://example.com/welcome");
        try {
            IntroVideoFragmentActivity web = Robolectric.buildActivity(IntroVideoFragmentActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals("WebView", page.getStringExtra(QMCommon.DETAILS_TYPE));
            assertEquals("http://example.com/welcome", page.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));
            // The intent also asks for the page to open in the default browser.
            assertTrue(page.getBooleanExtra(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false));
        } finally {
            // This runs even when an assertion fails, so the URL is not left in the shared
            // configuration for other tests.
            welcomeVideoExtras().put("url", "");
        }
    }
}
