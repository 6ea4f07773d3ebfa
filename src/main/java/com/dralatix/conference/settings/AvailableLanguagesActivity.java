/*
 * Lists the event's languages by display name. On a tap it stores the matching locale code as the
 * selected locale and closes with RESULT_OK.
 */
package com.dralatix.conference.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.symcevents2014.R;

import java.util.ArrayList;

/**
 * The event's locales (AvailableLanguages); the one chosen becomes the locale of the app's texts.
 */
public class AvailableLanguagesActivity extends QMListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment);
        setupActivity();
        bindContents();
    }

    @Override
    protected void bindContents() {
        // Codes and names are copied from the same map's keys and values, so position i names code
        // i as long as the map keeps one iteration order for both.
        final ArrayList<String> codes = new ArrayList<String>(qpSnapEvent.getLocales().keySet());
        // The second argument is the no-languages alert text.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>(qpSnapEvent.getLocales().values())), getString(R.string.ALERT_NO_LANGUAGES));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the code list captured above.
                QMSnapBase.setSelectedLocale(codes.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
