/*
 * Stand-in for the UVCCamera library's com.serenegiant.widget.CameraViewInterface, as this app's
 * copy of the library extends it (camera bitmaps and a display transform): the view a camera
 * preview is drawn into.
 */
package com.serenegiant.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface CameraViewInterface {
    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);

        void onSurfaceUpdated(CameraViewInterface view, Surface surface);
    }

    void setAspectRatio(double aspectRatio);

    void onPause();

    void onResume();

    void setCallback(Callback callback);

    SurfaceTexture getSurfaceTexture();

    Bitmap getCameraBitmap();

    Bitmap getCameraBitmap(int width, int height);

    void setCameraTransform(Matrix transform);
}
