/*
 * States what a request service needs from a module. That is the parameters for a method type, a
 * priority, and a reader that turns the answer's result into records plus extras for the
 * callback's bundle.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request module: it builds the request of a method type and reads its answer.
 */
public interface WebServiceModuleInterface {

    /**
     * Reads the "result" of the answer; what the callback should also get goes into the bundle.
     */
    ArrayList<? extends ActiveRecord> handleResponse(int type, JSONObject result, Bundle bundleToTransfer) throws JSONException;

    WebServiceModule.RequestBundle getRequestParams(int type);

    int getPriority();
}
