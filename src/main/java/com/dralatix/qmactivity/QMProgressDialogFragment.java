/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. When the activity is recreated, the
 * dialog is rebuilt from its message argument.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog with a message.
 */
public class QMProgressDialogFragment extends DialogFragment {

    /**
     * The class name, used as the fragment tag when showing or finding this dialog.
     */
    public static final String TAG = QMProgressDialogFragment.class.getName();

    public static QMProgressDialogFragment newInstance(String message) {
        QMProgressDialogFragment dialog = new QMProgressDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate: a spinner with no progress value.
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }
}
