/*
 * Records the device screen to an MPEG-4 file while running as a foreground service, and hands
 * itself to bound clients through RecordBinder. A client calls startProjection with the
 * screen-capture permission result, optionally adjustResolution, setOutputPath and setFrameRate,
 * and then startRecord. startRecord configures a MediaRecorder, mirrors the screen onto its input
 * surface through a virtual display, and starts encoding. stopRecord ends the file, tears down the
 * display and stops the projection, so each new recording needs a fresh startProjection.
 * Projection callbacks and display events run on a private handler thread, and notification id 1
 * is reused so each status text replaces the foreground notification.
 */
package com.cysario.www.portableultrasoundimagingsystem.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.www.util.ResourceUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.io.IOException;

public class RecordService extends Service {

    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private MediaProjection.Callback projectionCallback;
    private VirtualDisplay virtualDisplay;
    private boolean recording = false;
    private Handler handler;
    /**
     * Defaults for capture density and size; adjustResolution overwrites all three, and
     * maxVideoSize is the length it gives the longer side.
     */
    private int densityDpi = 320;
    private int videoWidth = 360;
    private int videoHeight = 640;
    private int maxVideoSize = 1280;
    /**
     * Frames per second for the encoder; a change reaches the recorder only at the next
     * prepareRecorder call, which happens on the next startRecord.
     */
    private int frameRate = 20;
    private String outputPath;
    private MediaRecorder recorder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose getService returns this same service instance.
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        projectionManager = (MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE);
        // handler runs on this maximum-priority thread, so projection callbacks and virtual
        // display events stay off the main thread; onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("RecordServiceThread", Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        createNotificationChannel();
        // The channel is created first because the notification targets it on Android O and later;
        // id 1 is the id showNotification later reuses.
        startForeground(1, buildNotification(ResourceUtils.getString(R.string.saveVideoMessage)));
    }

    /**
     * When getMediaProjection returns null, the callback is not registered and projection stays
     * null, so startRecord returns -1.
     */
    public void startProjection(int resultCode, Intent data, MediaProjection.Callback callback) {
        projection = projectionManager.getMediaProjection(resultCode, data);
        if (projection != null) {
            projectionCallback = callback;
            projection.registerCallback(projectionCallback, handler);
        }
    }

    /**
     * Sets the longer side to maxVideoSize, scales the shorter side by the aspect ratio and
     * multiplies the density by the long-to-short ratio. Example: width 1080, height 2340, dpi 440
     * takes the else branch, giving height 1280, width (int)(1280 × 1080 / 2340) = 590 and density
     * (int)(440 × 2340 / 1080) = 953; rounding below then cuts the width to 576. Equal sides also
     * take the else branch, giving 1280 by 1280 at the unchanged dpi.
     */
    public void adjustResolution(int width, int height, int dpi) {
        if (width > height) {
            videoWidth = maxVideoSize;
            videoHeight = (int)(videoWidth * (height * 1.0 / width));
            densityDpi = (int)(dpi * (width * 1.0 / height));
        } else {
            videoHeight = maxVideoSize;
            videoWidth = (int)(videoHeight * (width * 1.0 / height));
            densityDpi = (int)(dpi * (height * 1.0 / width));
        }
        // encoder needs sizes that are multiples of 16
        videoWidth = (videoWidth >> 4) << 4;
        videoHeight = (videoHeight >> 4) << 4;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Returns -1 when already recording, when no projection is held, or when outputPath is null or
     * empty; 0 once recording has started; -2 when any step throws.
     */
    public int startRecord() {
        if (recording || projection == null || TextUtils.isEmpty(outputPath)) {
            return -1;
        }
        try {
            // The recorder is prepared first because its input surface, handed to the virtual
            // display, exists only after prepare; the display then mirrors the screen into that
            // surface, and only then does start begin encoding.
            prepareRecorder();
            virtualDisplay = projection.createVirtualDisplay(
                "ScreenRecord",
                videoWidth,
                videoHeight,
                densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder.getSurface(),
                null,
                handler
            );
            recorder.start();
            recording = true;
            showNotification(getString(R.string.saveVideoMessage1));
            return 0;
        } catch (Exception ex) {
            Log.e("RecordService", "startRecord failed", ex);
            stopRecord();
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (recorder != null) {
                recorder.reset();
            }
        }
        return -2;
    }

    /**
     * Returns false when nothing is recording, or when stop throws; in the second case the finally
     * block still resets the recorder, releases the display, stops the projection and clears the
     * flag.
     */
    public boolean stopRecord() {
        if (recording == false) {
            return false;
        }
        try {
            // 停止录制
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop();
        } catch (Exception ex) {
            Log.e("RecordService", "stopRecord Exception: ", ex);
            return false;
        } finally {
            recorder.reset();
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (projection != null) {
                // With projection null, startRecord returns -1 until startProjection is called
                // again.
                projection.stop();
                projection = null;
            }
            recording = false;
            showNotification(ResourceUtils.getString(R.string.saveVideoMessage2));
        }
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onDestroy() {
        // stopRecord returns at once when idle, so the check below still covers a projection that
        // was started but never used for recording.
        stopRecord();
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection.stop();
        }
        if (recorder != null) {
            // The recorder is reused across recordings and only reset each time; here it is
            // finally released.
            recorder.release();
            recorder = null;
        }
        // quitSafely lets messages already due on the handler thread run before its looper stops.
        handler.getLooper().quitSafely();
        stopForeground(true);
        super.onDestroy();
    }

    private void prepareRecorder() throws IOException {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        recorder.reset();
        // Audio is added only when RECORD_AUDIO is already granted; otherwise the file holds video
        // alone, and both audio calls are skipped together so the source and encoder stay paired.
        boolean hasAudio = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        if (hasAudio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        // MediaRecorder needs this order: sources, then output format, then file, size and
        // encoders, then prepare; moving a setter across the format call makes it throw.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath);
        recorder.setVideoSize(videoWidth, videoHeight);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (hasAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // Bit rate is five per pixel; at 720 by 1280 that is 720 × 1280 × 5 = 4,608,000 bits per
        // second, whatever the frame rate.
        recorder.setVideoEncodingBitRate(videoWidth * videoHeight * 5);
        recorder.setVideoFrameRate(frameRate);
        recorder.prepare();
    }


    private void createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "record_channel";
            String channelName = ResourceUtils.getString(R.string.saveVideoMessage3);
            // Low importance shows the recording notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    private Notification buildNotification(String text) {
        // Must match the channel id created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "record_channel")
                .setContentTitle(ResourceUtils.getString(R.string.saveVideoMessage4))
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    private void showNotification(String text) {
        Notification notification = buildNotification(text);
        // Posting under id 1 replaces the foreground notification from onCreate rather than adding
        // a second one.
        NotificationManagerCompat.from(this).notify(1, notification);
    }

    public String getOutputPath() {
        return outputPath;
    }

    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }
}
