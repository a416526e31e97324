/*
 * Stand-in for the UVCCamera library's com.serenegiant.widget.UVCCameraTextureView: a TextureView
 * that keeps the camera's aspect ratio and reports its surface to the callback. The frames the
 * camera handler stand-in delivers (showFrame) are what getCameraBitmap returns; without a
 * hardware layer (as under Robolectric) the view makes its own SurfaceTexture for the preview.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface, TextureView.SurfaceTextureListener {
    private double aspectRatio = -1;
    private Callback callback;
    private Surface surface;
    private SurfaceTexture ownTexture;
    private Bitmap frame;

    public UVCCameraTextureView(Context context) {
        this(context, null);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Surface getSurface() {
        if (surface == null && getSurfaceTexture() != null) {
            surface = new Surface(getSurfaceTexture());
        }
        return surface;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture texture = super.getSurfaceTexture();
        if (texture == null) {
            if (ownTexture == null) {
                ownTexture = new SurfaceTexture(false);
            }
            texture = ownTexture;
        }
        return texture;
    }

    /** A camera frame for the preview: kept as the picture the view shows. */
    public void showFrame(Bitmap bitmap) {
        synchronized (this) {
            frame = bitmap;
        }
        if (callback != null) callback.onSurfaceUpdated(this, getSurface());
    }

    @Override
    public Bitmap getCameraBitmap() {
        synchronized (this) {
            if (frame != null) return frame.copy(Bitmap.Config.ARGB_8888, true);
        }
        return getBitmap();
    }

    @Override
    public Bitmap getCameraBitmap(int width, int height) {
        synchronized (this) {
            if (frame != null) return Bitmap.createScaledBitmap(frame, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        }
        return getBitmap(width, height);
    }

    @Override
    public void setCameraTransform(Matrix transform) {
        setTransform(transform);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (callback != null) callback.onSurfaceCreated(this, getSurface());
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (callback != null) callback.onSurfaceChanged(this, getSurface(), width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (callback != null) callback.onSurfaceDestroy(this, surface);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (callback != null) callback.onSurfaceUpdated(this, surface);
    }
}
