/*
 * Gives every WebServiceCallback method an empty body, so a listener extends this and overrides
 * only the notifications it handles, such as webServiceFail alone.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * A callback that ignores everything; override what you need.
 */
public class WebServiceCallbackAdapter implements WebServiceCallback {

    @Override
    public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
    }

    @Override
    public void webServiceCalbackWithJson(JSONObject result, Bundle bundle) {
    }

    @Override
    public void webServiceFail(String errorMessage, Bundle bundle) {
    }

    @Override
    public void webServiceResponse(HttpResponse response) {
    }
}
