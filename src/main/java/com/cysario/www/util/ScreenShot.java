/*
 * Renders a view, optionally cropped, into an ARGB_4444 bitmap and keeps the latest result in a
 * static field.
 */
package com.cysario.www.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShot {

    private static String tag = "ScreenShot";

    /**
     * Shared by all calls and replaced on each capture.
     */
    private static Bitmap screenBitmap;

    public static Bitmap captureView(View v) {
        return captureViewRegion(v, 0, 0, 0, 0);
    }

    public static Bitmap captureViewRegion(View v, int leftCrop, int topCrop, int rightCrop,
                                           int bottomCrop) {
        int width = v.getWidth();
        int height = v.getHeight();
        // A view that has not been laid out, with zero width or height, yields a 1x1 bitmap.
        if (width > 0 && height > 0) {
            // The output size is the view size minus the crops. For example, an 800x600 view with
            // left 100 and right 50 gives a bitmap 650 wide. Crops whose total reaches the view
            // size give a non-positive size, and createBitmap throws.
            screenBitmap = Bitmap.createBitmap(
                width - leftCrop - rightCrop,
                height - topCrop - bottomCrop,
                Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(screenBitmap);
            // Shifting by the crop, then by the scroll offset, puts the visible cropped region's
            // top-left corner at the bitmap origin.
            c.translate(-leftCrop, -topCrop);
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        } else {
            screenBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        }

        return screenBitmap;
    }

}
