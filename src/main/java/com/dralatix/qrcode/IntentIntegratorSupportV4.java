/*
 * Reuses zxing's IntentIntegrator but routes the scan's startActivityForResult through a support
 * fragment.
 */
package com.dralatix.qrcode;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts a QR scan in the scanner app for a support fragment, whose onActivityResult gets the
 * result; without a scanner app, the zxing integration offers to install one.
 */
public class IntentIntegratorSupportV4 extends IntentIntegrator {

    private final Fragment mFragment;

    private IntentIntegratorSupportV4(Fragment fragment) {
        // The fragment must be attached, since zxing is handed its activity.
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public static void initiateScan(Fragment fragment) {
        new IntentIntegratorSupportV4(fragment).initiateScan(QR_CODE_TYPES);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        mFragment.startActivityForResult(intent, code);
    }
}
