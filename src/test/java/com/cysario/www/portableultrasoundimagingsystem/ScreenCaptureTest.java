/*
 * One Robolectric test of the screen capture flow: it registers a camera, opens the main screen,
 * taps the title bar's camera button and answers the recorded consent request with RESULT_OK and
 * an intent carrying a projection binder. It then checks that ScreenRecorder was started with the
 * result code under "code" and the consent intent under "data", and creates and starts that
 * service with a compatibility override in place.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Looper;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.service.ScreenRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title bar's camera button takes a full-screen capture: after the user's consent to the
 * screen capture, the main screen starts the ScreenRecorder with that consent, and the recorder
 * mirrors the main screen's display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureTest {

    @Test
    public void cameraButtonStartsTheScreenRecorderWithTheConsent() {
        // Registers one camera with id "0" and default characteristics before the main screen
        // opens.
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameras).addCamera("0", characteristics);
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open();
        // One second of looper time lets the screen's startup posts run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cysaRioImageShowMainActivity main = controller.get();

        main.findViewById(R.id.iv_title_camera).performClick();
        // The consent screen is started for a result; its intent is kept so receiveResult can
        // match the answer to the request.
        Intent consentRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(consentRequest);
        // The system's consent carries the projection it grants.
        Binder projection = new Binder();
        // Attaching a null proxy of IMediaProjection makes this local binder answer as that
        // interface, so the recorder can build its projection without a system service.
        projection.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), "android.media.projection.IMediaProjection");
        // The "token" extra marks this intent so the test can find it again inside the service's
        // start intent.
        Intent consent = new Intent().putExtra("token", 1);
        consent.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        shadowOf(main).receiveResult(consentRequest, Activity.RESULT_OK, consent);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(ScreenRecorder.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, started.getIntExtra("code", 0));
        // The consent intent reaches the recorder unchanged, with its token of 1.
        assertEquals(1, ((Intent) started.getParcelableExtra("data")).getIntExtra("token", 0));

        // The app targets SDK 28, where a projection needs no callback (the host would ask one).
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(), Collections.singleton(269849258L)));
        // Flags 0 and start id 1, as for a first start of the service.
        Robolectric.buildService(ScreenRecorder.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the override so no later test runs with it.
        Compatibility.clearOverrides();
        controller.pause().stop().destroy();
    }
}
