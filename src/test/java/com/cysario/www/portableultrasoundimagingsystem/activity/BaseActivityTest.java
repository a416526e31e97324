/*
 * Builds a bare BaseActivity with Robolectric to check two shared behaviours. onKeyUp finishes the
 * screen for Escape but not for a digit key. showCentralDialog hides the cancel item when its
 * label is null, along with the other item and the checkbox, and passes the dialog to onRetrieve
 * when the confirm item is clicked.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Services every screen has: the back command (key value 12) closes it, and the central dialog
 * shows only the buttons it is given and reports their clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void escapeClosesTheScreenAndADigitDoesNot() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();

        screen.onKeyUp(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        assertFalse(screen.isFinishing());

        // onKeyUp returns true for Escape, reporting the key as handled.
        assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void centralDialogHidesTheMissingButtonAndReportsTheOther() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A one-element array lets the anonymous listener store the dialog it receives, for the
        // assertion after the click.
        final AlertDialog[] retrieved = new AlertDialog[1];
        BaseActivity.CentralAlertDialogViewHolder holder = screen.showCentralDialog("Title", "Text", null, "OK",
                new BaseActivity.DialogListener() {
                    @Override
                    public void onRetrieve(AlertDialog dialog) {
                        retrieved[0] = dialog;
                        // The listener dismisses the dialog itself; the isShowing check below
                        // shows that the holder's dialog is the one closed.
                        dialog.dismiss();
                    }
                });

        assertEquals("Text", holder.mTvListDialogIDescribe.getText().toString());
        assertEquals(View.GONE, holder.mTvItemDialongICancel.getVisibility());
        assertEquals(View.GONE, holder.mTvItemDialongOther.getVisibility());
        assertEquals(View.GONE, holder.cbItemDialongSelete.getVisibility());

        holder.mTvItemDialongIRetrieve.performClick();
        assertEquals(holder.dialog, retrieved[0]);
        assertFalse(holder.dialog.isShowing());
    }
}
