/*
 * Builds RecordService and records through a shadowed MediaRecorder, without a real system
 * projection service. A dynamic proxy stands in for the projection token and answers each call
 * with a default value. The token reaches the service inside a consent intent. The test then
 * checks that a 1920x1080 request is recorded at 1280x720 to the given path. It also checks that
 * stopping ends recording and that a later start returns -1.
 */
package com.cysario.www.portableultrasoundimagingsystem.service;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    @Test
    public void recordingStartsAndStopsThroughTheProjection() {
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        // Creating the service must already post a foreground notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // the user's consent as MediaProjectionManager hands it back: a projection token
        final IMediaProjection[] token = new IMediaProjection[1];
        token[0] = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // asBinder answers null, and every other method gets the default for its
                    // return type.
                    if (method.getName().equals("asBinder")) return null;
                    if (type == boolean.class) return true;
                    if (type == int.class || type == long.class) return 0;
                    return null;
                });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so the interface lookup uses
        // it directly instead of wrapping the binder as a remote call.
        binder.attachInterface(token[0], "android.media.projection.IMediaProjection");
        Intent consent = new Intent();
        // This is the extra key the platform's projection manager reads the token from.
        consent.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", (IBinder) binder);
        service.startProjection(Activity.RESULT_OK, consent, new MediaProjection.Callback() {
        });

        String out = new File(service.getCacheDir(), "screen.mp4").getAbsolutePath();
        // 1920x1080 at 320 dpi is asked for; the checks below expect 1280x720, two thirds of each
        // side with the same 16:9 shape.
        service.adjustResolution(1920, 1080, 320);
        service.setOutputPath(out);
        // 0 means recording started; the recorder's state is then read from its shadow through the
        // private recorder field.
        assertEquals(0, service.startRecord());
        MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
        ShadowMediaRecorder shadow = Shadow.extract(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(1280, shadow.getVideoWidth());
        assertEquals(720, shadow.getVideoHeight());
        assertEquals(out, shadow.getOutputPath());

        assertTrue(service.stopRecord());
        assertFalse(service.isRecording());
        // After stopRecord, a new start must return -1 rather than record again.
        assertEquals(-1, service.startRecord());
    }
}
