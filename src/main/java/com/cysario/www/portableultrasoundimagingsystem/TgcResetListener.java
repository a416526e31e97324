/*
 * Handles the reset button in the TGC dialog. It sets all six gains in the current mode's store to
 * 0, moves every slider to mid-scale and sends the zero gains to the image engine as one process
 * parameter.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.view.View;
import android.widget.SeekBar;

import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.util.ImagingStateManager;

class TgcResetListener implements View.OnClickListener {
    final TgcDialogOpener owner;
    final SeekBar tgcBar1;
    final SeekBar tgcBar2;
    final SeekBar tgcBar3;
    final SeekBar tgcBar4;
    final SeekBar tgcBar5;
    final SeekBar tgcBar6;

    TgcResetListener(TgcDialogOpener owner, SeekBar seekBar, SeekBar seekBar2,
                     SeekBar seekBar3, SeekBar seekBar4, SeekBar seekBar5, SeekBar seekBar6) {
        this.owner = owner;
        this.tgcBar1 = seekBar;
        this.tgcBar2 = seekBar2;
        this.tgcBar3 = seekBar3;
        this.tgcBar4 = seekBar4;
        this.tgcBar5 = seekBar5;
        this.tgcBar6 = seekBar6;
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
            // Writes into the store array in place; this is the same array the sliders and
            // TgcSeekBarListener use for the current mode.
            tgcArray[i] = 0;
        }
        // 0 + 15 puts every slider at the middle of its 0..30 range; each change fires
        // TgcSeekBarListener, which also sends to the engine.
        tgcBar1.setProgress(tgcArray[0] + 15);
        tgcBar2.setProgress(tgcArray[1] + 15);
        tgcBar3.setProgress(tgcArray[2] + 15);
        tgcBar4.setProgress(tgcArray[3] + 15);
        tgcBar5.setProgress(tgcArray[4] + 15);
        tgcBar6.setProgress(tgcArray[5] + 15);
        IEControlParam ip = new IEControlParam(owner.activity.getProbeInfo());
        // Same control type that the slider and automatic handlers use when sending TGC.
        ip.setControlParamType(0x80);
        for (int k = 0; k < 6; ++k) {
            ip.setTgc(tgcArray[k], k);
        }
        cysaRioImageShowMainActivity.imageEngine.setProcessParamB(ip);
    }
}
