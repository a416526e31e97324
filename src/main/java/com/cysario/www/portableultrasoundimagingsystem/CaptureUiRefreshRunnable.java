/*
 * Runs on the UI thread once the capture thread holds a valid envelope. It hands the size and
 * pixel buffers to the image view and the measure view, then places the peak cursor using the
 * image view's magnification. Last, it calls cancel on the owner, whose cancelled flag the capture
 * thread's wait loop polls.
 */
package com.cysario.www.portableultrasoundimagingsystem;

class CaptureUiRefreshRunnable implements Runnable {
    final CaptureThread thread;

    CaptureUiRefreshRunnable(CaptureThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.owner.activity.mImageView.setPoints(thread.sizeBuffer, thread.pixelBuffer);
        // Read after setPoints. Index 0 and 1 go to placeCursorMeasure as floats.
        double[] cursorMagnification = thread.owner.activity.mImageView.getMagnification();
        thread.owner.activity.mMeasureView.setPointArrays(thread.sizeBuffer, thread.pixelBuffer);
        thread.owner.activity.mMeasureView.setCursor(thread.cursorInfo);
        thread.owner.activity.mMeasureView.placeCursorMeasure(thread.sizeBuffer, thread.pixelBuffer, thread.cursorInfo,
                (float) cursorMagnification[0], (float) cursorMagnification[1]);
        thread.owner.cancel();
    }
}
