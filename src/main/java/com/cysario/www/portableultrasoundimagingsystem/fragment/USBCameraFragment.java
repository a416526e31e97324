/*
 * Hosts a USB (UVC) camera preview and keeps a short, time-keyed history of its frames so that a
 * frame matching a given time can be handed to an image-engine BitmapCache. USBMonitor reports a
 * connected device, the listener opens the UVCCameraHandler and starts preview into the camera
 * view, and a Handler-driven loop copies the view's bitmap every 75 ms into bitmapCache while
 * capturing is on. When onFrame is called, the cached frame for the current time is pushed into
 * the BitmapCache along with the depth. captureBitmap and capturePastImage read frames back from
 * that cache by time for display in pastTimeImage. openCamera must run before onFrame or the
 * capture methods do anything, because it creates the BitmapCache and the activityReady flag gates
 * them.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.cache.BitmapCache;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.serenegiant.common.BaseFragment;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.utils.ViewAnimationHelper;
import com.serenegiant.widget.CameraViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every synchronized method here and the blocks that lock USBCameraFragment.this share one
 * monitor. As a result, the capture loop's cache writes, findFrameAt's scan, and the BitmapCache
 * access in onFrame and captureBitmap never interleave.
 */
public class USBCameraFragment extends BaseFragment {

