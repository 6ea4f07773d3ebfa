/*
 * Adds the attendee with a given PIN to the user's contacts. It sends token, attendee id, object
 * id, PIN and timestamp, and turns the answer's "attendee" into one Attendee record. The type and
 * server method name come from the package-private getMethodType and getMethodName. A subclass
 * therefore reuses the request and the answer reading for another list by overriding only those
 * two.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an attendee to the user's contacts by the attendee's PIN (306). The answer names the
 * attendee added.
 */
public class MyContactsModule extends WebServiceModule {

    private String mObjectId;
    private String mPinCode;
    private String mTimestamp;

    /**
     * @param webService - the web service to make the request through
     * @param objectId - the attendee's id, or "" to find the attendee by the PIN
     * @param pinCode - the attendee's PIN
     * @param timestamp - when the user added the contact, in seconds
     */
    public static void addToMyContacts(WebService webService, String objectId, String pinCode, String timestamp) {
        MyContactsModule module = new MyContactsModule(objectId, pinCode, timestamp);
        webService.requestAsynchronously(METHOD_TYPES.ADD_MY_CONTACT, module, false);
    }

    /**
     * Package-private so MyLeadsModule can call it. Callers otherwise go through addToMyContacts.
     */
    MyContactsModule(String objectId, String pinCode, String timestamp) {
        this.mObjectId = objectId;
        this.mPinCode = pinCode;
        this.mTimestamp = timestamp;
    }

    /**
     * A Parameter Provider used to set the parameters of the request.
     */
    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        // Compared with the hook rather than a constant, so a MyLeadsModule accepts only
        // ADD_MY_LEAD and refuses ADD_MY_CONTACT.
        if (method != getMethodType()) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // Parameters are positional: token, attendee id, object id, PIN, timestamp.
        Object[] params = {User.getUserAuthenticationToken(), User.getUserAttendeeId(), mObjectId, mPinCode, mTimestamp};
        // The name comes from the same overridable pair, so method name and type stay matched.
        return new RequestBundle(getMethodName(), method, "", params);
    }

    /**
     * The attendee added, not stored: the caller keeps its own record.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response, Bundle extras) throws JSONException {
        // Without "attendee" the list is empty, never null, so a callback can iterate it either
        // way.
        ArrayList<Attendee> list = new ArrayList<Attendee>();
        if (response.has("attendee")) {
            list.add(new Attendee(response.getJSONObject("attendee")));
        }
        return list;
    }

    int getMethodType() {
        return METHOD_TYPES.ADD_MY_CONTACT;
    }

    String getMethodName() {
        return METHOD_NAMES.ADD_MY_CONTACT;
    }
}
