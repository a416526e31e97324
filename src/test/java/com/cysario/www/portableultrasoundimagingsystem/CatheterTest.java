/*
 * Robolectric tests of the catheter sizes and the puncture guide on the main screen, run in a
 * 1024x600 landscape configuration with native graphics so views really paint into bitmaps. Each
 * test opens the screen through openMainScreen, which keeps the controller in a field so close can
 * pause, stop and destroy it after the test. The tests drive the screen with clicks, hand-made
 * touch events and direct onValuesWithFlag calls. They then check visibility, drawn measures and
 * painted pixels. Fixed idle spans of main-looper time let posted UI work run between steps.
 * Private state such as the measure popup, the measure list and each diameter path is read by
 * reflection.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.util.CatheterUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The auxiliary tools on the main screen's image for a linear probe (L10-5): the catheter sizes of
 * the diameter (PICC) measure, and the puncture guide turned on in the auxiliary tool settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatheterTest {

    /**
     * Null until openMainScreen runs; JUnit makes a new instance per test, so close only tears
     * down a screen this test opened.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;

    /** The main screen for the probe of this id (1702: L10-5, in its Vascular exam). */
    private cysaRioImageShowMainActivity openMainScreen(int probeId) {
        // Stored before idling, so close still destroys the activity if the idle or a later step
        // throws.
        controller = MainScreens.open(probeId);
        // One second of looper time runs what the screen posted while starting, before the caller
        // reads or clicks its views.
        idle(1000);
        return controller.get();
    }

    /** The main menu's measure button, then an item of the measure popup it opens. */
    private static void pickMeasure(cysaRioImageShowMainActivity main, int item) {
        main.findViewById(R.id.measureButton).performClick();
        idle(100);
        // The popup is reached in two reflective steps, the activity's mainMenuFragment and then
        // its measureMenuPopup. The item is looked up in the popup's content view because a
        // PopupWindow's views are not in the activity's view tree.
        PopupWindow menu = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mainMenuFragment"), "measureMenuPopup");
        menu.getContentView().findViewById(item).performClick();
        idle(200);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Moves the main looper's clock forward by the given span and runs every task that falls due,
     * including postDelayed callbacks within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static B_ImageShowFragment2 image(cysaRioImageShowMainActivity main) {
        // The cast holds only while a B_ImageShowFragment2 sits in the main image container; any
        // other fragment there throws ClassCastException.
        return (B_ImageShowFragment2) main.getSupportFragmentManager().findFragmentById(R.id.fl_image_show_main_image);
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time, and the up is stamped 50 ms after the down at the same
        // point, so the pair is one short press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The catheter length the diameter measures draw, in millimetres. */
    private static List<Double> drawnCatheters(MeasureView view) {
        // Copies the finished measures so the active one can be appended without touching the
        // view's own list. The contains check keeps a measure that is both active and finished
        // from counting twice.
        List<MeasurePathManager> measures = new ArrayList<>(ReflectionHelpers.<List<MeasurePathManager>>getField(view, "measureList"));
        MeasurePathManager active = ReflectionHelpers.getField(view, "activeMeasure");
        if (active != null && !measures.contains(active)) {
            measures.add(active);
        }
        List<Double> lengths = new ArrayList<>();
        for (MeasurePathManager measure : measures) {
            // Measures with no diameter path are skipped, so the list's size counts diameter
            // measures only.
            Object diameter = ReflectionHelpers.getField(measure, "diameterPath");
            if (diameter != null) {
                double distance = ReflectionHelpers.getField(diameter, "distance");
                double pixelRatio = ReflectionHelpers.getField(diameter, "pixelRatio");
                // Dividing pixelRatio by 10 gives pixels per millimetre under this formula. For
                // example, distance 13.3 with pixelRatio 100 gives 13.3 / 10 = 1.33 mm.
                lengths.add(distance / (pixelRatio / 10));
            }
        }
        return lengths;
    }

    private static int painted(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so only pixels the view paints are
        // counted. The view must already be laid out, because createBitmap throws on a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Counts any pixel whose alpha byte is non-zero, however faint, so the result
                // measures painted area, not colour.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void catheterSizePickedIsTheOneTheDiameterMeasureDraws() {
        cysaRioImageShowMainActivity main = openMainScreen(1702);
        pickMeasure(main, R.id.diameterImageView);
        // The probe's stored settings show 2F to 5F.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_image_show_main_catheter).getVisibility());
        // Slot 4 is shown, slot 5 is hidden, and slot 3 carries the 4F label; slot 3 is the one
        // picked below.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_catheter4).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_catheter5).getVisibility());
        assertEquals("4F", ((TextView) main.findViewById(R.id.tv_catheter_name3)).getText().toString());

        MeasureView measureView = image(main).getMeasureView();
        // Two taps at x 400 and two at x 500 on one row place the two ends; after the fourth tap
        // exactly one diameter measure must exist.
        tap(measureView, 400, 200);
        tap(measureView, 400, 200);
        tap(measureView, 500, 200);
        tap(measureView, 500, 200);
        assertEquals(1, drawnCatheters(measureView).size());

        // 4F is 4/3 ≈ 1.33 mm, one French unit being a third of a millimetre. The pick is read
        // back in three places: the view's circle diameter, the drawn measure's length and
        // CatheterUtil's static scale.
        main.findViewById(R.id.ll_catheter3).performClick();
        idle(100);
        assertEquals(1.33f, measureView.getCircleDiameter(), 0.001f);
        // The measure already on the image takes the picked size, not only the setting used for
        // later measures.
        assertEquals(1.33, drawnCatheters(measureView).get(0), 0.01);
        assertEquals(1.33f, CatheterUtil.getScale(), 0.001f);
        // The picked slot's value text takes the finished-measure colour.
        assertEquals(main.getResources().getColor(R.color.color_meassure_path_finish),
                ((TextView) main.findViewById(R.id.tv_catheter_vaule3)).getCurrentTextColor());

        // Unfreezing leaves the measure and hides the sizes.
        main.onValuesWithFlag(4112, 4129, 1, false);
        idle(200);
        // Only the catheter panel is checked; the measure itself is not read after the update.
        assertEquals(View.GONE, main.findViewById(R.id.ll_image_show_main_catheter).getVisibility());
    }

    @Test
    public void convexProbeTakesNoCatheterSizes() {
        cysaRioImageShowMainActivity main = openMainScreen(MainScreens.C5_2);
        // The same flag as in the L10-5 test; with this probe the catheter panel must stay gone
        // after the update.
        main.onValuesWithFlag(4112, 57, 65535, false);
        idle(200);
        assertEquals(View.GONE, main.findViewById(R.id.ll_image_show_main_catheter).getVisibility());
    }

    @Test
    public void punctureGuideTurnedOnInTheSettingsIsDrawnOnTheImage() {
        cysaRioImageShowMainActivity main = openMainScreen(1702);
        // This view is where the guide is expected to appear; its painted-pixel count before the
        // setting change is the baseline.
        View gates = main.findViewById(R.id.slgv_b_imageshow2);
        int before = painted(gates);

        // Settings -> auxiliary tools -> puncture guide on, back by the action bar's home.
        main.openSetting();
        // Robolectric records startActivityForResult instead of launching, so the settings screen
        // is built by hand from the recorded intent; the same is done one level down.
        Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.ll_auxiliary_tool).performClick();
        Intent toAux = shadowOf(settings).getNextStartedActivityForResult().intent;
        SettingAuxiliaireActivity aux = Robolectric.buildActivity(SettingAuxiliaireActivity.class, toAux).setup().get();
        idle(100);
        // Turns the guide on; the choice must reach the main screen through both results below.
        aux.findViewById(R.id.rb_puncture_yes).performClick();
        MenuItem home = new RoboMenuItem(android.R.id.home);
        aux.onOptionsItemSelected(home);
        Intent auxResult = shadowOf(aux).getResultIntent();
        assertNotNull(auxResult);
        // Results are handed back by hand, innermost first: auxiliary to settings, then settings
        // to main. receiveResult matches each result to the request recorded for that intent.
        shadowOf(settings).receiveResult(toAux, Activity.RESULT_OK, auxResult);
        // Settings has to go back before its result intent is read on the next line.
        settings.onBackPressed();
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        idle(100);

        // Only a growth in painted pixels is checked, not where the guide lies or what shape it
        // has.
        assertTrue(painted(gates) > before);
    }
}
