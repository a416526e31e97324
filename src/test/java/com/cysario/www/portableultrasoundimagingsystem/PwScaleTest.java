package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.customercontrol.ImageShowView_PW;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath;
import com.cysario.www.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PW measures of the main screen take the placement of the frozen spectrum as the PW image
 * view drew it: its left edge, the first history column shown and the view's magnification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwScaleTest {

    private ActivityController<cysaRioImageShowMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private cysaRioImageShowMainActivity openMainScreen() {
        PreferenceUtils.setUnitType("unit_cm");
        controller = MainScreens.open();
        idle(1000);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle(50);
        }
    }

    @Test
    public void flowMeasureReadsTheEnvelopeWhereTheFrozenHistoryIsDrawn() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 98, 1, false);
        idle(3000);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        // The screen draws the frozen history.
        ImageShowView_PW image = main.pwImageView;
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));

        main.onValuesWithFlag(4114, 115, 65535, false);
        idle(100);
        Measure_PW_View view = main.pwMeasureView;
        int width = view.getWidth();
        int height = view.getHeight();
        ScaleMarks_Pw_View ruler = main.findViewById(R.id.smv_image_show_main_pw);
        float baseline = ruler.getBaseLine_Y();
        // The points go on the history, which is drawn from its left edge to the view's right.
        int left = image.getBitmapLeft();
        float shown = width - left;
        place(view, left + shown * 0.1f, baseline - height / 4f);
        place(view, left + shown * 0.9f, baseline - height / 3f);
        place(view, left + shown * 0.5f, baseline - height / 8f);
        DistanceMeasurePath path = view.getmUndoStack().get(0);
        assertNotNull(path.points[2]);

        // Envelope column of a screen x: (x - left edge) / x magnification + first column shown;
        // its row on screen is the history row times the y magnification.
        double[] magnification = image.getMagnification();
        int first = image.getInterceptBitmap_X();
        int[] envelope = image.getEnvelopeMaxDataArray();
        double cmPerSecondPerPx = ruler.getMaxVelocity() / height;
        Point2 p0 = path.points[0], p1 = path.points[1], p2 = path.points[2];
        int start = Math.max(0, (int) ((Math.min(p0.x, p1.x) - left) / magnification[0]));
        int end = Math.min(envelope.length - first - 1, (int) ((Math.max(p0.x, p1.x) - left) / magnification[0]));
        double sum = 0;
        for (int i = start; i < end; i++) {
            sum += (baseline - Math.abs((int) (envelope[i + first] * magnification[1]))) * cmPerSecondPerPx;
        }
        double meanOfEnvelope = sum / (end - start);
        double ps = (baseline - Math.abs((p0.x > p1.x ? p0 : p1).y)) * cmPerSecondPerPx;
        double ed = (baseline - (int) p2.y) * cmPerSecondPerPx;
        // PI = |PS - ED| / mean velocity of the envelope between the first two points
        assertEquals(Math.abs(ps - ed) / meanOfEnvelope, path.getResult().pwMeasure.fValue, 1e-9);
    }
}
