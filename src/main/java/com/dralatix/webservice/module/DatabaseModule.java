/*
 * Requests an event's content by app id. On success it hands the answer's "tables" object to
 * DatabaseUpdateService.storeContent. The request type is this class's own constant 258, not a
 * METHOD_TYPES value, and that same constant is passed to requestAsynchronously and checked when
 * the parameters are built.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads an event's content (downloadDB): [event app id]. The answer's "tables", each a list
 * of rows by table name, replace those tables of ConferenceDB.db.
 */
public class DatabaseModule extends WebServiceModule {

    /**
     * Any other type given to getWebServiceRequestParams gets an error log and no request.
     */
    public static final int DATABASE_DOWNLOAD = 258;

    private final String mAppId;

    public static void downloadDB(WebService webService, String appId) {
        webService.requestAsynchronously(DATABASE_DOWNLOAD, new DatabaseModule(appId), false);
    }

    private DatabaseModule(String appId) {
        mAppId = appId;
    }

    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        if (method != DATABASE_DOWNLOAD) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // The only positional parameter is the app id. The empty third argument matches every
        // module here.
        return new RequestBundle(METHOD_NAMES.DATABASE_DOWNLOAD, method, "", new Object[]{mAppId});
    }

    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int type, JSONObject result, Bundle bundleToTransfer) throws JSONException {
        // getJSONObject throws JSONException when "tables" is missing, so nothing is stored. Null
        // goes back because the callback gets no records.
        DatabaseUpdateService.storeContent(result.getJSONObject("tables"));
        return null;
    }
}
