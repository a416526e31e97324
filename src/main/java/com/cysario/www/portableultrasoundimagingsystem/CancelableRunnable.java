package com.cysario.www.portableultrasoundimagingsystem;

/**
 * One automatic M-mode envelope capture. run() starts the capture thread; cancel() ends the
 * thread's wait for the UI and keeps a late result from being drawn.
 */
class CancelableRunnable implements Runnable {
    final cysaRioImageShowMainActivity activity;
    volatile boolean cancelled;

    CancelableRunnable(cysaRioImageShowMainActivity activity) {
        this.activity = activity;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        new CaptureThread(this).start();
    }
}
