/*
 * Shows an alert built from its arguments and forwards button presses, with the dialog id and the
 * arguments bundle, to the fragment given as target. setTargetFragment is overridden to keep that
 * fragment in a field without registering it with the fragment manager, which is why the target
 * may live elsewhere.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * An alert with up to two buttons; they go to the target fragment's AlertDialogFragmentListener
 * with the dialog's id. The target may live in another fragment manager than the dialog.
 */
public class QMAlertDialogFragment extends DialogFragment {

    public static final String TAG = QMAlertDialogFragment.class.getName();

    public interface AlertDialogFragmentListener {
        void onPositiveButtonClicked(int dialogId, Bundle extras);

        void onNegativeButtonClicked(int dialogId, Bundle extras);
    }

    private Fragment mListener;

    /**
     * Packs everything into the arguments bundle, so the dialog is rebuilt from it; a null button
     * label leaves that button out.
     */
    public static QMAlertDialogFragment newInstsance(int dialogId, String title, String subtitle, String message,
                                                     String positiveButton, String negativeButton) {
        QMAlertDialogFragment dialog = new QMAlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("dialogId", dialogId);
        arguments.putString("title", title);
        arguments.putString("subtitle", subtitle);
        arguments.putString("message", message);
        arguments.putString("positive", positiveButton);
        arguments.putString("negative", negativeButton);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        mListener = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the click listeners can hand this same bundle back as the extras.
        final Bundle arguments = getArguments();
        final int dialogId = arguments.getInt("dialogId");
        String message = arguments.getString("message");
        // A non-empty subtitle goes on its own line above the message: subtitle "Room 4" and
        // message "Starts at 9" give "Room 4\nStarts at 9".
        if (!TextUtils.isEmpty(arguments.getString("subtitle"))) {
            message = arguments.getString("subtitle") + "\n" + message;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(arguments.getString("title")).setMessage(message);
        if (arguments.getString("positive") != null) {
            builder.setPositiveButton(arguments.getString("positive"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing is forwarded when the target is missing or does not implement the
                    // listener; the dialog still closes on the press.
                    if (mListener instanceof AlertDialogFragmentListener) {
                        ((AlertDialogFragmentListener) mListener).onPositiveButtonClicked(dialogId, arguments);
                    }
                }
            });
        }
        if (arguments.getString("negative") != null) {
            builder.setNegativeButton(arguments.getString("negative"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener instanceof AlertDialogFragmentListener) {
                        ((AlertDialogFragmentListener) mListener).onNegativeButtonClicked(dialogId, arguments);
                    }
                }
            });
        }
        return builder.create();
    }
}
