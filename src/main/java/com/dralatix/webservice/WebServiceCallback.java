/*
 * Declares the main-thread notifications of one request. The raw HTTP response comes first, then
 * one of records, the JSON answer or a failure message, each with the bundle the request carried.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Receives a request's outcome, on the main thread. The bundle holds the request and what the
 * module added; on failure also "errorMessage".
 */
public interface WebServiceCallback {

    /**
     * records can be null when a module's handleResponse returns null, as DatabaseModule's does.
     */
    void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle);

    void webServiceCalbackWithJson(JSONObject result, Bundle bundle);

    void webServiceFail(String errorMessage, Bundle bundle);

    /**
     * The server's HTTP answer, before the others.
     */
    void webServiceResponse(HttpResponse response);
}
