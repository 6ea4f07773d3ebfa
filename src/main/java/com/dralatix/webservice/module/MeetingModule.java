/*
 * Sends one new meeting with its invitee ids, under the user's token and attendee id. This class
 * adds no answer reading. The meeting object and the id array are held by reference and read only
 * when the parameters are built.
 */
package com.dralatix.webservice.module;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a new meeting and its invitees (128): [token, attendee id, {meeting}, [invitee ids]].
 */
public class MeetingModule extends WebServiceModule {

    private final JSONObject mMeeting;
    private final JSONArray mInvitees;

    public static void createMeeting(WebService webService, JSONObject meeting, JSONArray inviteeIds) {
        MeetingModule module = new MeetingModule(meeting, inviteeIds);
        webService.requestAsynchronously(METHOD_TYPES.MEETING_CREATE, module, false);
    }

    private MeetingModule(JSONObject meeting, JSONArray inviteeIds) {
        mMeeting = meeting;
        mInvitees = inviteeIds;
    }

    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        // Any other type logs an error and returns null, leaving nothing to send.
        if (method != METHOD_TYPES.MEETING_CREATE) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // Token and attendee id are read now, not at construction, so they are the logged-in
        // user's at send time.
        Object[] params = {User.getUserAuthenticationToken(), User.getUserAttendeeId(), mMeeting, mInvitees};
        return new RequestBundle(METHOD_NAMES.MEETING_CREATE, method, "", params);
    }
}
