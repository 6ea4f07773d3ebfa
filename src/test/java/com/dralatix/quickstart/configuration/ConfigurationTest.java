/*
 * Checks how L resolves text. A uiStrings row for the key wins, a row with an empty value gives
 * way to the string resource, a format key fills its argument in, and turning off localeEnabled in
 * the app configuration makes the resource win. The test changes that shared flag and restores it
 * in finally.
 */
package com.dralatix.quickstart.configuration;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;

import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void localizedTextFallsBackFromTheUiStringRowToTheResource() throws Exception {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        insert("uiStrings", "locale", "en", "key", "BUTTON_OK", "value", "D'accord");
        // This row's value is empty, and the assertion below expects the resource's "Cancel"
        // instead of the row's value.
        insert("uiStrings", "locale", "en", "key", "BUTTON_CANCEL", "value", "");
        assertEquals("D'accord", L.getString(Globals.context, L.BUTTON_OK, R.string.BUTTON_OK));
        assertEquals("Cancel", L.getString(Globals.context, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL));
        // There is no uiStrings row for ALERT_PLEASE_CALL, so the resource template is used and
        // "555" is put into it.
        assertEquals("Please call 555", L.formatWithLocalizedKey(Globals.context, L.ALERT_PLEASE_CALL, R.string.ALERT_PLEASE_CALL, "555"));

        JSONObject app = QMSnapBase.getConfiguration().getJSONObject("app");
        // This edits the shared configuration object; the finally block sets the flag back to true
        // even if the assertion fails.
        app.put("localeEnabled", false);
        try {
            // without locale support the resource is used
            assertEquals("OK", L.getString(Globals.context, L.BUTTON_OK, R.string.BUTTON_OK));
        } finally {
            app.put("localeEnabled", true);
        }
    }
}
