/*
 * A loading screen that starts DatabaseUpdateService with this activity's own extras and waits for
 * its ACTION_UPDATED broadcast. done then returns RESULT_OK with the original intent, but only if
 * RETURN_WHEN_DONE was set. When offline it skips both the service and the receiver and calls done
 * at once.
 */
package com.dralatix.conference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.symcevents2014.R;

/**
 * The event's splash while its content ("snapEventAppId") loads through DatabaseUpdateService;
 * it returns OK when the load ends, and at once when offline, keeping the content it has.
 */
public class SplashSnapEventLoadingActivity extends QMActivity {

    /**
     * Every broadcast of the action calls done; the intent's contents are not read.
     */
    private final BroadcastReceiver mUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            done();
        }
    };

    public static Bundle getIntentBundle(boolean returnWhenDone) {
        // Uses SplashActivity's bundle so that done finds the same RETURN_WHEN_DONE key.
        return SplashActivity.getIntentBundle(returnWhenDone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        if (qpSnapEvent != null) {
            setTitle(qpSnapEvent.getTitle());
        }
        // When offline no receiver is registered, which is why onDestroy checks the same condition
        // before unregistering.
        if (!Globals.isOnline(this)) {
            done();
            return;
        }
        registerReceiver(mUpdated, new IntentFilter(DatabaseUpdateService.ACTION_UPDATED));
        // putExtras copies every extra of the starting intent, including snapEventAppId, onto the
        // service intent.
        startService(new Intent(this, DatabaseUpdateService.class).putExtras(getIntent()));
    }

    private void done() {
        // Without the flag done does nothing, and the screen stays open.
        if (getIntent().getBooleanExtra(SplashActivity.RETURN_WHEN_DONE, false)) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // This mirrors the online test in onCreate, where the receiver is registered only when
        // online.
        if (Globals.isOnline(this)) {
            unregisterReceiver(mUpdated);
        }
        super.onDestroy();
    }
}
