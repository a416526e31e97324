/*
 * Tests the main screen's USB camera overlay against a shadowed UsbManager that holds a fake
 * camera. plugInCamera registers the device before the screen opens. A click on the title bar
 * button then opens the overlay, whose drawn picture is checked for the camera's test colour bars,
 * and a long press must save one still. A second test detaches the camera right after opening and
 * expects the overlay to be removed. assertBars accepts any pair of neighbouring bars, so it holds
 * wherever the bars sit horizontally.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cysario.www.portableultrasoundimagingsystem.MainScreens;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class USBCameraFragmentTest {

    /** The USB camera overlay of the main screen, opened by the title bar's USB camera button. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void cameraOverlayShowsItsPictureAndKeepsItWithTheFrozenImage() throws Exception {
        plugInCamera();
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open();
        cysaRioImageShowMainActivity main = controller.get();
        main.findViewById(R.id.iv_title_usb_camera).performClick();
        // 1500 ms of looper time lets the camera open and its first frame reach the view.
        idle(1500);
        View root = main.usbCameraFragment.getView();

        // the open camera's tools show, and its picture (colour bars) is drawn
        assertEquals(View.VISIBLE, root.findViewById(R.id.tools_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.brightness_button).getVisibility());
        View cameraView = root.findViewById(R.id.camera_view);
        // The bitmap matches the view's laid-out size; a view of zero width or height would make
        // createBitmap throw.
        Bitmap shown = Bitmap.createBitmap(cameraView.getWidth(), cameraView.getHeight(), Bitmap.Config.ARGB_8888);
        cameraView.draw(new Canvas(shown));
        assertBars(shown);

        // a long press saves a still picture
        assertTrue(cameraView.performLongClick());
        // The pictures folder must hold exactly one entry after the long press.
        assertEquals(1, main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);

        // a cine taken with the camera on: frozen, each frame of it shows the camera's picture
        // of its moment
        main.onValuesWithFlag(4112, 4129, 1, true);
        main.onValuesWithFlag(4112, 4129, 1, false);
        idle(1000);
        main.onValuesWithFlag(4112, 4129, 1, true);
        ImageView past = root.findViewById(R.id.iv_usb_camera_past_time);
        // With null as the other picture, the first bitmap the past image shows is accepted.
        Bitmap newest = pastPicture(past, null);
        assertEquals(View.VISIBLE, past.getVisibility());
        assertBars(newest);
        View play = main.findViewById(R.id.ImageButtonPlay);
        play.performClick();
        // Playback must change the shown frame: pastPicture waits for a bitmap with different
        // pixels from the newest one, and that frame must also show the bars.
        assertBars(pastPicture(past, newest));
        // The second click stops playback before the screen is torn down.
        play.performClick();
        controller.pause().stop().destroy();
    }

    /** The camera pulled out just after its overlay opened: the overlay closes and nothing it left runs on. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void cameraUnpluggedJustAfterOpeningClosesItsOverlay() {
        UsbDevice camera = plugInCamera();
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open();
        cysaRioImageShowMainActivity main = controller.get();
        main.findViewById(R.id.iv_title_usb_camera).performClick();
        idle(200);
        assertTrue(main.usbCameraFragment.isAdded());

        // The detach is handed straight to the activity's USB handler rather than sent as a system
        // broadcast.
        main.onUsbDeviceAction(camera, UsbManager.ACTION_USB_DEVICE_DETACHED);
        // 2000 ms lets the overlay's delayed close run and its fragment be removed.
        idle(2000);
        assertFalse(main.usbCameraFragment.isAdded());
        controller.pause().stop().destroy();
    }

    private static UsbDevice plugInCamera() {
        // The serial given here matches what the serial reader below returns for any package.
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/007", 0x046d, 0x0825, 239, 2, 1,
                "Logitech", "USB camera", "1.00", new UsbConfiguration[0], "CAM1", false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "CAM1";
            }
        });
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The true argument registers the device with permission already granted, so no permission
        // request is needed.
        shadowOf(usb).addOrUpdateUsbDevice(camera, true);
        return camera;
    }

    /** Neighbouring colour bars of the camera's test picture. */
    private static void assertBars(Bitmap picture) {
        List<Integer> bars = Arrays.asList(Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN,
                Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK);
        // Bars are equal slices of the width; for example, a 640 px picture gives 80 px bars,
        // sampled at x = 40 and x = 120, a quarter of the way down.
        int bar = picture.getWidth() / bars.size();
        int first = bars.indexOf(picture.getPixel(bar / 2, picture.getHeight() / 4));
        int second = bars.indexOf(picture.getPixel(bar * 3 / 2, picture.getHeight() / 4));
        assertTrue(first >= 0);
        // The modulo lets BLACK be followed by WHITE; a second colour outside the list gives -1
        // and fails here.
        assertEquals((first + 1) % bars.size(), second);
    }

    /** The picture the past image shows once it is another than the one given. */
    private static Bitmap pastPicture(ImageView past, Bitmap other) throws InterruptedException {
        // Up to 50 rounds of 50 ms real sleep plus 50 ms of looper time, about 2.5 s in all; the
        // real sleep gives other threads time to deliver frames, and the looper idle runs the UI
        // updates they post.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            idle(50);
            Drawable d = past.getDrawable();
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            // sameAs compares pixels, so a new Bitmap object with the same content does not count
            // as a change.
            if (b != null && (other == null || !b.sameAs(other))) {
                return b;
            }
        }
        // Reached only when no differing bitmap appeared in all 50 rounds.
        throw new AssertionError("the past image did not change");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
