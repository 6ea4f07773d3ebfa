/*
 * Runs one content download per start request through DatabaseModule and JSONRPCWebService, whose
 * callbacks arrive on the main thread. A per-app preference flag is set before the download and
 * cleared only on success, so a failed or killed download leaves isLoading true for that app.
 * Either outcome broadcasts ACTION_UPDATED, limited to this package, and stops the service for
 * that start id. storeContent replaces tables inside one transaction; clearContent empties all
 * user tables without one.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.DatabaseModule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an event's content ("snapEventAppId") from the server into ConferenceDB.db, then
 * broadcasts ACTION_UPDATED with EXTRA_SUCCESS. While a load runs, the event is marked loading,
 * so that an interrupted load can be found and purged.
 */
public class DatabaseUpdateService extends Service {

    public static final String ACTION_UPDATED = "com.dralatix.quickstart.service.DATABASE_UPDATED";
    public static final String EXTRA_SUCCESS = "success";
    /**
     * Prefix of the per-app flag key; the app id is appended, so each event has its own flag.
     */
    static final String PREF_LOADING = "contentLoading";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String appId = intent == null ? null : intent.getStringExtra("snapEventAppId");
        setLoading(appId, true);
        DatabaseModule.downloadDB(new JSONRPCWebService(new WebServiceCallbackAdapter() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
                setLoading(appId, false);
                finish(true, startId);
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle bundle) {
                // The loading flag is left set here, which is how a failed load stays visible to
                // isLoading.
                finish(false, startId);
            }
        }), appId);
        // Not sticky: if the process dies, the system does not restart the service, and the flag
        // left set marks the unfinished load.
        return START_NOT_STICKY;
    }

    private void finish(boolean success, int startId) {
        sendBroadcast(new Intent(ACTION_UPDATED).setPackage(getPackageName()).putExtra(EXTRA_SUCCESS, success));
        // stopSelf with the start id stops the service only if no later start request has arrived,
        // so overlapping loads each finish their own request.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void setLoading(String appId, boolean loading) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, PREF_LOADING + appId, loading);
    }

    public static boolean isLoading(String appId) {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, PREF_LOADING + appId, false);
    }

    /**
     * Replaces each table of the content with its rows.
     */
    public static void storeContent(JSONObject tables) throws JSONException {
        SQLiteDatabase db = Database.getInstance(Globals.context, Database.CONFERENCE_DB);
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; on any exception the work is rolled back and the old rows stay.
        db.beginTransaction();
        try {
            for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                String table = names.next();
                // Each table named in the JSON is emptied before its rows are saved, so tables
                // absent from the JSON keep their rows.
                db.delete(table, null, null);
                JSONArray rows = tables.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    new ActiveRecord(rows.getJSONObject(i), table).save();
                }
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as a failed save, are wrapped so callers handle a single
            // exception type.
            throw new JSONException(e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties every table of ConferenceDB.db.
     */
    public static void clearContent() {
        SQLiteDatabase db = Database.getInstance(Globals.context, Database.CONFERENCE_DB);
        // Lists the database's own tables, leaving out SQLite's internal tables and Android's
        // metadata table.
        Cursor tables = db.rawQuery("SELECT name FROM main.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'", null);
        while (tables.moveToNext()) {
            db.delete(tables.getString(0), null, null);
        }
        tables.close();
    }
}
