package com.cysario.www.imageengine.Common.measure;

import com.cysario.www.portableultrasoundimagingsystem.MainScreens;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.customercontrol.Measure_M_View;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M-mode and PW measures picked on the main screen's measure menu: the points are placed on the M
 * or PW measure view, and the value drawn next to the measure follows the measure's formula. The
 * M view is 800 x 400 px showing 10 cm over 4 s (40 px/cm, 200 px/s); the PW view is 800 x 600 px
 * over 4 s with its baseline at y 300 and 120 cm/s over the view height (0.2 cm/s per px).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MModePwMeasureTest {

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

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        tap(view, x, y);
        tap(view, x, y);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** Keeps the text drawn on it. */
    private static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            super(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    private static void assertShown(List<String> texts, String expected) {
        for (String text : texts) {
            if (text.contains(expected)) {
                return;
            }
        }
        throw new AssertionError("\"" + expected + "\" not among " + texts);
    }

    /** Picks an M measure on the measure menu and gives the M view its size and scale. */
    private Measure_M_View openMMeasure(int code) {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4114, code, 65535, false);
        idle(100);
        Measure_M_View view = main.mMeasureView;
        layout(view, 800, 400);
        view.setImageShowDepth(10);
        view.setMeasuringRange(800);
        view.setMeasuringTime(4);
        return view;
    }

    private static List<String> drawnTexts(View view) {
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);
        return canvas.texts;
    }

    @Test
    public void mDistanceIsTheDepthBetweenThePoints() {
        Measure_M_View view = openMMeasure(129);
        place(view, 100, 100);
        place(view, 250, 260);
        // 160 px / 40 px/cm
        assertShown(drawnTexts(view), "4.00 cm");
    }

    @Test
    public void mTimeIsTheSweepBetweenThePoints() {
        Measure_M_View view = openMMeasure(130);
        place(view, 100, 100);
        place(view, 250, 260);
        // 150 px / 200 px/s
        assertShown(drawnTexts(view), "0.75 s");
    }

    @Test
    public void mSlopeIsDepthOverTime() {
        Measure_M_View view = openMMeasure(131);
        place(view, 100, 100);
        place(view, 250, 260);
        // 4 cm / 0.75 s
        assertShown(drawnTexts(view), new DecimalFormat("#0.0").format(4 / 0.75) + " cm/s");
    }

    @Test
    public void mHeartRateIsOneBeatOverTheTimeBetweenThePoints() {
        Measure_M_View view = openMMeasure(132);
        place(view, 100, 100);
        place(view, 250, 260);
        // 60 s / 0.75 s
        assertShown(drawnTexts(view), "80bpm");
    }

    @Test
    public void diaphragmExcursionIsTheDepthBetweenThePoints() {
        Measure_M_View view = openMMeasure(133);
        place(view, 100, 100);
        place(view, 300, 340);
        // 240 px / 40 px/cm
        assertShown(drawnTexts(view), "6.00 cm");
    }

    @Test
    public void diaphragmThicknessShowsBothThicknessesAndTheirChange() {
        Measure_M_View view = openMMeasure(134);
        place(view, 100, 50);
        place(view, 250, 250);
        place(view, 400, 50);
        place(view, 550, 350);
        List<String> texts = drawnTexts(view);
        // 200 px and 300 px: 5 cm and 7.5 cm, a change of 100 / 200.
        assertShown(texts, "5.00cm");
        assertShown(texts, "7.50cm  50.00%");
    }

    @Test
    public void diaphragmSpeedIsShownForBothSegments() {
        Measure_M_View view = openMMeasure(135);
        place(view, 100, 100);
        place(view, 300, 260);
        place(view, 600, 60);
        List<String> texts = drawnTexts(view);
        // 4 cm in 1 s, then 5 cm in 1.5 s.
        assertShown(texts, "4.0 cm/s");
        assertShown(texts, new DecimalFormat("#0.0").format(5 / 1.5) + " cm/s");
    }

    /** Picks a PW measure on the measure menu and gives the PW view its size and scale. */
    private Measure_PW_View openPwMeasure(int code) {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4114, code, 65535, false);
        idle(100);
        Measure_PW_View view = main.pwMeasureView;
        layout(view, 800, 600);
        view.setMeasuringRange(800);
        view.setMeasuringTime(4);
        view.setBaseLine_Y(300);
        view.setMaxVelocity(120);
        return view;
    }

    /** Draws the PW view's finished measures. */
    private static List<String> drawnPwTexts(Measure_PW_View view) {
        TextCanvas canvas = new TextCanvas();
        for (DistanceMeasurePath path : view.getmUndoStack()) {
            path.draw(canvas);
        }
        return canvas.texts;
    }

    @Test
    public void pwVelocityIsTheHeightAboveTheBaseline() {
        Measure_PW_View view = openPwMeasure(114);
        place(view, 100, 180);
        // (300 - 180) px * 0.2 cm/s per px
        assertShown(drawnPwTexts(view), "24.0cm/s");
    }

    @Test
    public void pwHeartRateIsOneBeatOverTheTimeBetweenThePoints() {
        Measure_PW_View view = openPwMeasure(113);
        place(view, 100, 200);
        place(view, 340, 200);
        // 240 px = 1.2 s: 60 / 1.2
        assertShown(drawnPwTexts(view), "50.0bpm");
    }

    @Test
    public void pwFlowGivesSdPiAndRiFromTheEnvelope() {
        Measure_PW_View view = openPwMeasure(115);
        // The envelope the engine traced: screen y 300 at x 0 rising to 101 at x 799.
        int[] envelope = new int[800];
        for (int i = 0; i < envelope.length; i++) {
            envelope[i] = 300 - i / 4;
        }
        view.setEnvelopeMaxDataArray(envelope);
        view.setEnvelopeMeanDataArray(envelope);
        // Start and peak of the cycle, then the end-diastolic point, each on the envelope.
        place(view, 200, 250);
        place(view, 600, 150);
        place(view, 400, 200);

        double ps = (300 - 150) * 0.2;
        double ed = (300 - 200) * 0.2;
        double sum = 0;
        for (int i = 200; i < 600; i++) {
            sum += (300 - envelope[i]) * 0.2;
        }
        double mean = sum / 400;
        DecimalFormat two = new DecimalFormat("#0.00");
        List<String> texts = drawnPwTexts(view);
        assertShown(texts, "S/D:" + two.format(ps / ed));
        assertShown(texts, "PI:" + two.format((ps - ed) / mean));
        assertShown(texts, "RI:" + two.format((ps - ed) / ps));
    }
}
