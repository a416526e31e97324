/*
 * Robolectric tests of the main screen in dual-B and B+M: the update button moving the active
 * side, two taps on the image moving the focus, and the M measure's seconds read from text drawn
 * to a canvas. setUp fixes the starting mode and the centimetre unit before any screen opens. Each
 * test opens the screen through openMainScreen, which stores the controller for tearDown. Modes
 * are entered by onValuesWithFlag calls and read back from ImagingStateManager and the engine
 * model's scanMode field. Views are drawn into off-screen bitmaps before their fields are read, so
 * the focus rectangle reflects the latest state.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.ScaleMarks_M_View;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageRecyclerAdapter;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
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
import java.util.List;

import standin.jni.EngineModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The active side of dual-B taken by the update button, focus picked by taps on the active side's
 * focus mark, and the M ruler's seconds taken from the M time scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualBTest {

    private ActivityController<cysaRioImageShowMainActivity> controller;

    @Before
    public void setUp() {
        // A fixed mode before the screen opens, so each test starts from the same state whatever
        // an earlier test left in this static.
        ImagingStateManager.setCurrentMode(1);
        // panelFocusCm strips "cm" from the panel text, and the depth checks divide millimetres by
        // 10, so both rely on the centimetre unit.
        PreferenceUtils.setUnitType("unit_cm");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private cysaRioImageShowMainActivity openMainScreen() {
        // The controller is stored before idling, so tearDown destroys the activity even if a
        // later step fails.
        controller = MainScreens.open();
        idle(1000);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A shorter settle than in other helpers; the two-tap focus move relies on the taps
        // landing close together in looper time.
        idle(50);
    }

    /** Keeps the text drawn on it. */
    private static class TextCanvas extends Canvas {
        /**
         * Each string passed to the overridden drawText, in draw order, duplicates included.
         */
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            // 1024x600 pixels matches the configured screen at mdpi, so drawing behaves as on a
            // real canvas of that size.
            super(Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is recorded; text drawn through other overloads or as
            // paths is not kept.
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    /** The focus mark as the gate view draws it. */
    private static Rect focusMark(SamplingGateView gate) {
        // Drawing into a throwaway bitmap of the gate's size brings focusRect up to date before it
        // is read. A gate not yet laid out would make createBitmap throw.
        gate.draw(new Canvas(Bitmap.createBitmap(gate.getWidth(), gate.getHeight(), Bitmap.Config.ARGB_8888)));
        return ReflectionHelpers.getField(gate, "focusRect");
    }

    /** The focus the image's parameter panel shows, in cm. */
    private static double panelFocusCm(cysaRioImageShowMainActivity main) {
        View pager = main.findViewById(R.id.svp_image_show_main_parameter);
        // Clicks the parameter button only while the pager is hidden, so calling this helper twice
        // does not click it a second time.
        if (pager.getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.tv_b_imageshow2_parameter).performClick();
            idle(100);
        }
        RecyclerView rows = pager.findViewById(R.id.rv_item_parameter);
        // The list is measured and laid out by hand at 240x2000 px so that enough rows are bound.
        // Without a layout, findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 240, 2000);
        // The row is found by the localized focus label, not by a fixed position.
        int row = ((ParameterPageRecyclerAdapter) rows.getAdapter()).indexOfParam(main.getString(R.string.FocusArea_levelEN));
        TextView value = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_item_main_parameter_num);
        // Text such as "3.5cm" parses to 3.5; any other unit suffix throws NumberFormatException.
        return Double.parseDouble(value.getText().toString().replace("cm", ""));
    }

    @Test
    public void updateButtonMakesTheRightSideActiveWhereATapPicksTheFocus() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 99, 1, true);
        idle(100);
        // After this update the mode is 49; the update button must move it to 50 and pass the same
        // value to the engine.
        assertEquals(49, ImagingStateManager.getCurrentMode());
        // the update button of the bottom menu
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(100);
        assertEquals(50, ImagingStateManager.getCurrentMode());
        assertEquals(50, (int) ReflectionHelpers.getField(EngineModel.get(), "scanMode"));

        SamplingGateView gate = main.findViewById(R.id.slgv_b_imageshow2);
        Rect mark = focusMark(gate);
        // the image's depth as shown (mm), and the focus the parameter panel shows (cm) lies as
        // deep in the image as the focus mark
        TextView depthText = main.findViewById(R.id.depthShowTextView);
        // "45 mm" becomes 4.5 cm.
        double imageCm = Double.parseDouble(depthText.getText().toString().replace(" mm", "")) / 10;
        float start = gate.getScaleMarksStartPos();
        // The drawable height leaves out the padding and the ruler's start offset. A y maps to
        // depth as (y - start) / height * imageCm; for example, start 20, height 400, y 220 and
        // 4.5 cm give 200 / 400 * 4.5 = 2.25 cm.
        float height = gate.getHeight() - gate.getPaddingTop() - gate.getPaddingBottom() - start;
        assertEquals(panelFocusCm(main), (mark.centerY() - start) / height * imageCm, 0.05);
        // a tap on the focus mark, then one at the new focus depth
        View image = main.findViewById(R.id.rl_imageshow2);
        // Both taps go to the image container at the mark's x, so only the depth changes; the
        // second lands at 60 % of the gate's height.
        tap(image, mark.centerX(), mark.centerY());
        float y = gate.getHeight() * 0.6f;
        tap(image, mark.centerX(), y);
        // Expected depth uses the same y-to-depth mapping as the mark check above.
        double depth = (y - start) / height * imageCm;
        assertTrue(main.imageShowFragment.isOptionalFocusUsed());
        assertEquals(depth, main.imageShowFragment.getFocusAreaNum(), 0.01);
        // the engine took it (in mm), the parameter panel shows it and the mark moved to it
        float[] focus = cysaRioImageShowMainActivity.imageEngine.getCurrentFocusArray();
        // The engine keeps focus depths in mm, one entry per focus level, indexed here by the
        // current level; hence depth * 10.
        assertEquals(depth * 10, focus[main.imageShowFragment.getImageParamInfo().getFocusArea_level()], 0.1);
        assertEquals(depth, panelFocusCm(main), 0.05);
        // The redrawn mark must sit within 2 px of the tapped y.
        assertEquals(y, focusMark(gate).centerY(), 2);

        // in B+M the update button makes the M part active, and opens no other screen
        main.onValuesWithFlag(4112, 100, 1, false);
        idle(100);
        // The update brings mode 65, and the update button then moves it to 66.
        assertEquals(65, ImagingStateManager.getCurrentMode());
        main.findViewById(R.id.iv_main_menu_up_data).performClick();
        idle(100);
        assertEquals(66, ImagingStateManager.getCurrentMode());
        // Null means no plain startActivity was recorded and left unread while this screen ran.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mRulerAndTimeMeasureSpanTheSecondsOfTheMTimeScale() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // Set on the state object before entering M, so the ruler reads a time scale of 2 below.
        main.getStateK().setTimeScale(2);
        main.onValuesWithFlag(4112, 100, 1, false);
        idle(200);
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        ScaleMarks_M_View ruler = main.findViewById(R.id.smv_image_show_main_m);
        assertEquals(2, ruler.getTimeNum());

        // Both horizontal tap points sit at the measure view's mid-height. Two taps at x 100 and
        // two at x 100 + width/4 span a quarter of its width.
        main.onValuesWithFlag(4114, 130, 65535, false);
        idle(100);
        int width = main.mMeasureView.getWidth();
        float y = main.mMeasureView.getHeight() / 2f;
        tap(main.mMeasureView, 100, y);
        tap(main.mMeasureView, 100, y);
        tap(main.mMeasureView, 100 + width / 4f, y);
        tap(main.mMeasureView, 100 + width / 4f, y);
        // a quarter of the strip is a quarter of 2 s
        TextCanvas canvas = new TextCanvas();
        main.mMeasureView.draw(canvas);
        // DecimalFormat uses the default locale, giving "0.50 s" under an English locale.
        String expected = new DecimalFormat("#0.00").format(0.5) + " s";
        for (String text : canvas.texts) {
            // contains rather than equals, so a label with a prefix still matches; if nothing
            // matches, the error lists every text drawn.
            if (text.contains(expected)) {
                return;
            }
        }
        throw new AssertionError("\"" + expected + "\" not among " + canvas.texts);
    }
}
