package com.cysario.www.portableultrasoundimagingsystem;

import android.view.View;
import android.widget.SeekBar;

import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.util.ImagingStateManager;

/**
 * Sets all six bands to gain 0, which is slider position 15, and sends them to the engine.
 */
class TgcResetListener implements View.OnClickListener {
    final TgcDialogOpener owner;
    final SeekBar val$tgcBar1;
    final SeekBar val$tgcBar2;
    final SeekBar val$tgcBar3;
    final SeekBar val$tgcBar4;
    final SeekBar val$tgcBar5;
    final SeekBar val$tgcBar6;

    TgcResetListener(TgcDialogOpener owner, SeekBar seekBar, SeekBar seekBar2,
                     SeekBar seekBar3, SeekBar seekBar4, SeekBar seekBar5, SeekBar seekBar6) {
        this.owner = owner;
        this.val$tgcBar1 = seekBar;
        this.val$tgcBar2 = seekBar2;
        this.val$tgcBar3 = seekBar3;
        this.val$tgcBar4 = seekBar4;
        this.val$tgcBar5 = seekBar5;
        this.val$tgcBar6 = seekBar6;
    }

    @Override
    public void onClick(View view) {
        int[] tgcArray;
        if (ImagingStateManager.getCurrentMode() == 50) {
            tgcArray = owner.activity.imageShowFragment.getParameterValues();
        } else {
            tgcArray = owner.activity.tgcValues;
        }
        for (int i = 0; i < 6; ++i) {
            // Zeroes the shared array in place, so the stored settings are reset too.
            tgcArray[i] = 0;
        }
        // Each setProgress that changes a position also fires TgcSeekBarListener, which sends
        // parameters. Bars already at 15 fire nothing, so the send below is still needed.
        val$tgcBar1.setProgress(tgcArray[0] + 15);
        val$tgcBar2.setProgress(tgcArray[1] + 15);
        val$tgcBar3.setProgress(tgcArray[2] + 15);
        val$tgcBar4.setProgress(tgcArray[3] + 15);
        val$tgcBar5.setProgress(tgcArray[4] + 15);
        val$tgcBar6.setProgress(tgcArray[5] + 15);
        IEControlParam ip = new IEControlParam(owner.activity.getProbeInfo());
        ip.setControlParamType(0x80);
        for (int k = 0; k < 6; ++k) {
            ip.setTgc(tgcArray[k], k);
        }
        cysaRioImageShowMainActivity.imageEngine.setProcessParamB(ip);
    }
}
