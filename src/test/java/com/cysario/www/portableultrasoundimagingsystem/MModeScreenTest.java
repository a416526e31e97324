package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasure2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath;
import com.cysario.www.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.jni.EngineModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen in B+M and B+PW: the engine's M strip or PW spectrum shows below the B image and
 * moves while imaging runs, freezing stops it, and a measure placed on the strip takes its scale
 * from the screen. The M line and the Doppler gate are dragged on the B image and go to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MModeScreenTest {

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

    private static int[] pixels(Bitmap bitmap) {
        assertNotNull(bitmap);
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    /** Keeps the text drawn on it. */
    private static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            super(Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888));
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

    /** The main menu's measure button, then an item of the measure popup it opens. */
    private static void pickMeasure(cysaRioImageShowMainActivity main, String popup, int item) {
        main.findViewById(R.id.measureButton).performClick();
        idle(100);
        Object menu = ReflectionHelpers.getField(main, "mainMenuFragment");
        PopupWindow window = ReflectionHelpers.getField(menu, popup);
        assertTrue(window.isShowing());
        window.getContentView().findViewById(item).performClick();
        idle(100);
    }

    /** The bottom menu's mode popup, then a mode in it. */
    private static void pickMode(cysaRioImageShowMainActivity main, int mode) {
        main.findViewById(R.id.menuSidebarButton).performClick();
        idle(50);
        View popup = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mainMenuFragment"), "modelMenuView");
        popup.findViewById(mode).performClick();
        idle(500);
    }

    /** A finger on the screen at the gate's place that moves by dx, dy and lets go. */
    private static void dragGate(cysaRioImageShowMainActivity main, float dx, float dy) {
        SamplingGateView gate = main.imageShowFragment.getSamplingGateView();
        Point2 at = gate.getGatePoint(gate.getShowKind());
        int[] origin = new int[2];
        gate.getLocationInWindow(origin);
        float x = origin[0] + at.x, y = origin[1] + at.y;
        View screen = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(100);
    }

    /** The columns the sweep has written left of x: they keep their trace while the sweep runs on. */
    private static int[] leftColumns(Bitmap strip, int x) {
        int[] px = new int[x * strip.getHeight()];
        strip.getPixels(px, 0, x, 0, 0, x, strip.getHeight());
        return px;
    }

    @Test
    public void theMLineDraggedAsideGivesTheMStripAnotherTrace() {
        cysaRioImageShowMainActivity main = openMainScreen();
        pickMode(main, R.id.iv_model_m);
        int[] middle = leftColumns(main.mImageView.getmMBitmap(), 100);
        idle(40);
        assertTrue(Arrays.equals(middle, leftColumns(main.mImageView.getmMBitmap(), 100)));

        dragGate(main, -main.imageShowFragment.getSamplingGateView().getWidth() / 8f, 0);
        assertFalse(Arrays.equals(middle, leftColumns(main.mImageView.getmMBitmap(), 100)));
    }

    /** Keeps each label the ruler draws with the height of the line drawn just before it. */
    private static class RulerCanvas extends Canvas {
        final Map<String, Float> lines = new LinkedHashMap<>();
        float lineY;

        RulerCanvas() {
            super(Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lineY = startY;
            super.drawLine(startX, startY, stopX, stopY, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            lines.put(text, lineY);
            super.drawText(text, x, y, paint);
        }
    }

    @Test
    public void thePwGateGoesToTheEngineWhosePrfGivesTheRulerItsVelocities() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // from M the image keeps its size: the ruler takes its velocities once shown
        pickMode(main, R.id.iv_model_m);
        pickMode(main, R.id.iv_model_pw);
        // The exam's PRF level 3 is the engine's third PRF for the gate, 1 kHz: at the C5-2's
        // 2.5 MHz Doppler frequency the ruler spans 1000 Hz x 154000 cm/s / (2 x 2.5 MHz).
        ScaleMarks_Pw_View ruler = main.findViewById(R.id.smv_image_show_main_pw);
        assertEquals(30.8, ruler.getMaxVelocity(), 1e-6);
        float[] gate = ((float[]) ReflectionHelpers.getField(EngineModel.get(), "gateParams")).clone();
        dragGate(main, -60, 30);
        assertFalse(Arrays.equals(gate, ReflectionHelpers.getField(EngineModel.get(), "gateParams")));
        RulerCanvas drawn = new RulerCanvas();
        ruler.draw(drawn);
        int top = 0;
        for (String label : drawn.lines.keySet()) {
            if (label.matches("\\d+")) {
                top = Math.max(top, Integer.parseInt(label));
            }
        }
        // A velocity measured at the top label's line reads that label.
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(400);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        pickMeasure(main, "pwMenuPopup", R.id.iv_pw_vel_menu);
        place(main.pwMeasureView, 200, drawn.lines.get(String.valueOf(top)));
        TextCanvas canvas = new TextCanvas();
        for (DistanceMeasurePath path : main.pwMeasureView.getmUndoStack()) {
            path.draw(canvas);
        }
        assertShown(canvas.texts, top + ".0cm/s");
    }

    @Test
    public void mModeShowsTheMovingTraceAndItsDistanceMeasureTakesTheImageDepth() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 100, 1, false);
        idle(200);
        assertTrue(main.mImageView.isShown());
        assertTrue(main.mImageView.getHeight() > 0);
        int[] before = pixels(main.mImageView.getmMBitmap());
        idle(400);
        assertFalse(Arrays.equals(before, pixels(main.mImageView.getmMBitmap())));

        // The update button makes the M strip the active part.
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(200);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        int[] frozen = pixels(main.mImageView.getmMBitmap());
        idle(400);
        assertTrue(Arrays.equals(frozen, pixels(main.mImageView.getmMBitmap())));

        pickMeasure(main, "mMenuPopup", R.id.iv_measure_m_dis);
        int height = main.mMeasureView.getHeight();
        int y1 = height / 5;
        int y2 = y1 + height / 2;
        place(main.mMeasureView, 100, y1);
        place(main.mMeasureView, 250, y2);
        // The B image's depth, mm, in cm
        double depth = main.imageShowFragment.getMeasureView().getmCurrentDepth() / 10;
        assertTrue(depth > 0);
        // DIS = |dy| / (view height / depth)
        TextCanvas canvas = new TextCanvas();
        main.mMeasureView.draw(canvas);
        assertShown(canvas.texts, new DecimalFormat("#0.00").format((y2 - y1) / (height / depth)) + " cm");
    }

    @Test
    public void mAccelerationPickedOnTheMainMenuStartsItsMeasure() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 100, 1, false);
        idle(200);
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(200);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);

        pickMeasure(main, "mMenuPopup", R.id.iv_measure_m_acc);
        PopupWindow window = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mainMenuFragment"), "mMenuPopup");
        assertFalse(window.isShowing());
        assertEquals(DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_ACC, ReflectionHelpers.getField(main.mMeasureView, "measureType"));
    }

    @Test
    public void pwModeShowsTheMovingSpectrumAndItsVelocityMeasureTakesTheScreensScale() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 98, 1, false);
        idle(200);
        assertTrue(main.pwImageView.isShown());
        int[] before = pixels(main.pwImageView.getmPWBitmap());
        idle(400);
        assertFalse(Arrays.equals(before, pixels(main.pwImageView.getmPWBitmap())));

        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(400);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        // The frozen spectrum is the engine's history, with its envelopes.
        assertNotNull(main.pwImageView.getmPW_LongBitmap());
        assertTrue(main.pwImageView.getEnvelopeMaxDataArray().length > 1);
        // Left of the history, drawn against the right edge, the area stays black.
        Bitmap shown = Bitmap.createBitmap(main.pwImageView.getWidth(), main.pwImageView.getHeight(), Bitmap.Config.ARGB_8888);
        main.pwImageView.draw(new Canvas(shown));
        assertTrue(main.pwImageView.getBitmapLeft() > 0);
        assertEquals(Color.BLACK, shown.getPixel(main.pwImageView.getBitmapLeft() / 2, 0));

        pickMeasure(main, "pwMenuPopup", R.id.iv_pw_vel_menu);
        ScaleMarks_Pw_View ruler = main.findViewById(R.id.smv_image_show_main_pw);
        int height = main.pwMeasureView.getHeight();
        float baseline = ruler.getBaseLine_Y();
        float y = baseline - height / 4f;
        place(main.pwMeasureView, 200, y);
        // v = (baseline - y) * top velocity / view height, in cm/s
        TextCanvas canvas = new TextCanvas();
        for (DistanceMeasurePath path : main.pwMeasureView.getmUndoStack()) {
            path.draw(canvas);
        }
        assertShown(canvas.texts, new DecimalFormat("#0.0").format((baseline - y) * ruler.getMaxVelocity() / height) + "cm/s");
    }

    @Test
    public void pwFlowPickedOnTheLiveSpectrumTakesTheEnvelopeOfTheFrozenOne() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 98, 1, false);
        idle(200);
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(400);
        // The flow measure picked on the live spectrum freezes it; the phone then draws the frozen
        // spectrum (its newest columns against the right edge) before it handles anything else.
        main.findViewById(R.id.measureButton).performClick();
        idle(100);
        PopupWindow menu = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mainMenuFragment"), "pwMenuPopup");
        menu.getContentView().findViewById(R.id.iv_pw_f_menu).performClick();
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(100);

        // On the drawn spectrum, each a finger's width from the others: a slow point, the
        // systolic peak, then the end-diastolic point.
        int left = main.pwImageView.getBitmapLeft();
        int width = main.pwMeasureView.getWidth() - left;
        float baseline = main.<ScaleMarks_Pw_View>findViewById(R.id.smv_image_show_main_pw).getBaseLine_Y();
        place(main.pwMeasureView, left + width * 0.05f, baseline - 15);
        place(main.pwMeasureView, left + width * 0.5f, 0);
        place(main.pwMeasureView, left + width * 0.95f, baseline - 15);
        DistanceMeasurePath path = main.pwMeasureView.getmUndoStack().get(0);
        // Each point was moved onto the envelope: RI = (PS - ED) / PS, velocities taken from the
        // baseline.
        double ps = baseline - Math.abs(path.points[1].y);
        double ed = baseline - path.points[2].y;
        assertTrue(path.getStartIndex() < path.getEndIndex());
        assertTrue(ps > ed);
        TextCanvas canvas = new TextCanvas();
        path.draw(canvas);
        assertShown(canvas.texts, "RI:" + new DecimalFormat("#0.00").format((ps - ed) / ps));
    }
}
