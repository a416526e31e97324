/*
 * Each test opens the main screen through MainScreens and drives the measure menu by calling
 * onValuesWithFlag with a group code and an item code. It then checks which measure table was
 * added, what the measure state and the bean behind a table hold, and what the result list's rows
 * show. Points go onto the measure views as synthetic touch events. Each RecyclerView is measured
 * and laid out by hand before its rows are read, because no window lays it out. The measure type
 * state and the image fragment's measure mode are static, so tearDown puts them back after every
 * test.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.util.ImagingStateManager;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Measures picked on the measure menu (group 4114): the OB and AVF items open their tables, a PW
 * flow measured for an AVF item gives that item its value, and the measure dropped by the count
 * limit takes its result row with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureMenuTest {

    /**
     * Set by openMainScreen or openAvfExam. It stays null if a test fails before the screen opens,
     * which tearDown checks.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the activity's lifecycle so its fragments and views are let go
            // before the next test builds its own screen.
            controller.pause().stop().destroy();
        }
        // These values are static and outlive the activity. Left at an AVF or other measure type,
        // they would carry into the next test of the class.
        ImagingStateManager.setPreviousMeasureType(MeasureType.NONE);
        ImagingStateManager.setCurrentMeasureType(MeasureType.NONE);
        // currentMeasureMode is a private static field, so it is written by reflection.
        // Measure_Ordinary is the value it is put back to.
        ReflectionHelpers.setStaticField(B_ImageShowFragment2.class, "currentMeasureMode", MeasureType.Measure_Ordinary);
    }

    private cysaRioImageShowMainActivity openMainScreen() {
        PreferenceUtils.setUnitType("unit_cm");
        controller = MainScreens.open();
        // A further second of main looper time lets the work the screen posted while starting run
        // before the test reads it.
        idle(1000);
        return controller.get();
    }

    /** L10-5 (1702) in its AVF exam, picked in the title bar. */
    private cysaRioImageShowMainActivity openAvfExam() {
        PreferenceUtils.setUnitType("unit_cm");
        controller = MainScreens.open(1702);
        idle(1000);
        // pickExam fails, listing the exam names it found, when no exam is shown as "AVF".
        MainScreens.pickExam(controller.get(), "AVF");
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float x, float y) {
        // The down and the up share the down time t, and the up is stamped 50 ms later: a short
        // press at one point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the view's posted handling of the up event run before the next tap arrives.
        idle(50);
    }

    /** A point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        tap(view, x, y);
        tap(view, x, y);
    }

    /**
     * Measures and lays out at exact sizes from the origin. A RecyclerView creates its view
     * holders only in layout, so without this call findViewHolderForAdapterPosition gives null.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Lays the list out again on each call, so rows added since the last read are bound before
        // one is read.
        layout(list, 400, 400);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void obAndAvfItemsOfTheMeasureMenuOpenTheirTables() {
        cysaRioImageShowMainActivity main = openAvfExam();
        // Group 4114 with item 52. The check below shows that this item adds the animal (OB)
        // measure table.
        main.onValuesWithFlag(4114, 52, 65535, false);
        idle(300);
        assertTrue(main.animalMeasureFragment.isAdded());

        // Item 55 adds the AVF table. After it, the previous measure type reads AVF_PRE and the
        // table's pre section is the one shown.
        main.onValuesWithFlag(4114, 55, 65535, false);
        idle(300);
        assertTrue(main.avfMeasureFragment.isAdded());
        assertEquals(MeasureType.Measure_AVF_PRE, ImagingStateManager.getPreviousMeasureType());
        assertEquals(View.VISIBLE, main.avfMeasureFragment.getView().findViewById(R.id.sv_avf_measure_pre).getVisibility());
    }

    @Test
    public void avfRiItemTakesTheRiOfThePwFlowMeasure() {
        cysaRioImageShowMainActivity main = openAvfExam();
        // Item 56 adds the AVF table. The value checked at the end is read from the bean's post
        // list.
        main.onValuesWithFlag(4114, 56, 65535, false);
        idle(300);
        View table = main.avfMeasureFragment.getView();
        // Opens the post flow section, whose item list is laid out next.
        table.findViewById(R.id.tv_avf_post_flow_ri).performClick();
        idle(100);
        // The flow section lists volume flow, then RI.
        RecyclerView flowItems = table.findViewById(R.id.mrv_avf_post_flow_ri);
        layout(flowItems, 400, 400);
        // Position 1 is RI. Clicking it makes RI the item that the PW measure below fills.
        flowItems.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_avf).performClick();
        idle(100);

        // The PW view as the flow test of MModePwMeasureTest sets it: baseline y 300, 0.2 cm/s per
        // px, an envelope rising from y 300 at x 0 to 101 at x 799.
        Measure_PW_View view = main.pwMeasureView;
        // Laid out at 800 by 600, so every touch below falls inside the view and the 800-sample
        // envelope spans its width.
        layout(view, 800, 600);
        view.setMeasuringRange(800);
        view.setMeasuringTime(4);
        view.setBaseLine_Y(300);
        view.setMaxVelocity(120);
        int[] envelope = new int[800];
        for (int i = 0; i < envelope.length; i++) {
            // Integer division steps the envelope down one pixel every four samples: y 300 at x 0,
            // 250 at x 200, 200 at x 400, 150 at x 600 and 101 at x 799.
            envelope[i] = 300 - i / 4;
        }
        view.setEnvelopeMaxDataArray(envelope);
        view.setEnvelopeMeanDataArray(envelope);
        // All three points lie on the envelope: x 200 at y 250, x 600 at y 150 and x 400 at y 200.
        // Each point takes two taps.
        place(view, 200, 250);
        place(view, 600, 150);
        place(view, 400, 200);

        // Velocities are measured above baseline y 300 at 0.2 cm/s per px. ps = 150 px × 0.2 = 30
        // and ed = 100 px × 0.2 = 20, so RI = (30 − 20) / 30 = 0.333…, which "#0.00" formats as
        // "0.33".
        double ps = (300 - 150) * 0.2;
        double ed = (300 - 200) * 0.2;
        String ri = new DecimalFormat("#0.00").format((ps - ed) / ps);
        // Index 1 of the first vascular entry's artery flow items is the RI item, as the name
        // check below confirms.
        AVFBean.ItemsValueBeanNew item = MyApplication.getAvfBean().getAvfVascularListBeanPost().getAVF_Vascular().get(0)
                .getArteryFlow_MeasureItem().getItems().get(1);
        assertEquals("RI", item.getMeasureItemName());
        assertEquals(ri, item.getValue());
        // The table's value field shows the same string that the bean holds.
        assertEquals(ri, ((TextView) table.findViewById(R.id.tv_avf_measure_item_value)).getText().toString());
    }

    @Test
    public void theMeasureDroppedByTheLimitTakesItsRow() {
        cysaRioImageShowMainActivity main = openMainScreen();
        MeasureView measureView = ((B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image)).getMeasureView();
        // mrv_b_imageshow2 is the result list, with one row per measure on the image.
        RecyclerView list = main.findViewById(R.id.mrv_b_imageshow2);
        // The main menu's distance opens the measure menu and lets the measure view take touches.
        main.onValuesWithFlag(4112, 48, 1, false);
        idle(200);
        // Adds four vertical distances at x 100 to 400, all starting at y 100, of 50, 100, 150 and
        // 200 px. Each is added whole, so none is left in progress.
        for (int i = 1; i <= 4; i++) {
            measureView.addMeasure(100 * i, 100, 100 * i, 100 + 50 * i);
        }
        idle(100);
        assertEquals(4, list.getAdapter().getItemCount());
        // The second row's value is kept to show, after the drop, that every row moved up by one.
        String second = text(list, 1, R.id.measureValue);

        // A fifth distance, placed by touch, drops the oldest one.
        place(measureView, 500, 100);
        // The touch-placed distance runs from y 100 to y 400 at x 500, 300 px in all.
        place(measureView, 500, 400);
        idle(100);
        // The second tap of its last point finished the touch-placed distance.
        assertNull(ReflectionHelpers.getField(measureView, "activeMeasure"));
        // measureList is private, so it is read by reflection. It still holds four measures after
        // the fifth, so one was dropped.
        assertEquals(4, ((List<?>) ReflectionHelpers.getField(measureView, "measureList")).size());
        assertEquals(4, list.getAdapter().getItemCount());
        // The former second row is now first, so the dropped measure was the oldest and its row
        // went with it.
        assertEquals(second, text(list, 0, R.id.measureValue));
    }
}
