/*
 * Builds the requests for the user's session attendance and parses the list of checked-in
 * sessions. A static entry point creates an instance, holding a check-in code when needed, and
 * passes it to WebService.requestAsynchronously with a method type. That type selects the builder
 * in getWebServiceRequestParams and the parser in handleResponse. Both requests send the
 * authentication token and attendee id first and the selected locale last. A fetch clears the
 * stored attendance table for the current event and returns records built from the reply's
 * CheckedInEvents array.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySessionAttendance;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two requests: fetch checked-in sessions (GET_CHECKEDIN_EVENTS) and check in with a code
 * (SESSION_CHECK_IN). Only the fetch has its response parsed here; the check-in goes to the
 * superclass handler.
 */
public class SessionAttendanceModule extends WebServiceModule {

    /**
     * Set only for SESSION_CHECK_IN and sent as its third parameter, and null on a fetch instance.
     */
    private String mCodeValue;

    // //////////////////////////////////////////////////////////////////
    // Static Methods
    // //////////////////////////////////////////////////////////////////
    
    /**
     * @param webService - the web service to make the request through
     */
    public static void getCheckedInEvents(WebService webService) {
        SessionAttendanceModule md = new SessionAttendanceModule();
        // The fetch passes false as the third argument, while checkIn passes true.
        webService.requestAsynchronously(METHOD_TYPES.GET_CHECKEDIN_EVENTS, md, false);
    }
    
    public static void checkIn(WebService webService, String codeValue) {
        SessionAttendanceModule md = new SessionAttendanceModule(codeValue);
        webService.requestAsynchronously(METHOD_TYPES.SESSION_CHECK_IN, md, true);
    }

    // //////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////
    private SessionAttendanceModule() {
    }
    
    private SessionAttendanceModule(String codeValue) {
        this.mCodeValue = codeValue;
    }

    // //////////////////////////////////////////////////////////////////
    // Standard Methods
    // //////////////////////////////////////////////////////////////////
    @Override
    /**
     * A Parameter Provider used to set the parameters of the request.
     */
    protected RequestBundle getWebServiceRequestParams(int method) {
        RequestBundle requestBundle = null;

        switch(method) {
           
            case METHOD_TYPES.GET_CHECKEDIN_EVENTS:
                requestBundle = getGetCheckedInEventsParams(method);
                break;
                
            case METHOD_TYPES.SESSION_CHECK_IN:
                requestBundle = getSessionCheckInParams(method);
                break;
                
            // An unknown type is only logged, and a null bundle is returned.
            default:
                QL.with(this).e("No matching method types found in getRequestParams");
                break;
        }

        return requestBundle;
    }

    // //////////////////////////////////////////////////////////////////
    // Helper Methods
    // //////////////////////////////////////////////////////////////////
    private RequestBundle getGetCheckedInEventsParams(int method) {
        // Positional parameters: token, attendee id, selected locale.
        Object[] getCheckedInEventsParams = {
                User.getUserAuthenticationToken(),
                User.getUserAttendeeId(),
                QMSnapEvent.getSelectedLocale()
        };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GET_CHECKEDIN_EVENTS, method, "", getCheckedInEventsParams);
        return requestBundle;
    }

    private RequestBundle getSessionCheckInParams(int method) {
        // The code sits between the attendee id and the locale, so check-in sends four values
        // against the fetch's three.
        Object[] sessionCheckInParams = {
            User.getUserAuthenticationToken(),
            User.getUserAttendeeId(),
            mCodeValue,
            QMSnapEvent.getSelectedLocale()
        };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.SESSION_CHECK_IN, method, "", sessionCheckInParams);
        return requestBundle;
    }

    /**
     * A Response Handler. Dispatches parsing of the response by request type.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response, Bundle extras) throws JSONException {
        // Responses other than GET_CHECKEDIN_EVENTS return null even after the superclass has
        // handled them.
        ArrayList<? extends ActiveRecord> list = null;
        switch(method) {
            case METHOD_TYPES.GET_CHECKEDIN_EVENTS:
                // Only this branch assigns list, so a check-in reply never yields records to the
                // caller.
                list = handleGetCheckedInEventsResponse(response, extras);
            break;
            
            default:
                super.handleResponse(method, response, extras);
        }
        return list;
    }

    /**
     * Parses the checked-in events response after clearing the stored attendance table.
     */
    private ArrayList<? extends ActiveRecord> handleGetCheckedInEventsResponse(JSONObject myCheckedInEventsJSON, Bundle extras) throws JSONException {
        ArrayList<MySessionAttendance> mySessionAttendanceList = new ArrayList<MySessionAttendance>();
        // A missing CheckedInEvents key makes getJSONArray throw JSONException before the clear,
        // so stored attendance is kept.
        JSONArray attendanceArray = myCheckedInEventsJSON.getJSONArray("CheckedInEvents");
        // Cleared before parsing, so an empty array leaves no stored attendance for the current
        // event.
        Database.clearTable(MySnapEvent.getCurrentSnapEventId(), MySessionAttendance.TABLE_NAME,
                "UserInfoDB.db");
        for (int i = 0; i < attendanceArray.length(); i++) {
            JSONObject obj = attendanceArray.getJSONObject(i);
            // Entries for which convertJSONToObject returns null are skipped.
            MySessionAttendance attendance = MySessionAttendance.convertJSONToObject(obj);
            if(attendance != null) {
                mySessionAttendanceList.add(attendance);
            }
        }
        // The result is an empty list, not null, when no sessions are returned.
        return mySessionAttendanceList;
    }
    
}
