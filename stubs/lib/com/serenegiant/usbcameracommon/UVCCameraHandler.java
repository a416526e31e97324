/*
 * Stand-in for the UVCCamera library's com.serenegiant.usbcameracommon.UVCCameraHandler. The real
 * one decodes the camera's video with the native libuvc, which is not available here: this one
 * keeps the camera state (open, preview, recording, brightness and contrast), delivers a plain
 * test picture (colour bars that move by one step each frame, 25 frames a second) to the camera
 * view from startPreview until close, and saves still images of the camera view.
 */
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UVCCameraHandler {
    private static final int DEFAULT_VALUE = 50;
    private static final long FRAME_PERIOD_MS = 40;
    private static final int[] BARS = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN,
            Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK};

    private final Activity activity;
    private final CameraViewInterface cameraView;
    private final int width;
    private final int height;
    private final Map<Integer, Integer> values = new HashMap<>();
    private USBMonitor.UsbControlBlock ctrlBlock;
    private Surface previewSurface;
    private boolean recording;
    private int frameNumber;
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            Bitmap picture = testPicture();
            if (picture == null) {
                return;
            }
            if (cameraView instanceof UVCCameraTextureView) {
                ((UVCCameraTextureView) cameraView).showFrame(picture);
            }
            frameHandler.postDelayed(this, FRAME_PERIOD_MS);
        }
    };

    private UVCCameraHandler(Activity activity, CameraViewInterface cameraView, int width, int height) {
        this.activity = activity;
        this.cameraView = cameraView;
        this.width = width;
        this.height = height;
    }

    public static UVCCameraHandler createHandler(Activity parent, CameraViewInterface cameraView,
                                                 int encoderType, int width, int height, int format) {
        // encoderType and format are ignored: no encoder is chosen, and frames are always ARGB
        // test pictures of width by height.
        return new UVCCameraHandler(parent, cameraView, width, height);
    }

    public synchronized boolean isOpened() {
        return ctrlBlock != null;
    }

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
        values.put(UVCCamera.PU_BRIGHTNESS, DEFAULT_VALUE);
        values.put(UVCCamera.PU_CONTRAST, DEFAULT_VALUE);
    }

    public synchronized void close() {
        recording = false;
        previewSurface = null;
        frameHandler.removeCallbacks(frameTask);
        if (ctrlBlock != null) {
            ctrlBlock.close();
            ctrlBlock = null;
        }
    }

    public void release() {
        close();
    }

    /** surface: the Surface (or SurfaceTexture wrapped in one) the preview is drawn on. */
    public synchronized void startPreview(Object surface) {
        // Anything but a Surface is silently ignored. The library also accepts a SurfaceHolder or
        // a SurfaceTexture and throws IllegalArgumentException for other objects.
        if (ctrlBlock == null || !(surface instanceof Surface)) {
            return;
        }
        previewSurface = (Surface) surface;
        frameHandler.removeCallbacks(frameTask);
        frameHandler.post(frameTask);
    }

    /** The next frame: colour bars shifted by the frame number, with the camera's name. Null once closed. */
    private synchronized Bitmap testPicture() {
        if (ctrlBlock == null || previewSurface == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int barWidth = width / BARS.length;
        for (int i = 0; i < BARS.length; i++) {
            paint.setColor(BARS[(i + frameNumber) % BARS.length]);
            canvas.drawRect(i * barWidth, 0, (i + 1) * barWidth, height, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(height / 20f);
        String name = ctrlBlock.getDevice().getProductName() != null
                ? ctrlBlock.getDevice().getProductName() : ctrlBlock.getDevice().getDeviceName();
        canvas.drawText(name + " " + width + "x" + height, 20, height - height / 10f, paint);
        frameNumber++;
        return bitmap;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized void startRecording() {
        if (ctrlBlock != null) {
            // Only the flag is set, and nothing is encoded or written, unlike the library, which
            // records the camera to a video file.
            recording = true;
        }
    }

    public synchronized void stopRecording() {
        recording = false;
    }

    /** Saves what the camera view shows as a JPEG in the app's pictures folder. */
    public void captureStill() {
        Bitmap bitmap = cameraView.getCameraBitmap(width, height);
        if (bitmap == null) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        File file = new File(dir, "UVC_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    public synchronized boolean checkSupportFlag(int flag) {
        // Only PU_BRIGHTNESS and PU_CONTRAST, filled in by open, are ever reported, whatever the
        // camera. The library asks the opened camera which controls it has.
        return ctrlBlock != null && values.containsKey(flag);
    }

    public synchronized int getValue(int flag) {
        Integer value = values.get(flag);
        return value != null ? value : 0;
    }

    /** Values are 0..100; the value kept is returned. */
    public synchronized int setValue(int flag, int value) {
        if (!values.containsKey(flag)) {
            return 0;
        }
        int kept = Math.max(0, Math.min(100, value));
        values.put(flag, kept);
        return kept;
    }

    public synchronized int resetValue(int flag) {
        // Resets to the fixed 50, not to a default read from the camera as the library does.
        return setValue(flag, DEFAULT_VALUE);
    }
}
