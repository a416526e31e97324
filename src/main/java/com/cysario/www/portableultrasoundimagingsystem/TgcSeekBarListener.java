/*
 * Sends TGC changes to the image engine whenever any of the six dialog sliders moves, whether the
 * user drags it or the reset and automatic buttons call setProgress.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.widget.SeekBar;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.util.ImagingStateManager;

class TgcSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TgcDialogOpener owner;

    TgcSeekBarListener(TgcDialogOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        IEControlParam ip = new IEControlParam(owner.activity.getProbeInfo());
        ip.setControlParamType(0x80);
        // Looked up on every change, so the array written follows the mode at the time of the
        // change.
        if (ImagingStateManager.getCurrentMode() == 50) {
            owner.currentTgc = owner.activity.imageShowFragment.getParameterValues();
        } else {
            owner.currentTgc = owner.activity.tgcValues;
        }
        // progress 0..30 maps to a gain of -15..15; the tag holds the 1-based slider index
        ip.setTgc(progress - 15, (Integer) seekBar.getTag() - 1);
        // The new gain goes to the in-memory store and to the probe registry, e.g. slider 3 at
        // progress 20 writes 5 into slot 2.
        owner.currentTgc[(Integer) seekBar.getTag() - 1] = (progress - 15);
        MyApplication.probeRegistry.saveTgcParam((Integer) seekBar.getTag() - 1, (progress - 15));
        // The full six-gain set is then sent, so the other slots carry their stored values.
        for (int i = 0; i < 6; ++i) {
            ip.setTgc(owner.currentTgc[i], i);
        }
        cysaRioImageShowMainActivity.imageEngine.setProcessParamB(ip);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
