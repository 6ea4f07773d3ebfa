/*
 * A splash screen that shows the splashscreen layout. Only when started with RETURN_WHEN_DONE set
 * to true does it end itself with RESULT_OK after SPLASH_MILLIS; otherwise it stays until
 * something else closes it.
 */
package com.dralatix.conference;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.symcevents2014.R;

/**
 * The app's splash screen (SplashDetails); it returns OK after a moment when asked to.
 */
public class SplashActivity extends QMActivity {

    static final String RETURN_WHEN_DONE = "splashReturnWhenDone";
    /**
     * 1500 milliseconds, so the result comes back one and a half seconds after onCreate.
     */
    static final long SPLASH_MILLIS = 1500;

    /**
     * SplashSnapEventLoadingActivity uses this as well, so both screens read the same key.
     */
    public static Bundle getIntentBundle(boolean returnWhenDone) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RETURN_WHEN_DONE, returnWhenDone);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        if (getIntent().getBooleanExtra(RETURN_WHEN_DONE, false)) {
            // A handler on the main looper runs setResult and finish on the UI thread. Passing
            // back the starting intent returns the caller's own extras to it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }, SPLASH_MILLIS);
        }
    }
}
