package com.dralatix.quickstart.configuration;

import static com.dralatix.test.Rows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralatix.quickstart.localization.L;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void componentsAreLookedUpInTheCurrentEvent() {
        // the container app offers its events: none is current until one is chosen
        assertNull(QMComponent.getComponentByName("Attendees"));
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        assertEquals("Attendees", QMComponent.getComponentByName("Attendees").getTitle());
        assertFalse(QMComponent.componentsContain("Lead Generation"));
        assertFalse(QPComponent.isComponentEnabled("expo2014", "Lead Generation"));
        assertTrue(QPComponent.isComponentEnabled("summit2014", "Lead Generation"));
        assertFalse(QPComponent.isComponentEnabled("summit2014", "LeadGeneration"));

        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        QMComponent contactExchange = QMComponent.getComponentByName("Contact Exchange");
        assertEquals("both", contactExchange.getExtraWithKey("codeType"));
        assertEquals("", contactExchange.getExtraWithKey("missing"));
        assertEquals(contactExchange.getComponentId(), QMComponent.getComponentWithIndex(contactExchange.getComponentIndex()).getComponentId());
        assertTrue(QMSnapEvent.isGlobalLogin());
        assertEquals("summit2014", QMSnapBase.getAppId());
        assertEquals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon,
                QMHomeScreenContainer.getHomeScreenContainersByPositionType(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main).getContainerType());
        assertEquals(8, QPMultiEventManagerImpl.getInstance().getSnapEventByAppId("summit2014").getQPComponentsByName().get("Interactive Maps").getPosition());
    }

    @Test
    public void localizedTextFallsBackFromTheUiStringRowToTheResource() throws Exception {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        insert("uiStrings", "locale", "en", "key", "BUTTON_OK", "value", "D'accord");
        insert("uiStrings", "locale", "en", "key", "BUTTON_CANCEL", "value", "");
        assertEquals("D'accord", L.getString(Globals.context, L.BUTTON_OK, R.string.BUTTON_OK));
        assertEquals("Cancel", L.getString(Globals.context, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL));
        assertEquals("Please call 555", L.formatWithLocalizedKey(Globals.context, L.ALERT_PLEASE_CALL, R.string.ALERT_PLEASE_CALL, "555"));

        JSONObject app = QMSnapBase.getConfiguration().getJSONObject("app");
        app.put("localeEnabled", false);
        try {
            // without locale support the resource is used
            assertEquals("OK", L.getString(Globals.context, L.BUTTON_OK, R.string.BUTTON_OK));
        } finally {
            app.put("localeEnabled", true);
        }
    }

    @Test
    public void theRpcUrlFollowsTheDeveloperSetting() {
        assertEquals("http://localhost:8080/rpc?method=login", QMSnapBase.getOptRpcUrl("login", 16));
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, QMSnapBase.PREF_RPC_URL, "http://127.0.0.1:9/rpc");
        assertEquals("http://127.0.0.1:9/rpc?method=login", QMSnapBase.getOptRpcUrl("login", 16));
    }
}
