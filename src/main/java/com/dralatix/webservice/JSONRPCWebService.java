/*
 * Every instance shares one static executor with a single worker thread, so requests from all
 * instances run one at a time in priority order. send builds the call from the module's
 * RequestBundle, posts it over HTTP, then hands the raw response, the module's parsed records and
 * the final callback to the main thread through mMainHandler. Any failure goes through fail, which
 * writes the message into the request's bundle before posting webServiceFail.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends each request as a JSON-RPC call, {"method", "params", "id"}, to the module's URL. The
 * requests wait in one queue, higher priority first; the answer's "result" goes to the module,
 * then to the callback, both on the main thread. A JSON-RPC "error" or a failure reaches
 * webServiceFail with "errorMessage" in the bundle.
 */
public class JSONRPCWebService implements WebService {

    private static final AtomicLong sSequence = new AtomicLong();
    /**
     * Core and maximum size 1 give one worker; the priority queue orders waiting requests by
     * Request.compareTo, so every task given to it must be a Request.
     */
    private static final ThreadPoolExecutor sQueue = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    static {
        // Lets the worker thread end after 30 idle seconds instead of living for the whole
        // process.
        sQueue.allowCoreThreadTimeOut(true);
    }

    private final WebServiceCallback mCallback;
    /**
     * Bound to the main looper, so the instance can be created on any thread and still deliver
     * callbacks on the main one.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public JSONRPCWebService(WebServiceCallback callback) {
        mCallback = callback;
    }

    @Override
    public void requestAsynchronously(final int type, final WebServiceModule module, final boolean callbackWithJson) {
        sQueue.execute(new Request(module.getPriority()) {
            @Override
            public void run() {
                send(type, module, callbackWithJson);
            }
        });
    }

    private void send(final int type, final WebServiceModule module, final boolean callbackWithJson) {
        WebServiceModule.RequestBundle request = module.getRequestParams(type);
        // The bundle exists even without a request, so fail below can always write the message
        // into it.
        final Bundle bundle = request == null ? new Bundle() : request.toBundle();
        try {
            if (request == null) {
                throw new IllegalArgumentException("No request of type " + type);
            }
            JSONObject call = new JSONObject();
            call.put("jsonrpc", "2.0");
            call.put("method", request.getMethod());
            // Params come from the bundle as JSON array text; a missing entry becomes an empty
            // array.
            call.put("params", new JSONArray(bundle.getString(com.dralatix.common.QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_PARAMS, "[]")));
            // The request type doubles as the JSON-RPC id.
            call.put("id", type);
            HttpPost post = (HttpPost) MyDefaultHttpPost.getMyDefaultHttpPost(request.getUrl());
            post.setEntity(new StringEntity(call.toString(), ContentType.APPLICATION_JSON));
            final HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient().execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The raw response reaches the callback before the body is checked, so it arrives even
            // when an error follows.
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.webServiceResponse(response);
                }
            });
            JSONObject answer = new JSONObject(body);
            JSONObject error = answer.optJSONObject("error");
            // A JSON-RPC error object ends the request here; its message, or Error when it has
            // none, goes to webServiceFail.
            if (error != null) {
                fail(error.optString("message", "Error"), bundle);
                return;
            }
            // A missing or non-object result becomes an empty object.
            final JSONObject result = answer.optJSONObject("result") != null ? answer.optJSONObject("result") : new JSONObject();
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<? extends ActiveRecord> records;
                    try {
                        // handleResponse runs on the main thread; if it throws, the callback gets
                        // webServiceFail instead of a result.
                        records = module.handleResponse(type, result, bundle);
                    } catch (Exception e) {
                        QL.with(JSONRPCWebService.this).e("Response " + type + " failed", e);
                        fail(e.getMessage() == null ? e.toString() : e.getMessage(), bundle);
                        return;
                    }
                    if (callbackWithJson) {
                        mCallback.webServiceCalbackWithJson(result, bundle);
                    } else {
                        // A null record list is replaced by an empty one, so callbacks need not
                        // check for null.
                        mCallback.webServiceCallback(records == null ? new ArrayList<ActiveRecord>() : records, bundle);
                    }
                }
            });
        } catch (Exception e) {
            QL.with(this).e("Request " + type + " failed", e);
            fail(e.getMessage() == null ? e.toString() : e.getMessage(), bundle);
        }
    }

    private void fail(final String message, final Bundle bundle) {
        bundle.putString("errorMessage", message);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                mCallback.webServiceFail(message, bundle);
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Orders the queue: higher priority first, then first come.
     */
    private abstract static class Request implements Runnable, Comparable<Request> {
        private final int mPriority;
        private final long mSequence = sSequence.incrementAndGet();

        Request(int priority) {
            mPriority = priority;
        }

        @Override
        public int compareTo(Request other) {
            // Lower sorts first in the queue: priorities 5 and 2 give 2 - 5 = -3, so priority 5
            // runs first; equal priorities fall back to the sequence number, earlier first.
            return mPriority != other.mPriority ? other.mPriority - mPriority : Long.compare(mSequence, other.mSequence);
        }
    }
}
