package com.example.usguidedpuncturestent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.usb.SerialStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PunctureStentTest {

    @Test
    public void frameFromTheSerialDeviceGivesTheNeedleAngle() throws Exception {
        PunctureStentController controller = PunctureStentController.getInstance(RuntimeEnvironment.getApplication());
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
        assertEquals(0, controller.start(1));
        assertArrayEquals("C110;C600;".getBytes("ascii"), SerialStandIn.written());

        SerialStandIn.feed("Ua110004096;".getBytes("ascii"));
        assertTrue(got.await(5, TimeUnit.SECONDS));
        double measured = 360 * 4096 / 16383.0;
        assertEquals(90 - measured, angle[1], 1e-9);
        assertEquals(Math.tan(measured * Math.PI / 180) * 37, angle[0], 1e-9);
        controller.stop();
    }
}
