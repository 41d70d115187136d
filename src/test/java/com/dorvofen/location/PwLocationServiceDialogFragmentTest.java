/*
 * Shows PwLocationServiceDialogFragment in a Robolectric activity. It checks that the resource ids
 * given to newInstance become the dialog's message and title, that an outside touch cannot dismiss
 * it, and that the positive button reaches the listener set with setOnPositiveClick.
 */
package com.dorvofen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwLocationServiceDialogFragmentTest {
    @Test
    public void showsTheGivenTextsAndButtonsAndCallsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Argument order as the assertions read it: message, title, positive button, then
        // Integer.MIN_VALUE for the negative button, which the test expects to be hidden.
        PwLocationServiceDialogFragment fragment = PwLocationServiceDialogFragment.newInstance(
                android.R.string.unknownName, android.R.string.dialog_alert_title,
                android.R.string.ok, Integer.MIN_VALUE);
        // A one-element array lets the anonymous listener record which button was pressed.
        final int[] clicked = {0};
        fragment.setOnPositiveClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = which;
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "services");
        // show only commits a fragment transaction; the dialog exists after the main looper has
        // run it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Comparing with activity.getString checks that ids are resolved to text, not shown as
        // numbers.
        assertEquals(activity.getString(android.R.string.unknownName), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(android.R.string.dialog_alert_title), shadowOf(dialog).getTitle().toString());
        // The dialog must stay up when the user touches outside it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // GONE rather than INVISIBLE: the negative button takes no space.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click is dispatched through the main looper, so the listener runs only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets BUTTON_POSITIVE as which, not 0 or the button's index.
        assertEquals(AlertDialog.BUTTON_POSITIVE, clicked[0]);
    }
}
