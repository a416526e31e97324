/*
 * Drives PunctureStentController and the main screen with the SerialStandIn device and checks the
 * needle angle worked out from a serial frame. The Before method clears both singletons, so each
 * test builds a new controller and serial manager. The first test talks to the controller directly
 * through its AngleListener. The second plugs the device into the running main screen and waits
 * for the default puncture guide of probe L10-5 to take the new angle.
 */
package com.example.usguidedpuncturestent;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.MainScreens;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.usb.SerialStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunctureStentTest {

    @Before
    public void newProcess() {
        // A new process: no stent controller or serial manager yet.
        ReflectionHelpers.setStaticField(PunctureStentController.class, "instance", null);
        ReflectionHelpers.setStaticField(UsbSerialManager.class, "instance", null);
    }

    @Test
    public void frameFromTheSerialDeviceGivesTheNeedleAngle() throws Exception {
        PunctureStentController controller = PunctureStentController.getInstance(RuntimeEnvironment.getApplication());
        // angle[0] gets the distance and angle[1] the angle from the single onAngle call being
        // awaited.
        final double[] angle = new double[2];
        final CountDownLatch got = new CountDownLatch(1);
        controller.setAngleListener(new PunctureStentController.AngleListener() {
            @Override
            public void onData(byte[] data) {
            }

            @Override
            public void onAngle(double dis, double a) {
                angle[0] = dis;
                angle[1] = a;
                got.countDown();
            }
        });
        SerialStandIn.plugIn();
        controller.onConnectionChanged(true);
        // start(1) must return 0 and write exactly the expected command bytes to the device.
        assertEquals(0, controller.start(1));
        assertArrayEquals("C110;C600;".getBytes("ascii"), SerialStandIn.written());

        SerialStandIn.feed("Ua110004096;".getBytes("ascii"));
        assertTrue(got.await(5, TimeUnit.SECONDS));
        // For 4096, 360 * 4096 / 16383 ≈ 90.0055, so the angle is 90 − 90.0055 ≈ −0.0055, and the
        // distance is the tangent of 90.0055 degrees times 37.
        double measured = 360 * 4096 / 16383.0;
        assertEquals(90 - measured, angle[1], 1e-9);
        assertEquals(Math.tan(measured * Math.PI / 180) * 37, angle[0], 1e-9);
        controller.stop();
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stentAngleTurnsThePunctureGuideOfTheMainScreen() throws Exception {
        // Opens the main screen with code 1702 in a 1024 x 600 landscape configuration with native
        // graphics.
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open(1702);
        cysaRioImageShowMainActivity main = controller.get();
        UsbDevice stent = SerialStandIn.plugIn();
        // The attach broadcast carries the device, and idling delivers it to the screen.
        main.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, stent));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_ps).performClick();

        SerialStandIn.feed("Ua110001365;".getBytes("ascii"));
        PunctureGuidance.PGInfo guide = MyApplication.getPunctureGuidance().getProbeDefaultPGInfos().get("L10-5").getDefaultPGInfo();
        // Polls up to 50 times at 100 ms while the guide still holds 45, the value the loop treats
        // as unchanged.
        for (int i = 0; i < 50 && guide.getPGAngle() == 45f; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For 1365, 360 * 1365 / 16383 ≈ 29.9945, so the guide angle should be about 60.0055.
        assertEquals(90 - 360 * 1365 / 16383.0, guide.getPGAngle(), 1e-4);
        main.findViewById(R.id.iv_ps).performClick();
        controller.pause().stop().destroy();
    }
}
