/*
 * Shows the HTML string from the "lumiEventDetailInfo" extra by adding a QMWebFragment, built from
 * a web view bundle with that content, to R.id.content.
 */
package com.dralatix.conference.event.details;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QPWebViewBundleBuilderImpl;

/**
 * The live poll of an event (LumiWebView): the event's summary, "lumiEventDetailInfo".
 */
public class LumiWebActivity extends QMWebActivity {

    @Override
    protected void bindContents() {
        getSupportFragmentManager().beginTransaction().add(R.id.content, QMWebFragment.newInstance(
                new QPWebViewBundleBuilderImpl().content(getIntent().getStringExtra("lumiEventDetailInfo")).build())).commit();
    }
}
