package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.util.ToastUtils;

/**
 * Posted to the UI thread when captureImage returns nonzero. Shows the code in a toast.
 */
class cysaRioImageShowMainActivity$CancelableRunnable$CaptureThread$ErrorRunnable implements Runnable {
    final cysaRioImageShowMainActivity$CancelableRunnable$CaptureThread thread;
    final int errorCode;

    cysaRioImageShowMainActivity$CancelableRunnable$CaptureThread$ErrorRunnable(cysaRioImageShowMainActivity$CancelableRunnable$CaptureThread thread, int errorCode) {
        this.thread = thread;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The code follows the fixed text, so -3 shows "... NUM:-3".
        ToastUtils.showToast("2131755197  NUM:" + errorCode);
    }
}
