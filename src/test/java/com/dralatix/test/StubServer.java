/*
 * A JUnit rule that starts ConferenceServer before each test, reading the data folder stubs/data,
 * and stops it afterwards. In between, the server's RPC URL is written into the app's shared
 * preferences so the app's requests reach it. Tests pass a Result to JSONRPCWebService as its
 * callback and call await(), which turns the main looper through waitFor until a callback has
 * fired. awaitQueuedRequests instead blocks without turning the looper, for tests that must hold
 * the main thread's work back.
 */
package com.dralatix.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.stubs.ConferenceServer;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.WebServiceModule;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server on a free port and points the app at it; Result records what a
 * request's callback received.
 */
public class StubServer extends ExternalResource {

    /**
     * Null until before() runs; tests read and change the server's in-memory data through it.
     */
    public ConferenceServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port; the data path is relative to the working
        // directory.
        server = ConferenceServer.start(0, new File("stubs/data"));
        // Written before each test, so every test's requests go to its own fresh server.
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, QMSnapBase.PREF_RPC_URL, server.getRpcUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for 15 seconds at most.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        waitFor(condition, false);
    }

    /**
     * Runs the main looper's due tasks one at a time until the condition holds, so that none of
     * those queued after the one that met it has run.
     */
    public static void waitForFirst(java.util.function.BooleanSupplier condition) {
        waitFor(condition, true);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition, boolean oneTaskAtATime) {
        // A 15-second wall-clock deadline. The condition is tested first, so one that already
        // holds returns without running anything.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // In one-task mode, a single due task runs before the condition is tested again;
            // sleeping happens only once the looper is idle.
            if (oneTaskAtATime && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                continue;
            }
            // idle() runs every due task; the short sleep then lets background threads, such as
            // the HTTP worker, post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits, without running the main looper, until the requests queued so far have been sent
     * and answered: a request queued after them has reached the queue's one worker.
     */
    public static void awaitQueuedRequests() throws InterruptedException {
        CountDownLatch reached = new CountDownLatch(1);
        // A do-nothing request whose module counts the latch down when the worker asks for its
        // parameters; it returns null, so there is nothing to send.
        new JSONRPCWebService(new Result()).requestAsynchronously(0, new WebServiceModule() {
            @Override
            protected RequestBundle getWebServiceRequestParams(int type) {
                reached.countDown();
                return null;
            }
        }, false);
        // After 15 seconds this returns without failing, whether or not the latch reached zero.
        reached.await(15, TimeUnit.SECONDS);
    }

    /**
     * Each callback stores its data and sets done last; fields of the paths not taken stay null,
     * so a success leaves error null. webServiceResponse does not set done.
     */
    public static class Result implements WebServiceCallback {
        public ArrayList<? extends ActiveRecord> records;
        public JSONObject json;
        public String error;
        public Bundle bundle;
        public boolean done;

        @Override
        public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
            this.records = records;
            this.bundle = bundle;
            done = true;
        }

        @Override
        public void webServiceCalbackWithJson(JSONObject result, Bundle bundle) {
            this.json = result;
            this.bundle = bundle;
            done = true;
        }

        @Override
        public void webServiceFail(String errorMessage, Bundle bundle) {
            this.error = errorMessage;
            this.bundle = bundle;
            done = true;
        }

        @Override
        public void webServiceResponse(HttpResponse response) {
        }

        /**
         * Returns itself so a test can chain, as in result.await().records; it fails with "timed
         * out" after 15 seconds with no callback.
         */
        public Result await() {
            waitFor(() -> done);
            return this;
        }
    }
}
