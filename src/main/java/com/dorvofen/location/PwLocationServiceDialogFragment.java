/*
 * Builds a cancelable alert dialog from resource IDs kept in the fragment's arguments. Callers
 * create it with newInstance, attach click listeners with the setters, and then show it.
 * onCreateDialog reads the IDs back and adds only the parts that were supplied.
 */
package com.dorvofen.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * {@link android.support.v4.app.DialogFragment} to alert user to needed services (Location,
 * bluetooth, etc).
 */
public class PwLocationServiceDialogFragment extends DialogFragment {
    private static final String TAG = PwLocationServiceDialogFragment.class.getSimpleName();
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE_BUTTON = "positiveButton";
    private static final String ARG_NEGATIVE_BUTTON = "negativeButton";

    /**
     * Listeners live only in these fields, not in the arguments, so a fragment the system
     * recreates has none until they are set again.
     */
    private DialogInterface.OnClickListener mOnPositiveClick;
    private DialogInterface.OnClickListener mOnNegativeClick;

    /**
     * Creates a new instance
     *
     * @param message        Message resource ID
     * @param title          Title resource ID
     * @param positiveButton Positive button text resource ID
     * @param negativeButton Negative button text resource ID
     * @return {@link PwLocationServiceDialogFragment}
     */
    public static PwLocationServiceDialogFragment newInstance(int message,
                                                            int title,
                                                            int positiveButton,
                                                            int negativeButton) {
        // Only the resource IDs go into the Bundle, which lets the system restore them when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_POSITIVE_BUTTON, positiveButton);
        args.putInt(ARG_NEGATIVE_BUTTON, negativeButton);

        PwLocationServiceDialogFragment dialogFragment = new PwLocationServiceDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);

        // Integer.MIN_VALUE marks a missing part. newInstance stores all four keys, so a part is
        // left out only when the caller passes that value: newInstance(msg, title, ok,
        // Integer.MIN_VALUE) gives a dialog with no negative button.
        int message = getArguments().getInt(ARG_MESSAGE, Integer.MIN_VALUE);
        if (message != Integer.MIN_VALUE) {
            alertDialogBuilder.setMessage(message);
        }

        // Title
        int title = getArguments().getInt(ARG_TITLE, Integer.MIN_VALUE);
        if (title != Integer.MIN_VALUE) {
            alertDialogBuilder.setTitle(title);
        }

        // Positive button
        int positiveButton = getArguments().getInt(ARG_POSITIVE_BUTTON, Integer.MIN_VALUE);

        if (positiveButton != Integer.MIN_VALUE) {
            // The listener is read when the dialog is built, so setOnPositiveClick must be called
            // before the dialog is created; with a null listener the button still appears and only
            // dismisses the dialog.
            alertDialogBuilder.setPositiveButton(positiveButton, mOnPositiveClick);
        }

        // Negative button
        int negativeButton = getArguments().getInt(ARG_NEGATIVE_BUTTON, Integer.MIN_VALUE);
        if (negativeButton != Integer.MIN_VALUE) {
            alertDialogBuilder.setNegativeButton(negativeButton, mOnNegativeClick);
        }

        // The fragment's own cancelable flag is separate from the builder's; both are true, so
        // Back dismisses the dialog.
        setCancelable(true);

        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the Dialog exists only after onCreateDialog; touches
        // outside no longer cancel it, but Back still does.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setOnPositiveClick(DialogInterface.OnClickListener onClickListener) {
        mOnPositiveClick = onClickListener;
    }

    public void setOnNegativeClick(DialogInterface.OnClickListener onClickListener) {
        mOnNegativeClick = onClickListener;
    }
}
