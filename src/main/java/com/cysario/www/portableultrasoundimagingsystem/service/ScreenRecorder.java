/*
 * Takes a screen-capture permission result from the start intent, mirrors the full display into a
 * one-image ImageReader, and after a short delay hands the reader and projection to the main
 * activity to capture the screen. Each intent it receives goes through the same steps in order. It
 * first promotes the service to the foreground, then builds the projection from the "code" and
 * "data" extras. It sizes the reader from the real display metrics and then creates the virtual
 * display. Binding is refused, since onBind throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Display;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

public class ScreenRecorder extends Service {

    MediaProjectionManager projectionManager = null;
    MediaProjection mediaProjection;
    ImageReader imageReader;

    public ScreenRecorder() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work and only returns the default result.
        if (intent != null) {
            // -1 is the fallback when the extra is missing; getMediaProjection needs the result
            // code and data returned by the permission request.
            int resultCode = intent.getIntExtra("code", -1);
            Intent data = intent.getParcelableExtra("data");
            // The service goes foreground before the projection is requested; below Android O this
            // call does nothing.
            startForegroundNotification();
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Display display = MyApplication.display;
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full physical size, including system bars, so the capture
            // covers the whole screen; MyApplication.display must already be set.
            display.getRealMetrics(metrics);
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // The last argument limits the reader to one image at a time, so each acquired image
            // has to be closed before another can be acquired.
            imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, 1, 1);
            // The virtual display copies the real screen's size and density and writes its frames
            // into the reader's surface.
            mediaProjection.createVirtualDisplay("ScreenShout",
                    metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    return;
                }
            }, null);
            // Runs on the main looper 500 ms after the display is created, so a frame can reach
            // imageReader first. It requires cysaRioImageShowMainActivity.instance to be set by
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cysaRioImageShowMainActivity.instance.captureFullScreen(imageReader, mediaProjection);
                }
            }, 500);

        }
        // Every non-null intent builds a new projection, reader and virtual display.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * On Android O and later, builds a notification that opens cysaRioImageShowMainActivity when
     * tapped, creates its channel and goes foreground under id 11; earlier versions skip all of
     * it.
     */
    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, cysaRioImageShowMainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.cysario.www.portableultrasoundimagingsystem.R.drawable.ic_body_carotid))
                    .setSmallIcon(com.cysario.www.portableultrasoundimagingsystem.R.drawable.ic_add_shopping)
                    .setContentTitle("Starting Service")
                    .setContentText("Starting monitoring service")
                    .setTicker("NOTIFICATION_TICKER")
                    .setContentIntent(pendingIntent)
                    .build();
            // The channel id matches the one given to the builder above, and the channel is
            // created before startForeground posts the notification.
            NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("NOTIFICATION_CHANNEL_DESC");
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            startForeground(11, notification);
        }
    }
}
