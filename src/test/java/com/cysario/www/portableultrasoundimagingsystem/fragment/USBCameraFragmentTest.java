package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class USBCameraFragmentTest {

    @Test
    public void cameraFramesReachTheFragmentCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/007", 0x046d, 0x0825, 239, 2, 1,
                "Logitech", "USB camera", "1.00", new UsbConfiguration[0], "CAM1", false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "CAM1";
            }
        });
        shadowOf((UsbManager) host.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);

        USBCameraFragment fragment = new USBCameraFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        fragment.onFrame(ImageEngineController.getInstance(), new ImageParamBInfo(), 7);
        Bitmap still = fragment.captureBitmap(7, true);
        assertNotNull(still);
        assertEquals(960, still.getWidth());
        // neighbouring colour bars of the test picture, read back from the cache
        List<Integer> bars = Arrays.asList(Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN,
                Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK);
        int first = bars.indexOf(still.getPixel(60, 100));
        int second = bars.indexOf(still.getPixel(180, 100));
        assertEquals((first + 1) % bars.size(), second);
    }
}
