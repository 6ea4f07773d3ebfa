/*
 * Drives the My Profile component under Robolectric against a stub server with a user logged in.
 * It covers field edits with validation, saving to both the server and the local attendee row, a
 * refused save with retry, privacy toggles driven by the opt-in, the biography dialog, picking,
 * cropping, uploading and removing a photo, choosing a language, and logout. open() builds the
 * component activity and stores its controller and activity in fields the helpers read, so it must
 * run before any helper. Fields are found by their visible label and toggles by their tag, not by
 * position.
 */
package com.dralatix.conference.settings;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dralatix.conference.home.ComponentFragmentActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * Set by open(). Tests that pause, restart or recreate the screen go through this controller,
     * and mScreen must be reassigned after a recreate.
     */
    private ActivityController<ComponentFragmentActivity> mController;
    private ComponentFragmentActivity mScreen;

    @Before
    public void openProfile() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        // Every test starts logged in, and the assertions expect the profile to be attendee a1's.
        Screens.login("ann", "secret1");
    }

    /**
     * Opens My Profile by component name and idles the looper so pending fragment work finishes.
     * It returns the fragment hosted in the content container.
     */
    private MyProfileFragment open() {
        mController = Robolectric.buildActivity(ComponentFragmentActivity.class,
                ComponentFragmentActivity.getComponentIntent(Globals.context, QMComponent.getComponentByName("My Profile"))).setup();
        mScreen = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
        return (MyProfileFragment) mScreen.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Returns the first child row whose label text equals label exactly. Rows without a label view
     * are skipped, and a missing label fails the test instead of returning null.
     */
    private View field(String label) {
        ViewGroup fields = (ViewGroup) mScreen.findViewById(R.id.myProfileDetailsInfoView);
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextView title = (TextView) fields.getChildAt(i).findViewById(R.id.profileFieldLabel);
            if (title != null && label.equals(title.getText().toString())) {
                return fields.getChildAt(i);
            }
        }
        throw new AssertionError("No field " + label);
    }

    private ToggleButton toggle(String key) {
        // The tag on each privacy row is the field key, and the toggle is looked up inside that
        // row.
        return (ToggleButton) mScreen.findViewById(R.id.myProfilePrivacySettingsView).findViewWithTag(key).findViewById(R.id.viewToggleCheckBox);
    }

    /** Picks that row of the photo source chooser that the change button opens; returns what it started. */
    private ShadowActivity.IntentForResult choosePhotoSource(MyProfileFragment profile, int row) {
        mScreen.findViewById(R.id.profilePhotoChange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a child fragment of the profile fragment, so it is found through the
        // child fragment manager, and only after the looper has idled to commit it.
        DialogFragment chooser = (DialogFragment) profile.getChildFragmentManager().findFragmentByTag(PhotoChooseSourceDialogFragment.TAG);
        ListView sources = ((AlertDialog) chooser.getDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(row, null, sources), row, row);
        return shadowOf(mScreen).getNextStartedActivityForResult();
    }

    private void save() {
        shadowOf(mScreen).clickMenuItem(R.id.save);
    }

    @Test
    public void anEditIsValidatedSavedAndSent() throws Exception {
        open();
        EditText first = (EditText) field("First Name").findViewById(R.id.profileFieldValue);
        assertEquals("Ann", first.getText().toString());
        // Email is shown but disabled, so it cannot be edited from this screen.
        assertFalse(field("Email").findViewById(R.id.profileFieldValue).isEnabled());
        // An empty required field stops the save and shows a toast naming that field.
        first.setText("");
        save();
        assertEquals("First Name is required.", ShadowToast.getTextOfLatestToast());

        first.setText("Anna");
        ((EditText) field("Title").findViewById(R.id.profileFieldValue)).setText("CTO");
        save();
        // The save runs in the background, and the success toast marks its end. After it, the
        // server record and the local attendee row must both hold the new values.
        StubServer.waitFor(() -> mScreen.getString(R.string.LABEL_SAVE_SETTING_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject ann = stub.server.find("attendeeId", "a1");
        assertEquals("CTO", ann.getString("title"));
        assertEquals("Anna", ann.getString("firstName"));
        assertEquals("CTO", new Attendee("a1").getString("title"));
    }

    @Test
    public void aRefusedSaveOffersARetry() {
        open();
        // With a token the stub server rejects, the save fails and the server's message appears in
        // an alert whose positive button offers a retry.
        com.dralatix.conference.user.QPUserManagerClassic.sharedUserManager().setUserAuthenticationToken("expired");
        save();
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid token".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mScreen.getString(R.string.BUTTON_RETRY), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theOptInDrivesEveryPrivacyToggle() {
        MyProfileFragment profile = open();
        assertTrue(toggle("optIn").isChecked());
        // Turning opt-in off disables and unchecks each dependent toggle, and turning it back on
        // re-enables and re-checks all three.
        toggle("optIn").setChecked(false);
        for (String key : new String[]{"allowEmail", "allowPhone", "allowMessage"}) {
            assertFalse(key, toggle(key).isEnabled());
            assertFalse(key, toggle(key).isChecked());
        }
        toggle("optIn").setChecked(true);
        for (String key : new String[]{"allowEmail", "allowPhone", "allowMessage"}) {
            assertTrue(key, toggle(key).isEnabled());
            assertTrue(key, toggle(key).isChecked());
        }
        // A refresh must rebuild the privacy rows without duplicating them, so the child count
        // stays the same.
        int rows = ((ViewGroup) mScreen.findViewById(R.id.myProfilePrivacySettingsView)).getChildCount();
        profile.refresh();
        assertEquals(rows, ((ViewGroup) mScreen.findViewById(R.id.myProfilePrivacySettingsView)).getChildCount());
        toggle("optIn").setChecked(false);
        assertFalse(toggle("allowMessage").isChecked());
        save();
        // The optIn toggle's state reaches the server as the publish field, stored as 0 when off.
        StubServer.waitFor(() -> "0".equals(stub.server.find("attendeeId", "a1").optString("allowMessage")));
        assertEquals("0", stub.server.find("attendeeId", "a1").optString("publish"));
    }

    @Test
    public void theBioIsEditedInItsDialogAndSaved() throws Exception {
        MyProfileFragment profile = open();
        // Clicking the Biography row opens a text dialog in the child fragment manager. Its
        // positive button writes the text back into the row, and save then sends it.
        field("Biography").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) profile.getChildFragmentManager().findFragmentByTag(QMEditTextDialogFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) shadowOf(alert).getView()).setText("Builds robots.");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Builds robots.", ((TextView) field("Biography").findViewById(R.id.profileFieldValue)).getText().toString());
        save();
        StubServer.waitFor(() -> "Builds robots.".equals(stub.server.find("attendeeId", "a1").optString("bio")));
    }

    @Test
    public void aPhotoIsChosenCroppedUploadedAndRemoved() throws Exception {
        MyProfileFragment profile = open();
        // Row 0 of the chooser starts a GET_CONTENT picker and row 1 starts the camera.
        ShadowActivity.IntentForResult pick = choosePhotoSource(profile, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Writes a 300 by 200 PNG to the cache dir and returns its file URI as the picker's
        // result, which makes the profile start the crop screen for result.
        File picture = new File(mScreen.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(mScreen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(mScreen).getNextStartedActivityForResult();
        // The profile is paused and stopped while the cropper runs, restarted before the crop
        // result arrives and resumed after it, the order Android uses when returning from another
        // activity.
        mController.pause().stop();
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop.intent).setup().get();
        // The cropper sets RESULT_OK during its own setup, with no input from the test.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        mController.restart();
        shadowOf(mScreen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        mController.resume();
        // The upload is asynchronous. Once it finishes, the local mediumImageUrl becomes a photos
        // URL on the stub server named after the attendee and matches the server's copy.
        StubServer.waitFor(() -> !new Attendee("a1").getString("mediumImageUrl").isEmpty());
        String url = new Attendee("a1").getString("mediumImageUrl");
        assertTrue(url, url.startsWith(stub.server.getBaseUrl() + "/photos/a1-"));
        assertEquals(url, stub.server.find("attendeeId", "a1").getString("mediumImageUrl"));

        StubServer.waitFor(() -> mScreen.findViewById(R.id.profilePhotoRemove).isShown());
        // Removing clears the URL both locally and on the server; after a refresh the remove
        // button is hidden because there is no photo.
        mScreen.findViewById(R.id.profilePhotoRemove).performClick();
        StubServer.waitFor(() -> new Attendee("a1").getString("mediumImageUrl").isEmpty());
        assertEquals("", stub.server.find("attendeeId", "a1").getString("mediumImageUrl"));
        profile.refresh();
        assertFalse(mScreen.findViewById(R.id.profilePhotoRemove).isShown());
    }

    @Test
    public void aCameraPhotoReachesTheCropOnARecreatedScreen() {
        MyProfileFragment profile = open();
        ShadowActivity.IntentForResult camera = choosePhotoSource(profile, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Recreating drops the activity's in-memory state, yet the crop intent started from the
        // camera result must carry the same path the camera got as EXTRA_OUTPUT.
        // callOnActivityResult with the original request code hands the result straight to the
        // recreated screen.
        mScreen = mController.recreate().get();
        shadowOf(mScreen).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
                shadowOf(mScreen).getNextStartedActivityForResult().intent.getStringExtra(com.dralatix.common.QMBundleKeys.PHOTO_IMAGE_PATH));
    }

    @Test
    public void theLanguageRowSetsTheLocale() throws Exception {
        // Only BUTTON_OK has a French row, so after the switch that key is translated while
        // LABEL_USERNAME falls back to its default.
        insert("uiStrings", "locale", "fr", "key", "BUTTON_OK", "value", "D'accord");
        open();
        assertTrue(mScreen.findViewById(R.id.myProfileChangeLanguageView).isShown());
        assertEquals("English", ((TextView) mScreen.findViewById(R.id.myProfileChangeLanguageTV)).getText().toString());
        mScreen.findViewById(R.id.myProfileChangeLanguageView).performClick();
        AvailableLanguagesActivity languages = Robolectric.buildActivity(AvailableLanguagesActivity.class,
                shadowOf(mScreen).getNextStartedActivity()).setup().get();
        ListView list = Screens.listWith(languages, 2);
        // Row 1 of the two language rows is the one that selects fr.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("fr", QMSnapBase.getSelectedLocale());
        assertEquals("D'accord", L.getString(L.BUTTON_OK, "OK"));
        assertEquals("Username", L.getString(L.LABEL_USERNAME, "Username"));
    }

    @Test
    public void logoutReturnsToTheLogin() {
        open();
        // Logout clears the logged-in flag and starts ApplicationStart with CLEAR_TOP and the
        // extra that requests a login.
        mScreen.findViewById(R.id.myProfileLogoutButton).performClick();
        assertFalse(User.getUserLoggedIn());
        Intent start = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(ApplicationStart.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(start.getBooleanExtra(com.dralatix.common.QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, false));
    }
}
