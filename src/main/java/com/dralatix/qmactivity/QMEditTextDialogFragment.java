/*
 * Shows a dialog with a multi-line text field prefilled from its arguments, and hands the edited
 * text back to the fragment stored as target when OK is pressed. As in the alert dialog,
 * setTargetFragment only keeps the fragment in a field.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

/**
 * A dialog that edits one field's text; OK hands the field id and the text to the target
 * fragment's EditTextDialogFragmentListener, which may live in another fragment manager.
 */
public class QMEditTextDialogFragment extends DialogFragment {

    public static final String TAG = QMEditTextDialogFragment.class.getName();

    public interface EditTextDialogFragmentListener {
        void onEditTextDialogComplete(int fieldId, String text);
    }

    private Fragment mListener;

    /**
     * The field id is only carried through, so the listener can tell which field the text belongs
     * to.
     */
    public static QMEditTextDialogFragment newInstance(int fieldId, String text, String title) {
        QMEditTextDialogFragment dialog = new QMEditTextDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("fieldId", fieldId);
        arguments.putString("text", text);
        arguments.putString("title", title);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        mListener = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString("text"));
        // At least three lines, so longer text can be seen while editing.
        editText.setMinLines(3);
        return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title")).setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is pressed, so it holds the user's edits; a
                        // target without the listener gets nothing.
                        if (mListener instanceof EditTextDialogFragmentListener) {
                            ((EditTextDialogFragmentListener) mListener).onEditTextDialogComplete(
                                    getArguments().getInt("fieldId"), editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
