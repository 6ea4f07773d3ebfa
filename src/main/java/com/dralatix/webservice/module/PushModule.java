/*
 * Registers a push registration id for one event app. The device id from QuickAnalytics and the
 * current attendee id are added when the parameters are built. The type is
 * REGISTER_PUSH_NOTIFICATION while the server name is METHOD_NAMES.PUSH_MESSAGE_REGISTER. It is
 * the only module here whose two constant names differ, and it reads no answer.
 */
package com.dralatix.webservice.module;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

/**
 * Registers the device's push registration id for an event (1):
 * [registration id, event app id, device id, attendee id].
 */
public class PushModule extends WebServiceModule {

    private final String mRegistrationId;
    private final String mAppId;

    public static void register(WebService webService, String registrationId, String appId) {
        webService.requestAsynchronously(METHOD_TYPES.REGISTER_PUSH_NOTIFICATION, new PushModule(registrationId, appId), false);
    }

    private PushModule(String registrationId, String appId) {
        mRegistrationId = registrationId;
        mAppId = appId;
    }

    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        if (method != METHOD_TYPES.REGISTER_PUSH_NOTIFICATION) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // The device and attendee ids are read now, so they are the current ones at send time.
        Object[] params = {mRegistrationId, mAppId, QuickAnalytics.getUDID(), User.getUserAttendeeId()};
        return new RequestBundle(METHOD_NAMES.PUSH_MESSAGE_REGISTER, method, "", params);
    }
}
