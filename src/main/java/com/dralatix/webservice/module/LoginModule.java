/*
 * Builds the requests for signing in and for a password reset by email, and parses the login
 * reply. Each static entry point creates an instance that holds only the values its request needs.
 * It passes that instance to WebService.requestAsynchronously with a method type, and the type
 * picks the parameter builder in getWebServiceRequestParams and the parser in handleResponse.
 * Parsing a login reply does four things: it stores an opt-in flag in shared preferences, replaces
 * the stored MySchedules rows, passes the token to the user manager, and returns the signed-in
 * attendee.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles login (LOGIN) and password reset (FORGET_PASSWORD). An instance holds either credentials
 * or an email, set by the constructor that matches the static entry point.
 */
public class LoginModule extends WebServiceModule {

    /**
     * Set only by the credentials constructor, so it is null on a module made by forgetPassword.
     */
    private String mUsername;
    private String mPassword;
    /**
     * Set only by the email constructor and read only when the FORGET_PASSWORD parameters are
     * built.
     */
    private String mEmail;
    /**
     * Sent as "1" or "0" in the fourth slot of the login parameters.
     */
    private boolean mGetInfo;

    // **********************
    // Static Methods
    // **********************

    /**
     * @param webService - the web service to make the request through
     * @param username - the username
     * @param password - the password
     */
    public static void login(WebService webService, String username, String password, boolean getInfo) {
        // The module keeps the credentials until getLoginParams reads them to build the LOGIN
        // request.
        LoginModule module = new LoginModule(username, password, getInfo);
        webService.requestAsynchronously(METHOD_TYPES.LOGIN, module, false);
    }

    /**
     * @param webService - the web service to make the request through
     * @param email - the email
     */
    public static void forgetPassword(WebService webService, String email) {
        LoginModule module = new LoginModule(email);
        webService.requestAsynchronously(METHOD_TYPES.FORGET_PASSWORD, module, false);
    }

    // **********************
    // Constructors
    // **********************

    private LoginModule(String username, String password, boolean getInfo) {
        this.mUsername = username;
        this.mPassword = password;
        this.mGetInfo = getInfo;
    }

    private LoginModule(String email) {
        this.mEmail = email;
    }

    // **********************
    // Overriding Methods
    // **********************

    /**
     * A Response Handler. Dispatches parsing of the response by request type.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response, Bundle extras) throws JSONException {
        // Stays null for FORGET_PASSWORD and for any other type, because LOGIN is the only type
        // with a parser here.
        ArrayList<? extends ActiveRecord> list = null;
        switch (method) {
            case METHOD_TYPES.LOGIN:
                list = handleLoginResponse(response, extras);
                break;
        }
        return list;
    }

    /**
     * A Parameter Provider used to set the parameters of the request.
     */
    @Override
    public RequestBundle getWebServiceRequestParams(int method) {
        RequestBundle requestBundle = null;

        switch (method) {
            case METHOD_TYPES.LOGIN:
                requestBundle = getLoginParams(method);
                break;
            case METHOD_TYPES.FORGET_PASSWORD:
                requestBundle = getForgetPasswordParams(method);
                break;
            // An unknown type is only logged, and the caller gets a null bundle.
            default:
                QL.with(this).e("No matching Method types found in getRequestParams");
                break;
        }

        return requestBundle;
    }

    // **********************
    // Helper Methods
    // **********************

    private RequestBundle getLoginParams(int method) {
        // The array is positional, so reordering it changes which value is sent in which slot. The
        // third slot is always an empty string, and mGetInfo becomes "1" or "0".
        Object[] loginParams = {
                mUsername,
                mPassword,
                "",
                (mGetInfo ? "1" : "0"),
                QuickAnalytics.getSessionId(),
                QuickAnalytics.getUDID()
        };

        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.LOGIN, method, "", loginParams);
        return requestBundle;
    }

    private RequestBundle getForgetPasswordParams(int method) {
        Object[] loginParams = {mEmail};
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.FORGET_PASSWORD, method, "", loginParams);
        return requestBundle;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<? extends ActiveRecord> handleLoginResponse(JSONObject obj, Bundle bundle) throws JSONException {
        // Walks every top-level key instead of reading fixed ones. A key that is missing from the
        // reply leaves its part untouched, and keys other than the three below are ignored.
        Iterator<String> it = obj.keys();
        Attendee user = null;
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("attendee")) {
                JSONObject attendee = obj.getJSONObject(key);
                user = new Attendee(attendee);
                // The flag is stored under a key that includes the app id. Any publish value other
                // than "1" stores false.
                QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, "optin" + QMSnapBase.getAppId(), user.getString("publish").equals("1"));
            } else if (key.equals("MySchedules")) {
                JSONArray msJSONArray = obj.getJSONArray(key);
                int size = msJSONArray.length();
                // The table is cleared before the loop, so the stored schedule becomes exactly the
                // reply's list, and an empty array leaves it empty. A reply with no MySchedules
                // key keeps the old rows.
                Database.clearTable(QMSnapBase.getAppId(), "MySchedules", "UserInfoDB.db");

                for (int i = 0; i < size; i++) {
                    JSONObject mySchedule = msJSONArray.getJSONObject(i);
                    MySchedule mySchedObj = new MySchedule(mySchedule, Database.TABLES_INFO.TABLES.MySchedules.toString());
                    // Every row taken from the reply is stored with userAdded set to "0".
                    mySchedObj.setValue("userAdded", "0");

                    // A save that fails is printed and skipped, and the loop goes on with the
                    // remaining rows.
                    try {
                        mySchedObj.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (key.equals("token")) {
                // The token is read with get and toString, so a numeric value is accepted as well
                // as a string.
                Object value = obj.get(key);
                final String token = value.toString();
                QPUserManagerClassic.sharedUserManager().setUserAuthenticationToken(token);
            }
        }

        // The result is a one-element list holding the attendee, or null when the reply had no
        // attendee key.
        ArrayList<ActiveRecord> attendeesList = null;
        if (user != null) {
            attendeesList = new ArrayList<ActiveRecord>();
            attendeesList.add(user);
        }
        return attendeesList;
    }
}
