/*
 * Plays the welcome video as soon as its view is created, then returns to the previous state when
 * the launched screen finishes. The "Welcome Video" component decides the source. A blank "url"
 * extra means a video bundled as a raw resource, shown in the "VideoDetails" screen. A non-blank
 * one is opened through the "WebView" screen, set to launch in the default browser. Both launches
 * use the same request code, and any result triggers the return.
 */
package com.dralatix.conference.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QPWebViewBundleBuilder;
import com.dralatix.utility.QPWebViewBundleBuilderImpl;

public class IntroVideoFragment extends QMFragment {

    private Bundle mBundle;

    /**
     * Request code shared by both launches; onActivityResult does not check it.
     */
    private int VIDEO_FINISHED_ON_RESULT = 100;

    protected QPWebViewBundleBuilder mWebViewBundleBuilder;

    public static IntroVideoFragment newInstance(Bundle bundle) {
        IntroVideoFragment f = new IntroVideoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();

        mWebViewBundleBuilder = new QPWebViewBundleBuilderImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base class inflates the layout, and bindContents runs last, so the video is launched
        // right after the view is set up, each time the view is created.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setupFragment(view);

        styleViews();
        bindContents();

        return view;
    }

    @Override
    protected void bindContents() {
        QMComponent vidComp = QMComponent.getComponentByName("Welcome Video");
        // Without a "Welcome Video" component nothing is launched, and the fragment stays on its
        // empty layout.
        if(vidComp != null){
            String url = vidComp.getExtraWithKey("url").trim();
            if(TextUtils.isEmpty(url)){
                //use the video bundled in the raw resources
                Bundle bundle = new Bundle();
                // Resolves the raw resource by its configured name; getIdentifier returns 0 when
                // no such resource exists.
                int id = getResources()
                        .getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", mContext.getPackageName());
                bundle.putInt(QMBundleKeys.VIDEOS_URI, id);
                bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
                launchDetailsActivityForResult(mContext, bundle, "VideoDetails", VIDEO_FINISHED_ON_RESULT);
            }else{

                //use url link

                Bundle bundle = mWebViewBundleBuilder
                        .launchInDefaultBrowser(true)
                        .loadFromWeb(true)
                        .enableZooming(false)
                        .enableJavaScript(false)
                        .url(url)
                        .build();

                launchDetailsActivityForResult(mContext, bundle, "WebView", VIDEO_FINISHED_ON_RESULT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestReturnToPreviousState();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.generic_fragment;
    }

    @Override
    protected void styleViews() {

    }
}
