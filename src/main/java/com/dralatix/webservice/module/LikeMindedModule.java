package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.MyLikeMindedAttendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the like-minded attendee list for the signed-in user and replaces that user's stored
 * scores with it. Only GET_MY_LIKE_MINDED is handled here.
 */
public class LikeMindedModule extends WebServiceModule {

    private String mAttendeeId;

    // **********************
    // Static Methods
    // **********************

    /**
     * @param webService - the web service to make the request through
     */
    public static void getMyLikeMinded(WebService webService) {
        LikeMindedModule module = new LikeMindedModule();
        // GET_MY_LIKE_MINDED must match the cases in handleResponse and getWebServiceRequestParams.
        // Changing one without the others leaves the request without parameters or its response
        // unparsed.
        webService.requestAsynchronously(METHOD_TYPES.GET_MY_LIKE_MINDED, module, false);
    }
    
    // **********************
    // Constructors
    // **********************

    private LikeMindedModule() {

    }

    private LikeMindedModule(String attendeeId) {
        this.mAttendeeId = attendeeId;
    }

    // **********************
    // Overriding Methods
    // **********************

    /**
     * A Response Handler. Dispatches parsing of the response by request type.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response, Bundle extras) throws JSONException {
        // Every path returns null, because results go straight to storage rather than back to the
        // caller.
        switch (method) {
            case METHOD_TYPES.GET_MY_LIKE_MINDED:
                handleGetMyLikeMinded(response, extras);
                return null;
        }
        return null;
    }

    /**
     * A Parameter Provider used to set the parameters of the request.
     */
    @Override
    public RequestBundle getWebServiceRequestParams(int method) {
        RequestBundle requestBundle = null;

        switch (method) {
            
            case METHOD_TYPES.GET_MY_LIKE_MINDED:
                requestBundle = getMyLikeMindedParams(method);
                break;
                
            default:
                QL.with(this).e("No matching Method types found in getRequestParams");
                break;
        }

        return requestBundle;
    }

    private void handleGetMyLikeMinded(JSONObject response, Bundle bundle) throws JSONException {
        JSONArray likeMindedArray = response.getJSONArray("LikeMinded");
        if (likeMindedArray != null) {
            // Clear out list for current attendee
            MyLikeMindedAttendee.deleteMyLikeMindedScores(User.getUserAttendeeId());
            // Old scores are deleted before any new row is saved. An element that fails to parse
            // or save is therefore just missing afterwards; the catch logs it and the loop goes on
            // with the rest.
            for (int i = 0; i < likeMindedArray.length(); i++) {
                try {
                    JSONObject lmAttendee = likeMindedArray.getJSONObject(i);

                    // Setting the requesting user id and attendees id of the
                    // like minded attendee to use as
                    // a composite key
                    String userId = User.getUserAttendeeId();
                    MyLikeMindedAttendee item = new MyLikeMindedAttendee(lmAttendee);
                    // The key joins the requesting user and the listed attendee. For example, user
                    // "12" and attendee "34" give "12-34", so the same attendee is stored once per
                    // user.
                    item.setValue("myLikeMindedResultId", userId + "-" + lmAttendee.getString("attendeeId"));
                    item.setValue("ownerId", userId);
                    item.setValue("qmActive", "1");
                    item.save();
                } catch (Exception e) {
                    QL.with(this).e("Saving LikeMindedResult");
                }
            }
        }
    }

    // **********************
    // Helper Methods
    // **********************
    private RequestBundle getMyLikeMindedParams(int method) {
        // Parameters are positional: token, attendee id, locale.
        Object[] params = new Object[3];
        params[0] = User.getUserAuthenticationToken();
        params[1] = User.getUserAttendeeId();
        params[2] = QMSnapBase.getSelectedLocale();
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GET_MY_LIKE_MINDED, method, "", params);
        return requestBundle;
    }
}
