/*
 * Collects the seven web-screen options in fields and hands them all to
 * ActivityUtility.createBundleForQMWebActivity when build is called. Options never set stay false
 * or null; a later call to a setter overwrites an earlier one, and build can run more than once,
 * each time reading the current fields.
 */
package com.dralatix.utility;

import android.os.Bundle;

/**
 * The web screen's extras, as ActivityUtility.createBundleForQMWebActivity makes them. Nothing
 * is set until asked: content shows in the app, without zoom or JavaScript.
 */
public class QPWebViewBundleBuilderImpl implements QPWebViewBundleBuilder {

    /**
     * False unless set, so content opens inside the app.
     */
    private boolean mLaunchInDefaultBrowser;
    private boolean mLoadFromWeb;
    private boolean mEnableZooming;
    private boolean mEnableJavaScript;
    private String mTitle;
    private String mUrl;
    /**
     * HTML to show when given; null unless set.
     */
    private String mContent;

    @Override
    public QPWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser) {
        mLaunchInDefaultBrowser = launchInDefaultBrowser;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder loadFromWeb(boolean loadFromWeb) {
        mLoadFromWeb = loadFromWeb;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder enableZooming(boolean enableZooming) {
        mEnableZooming = enableZooming;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder enableJavaScript(boolean enableJavaScript) {
        mEnableJavaScript = enableJavaScript;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder titleActivity(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public QPWebViewBundleBuilder content(String html) {
        mContent = html;
        return this;
    }

    @Override
    public Bundle build() {
        // Argument order matters: the four flags, then title, URL and HTML content, as
        // createBundleForQMWebActivity takes them.
        return ActivityUtility.createBundleForQMWebActivity(mLaunchInDefaultBrowser, mLoadFromWeb, mEnableZooming,
                mEnableJavaScript, mTitle, mUrl, mContent);
    }
}
