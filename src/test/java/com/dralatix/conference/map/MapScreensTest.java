/*
 * Exercises the interactive map screens under Robolectric against a stub server. Seeded map,
 * landmark, exhibitor and link rows feed the map list, the map details screen, tap hit-testing,
 * landmark rows that open an exhibitor or a links screen, and landmark search results pinned back
 * on the map. Every test relies on the @Before seeding, then opens a map either by intent or from
 * the home list, and waits for background loads before asserting. Pins are counted by drawing the
 * map view into a shadow canvas and counting pin drawable names in the recorded description.
 */
package com.dralatix.conference.map;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralatix.conference.exhibitor.details.ExhibitorDetailsMappingFragmentActivity;
import com.dralatix.conference.map.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.map.landmark.LandmarkLinksFragmentActivity;
import com.dralatix.conference.search.LandmarkSearchActivity;
import com.dralatix.conference.view.map.QMapModel;
import com.dralatix.conference.view.map.QMapView;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void mapsAndLandmarks() {
        // Sets the current event before any screen opens; every test in this class relies on it.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        // Swapping the "/rpc" path for a maps path sends image downloads to the same stub server;
        // both maps share this one image.
        String image = stub.server.getRpcUrl().replace("/rpc", "/maps/hall.png");
        insert("maps", "mapId", "m1", "name", "Hall A", "description", "Ground floor", "imageURL", image, "sortOrder", "1", "qmActive", "1");
        insert("maps", "mapId", "m2", "name", "Hall B", "description", "First floor", "imageURL", image, "sortOrder", "2", "qmActive", "1");
        // On map m1, l1 sits at (100, 60) and l2 at (110, 70). A tap at (102, 62) is about 2.8 px
        // from l1 and 11.3 px from l2, which is why the tap test lists both and draws one pin.
        insert("landmarks", "landmarkId", "l1", "mapId", "m1", "name", "Acme stand", "description", "Booth 12", "tableReference", "Exhibitor", "tableId", "e1", "x", "100", "y", "60", "qmActive", "1");
        insert("landmarks", "landmarkId", "l2", "mapId", "m1", "name", "Stage", "description", "Main stage", "x", "110", "y", "70", "qmActive", "1");
        insert("exhibitors", "exhibitorId", "e1", "company", "Acme", "boothNumber", "12", "qmActive", "1");
        insert("exhibitors", "exhibitorId", "e2", "company", "Globex", "qmActive", "1");
        // l1 links to one exhibitor and l2 to two; the landmark row test expects one link to open
        // the exhibitor directly and two links to open a links list.
        insert("landmarkExhibitorLinks", "landmarkId", "l1", "exhibitorId", "e1", "qmActive", "1");
        insert("landmarkExhibitorLinks", "landmarkId", "l2", "exhibitorId", "e1", "qmActive", "1");
        insert("landmarkExhibitorLinks", "landmarkId", "l2", "exhibitorId", "e2", "qmActive", "1");
    }

    /**
     * Builds and fully sets up the details activity from the given intent, blocks until the map
     * group is visible and no AsyncTask pool thread is active, then idles the main looper so
     * results posted by finished loads are applied before the caller asserts.
     */
    private InteractiveMapDetailsFragmentActivity openMap(Intent intent) {
        InteractiveMapDetailsFragmentActivity map = Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class, intent).setup().get();
        // the spinner's selection may load the map twice: wait for every load, then show its result
        StubServer.waitFor(() -> map.findViewById(R.id.map_group).getVisibility() == View.VISIBLE
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Idling after the wait delivers the callbacks that the finished tasks posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /**
     * How many red pins the map draws.
     */
    private static int pins(QMapView map) {
        // The bitmap takes the view's current size, so the view must already be laid out; the
        // shadow canvas records draw calls as text rather than pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the occurrences
        // even when the description ends with the pin name; two occurrences give three pieces and
        // a result of 2.
        return shadowOf(canvas).getDescription().split("drawable/pin_red", -1).length - 1;
    }

    /**
     * A down and an up at the same point and time, with no move between them, reach the view's
     * touch handling as a plain tap; x and y are in the view's own coordinates.
     */
    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Position 0 opens Hall A and 1 opens Hall B, since the list follows sortOrder. The rows, the
     * subtitle and the details type are checked before the map is opened through openMap.
     */
    private InteractiveMapDetailsFragmentActivity openMapFromHome(int position) {
        Activity maps = Screens.openFromHome("Interactive Maps");
        ListView list = listWith(maps, 2);
        assertEquals("[Hall A, Hall B]", column(list, R.id.listTwoSubtitleRowTitle).toString());
        assertEquals("First floor", column(list, R.id.listTwoSubtitleRowSubtitle).get(1));
        Intent map = Screens.tap(maps, list, position);
        assertEquals("InteractiveMapDetails", map.getStringExtra(QMCommon.DETAILS_TYPE));
        return openMap(map);
    }

    @Test
    public void theMapListOpensAMap() {
        InteractiveMapDetailsFragmentActivity map = openMapFromHome(1);
        // Opening row 1 must select that map in the spinner rather than the first map.
        assertEquals("Hall B", ((Spinner) map.findViewById(R.id.map_seletionSpinner)).getSelectedItem().toString());
    }

    @Test
    public void aMapImageTheServerLacksIsNotKept() {
        // m3's image URL names a file the stub server does not serve; the test then checks that
        // nothing is left at the model's local file path.
        insert("maps", "mapId", "m3", "name", "Hall C", "imageURL", stub.server.getRpcUrl().replace("/rpc", "/maps/none.png"), "sortOrder", "3", "qmActive", "1");
        InteractiveMapDetailsFragmentActivity map = openMap(new Intent().putExtra("mapId", "m3"));
        QMapModel shown = (QMapModel) ((Spinner) map.findViewById(R.id.map_seletionSpinner)).getSelectedItem();
        assertEquals("Hall C", shown.toString());
        assertFalse(new File(shown.getFilePath()).exists());
    }

    /**
     * The blocking task goes onto AsyncTask's default serial executor before the activity starts,
     * so work the activity queues on that executor cannot run until the latch opens. The activity
     * is destroyed first and the latch released afterwards, so any late load result reaches a
     * destroyed screen. The test passes if that delivery throws nothing.
     */
    @Test
    public void aMapLeftWhileLoadingIsNotShown() throws Exception {
        java.util.concurrent.CountDownLatch leaving = new java.util.concurrent.CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                leaving.await();
            } catch (InterruptedException e) {
                // Rethrowing turns an interrupt into a visible failure instead of an early, silent
                // release of the queue.
                throw new AssertionError(e);
            }
        });
        ActivityController<InteractiveMapDetailsFragmentActivity> left = Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class,
                new Intent().putExtra("mapId", "m1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        left.pause().stop().destroy();
        leaving.countDown();
        StubServer.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapListsTheLandmarksHitAndPinsTheNearestAndAMissClears() {
        InteractiveMapDetailsFragmentActivity map = openMap(new Intent().putExtra("mapId", "m1"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_seletionSpinner).getVisibility());
        assertEquals("Hall A", ((Spinner) map.findViewById(R.id.map_seletionSpinner)).getSelectedItem().toString());
        QMapView mapView = (QMapView) map.findViewById(R.id.map);
        tapAt(mapView, 102, 62);
        ListView hits = (ListView) map.findViewById(R.id.detailSection);
        assertEquals("[Acme stand, Stage]", column(hits, R.id.mapElement_title).toString());
        assertEquals(1, pins(mapView));

        // (300, 300) is far from both landmarks, so the hit list is hidden and the pin cleared.
        tapAt(mapView, 300, 300);
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(0, pins(mapView));
    }

    @Test
    public void aLandmarkRowOpensItsExhibitorOrItsLinks() {
        InteractiveMapDetailsFragmentActivity map = openMapFromHome(0);
        QMapView mapView = (QMapView) map.findViewById(R.id.map);
        // A tap exactly on l1 still lists both landmarks. Row 0 (l1, one exhibitor) opens
        // exhibitor details, and row 1 (l2, two exhibitors) opens the links screen carrying l2's
        // id.
        tapAt(mapView, 100, 60);
        ListView hits = (ListView) map.findViewById(R.id.detailSection);
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        Intent exhibitor = shadowOf(map).getNextStartedActivity();
        assertEquals(ExhibitorDetailsMappingFragmentActivity.class.getName(), exhibitor.getComponent().getClassName());
        ExhibitorDetailsMappingFragmentActivity acme = Robolectric.buildActivity(ExhibitorDetailsMappingFragmentActivity.class, exhibitor).setup().get();
        assertEquals("Acme", acme.getTitle().toString());
        // An exhibitor opened from a landmark shows its map menu item.
        assertTrue(shadowOf(acme).getOptionsMenu().findItem(R.id.map).isVisible());

        hits.performItemClick(hits.getAdapter().getView(1, null, hits), 1, 1);
        Intent links = shadowOf(map).getNextStartedActivity();
        assertEquals("l2", links.getStringExtra("activeRecordObjectID"));
        LandmarkLinksFragmentActivity both = Robolectric.buildActivity(LandmarkLinksFragmentActivity.class, links).setup().get();
        ListView rows = listWith(both, 2);
        assertEquals("[Acme, Globex]", column(rows, R.id.rowTextCenter).toString());
        // The second exhibitor has no booth number, so its bottom text is empty rather than a
        // "Booth:" label.
        assertEquals("[Booth: 12, ]", column(rows, R.id.rowTextBottom).toString());
    }

    @Test
    public void theMapOpensAtALandmarkAndASearchPinsItsResult() {
        // Passing a landmark's row id in the "ID" extra pins it as soon as the map opens; opening
        // from the list shows no pin until a search result comes back.
        long stage = new Landmark("l2").getId();
        assertEquals(1, pins((QMapView) openMap(new Intent().putExtra("ID", stage).putExtra("mapId", "m1")).findViewById(R.id.map)));

        InteractiveMapDetailsFragmentActivity map = openMapFromHome(0);
        QMapView mapView = (QMapView) map.findViewById(R.id.map);
        assertEquals(0, pins(mapView));

        shadowOf(map).clickMenuItem(R.id.search);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals("m1", request.intent.getStringExtra("mapId"));
        Robolectric.buildActivity(LandmarkSearchActivity.class).setup();
        LandmarkSearchActivity search = Robolectric.buildActivity(LandmarkSearchActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("glob");
        ListView found = listWith(search, 1);
        assertEquals("Globex", column(found, R.id.rowTextCenter).get(0));
        // The search text matches the exhibitor linked only to l2. Tapping the single result
        // finishes the search with RESULT_OK, and its result intent is then delivered to the map
        // as the answer to the original request, which pins the found landmark.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, found.getAdapter().getItemId(0));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(1, pins(mapView));
    }
}
