/*
 * Draws the most recently supplied bitmap stretched to fill the view and notifies listeners each
 * time a frame is shown. Frame calls only store the bitmap and send a message; the handler, bound
 * to the looper of the thread that built the view, invalidates and calls the listeners there. On
 * resize it derives an image size whose longer edge is at most 2048 and whose sides are multiples
 * of 4, reports it to the size listener and stores view-to-image scale factors in static fields.
 * The cine path also counts down a caller-supplied counter once per frame.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cysario.www.imageengine.H264Mp4Encoder;

public class ImageShowView extends View {

    //刷新图像并通知全部监听
    private static final int MSG_SHOW_BITMAP = 0;
    //刷新图像、计数减一并通知监听
    private static final int MSG_CINE_BITMAP = 1;

    /**
     * Passed unchanged to every BitmapUpdateListener call.
     */
    private int showMode = 1;
    public void setShowImageMode(int mode) {
        this.showMode = mode;
    }

    /**
     * Static: one listener serves all instances, and setting it on any view replaces it for every
     * view.
     */
    private static BitmapUpdateListener allUpdateListener;

    public abstract static class BitmapUpdateListener {
        public abstract void onBitmapUpdated(Bitmap bitmap, int showMode);
    }

    public abstract static class SaveVideoListener {
        public abstract void onSaveStart();
        public abstract void onSaveFrame(int frameIndex);
        public abstract void onSaveEnd(int frameCount);
    }

    /**
     * Notified only for frames sent through showBitmapWithCoords.
     */
    private BitmapUpdateListener cineUpdateListener;

    private final ImageShowHandler handler = new ImageShowHandler(this);

    private int[] frameCounts = new int[1];

    public Bitmap bitmap = null;
    private RectF destRect = new RectF();

    private int imageWidth = 0;
    private int imageHeight = 0;

    private SizeChangedListener imageShowListener = null;

    private boolean enabled = false;

    private boolean drawing = false;

    public void setOnImageShowViewListener(SizeChangedListener l) {
        imageShowListener = l;
    }

    public interface SizeChangedListener {
        void onSizeCalculated(int viewWidth, int viewHeight, int imageWidth, int imageHeight);
    }

    private H264Mp4Encoder logger = null;

    public ImageShowView(Context context) {
        super(context);
        initView(null, 0);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public ImageShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int maxEdge = Math.max(w, h);
        if (maxEdge > 2048) {
            // Keeps the aspect ratio: w = 3000, h = 1500 gives 2048 x 1024.
            imageWidth = w * 2048 / maxEdge;
            imageHeight = h * 2048 / maxEdge;
        } else {
            imageWidth = w;
            imageHeight = h;
        }

        // Clearing the two low bits rounds down, e.g. 1023 becomes 1020.
        imageWidth = (imageWidth >> 2) << 2;//宽和高都向下取4的整数倍
        imageHeight = (imageHeight >> 2) << 2;

        if (imageShowListener != null) {
            imageShowListener.onSizeCalculated(w, h, imageWidth, imageHeight);
        }
        // Zero sizes leave the previous factor; e.g. a view 1500 high with imageHeight 1024 gives
        // coeffY of about 1.46.
        if (imageHeight != 0 && getHeight() != 0) {
            coeffY = getHeight() * 1.0 / imageHeight;
        }

        if (imageWidth != 0 && getWidth() != 0) {
            coeffX = getWidth() * 1.0 / imageWidth;
        }

    }

    /**
     * Static, so the last instance resized sets the factors every caller reads.
     */
    private static double coeffY = 1.0;
    private static double coeffX = 1.0;

    public static float getImageCoeffcient_Y() {
        return (float) coeffY;
    }

    public static float getImageCoeffcient_X() {
        return (float) coeffX;
    }

    private void initView(AttributeSet attrs, int defStyle) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null && !bitmap.isRecycled()) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // A null source rectangle stretches the whole bitmap to the view without keeping its
            // aspect ratio.
            destRect.set(0, 0, viewWidth, viewHeight);
            try {
                canvas.drawBitmap(bitmap, null, destRect, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no usable bitmap the view is cleared to transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

    }

    long lastDrawTime;
    long prevDrawTime;

    public void showIndexedBitmap(Bitmap bitmap, int frameIndex) {
        int index = frameIndex % 30;
        this.bitmap = bitmap;
        // Dropping queued show messages first means a burst of frames leaves at most one pending
        // redraw, which draws whatever bitmap is current when it runs.
        handler.removeMessages(MSG_SHOW_BITMAP);
        Message message = Message.obtain();
        message.what = MSG_SHOW_BITMAP;
        message.obj = frameIndex;
        handler.sendMessage(message);
    }

    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        handler.removeMessages(MSG_SHOW_BITMAP);
        handler.sendEmptyMessage(MSG_SHOW_BITMAP);
    }

    public void showBitmapWithCoords(Bitmap bitmap, int[] frameCounts) {
        this.frameCounts = frameCounts;
        this.bitmap = bitmap;
        // Cine messages are not coalesced, so each call is handled, and counted down, separately.
        handler.sendEmptyMessage(MSG_CINE_BITMAP);
    }

    public int getmImageWidth() {
        return imageWidth;
    }

    public void setmImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getmImageHeight() {
        return imageHeight;
    }

    public void setmImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setOnCineUpdateBitmap(BitmapUpdateListener l) {
        cineUpdateListener = l;
    }
    public void setOnAllUpdateBitmap(BitmapUpdateListener l) {
        allUpdateListener = l;
    }

    SaveVideoListener saveListener;

    public void setOnSaveVedioBitmap(SaveVideoListener l) {
        saveListener = l;
    }

    public class ImageShowHandler extends Handler {

        ImageShowView view;
        ImageShowHandler(ImageShowView v) {
            super();
            this.view = v;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CINE_BITMAP) {
                view.invalidate();
                // Decrements element 0 of the caller's array in place, so the caller sees one
                // decrement per handled cine frame.
                view.frameCounts[0]--;
                if (view.cineUpdateListener != null) {

                    view.cineUpdateListener.onBitmapUpdated(view.bitmap, view.showMode);
                }
                if (allUpdateListener != null) {
                    allUpdateListener.onBitmapUpdated(view.bitmap, view.showMode);
                }
            } else if (msg.what == MSG_SHOW_BITMAP) {
                if (msg.obj != null) {
                    int frameIndex = (Integer)msg.obj;
                    int index = frameIndex % 30;
                }
                // lastDrawTime is stamped before the redraw and copied to prevDrawTime after the
                // listeners return.
                view.lastDrawTime = System.currentTimeMillis();
                view.invalidate();
                if (allUpdateListener != null) {

                    allUpdateListener.onBitmapUpdated(view.bitmap, view.showMode);
                }
                view.prevDrawTime = view.lastDrawTime;
            }
        }


    }

    public Bitmap getLastBitmap() {
        return bitmap;
    }

    public boolean hasValidBitmap() {
        // Valid means present, not recycled and wider than 10 pixels.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 10;
    }

    public void clearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is only dropped, not recycled; invalidate is posted to the view's thread
            // so this may be called from another thread.
            bitmap = null;
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

}
