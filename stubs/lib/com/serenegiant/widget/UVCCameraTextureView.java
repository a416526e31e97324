/*
 * Stand-in for the UVCCamera library's com.serenegiant.widget.UVCCameraTextureView: a view that
 * keeps the camera's aspect ratio and shows the camera's frames. The real one is a TextureView;
 * a TextureView draws only a hardware layer (its draw and onDraw are final), which Robolectric
 * has not, so this one is a plain View that draws the frame it holds, stretched to its size under
 * the camera transform as the texture is. The frames the camera handler stand-in delivers
 * (showFrame) are also what getCameraBitmap returns; the preview surface is a SurfaceTexture of
 * its own.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

public class UVCCameraTextureView extends View implements CameraViewInterface {
    private double aspectRatio = -1;
    private Callback callback;
    private Surface surface;
    private SurfaceTexture ownTexture;
    private Bitmap frame;
    private final Matrix transform = new Matrix();

    public UVCCameraTextureView(Context context) {
        this(context, null);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (surface == null) {
            surface = new Surface(getSurfaceTexture());
        }
        return surface;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (ownTexture == null) {
            ownTexture = new SurfaceTexture(false);
        }
        return ownTexture;
    }

    /** A camera frame for the preview: kept as the picture the view shows. */
    public void showFrame(Bitmap bitmap) {
        synchronized (this) {
            frame = bitmap;
        }
        postInvalidate();
        if (callback != null) callback.onSurfaceUpdated(this, getSurface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown;
        synchronized (this) {
            shown = frame;
        }
        if (shown == null) {
            return;
        }
        canvas.save();
        canvas.concat(transform);
        canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.restore();
    }

    @Override
    public Bitmap getCameraBitmap() {
        synchronized (this) {
            if (frame != null) return frame.copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    @Override
    public Bitmap getCameraBitmap(int width, int height) {
        synchronized (this) {
            if (frame != null) return Bitmap.createScaledBitmap(frame, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    @Override
    public void setCameraTransform(Matrix transform) {
        this.transform.set(transform);
        invalidate();
    }
}