    private Button cameraButton; // camera control(for debug)
    private ImageButton captureButton; // capture button
    private ImageButton toCameraButton;
    private View toolsLayout; // tool box
    private View brightnessButton; // brightness button
    private View contrastButton; // contrast button
    private View resetButton; // reset button
    private View valueLayout; // setting value controls
    private SeekBar settingSeekBar; // setting value seek bar
    private View cameraViewRoot;
    private CameraViewInterface cameraView; // for rendering camera frame
    private UVCCameraHandler cameraHandler; // handler of camera
    private USBMonitor usbMonitor; // usb device detector
    private Activity activity;
    private Handler handler;
    /**
     * Camera-open state seen at the end of the previous onFrame call, used to detect a change from
     * closed to open.
     */
    boolean wasOpened = false;
    /**
     * Largest gap in milliseconds seen between a requested frame time and the chosen cache key; it
     * is restarted whenever it is 0 or above 10000.
     */
    long latency;
    private Runnable transformUpdater;
    /**
     * Set in onActivityCreated; until then onFrame, captureBitmap and capturePastImage return
     * without doing anything.
     */
    private boolean activityReady;
    private Bitmap pastBitmap;
    /**
     * Hand-off list from the capture thread to the UI thread, guarded by its own lock rather than
     * the fragment monitor.
     */
    private ArrayList<Bitmap> pastBitmaps = new ArrayList<>();
    /**
     * Can point at a bitmap still held in bitmapCache, which trimBitmapCache may recycle, so
     * readers check isRecycled before use.
     */
    private Bitmap lastBitmap;
    private View usbCameraLayout;
    private ImageView pastTimeImage;
    /**
     * Last depth passed to deliverFrame.
     */
    int currentDepth;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        activity = getActivity();
        final View mainLayout=inflater.inflate(R.layout.fragment_camera, container, false);
        usbCameraLayout = mainLayout.findViewById(R.id.rl_usb_camera);
        cameraButton = (Button) mainLayout.findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cameraHandler.isOpened()) {
                    tryOpenCamera(activity);
                }
            }
        });
         toCameraButton= (ImageButton) mainLayout.findViewById(R.id.iv_usb_camera_to_camera);
        toCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        captureButton = (ImageButton) mainLayout.findViewById(R.id.capture_button);
        captureButton.setOnClickListener(mOnClickListener);
        // Starts hidden; updateCaptureButton only ever hides it, so no shown path makes it visible
        // again.
        captureButton.setVisibility(View.INVISIBLE);

        pastTimeImage =  (ImageView) mainLayout.findViewById(R.id.iv_usb_camera_past_time);

        cameraViewRoot = mainLayout.findViewById(R.id.camera_view);
        cameraView = (CameraViewInterface) cameraViewRoot;
        cameraViewRoot.setOnLongClickListener(longClickListener);
        // 960/720 gives 4:3, matching the 960x720 size passed to UVCCameraHandler.createHandler.
        cameraView.setAspectRatio(960 / (float) 720);

        cameraView.setCallback(new CameraViewInterface.Callback() {
            int frameCount;

            @Override
            public void onSurfaceCreated(final CameraViewInterface view, final Surface surface) {

            }

            @Override
            public void onSurfaceChanged(final CameraViewInterface view, final Surface surface, final int width, final int height) {

            }
            @Override
            public void onSurfaceDestroy(final CameraViewInterface view, final Surface surface) {

            }

            @Override
            public void onSurfaceUpdated(CameraViewInterface view, Surface surface) {
                // frameCount resets while the probe flag is off, so counting restarts each time
                // openCamera sets it. For example, after the flag turns true, updates 1 through 10
                // leave it set and the 11th clears it, after which the next update resets the
                // count to 1.
                if (!UsbProbeManager.cameraOpen){frameCount = 0;}
                frameCount++;
                if (frameCount > 10){
                    UsbProbeManager.setCameraOpen(false);
                }
            }
        });

        brightnessButton = mainLayout.findViewById(R.id.brightness_button);
        brightnessButton.setOnClickListener(mOnClickListener);
        contrastButton = mainLayout.findViewById(R.id.contrast_button);
        contrastButton.setOnClickListener(mOnClickListener);
        resetButton = mainLayout.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(mOnClickListener);
        settingSeekBar = (SeekBar) mainLayout.findViewById(R.id.setting_seekbar);
        settingSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        toolsLayout = mainLayout.findViewById(R.id.tools_layout);
        toolsLayout.setVisibility(View.INVISIBLE);
        valueLayout = mainLayout.findViewById(R.id.value_layout);
        valueLayout.setVisibility(View.INVISIBLE);

        // Device events arrive through mOnDeviceConnectListener; the handler created here is
        // released and replaced when openCamera runs from onActivityCreated.
        usbMonitor = new USBMonitor(activity, mOnDeviceConnectListener);
        cameraHandler = UVCCameraHandler.createHandler(activity, cameraView, 1, 960,
                720, 1);

        // Every 300 ms, reapplies getCameraTransform to the view while the camera is open, so the
        // scaling follows view size changes.
        transformUpdater = new Runnable() {
            @Override
            public void run() {
                if (cameraHandler != null) {
                    if (cameraHandler.isOpened()) {
                        Matrix matrix = getCameraTransform();
                        cameraView.setCameraTransform(matrix);
                    }

                    // The loop reposts itself only while cameraHandler is non-null, so it ends
                    // once onDestroy has nulled the handler.
                    handler.postDelayed(transformUpdater, 300);
                }
            }
        };

        //显示截屏的定时器
        handler = new Handler();
        // Both periodic loops start one second after the view is built; onDestroy removes them.
        handler.postDelayed(transformUpdater, 1000);
        handler.postDelayed(captureRunnable, 1000);
        return  mainLayout;
    }

    public boolean isActivityReady() {
        return activityReady;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityReady = true;
        // openCamera needs the activity and views that exist by now, and marking the fragment
        // ready first lets onFrame begin accepting frames.
        openCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        usbMonitor.register(); // 在onStart里注册好USB监听，在系统插入USB摄像头后可以自动打开已经连接上的USB摄像头
        if (cameraView != null) {
            cameraView.onResume();
        }

        // A second open attempt one second after start covers a camera that was already attached
        // when the monitor was registered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraHandler != null && !cameraHandler.isOpened()) {
                    tryOpenCamera(activity);
                }
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        // Copied to locals so the background thread keeps these instances even if onDestroy later
        // sets the fields to null.
        final UVCCameraHandler closingHandler = cameraHandler;
        final CameraViewInterface pausingView = cameraView;
        new Thread() {
            @Override
            public void run() {
                if (closingHandler != null) {
                    // Closing runs off the UI thread, so onStop returns without waiting for the
                    // camera to shut down.
                    closingHandler.close();
                }
                if (pausingView != null) {
                    pausingView.onPause();
                }
            }
        }.start();
        updateCaptureButton(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing every pending callback stops the transform and capture loops, which would
            // otherwise keep reposting themselves.
            handler.removeCallbacksAndMessages(null);
        }
        if (cameraHandler != null) {
            cameraHandler.release();
            cameraHandler = null;
        }
        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }
        cameraView = null;
        cameraButton = null;
        captureButton = null;
        super.onDestroy();
    }

    /**
     * Returns true only when exactly one matching device exists and permission was requested. With
     * several devices it shows a chooser and returns false, and with none it returns false and
     * does nothing.
     */
    public boolean tryOpenCamera(Activity activity) {
        List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(activity, R.xml.device_filter_uvc);
        // Only the first filter from device_filter_uvc is used; an empty filter list would throw
        // here.
        List<UsbDevice> devices = usbMonitor.getDeviceList(filter.get(0));
        boolean result = false;
        if (devices.size() == 1) {
            UsbDevice device = devices.get(0);
            // Once permission is granted, USBMonitor calls onConnect, which opens the handler and
            // starts preview.
            usbMonitor.requestPermission(device);
            result=true;
            hideCaptureButton(false);
        } else if (devices.size() > 1) {
            // 如果有多个摄像头就显示选择对话框
            CameraDialog.showDialog(this.activity);
            result = false;
        }
        return result;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.capture_button:
                    if (cameraHandler.isOpened()) {
                        // Toggling recording requires both storage and audio permission; if either
                        // check fails, the tap does nothing.
                        if (checkPermissionWriteExternalStorage() && checkPermissionAudio()) {
                            if (!cameraHandler.isRecording()) {
                                // A red tint marks an active recording; filter 0 clears it when
                                // recording stops.
                                captureButton.setColorFilter(Color.RED);
                                cameraHandler.startRecording();
                            } else {
                                captureButton.setColorFilter(0);
                                cameraHandler.stopRecording();
                            }
                        }
                    }
                    break;
                case R.id.brightness_button:
                    showAdjustment(UVCCamera.PU_BRIGHTNESS);
                    break;
                case R.id.contrast_button:
                    showAdjustment(UVCCamera.PU_CONTRAST);
                    break;
                case R.id.reset_button:
                    resetAdjustment();
                    break;
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
            switch (compoundButton.getId()) {
                case R.id.camera_button:
                    if (!cameraHandler.isOpened()) {
                        tryOpenCamera(activity);
                    }
                    break;
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            // Returns true for an open camera view even when storage permission is missing, so the
            // long press is consumed without capturing a still.
            if (view.getId() == R.id.camera_view && cameraHandler.isOpened()) {
                if (checkPermissionWriteExternalStorage()) {
                    cameraHandler.captureStill();
                }
                return true;
            }
            return false;
        }
    };

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            // Opens the handler on the granted control block, then previews into the view's
            // surface and refreshes the tool visibility.
            cameraHandler.open(ctrlBlock);
            startPreview();
            updateState();
        }

        @Override
        public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            if (cameraHandler != null) {
                // Closing is queued with no delay instead of being run inside the callback.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        cameraHandler.close();
                    }
                }, 0);
                updateCaptureButton(false);
                updateState();
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
        }

        @Override
        public void onCancel(final UsbDevice device) {
            updateCaptureButton(false);
        }
    };

    /**
     * With enabled false, hides the capture button on the UI thread; with true, only updateState
     * runs.
     */
    private void updateCaptureButton(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!enabled && captureButton != null) {
                    captureButton.setVisibility(View.INVISIBLE);
                }
            }
        }, 0);
        updateState();
    }

    private void startPreview() {
        // If the view has no SurfaceTexture yet, preview is not started and the controls are not
        // refreshed.
        final SurfaceTexture surfaceTexture = cameraView.getSurfaceTexture();
        if (surfaceTexture != null) {
            cameraHandler.startPreview(new Surface(surfaceTexture));
            updateState();
        }
    }

    private void updateState() {
        runOnUiThread(updateControlsRunnable, 0);
    }

    private final Runnable updateControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips view updates once the activity is finishing, since this runnable can still be
            // posted after that point.
            if (activity.isFinishing()) {
                return;
            }
            final int visibility = isCameraOpened() ? View.VISIBLE : View.INVISIBLE;
            toolsLayout.setVisibility(visibility);
            // A control appears only when the camera is open and reports support for that setting,
            // so an unsupported setting stays hidden even with the camera open.
            brightnessButton.setVisibility(supportsFlag(UVCCamera.PU_BRIGHTNESS) ? visibility : View.INVISIBLE);
            contrastButton.setVisibility(supportsFlag(UVCCamera.PU_CONTRAST) ? visibility : View.INVISIBLE);
        }
    };

    private boolean isCameraOpened() {
        return cameraHandler != null && cameraHandler.isOpened();
    }

    private boolean supportsFlag(final int flag) {
        return cameraHandler != null && cameraHandler.checkSupportFlag(flag);
    }

    /**
     * These helpers return 0 when there is no handler instead of failing.
     */
    private int getValue(final int flag) {
        return cameraHandler != null ? cameraHandler.getValue(flag) : 0;
    }

    private int setValue(final int flag, final int value) {
        return cameraHandler != null ? cameraHandler.setValue(flag, value) : 0;
    }

    private int resetValue(final int flag) {
        return cameraHandler != null ? cameraHandler.resetValue(flag) : 0;
    }

    private final void showAdjustment(final int id) {
        // Any open adjustment panel is hidden first, which also cancels its pending auto-hide
        // before a new setting is shown.
        hideAdjustment(false);
        if (isCameraOpened()) {
            switch (id) {
                case UVCCamera.PU_BRIGHTNESS:
                case UVCCamera.PU_CONTRAST:
                    currentSetting = id;
                    // The seek bar starts at the camera's current value for the chosen setting.
                    settingSeekBar.setProgress(getValue(id));
                    ViewAnimationHelper.fadeIn(valueLayout, -1, 0,
                            mAnimationListener);
                    break;
            }
        }
    }

    private void resetAdjustment() {
        if (isCameraOpened()) {
            switch (currentSetting) {
                case UVCCamera.PU_BRIGHTNESS:
                case UVCCamera.PU_CONTRAST:
                    // The camera resets the setting, and the value it returns is shown on the seek
                    // bar before the panel fades out.
                    settingSeekBar.setProgress(resetValue(currentSetting));
                    break;
            }
        }
        // Cleared even when the camera is closed, so a later seek-bar release changes nothing.
        currentSetting = -1;
        ViewAnimationHelper.fadeOut(valueLayout, -1, 0, mAnimationListener);
    }

    private int currentSetting = -1;

    protected final void hideAdjustment(final boolean animate) {
        // Cancels a pending auto-hide so it cannot fire after this explicit hide.
        removeFromUiThread(hideAdjustRunnable);
        // The animated path defers to the fade-out, whose end handler sets GONE and clears
        // currentSetting; the direct path does both immediately.
        if (animate) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewAnimationHelper.fadeOut(valueLayout, -1, 0,
                            mAnimationListener);
                }
            }, 0);
        } else {
            try {
                valueLayout.setVisibility(View.GONE);
            } catch (final Exception e) {
                // ignore
            }
            currentSetting = -1;
        }
    }

    protected final Runnable hideAdjustRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdjustment(true);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            if (fromUser) {
                // Each change made by the user schedules the panel to hide again after 2.5 s.
                runOnUiThread(hideAdjustRunnable, 2500);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            runOnUiThread(hideAdjustRunnable, 2500);
            // The camera value is written only when the user releases the seek bar, not during
            // dragging, and only for a supported brightness or contrast setting.
            if (isCameraOpened()) {
                if (supportsFlag(currentSetting)) {
                    switch (currentSetting) {
                        case UVCCamera.PU_BRIGHTNESS:
                        case UVCCamera.PU_CONTRAST:
                            setValue(currentSetting, seekBar.getProgress());
                            break;
                    }
                }
            }
        }
    };

    private final ViewAnimationHelper.ViewAnimationListener mAnimationListener = new ViewAnimationHelper.ViewAnimationListener() {
        @Override
        public void onAnimationStart(@NonNull final Animator animator, @NonNull final View target, final int animationType) {

        }

        @Override
        public void onAnimationEnd(@NonNull final Animator animator, @NonNull final View target, final int animationType) {
            boolean fadeIn = true;
            switch (animationType) {
                // Type 0 is handled as a fade-out and falls through into the shared code, while
                // type 1 keeps fadeIn true.
                case 0:
                    fadeIn = false;
                    //$FALL-THROUGH$
                case 1:
                    final int id = target.getId();
                    if (id == R.id.value_layout) {
                        if (fadeIn) {
                            // After fade-in, the panel hides itself after 2.5 s unless a change
                            // reschedules it.
                            runOnUiThread(hideAdjustRunnable, 2500);
                        } else {
                            valueLayout.setVisibility(View.GONE);
                            currentSetting = -1;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onAnimationCancel(@NonNull final Animator animator, @NonNull final View target, final int animationType) {

        }
    };

    /**
     * Maps capture time in milliseconds to a frame. LinkedHashMap keeps insertion order, and since
     * keys come from the clock this is oldest-first, which trimBitmapCache relies on.
     */
    private HashMap<Long, Bitmap> bitmapCache = new LinkedHashMap<>();
    /**
     * Polls the view every 75 ms, storing a 960x720 frame only while capturing. It retries after
     * 30 ms when no bitmap is available. The runnable reposts itself on every run until
     * onDestroy removes it.
     */
    Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraHandler != null && cameraHandler.isOpened()) {
                // While capturing is off, for example after showPastImage, the loop keeps running
                // but stores nothing.
                if (capturing) {
                    final Bitmap b = cameraView.getCameraBitmap(960, 720);
                    if (bitmapCache == null || b == null) {
                        handler.postDelayed(captureRunnable, 30);
                        return;
                    }
                    // Uses the same monitor as findFrameAt so the map is not changed during its
                    // scan.
                    synchronized (USBCameraFragment.this) {
                        bitmapCache.put(System.currentTimeMillis(), b);
                        // Trimming after each insert keeps the map small; see trimBitmapCache.
                        trimBitmapCache(System.currentTimeMillis());
                    }
                }
            }
            handler.postDelayed(captureRunnable, 75);
        }
    };
    /**
     * Set by startCapture and cleared by showPastImage; the capture loop checks it.
     */
    private boolean capturing;

    /**
     * Marks the probe camera as open, creates the BitmapCache in the camera temp directory on the
     * first call only, and swaps in a fresh handler. If that handler is not yet open, it starts
     * device discovery and capturing and empties the BitmapCache.
     */
    public synchronized void openCamera() {
        Log.i("USBCameraFragment", "摄像头  openCamera:");
        UsbProbeManager.setCameraOpen(true);
        if(imageEngine == null) {
            imageEngine = new BitmapCache(FileUtils.getCameraTempDir());
        }
        if (cameraHandler != null) {
            // The previous handler is released before being replaced so its camera resources are
            // not left behind.
            cameraHandler.release();
        }
        cameraHandler = UVCCameraHandler.createHandler(activity, cameraView, 1, 960,
                720, 1);
        if (!cameraHandler.isOpened()) {
            tryOpenCamera(activity);
            startCapture();
            imageEngine.clearCache();
        }
    }

    public synchronized void startCapture() {
        // A repeat call while already capturing leaves the BitmapCache contents untouched.
        if (capturing) {
            return;
        }
        pastTimeImage.setVisibility(View.INVISIBLE);
        capturing = true;
        imageEngine.clearCache();
    }

    public synchronized void showPastImage() {
        // Stopping capture freezes the history, and the current frame is then shown over the live
        // view.
        capturing = false;

        cameraViewRoot.setVisibility(View.VISIBLE);
        pastTimeImage.setVisibility(View.VISIBLE);
        //如果还存在surfaceview就进行显示
        final Bitmap bitmap = getCurrentBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // A mutable ARGB_8888 copy is displayed because the source may be a cache bitmap that
            // trimBitmapCache later recycles.
            pastTimeImage.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    public synchronized void stopCamera() {
        // The still image is set up first, then the camera closes on a background thread and the
        // probe flag is cleared.
        showPastImage();

        new Thread() {
            @Override
            public void run() {
                if (cameraHandler.isOpened()) {
                    cameraHandler.close();
                    updateCaptureButton(false);
                }
            }
        }.start();

        UsbProbeManager.setCameraOpen(false);
    }

    private BitmapCache imageEngine;

    /**
     * Falls back to the view's current bitmap when there is no usable last frame, and keeps it for
     * later calls.
     */
    public Bitmap getCurrentBitmap() {
        if (lastBitmap == null || lastBitmap.isRecycled()) {
            lastBitmap = cameraView.getCameraBitmap();
        }
        return lastBitmap;
    }

    public Bitmap scaleToFit(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = cameraView.getCameraBitmap();
        }

        final int w = usbCameraLayout.getWidth();
        final int h = usbCameraLayout.getHeight();
        // The scale factor fits the bitmap's height to the layout. For example, a 960x720 frame in
        // a 1280x720 layout gives ratio 1.0, and the drawing offset below is (1280 - 960) / 2 =
        // 160.
        final double ratio = h * 1.0 / bitmap.getHeight();

        bitmap = ImageUtils.scaleBitmapAndRecycle(bitmap, (float) ratio, false);

        final Bitmap destBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(destBitmap);
        // Centered horizontally and aligned to the top; a bitmap wider than the layout gives a
        // negative offset, so its sides are cut off.
        canvas.drawBitmap(bitmap, (destBitmap.getWidth() - bitmap.getWidth()) / 2, 0, null);

        return destBitmap;
    }

    /**
     * Ignored until the activity is ready. When the camera has newly become open since the last
     * call, the BitmapCache is emptied 150 ms later so frames from before the open are dropped.
     */
    public synchronized void onFrame(ImageEngineController engineController, ImageParamBInfo paramInfo, int depth) {
        if (!isActivityReady()) {
            return;
        }

        if (cameraView != null && cameraHandler.isOpened()) {
            if (!wasOpened) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageEngine.clearCache();
                    }
                }, 150);
            }
            deliverFrame(engineController, paramInfo, depth, System.currentTimeMillis());
        }
        // Updated on every call, including when cameraView is null, so the next call compares
        // against this state.
        wasOpened = cameraHandler.isOpened();
    }

    /**
     * 从相机中获得位图然后进行投递
     */
    private void deliverFrame(ImageEngineController engineController, ImageParamBInfo paramInfo, int depth, long currentTime) {
        // Looks up the cached frame nearest to this call's time, then hands it to processFrame for
        // the BitmapCache.
        final Bitmap prevBitmap = findFrameAt(currentTime);
        currentDepth = depth; //该值待验证
        processFrame(imageEngine, prevBitmap, paramInfo, engineController, depth, currentTime);
    }

    /**
     * Trims the cache to the requested time, then scans the keys under the fragment monitor. It
     * returns null when no key is chosen, including when the cache is empty.
     */
    private Bitmap findFrameAt(final long sentBackTime) {
        Bitmap b = null;
        if (bitmapCache != null) {
            long t = 0;
            synchronized (this) {
                trimBitmapCache(sentBackTime);
                for (final Long l : bitmapCache.keySet()) {
                    if (l == null) continue;
                    // t starts at the first key found, and later keys replace t and b when their
                    // distance from sentBackTime is below t.
                    if (t == 0) { t = l.longValue(); }
                    if (Math.abs(l.longValue() - sentBackTime) < t) {
                        t = l.longValue();
                        b = bitmapCache.get(l);
                    }
                }
                final long diff = sentBackTime - t;
                // latency restarts at the first value, or when it exceeds 10000; after that it
                // only grows. For example, gaps of 40, 30 and 60 leave it at 40, 40 and then 60.
                if (latency == 0 || latency > 10000) {
                    latency = diff;
                }
                if (diff > latency) {
                    latency = diff;
                }
            }
        }
        return b;
    }

    /**
     * 去掉缓存中的BITMAP
     * @param time 当前的系统时间
     */
    private void trimBitmapCache(final long time) {
        // Keys are copied before removal because removing from the map while iterating its own key
        // set would throw ConcurrentModificationException. keys does not shrink, so this keeps only
        // the newest 6 insertions. For example, with 9 keys, i = 0, 1 and 2 give 9, 8 and 7 (over
        // 6) and are dropped, and i = 3 gives 6 and is kept.
        final ArrayList<Long> keys = new ArrayList<>();
        keys.addAll(bitmapCache.keySet());
        for (int i = 0; i < keys.size(); ++i) {
            if (keys.size() - i > 6) {
                final Long l = keys.get(i);
                if (l != null) {
                    final Bitmap b = bitmapCache.remove(l);
                    if (b != null) {
                        b.recycle();
                    }
                }
            }
        }

        // A copy is iterated so entries can be removed from bitmapCache itself. Any frame more
        // than 1000 ms from time is dropped in either direction; for example, with time 5000, key
        // 3900 is removed and key 4200 is kept.
        final HashMap<Long, Bitmap> snapshot = new LinkedHashMap<>();
        snapshot.putAll(bitmapCache);
        for (final Long l : snapshot.keySet()) {
            if (l != null && Math.abs(l.longValue() - time) > 1000) {
                final Bitmap b = bitmapCache.remove(l);
                if (b != null) {
                    b.recycle();
                }
            }
        }
        snapshot.clear();
    }

    /**
     * 处理当前帧
     */
    private void processFrame(BitmapCache cache, Bitmap frame, ImageParamBInfo paramInfo,
                              ImageEngineController engineController, int depth, long currentTime) {
        // A missing or recycled frame is skipped and the BitmapCache is left unchanged.
        if (frame == null || frame.isRecycled())
            return;

        lastBitmap = frame;

        // A frame whose byte size differs from what the BitmapCache holds per frame, for example
        // after a resolution change, clears the cache first.
        if (cache.getBytesPerFrame() != frame.getByteCount()) {
            cache.clearCache();
        }

        // On the first frame after configuration is lost, the BitmapCache is set up from this
        // frame's size, dimensions and config. The engine controller is then sent a type-4 control
        // parameter carrying the depth level from paramInfo.
        if (!cache.isConfigured()) {
            cache.configure(200, frame.getByteCount(),
                    frame.getWidth(), frame.getHeight(), frame.getConfig());

            IEControlParam controlParam = new IEControlParam(null);
            controlParam.setControlParamType(4);
            controlParam.setDepthLevel(paramInfo.getDepth());
            engineController.setProcessParamB(controlParam);
        }

        // A nonzero result from pushBitmap is treated as a failure and the BitmapCache is emptied.
        if (cache.pushBitmap(frame, depth) != 0) {
            cache.clearCache();
        }
    }

    /**
     * Reads the frame for sentBackTime on a background thread, then shows it on the UI thread. If
     * nothing is read, the list stays empty and the image view is left as it was.
     */
    public void capturePastImage(final int sentBackTime) {
        if (isActivityReady()) {
            if (imageEngine == null || cameraView == null) {
                return;
            }

            new Thread("refishCameraPastImage") {
                @Override
                public void run() {
                    // last is true, so the unscaled frame is returned and also stored as
                    // lastBitmap.
                    final Bitmap captured = captureBitmap(sentBackTime,true);
                    pastBitmap = captured;
                    if (captured != null) {
                        synchronized (pastBitmaps) {
                            pastBitmaps.add(captured);
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (pastBitmaps) {
                                if (pastBitmaps.size()> 0) {
                                    // The first queued bitmap is shown and any others are
                                    // discarded.
                                    Bitmap bitmap = pastBitmaps.remove(0);
                                    pastTimeImage.setImageBitmap(bitmap);
                                    pastBitmaps.clear();
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Returns null when not ready, when the BitmapCache or view is missing, or when the cache has
     * no valid size. Otherwise it fills a new bitmap of the cache's size and config with the frame
     * for sentBackTime.
     */
    public synchronized Bitmap captureBitmap( final int sentBackTime, final boolean last) {
        if (!isActivityReady()) {
            return null;
        }

        if (imageEngine == null || cameraView == null) {
            return null;
        }

        if (imageEngine.getWidth() <= 0 || imageEngine.getHeight() <= 0) {
            return null;
        }

        Bitmap temp = Bitmap.createBitmap(imageEngine.getWidth(),
                imageEngine.getHeight(),
                imageEngine.getConfig());

        // A result of 0 from getBitmap counts as success; any other result returns null.
        if (imageEngine.getBitmap(temp, sentBackTime) == 0 && temp != null) {
            if (last) {
                lastBitmap = temp;
                return lastBitmap;
            } else {
                // With last false, the frame is returned scaled and centered to the layout size
                // instead of being kept as lastBitmap.
                return scaleToFit(temp);
            }
        }

        return null;
    }

    public USBMonitor getUsbMonitor() {
        return usbMonitor;
    }

    /**
     * Only true does anything: it hides the capture button and refreshes the controls; false
     * leaves everything unchanged.
     */
    public void hideCaptureButton(boolean hide) {
        if (hide) {
            updateCaptureButton(false);
        }
    }

    /**
     * Scales x about the view center so that a 4:3 image fills the view's height. For example, a
     * 1280x720 view gives 720 * 4 / 3 / 1280 = 0.75, and y keeps scale 1.
     */
    public Matrix getCameraTransform() {
        final int w = cameraViewRoot.getWidth();
        final int h = cameraViewRoot.getHeight();
        final double ratio = h * (4.0 / 3) / w;

        final Matrix matrix = new Matrix();
        matrix.setScale((float) ratio, 1, cameraViewRoot.getWidth() / 2, cameraViewRoot.getHeight() / 2);

        return matrix;
    }
}
