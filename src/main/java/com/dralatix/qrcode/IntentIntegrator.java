/*
 * Wraps the zxing integration's result parsing so callers get this package's IntentResult.
 */
package com.dralatix.qrcode;

import android.content.Intent;

/**
 * Reads a scan's result, through the zxing integration.
 */
public class IntentIntegrator {

    /**
     * zxing's own request code, so a scan started through zxing is recognised here.
     */
    public static final int REQUEST_CODE = com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE;

    /**
     * The scan's result, or null when the result is not a scan's.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // zxing gives null for any other request code, and that null is passed through.
        return result == null ? null : new IntentResult(result.getContents());
    }
}
