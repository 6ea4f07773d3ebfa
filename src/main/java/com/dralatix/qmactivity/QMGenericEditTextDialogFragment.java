/*
 * Builds an OK/Cancel dialog around one EditText, prefilled from the arguments. On OK it passes
 * the arguments' field id and the edited text to the fragment set through setTargetFragment, but
 * only when that fragment implements GenericEditTextDialogFragmentListener. Cancel only dismisses
 * the dialog.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import java.io.Serializable;

/**
 * A dialog that edits one text. OK hands the field id and the text to the fragment given as its
 * target, which may live in another fragment manager than the dialog.
 */
public class QMGenericEditTextDialogFragment extends DialogFragment {

    /**
     * Implemented by the target fragment. It receives the field id it gave to newInstance,
     * unchanged, together with the text as edited.
     */
    public interface GenericEditTextDialogFragmentListener {
        void onEditTextDialogComplete(Object fieldId, String text);
    }

    private static final String FIELD_ID = "fieldId";
    private static final String TEXT = "text";
    private static final String TITLE = "title";

    /**
     * Set only by setTargetFragment. The OK handler reads it at click time, so a target set after
     * the dialog is built still gets the result.
     */
    private Fragment mListener;

    public static QMGenericEditTextDialogFragment newInstance(Object fieldId, String text, String title) {
        QMGenericEditTextDialogFragment dialog = new QMGenericEditTextDialogFragment();
        Bundle arguments = new Bundle();
        // The cast means fieldId must be Serializable or null; any other object throws
        // ClassCastException here.
        arguments.putSerializable(FIELD_ID, (Serializable) fieldId);
        arguments.putString(TEXT, text);
        arguments.putString(TITLE, title);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        // The fragment is kept in mListener alone and is not passed on to super.
        mListener = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString(TEXT));
        return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString(TITLE)).setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A target that is null, or that does not implement the listener, gets
                        // nothing, and the dialog still closes.
                        if (mListener instanceof GenericEditTextDialogFragmentListener) {
                            ((GenericEditTextDialogFragmentListener) mListener).onEditTextDialogComplete(
                                    getArguments().getSerializable(FIELD_ID), editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
