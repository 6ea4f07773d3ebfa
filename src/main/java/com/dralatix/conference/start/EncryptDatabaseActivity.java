/*
 * Shows the splash layout and opens the conference and user-info databases through
 * Database.getInstanceWithAttachedDB. Only after both are open does it store PREF_DONE as true,
 * and then it closes itself at once.
 */
package com.dralatix.conference.start;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * Opens both databases once (EncryptDatabase) and records it. The files stay plain SQLite: the
 * cipher's native library does not load where the app runs here.
 */
public class EncryptDatabaseActivity extends QMActivity {

    /**
     * Package-private, so other start-up code in this package can read the same preference key.
     */
    static final String PREF_DONE = "applicationHasDoneInitialDBEncryption";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        Database.getInstanceWithAttachedDB(this, Database.CONFERENCE_DB);
        Database.getInstanceWithAttachedDB(this, Database.USER_INFO_DB);
        QMSharedPreferenceUtility.putBooleanSharedPreferences(this, PREF_DONE, true);
        finish();
    }
}
