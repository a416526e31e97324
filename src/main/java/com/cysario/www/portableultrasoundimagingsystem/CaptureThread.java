/*
 * Background step of a cancellable capture. It asks the image engine for an envelope. On success
 * it runs peak detection, posts a UI refresh while the owner is not cancelled, then polls the
 * owner's cancelled flag once a second for up to ten seconds. On failure it posts an error toast
 * with the engine's code instead. The three arrays are filled here and read later on the UI thread
 * by the refresh runnable, which gets this thread passed in.
 */
package com.cysario.www.portableultrasoundimagingsystem;

class CaptureThread extends Thread {
    final com.cysario.www.portableultrasoundimagingsystem.CancelableRunnable owner;
    int[] sizeBuffer = new int[1];
    int[] pixelBuffer = new int[3072];
    int[] cursorInfo = new int[3];

    CaptureThread(com.cysario.www.portableultrasoundimagingsystem.CancelableRunnable cancelableRunnable) {
        owner = cancelableRunnable;
    }

    @Override
    public void run() {
        int resultCode = cysaRioImageShowMainActivity.imageEngine.getMEnvelope(sizeBuffer, pixelBuffer);
        if (resultCode == 0) {
            cysaRioImageShowMainActivity.imageEngine.mEnvelopePeakDetect(cursorInfo);
            if (!owner.cancelled) {
                owner.activity.runOnUiThread(new CaptureUiRefreshRunnable(this));
            }
            // wait for the UI refresh to finish, giving up after 10 seconds
            long startTime = System.currentTimeMillis();
            while (!owner.cancelled && !(System.currentTimeMillis() - startTime > 10000)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            owner.activity.runOnUiThread(new CaptureErrorRunnable(this, resultCode));
        }
    }
}
