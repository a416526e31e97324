/*
 * Builds and shows the TGC dialog when its view is clicked. The inflated layout is sized to at
 * least two thirds of the activity's root layout. Six sliders get a 0..30 range, initialised from
 * the current TGC store: mode 50 uses the image show fragment's values, other modes the activity's
 * tgcValues. The shared slider listener and the reset and automatic buttons are attached, and each
 * reaches back here for the activity and currentTgc. After showing, the dialog's background dim is
 * removed, the dialog is raised when the overlay frame is visible, and the activity's dialog
 * reference is cleared on dismiss.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.util.ImagingStateManager;

class TgcDialogOpener implements View.OnClickListener {
    final cysaRioImageShowMainActivity activity;
    /**
     * Reassigned by TgcSeekBarListener on every slider change, so it follows the current mode's
     * store rather than the one chosen when the dialog opened.
     */
    int[] currentTgc;

    TgcDialogOpener(cysaRioImageShowMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NoBackGroundDialog);
        // Each click creates a new dialog and overwrites the activity's alertDialog field, which
        // TgcDismissListener clears again on dismiss.
        activity.alertDialog = builder.create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View tgcView = inflater.inflate(R.layout.dialog_tgc, null);
        int dialogHeight = activity.allLayout.getHeight();
        int dialogWidth = activity.allLayout.getWidth();
        // Two thirds of the root layout, e.g. a height of 1200 and a width of 1920 give minimums
        // of 800 and 1280; a layout not yet measured gives 0.
        tgcView.setMinimumHeight(2 * dialogHeight / 3);
        tgcView.setMinimumWidth(2 * dialogWidth / 3);
        activity.alertDialog.setView(tgcView);

        SeekBar tgcBar1 = tgcView.findViewById(R.id.tgc1);
        SeekBar tgcBar2 = tgcView.findViewById(R.id.tgc2);
        SeekBar tgcBar3 = tgcView.findViewById(R.id.tgc3);
        SeekBar tgcBar4 = tgcView.findViewById(R.id.tgc4);
        SeekBar tgcBar5 = tgcView.findViewById(R.id.tgc5);
        SeekBar tgcBar6 = tgcView.findViewById(R.id.tgc6);
        TextView resetTgcButton = tgcView.findViewById(R.id.resetTGC);
        TextView autoTgcButton = tgcView.findViewById(R.id.automaticTGC);

        // The tag is the 1-based slider index. TgcSeekBarListener subtracts 1 to find the TGC
        // slot, so the tags must stay 1..6 in this order.
        tgcBar1.setTag(1);
        tgcBar2.setTag(2);
        tgcBar3.setTag(3);
        tgcBar4.setTag(4);
        tgcBar5.setTag(5);
        tgcBar6.setTag(6);


        // A maximum of 30 with an offset of 15 gives gains from -15 to 15.
        tgcBar1.setMax(30);
        tgcBar2.setMax(30);
        tgcBar3.setMax(30);
        tgcBar4.setMax(30);
        tgcBar5.setMax(30);
        tgcBar6.setMax(30);
        tgcBar1.setSecondaryProgress(30);
        tgcBar2.setSecondaryProgress(30);
        tgcBar3.setSecondaryProgress(30);
        tgcBar4.setSecondaryProgress(30);
        tgcBar5.setSecondaryProgress(30);
        tgcBar6.setSecondaryProgress(30);
        if (ImagingStateManager.getCurrentMode() == 50) {
            currentTgc = activity.imageShowFragment.getParameterValues();
        } else {
            currentTgc = activity.tgcValues;
        }
        // A stored gain g is shown as progress g + 15, so 0 sits at mid-scale 15. The listeners
        // are attached only after these calls, so the initial positions are not sent to the
        // engine.
        tgcBar1.setProgress(currentTgc[0] + 15);
        tgcBar2.setProgress(currentTgc[1] + 15);
        tgcBar3.setProgress(currentTgc[2] + 15);
        tgcBar4.setProgress(currentTgc[3] + 15);
        tgcBar5.setProgress(currentTgc[4] + 15);
        tgcBar6.setProgress(currentTgc[5] + 15);

        TgcSeekBarListener seekBarListener = new TgcSeekBarListener(this);
        tgcBar1.setOnSeekBarChangeListener(seekBarListener);
        tgcBar2.setOnSeekBarChangeListener(seekBarListener);
        tgcBar3.setOnSeekBarChangeListener(seekBarListener);
        tgcBar4.setOnSeekBarChangeListener(seekBarListener);
        tgcBar5.setOnSeekBarChangeListener(seekBarListener);
        tgcBar6.setOnSeekBarChangeListener(seekBarListener);

        resetTgcButton.setOnClickListener(new TgcResetListener(this,
                tgcBar1, tgcBar2, tgcBar3, tgcBar4, tgcBar5, tgcBar6));

        autoTgcButton.setOnClickListener(new TgcAutoListener(this,
                tgcBar1, tgcBar2, tgcBar3, tgcBar4, tgcBar5, tgcBar6));
        activity.alertDialog.show();

        Window dialogWindow = activity.alertDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.0f;
        int frameVisibility = activity.overlayFrame.getVisibility();
        if (frameVisibility == View.VISIBLE) {
            // Raises the dialog by a sixth of the screen height when the overlay frame is visible,
            // e.g. a height of 1200 px gives y = -200.
            params.y = -activity.screenSize.y / 6;
        }
        dialogWindow.setAttributes(params);
        activity.alertDialog.setOnDismissListener(new TgcDismissListener(this));
    }
}
