/*
 * Configures a WebView from the fragment arguments and fills it once, when the view is created.
 * Depending on the arguments, it loads a URL in the WebView, or hands the URL to the device
 * browser, or renders HTML content with the secondary style colour.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Shows a page: the URL from the web when loadFromWeb is set, else the HTML content. Its
 * arguments are the QPWebViewBundleBuilder's; a component's "url" counts as the URL.
 */
public class QMWebFragment extends QMFragment {

    private WebView mWebView;

    public static QMWebFragment newInstance(Bundle arguments) {
        QMWebFragment fragment = new QMWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.web_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and binding run on mView right after super, and mView is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        setupFragment(mView);
        bindContents();
        return mView;
    }

    @Override
    protected void setupFragment(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // opening another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void bindContents() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        // The QM_WEBVIEW_URL key wins; a plain "url" key is the fallback.
        String url = arguments.getString(QMBundleKeys.QM_WEBVIEW_URL, arguments.getString("url"));
        // Without an explicit flag, arguments with no content key load from the web, and arguments
        // with content render that content.
        boolean fromWeb = arguments.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, !arguments.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT));
        // Zoom controls and JavaScript both stay off unless their flags are true.
        mWebView.getSettings().setBuiltInZoomControls(arguments.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING));
        mWebView.getSettings().setJavaScriptEnabled(arguments.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT));
        // An empty URL falls through to the content branch even when fromWeb is set, so it shows
        // the content, or an empty page when there is none.
        if (fromWeb && !TextUtils.isEmpty(url)) {
            if (arguments.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER)) {
                ActivityUtility.openInDeviceBrowser(getActivity(), url);
                // Nothing is loaded in the WebView on this path; requestReturnToPreviousState
                // follows the browser launch.
                requestReturnToPreviousState();
            } else {
                mWebView.loadUrl(url);
            }
        } else {
            TextUtility.setTextInWebView(mWebView, arguments.getString(QMBundleKeys.QM_WEBVIEW_CONTENT, ""),
                    QMSnapEvent.STYLE.SECONDARY_RGB_COLOR, false);
        }
    }
}
