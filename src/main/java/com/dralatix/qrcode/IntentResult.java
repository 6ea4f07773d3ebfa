/*
 * Immutable holder for a scan's contents.
 */
package com.dralatix.qrcode;

/**
 * What the scanner read: its contents, null when the scan was cancelled.
 */
public class IntentResult {

    private final String mContents;

    /**
     * Package-private, so only this package's parsing creates results.
     */
    IntentResult(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
