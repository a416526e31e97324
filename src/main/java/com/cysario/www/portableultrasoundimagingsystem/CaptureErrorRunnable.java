/*
 * Runs on the UI thread to report a failed envelope read from the capture thread, as a toast that
 * carries the engine's result code.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.util.ToastUtils;

class CaptureErrorRunnable implements Runnable {
    final CaptureThread thread;
    final int errorCode;

    CaptureErrorRunnable(CaptureThread thread, int errorCode) {
        this.thread = thread;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        ToastUtils.showToast("2131755197  NUM:" + errorCode);
    }
}
