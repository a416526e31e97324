/*
 * Handles the automatic TGC button in the TGC dialog. It asks the image engine to compute six gain
 * values. On success it copies them into the current mode's TGC store, moves the six sliders and
 * sends the gains to the engine as a process parameter. On failure it only shows a toast and
 * leaves the sliders and stored values unchanged.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.view.View;
import android.widget.SeekBar;

import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

class TgcAutoListener implements View.OnClickListener {
    final TgcDialogOpener owner;
    final SeekBar tgcBar1;
    final SeekBar tgcBar2;
    final SeekBar tgcBar3;
    final SeekBar tgcBar4;
    final SeekBar tgcBar5;
    final SeekBar tgcBar6;

    TgcAutoListener(TgcDialogOpener owner, SeekBar seekBar, SeekBar seekBar2,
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
        // Six-slot output buffer that automaticTGC fills.
        float[] tgcValues = new float[6];
        for (int m = 0; m < 6; ++m) {
            tgcValues[m] = 0.0f;
        }
        // a result of 0 means the engine computed the automatic TGC values
        if (cysaRioImageShowMainActivity.imageEngine.automaticTGC(tgcValues) == 0) {
            int[] tgcArray;
            // Mode 50 uses the image show fragment's parameter array and other modes use the
            // activity's tgcValues; the array returned here is written in place.
            if (ImagingStateManager.getCurrentMode() == 50) {
                tgcArray = owner.activity.imageShowFragment.getParameterValues();
            } else {
                tgcArray = owner.activity.tgcValues;
            }
            for (int k = 0; k < 6; ++k) {
                // The cast truncates toward zero, so 3.7 becomes 3 and -2.6 becomes -2.
                tgcArray[k] = (int) tgcValues[k];
            }
            // Progress is gain plus 15, matching the 0..30 slider range. When the progress
            // changes, each bar fires TgcSeekBarListener, which also sends that value to the
            // engine.
            tgcBar1.setProgress(tgcArray[0] + 15);
            tgcBar2.setProgress(tgcArray[1] + 15);
            tgcBar3.setProgress(tgcArray[2] + 15);
            tgcBar4.setProgress(tgcArray[3] + 15);
            tgcBar5.setProgress(tgcArray[4] + 15);
            tgcBar6.setProgress(tgcArray[5] + 15);
            IEControlParam ip = new IEControlParam(owner.activity.getProbeInfo());
            ip.setControlParamType(0x80);
            for (int j = 0; j < 6; ++j) {
                // The engine receives the untruncated floats, while the sliders and the stored
                // array get the truncated ints.
                ip.setTgc(tgcValues[j], j);
            }
            cysaRioImageShowMainActivity.imageEngine.setProcessParamB(ip);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.Automatic_TGC_Fail));
        }
    }
}
