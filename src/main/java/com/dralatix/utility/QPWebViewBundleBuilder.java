/*
 * Fluent builder for the web screen's extras: each setter returns the builder so calls chain, and
 * build turns the collected choices into the Bundle.
 */
package com.dralatix.utility;

import android.os.Bundle;

/**
 * Builds the extras of the web screen (QMWebActivity, QMWebFragment).
 */
public interface QPWebViewBundleBuilder {

    QPWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser);

    QPWebViewBundleBuilder loadFromWeb(boolean loadFromWeb);

    QPWebViewBundleBuilder enableZooming(boolean enableZooming);

    QPWebViewBundleBuilder enableJavaScript(boolean enableJavaScript);

    QPWebViewBundleBuilder titleActivity(String title);

    QPWebViewBundleBuilder url(String url);

    QPWebViewBundleBuilder content(String html);

    Bundle build();
}
