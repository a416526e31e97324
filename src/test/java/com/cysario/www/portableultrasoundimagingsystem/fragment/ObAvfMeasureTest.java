/*
 * Drives the main screen under Robolectric through the exam-dependent measure menu and three
 * table-driven measure kinds, then checks what each writes to the result list. Each test opens the
 * screen with cm units through openMainScreen and picks an exam. It then opens the measure popup,
 * which measureMenu reaches by reflection, and places caliper points with synthetic taps on the
 * image fragment's MeasureView. Results are read from the last row of the mrv_b_imageshow2 list
 * after a forced layout. tearDown restores the static measure-type state and the OB selection so
 * the next test starts from ordinary measuring.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import com.cysario.www.portableultrasoundimagingsystem.MainScreens;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.AVFReportAvtivity;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Measure kinds with their own tables, picked on the main screen's measure menu: the birth process
 * measure with its floating part menu, the animal OB table with gestational days, and the AVF
 * table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObAvfMeasureTest {

    /**
     * Set by openMainScreen and torn down in tearDown; it stays null when a test fails before
     * opening the screen.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;

    @After
    public void tearDown() {
        // The null check keeps tearDown from throwing and hiding the real failure of a test that
        // never opened the screen.
        if (controller != null) {
            // The calls follow the activity lifecycle order, so the screen's pause and stop
            // handlers run before destroy.
            controller.pause().stop().destroy();
        }
        // The measure kinds are kept in static state: back to ordinary measuring.
        ImagingStateManager.setPreviousMeasureType(MeasureType.NONE);
        ImagingStateManager.setCurrentMeasureType(MeasureType.NONE);
        // The fragment's static mode is restored by field name, so renaming currentMeasureMode
        // makes every teardown fail with a reflection error.
        ReflectionHelpers.setStaticField(B_ImageShowFragment2.class, "currentMeasureMode", MeasureType.Measure_Ordinary);
        MyApplication.setObSelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
    }

    /** The main screen for the probe of this id, with the exam shown under this name picked. */
    private cysaRioImageShowMainActivity openMainScreen(int probeId, String exam) {
        // Both the general and the OB unit are set to cm, so the values parsed from rows are in
        // cm, which the mm and px conversions in the tests rely on.
        PreferenceUtils.setUnitType("unit_cm");
        PreferenceUtils.setObUnitType("unit_cm");
        controller = MainScreens.open(probeId);
        // Lets startup work posted to the main looper run before the exam is picked.
        idle(1000);
        MainScreens.pickExam(controller.get(), exam);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs the tasks due in that window;
        // without it, posted clicks and delayed updates never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float x, float y) {
        // Down and up share the down time t, and up comes 50 ms later, so the view sees a short
        // tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the handlers the tap posted, so the caller sees its effect at once.
        idle(100);
    }

    /** A caliper point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        tap(view, x, y);
        tap(view, x, y);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's own layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, and
        // findViewHolderForAdapterPosition returns null for a row outside the 400 px area, which
        // would throw a NullPointerException on the next line.
        layout(list, 400, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View lastRow(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        // Fails clearly when no result row was added, instead of asking row() for position -1.
        assertTrue(count > 0);
        return row(list, count - 1);
    }

    private static String text(View row, int id) {
        // trim drops padding around the shown text, so it can be compared or parsed with
        // Double.parseDouble.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** The measure popup the main menu's measure button opens. */
    private static PopupWindow measureMenu(cysaRioImageShowMainActivity main) {
        main.findViewById(R.id.measureButton).performClick();
        idle(100);
        // Both hops are by field name, first to the menu fragment, then to its popup as opened by
        // the click above.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mainMenuFragment"), "measureMenuPopup");
    }

    private static void pickMeasure(cysaRioImageShowMainActivity main, int item) {
        measureMenu(main).getContentView().findViewById(item).performClick();
        // The 300 ms lets the chosen measure's table fragment be added before the caller looks it
        // up.
        idle(300);
    }

    private static boolean offered(cysaRioImageShowMainActivity main, int item) {
        PopupWindow menu = measureMenu(main);
        // Visibility is read before dismissing, and the dismiss lets the next measureMenu call
        // open the popup afresh.
        boolean shown = menu.getContentView().findViewById(item).getVisibility() == View.VISIBLE;
        menu.dismiss();
        idle(100);
        return shown;
    }

    private static MeasureView measureView(cysaRioImageShowMainActivity main) {
        // The fl_image_show_main_image frame holds B_ImageShowFragment2, whose MeasureView takes
        // the caliper taps.
        return ((B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image)).getMeasureView();
    }

    @Test
    public void birthProcessHpdIsTheDistanceOfItsPointFromTheTLineCrossbar() {
        cysaRioImageShowMainActivity main = openMainScreen(MainScreens.C5_2, "Labor");
        // In the labor exam the measure button starts the birth process measure.
        main.findViewById(R.id.measureButton).performClick();
        idle(200);
        // A non-null popup shows the button opened the birth process menu rather than the ordinary
        // measure popup.
        assertTrue(main.birthProcessPopup != null);
        MeasureView measureView = measureView(main);
        // The T line runs left from its origin at (600, 200); its crossbar is the vertical through
        // the origin.
        tap(measureView, 600, 200);
        ((View) ReflectionHelpers.getField(main.birthProcessPopup, "tvBirthProcessNenuHPD")).performClick();
        // The point lies 250 px left of the crossbar at x = 600; its 50 px vertical offset from
        // the origin does not count.
        tap(measureView, 350, 250);

        View row = lastRow((RecyclerView) main.findViewById(R.id.mrv_b_imageshow2));
        assertEquals("cm", text(row, R.id.measureUnit));
        // 250 px from the crossbar, at viewHeight / depth px per mm.
        double pxPerMm = measureView.getmViewHeight() / measureView.getmCurrentDepth();
        // The 0.006 tolerance allows for the value being rounded for display.
        assertEquals(250 / pxPerMm / 10, Double.parseDouble(text(row, R.id.measureValue)), 0.006);
    }

    @Test
    public void animalObItemGivesTheGestationalDaysOfTheSpecies() {
        // A dog examination: its OB table lists CRL (DTJ), aged 27 + 3 * CRL(cm) days.
        cysaRioImageShowMainActivity main = openMainScreen(MainScreens.C5_2, "Dog");
        pickMeasure(main, R.id.iv_measure_ob);
        // The OB measure menu item adds this animal table fragment to the main screen.
        animalObMeasureFragment fragment = main.animalMeasureFragment;
        assertTrue(fragment.isAdded());
        RecyclerView items = fragment.getView().findViewById(R.id.rv_ob_mesaure);
        // The first table row holds the CRL (DTJ) item; a click on its kind area selects it as the
        // item the next measure fills.
        row(items, 0).findViewById(R.id.ll_main_measure_kind).performClick();
        idle(500);

        MeasureView measureView = measureView(main);
        place(measureView, 100, 100);
        // The second point is 200 px below the first, so the CRL is that vertical distance
        // converted to cm.
        place(measureView, 100, 300);

        View row = lastRow((RecyclerView) main.findViewById(R.id.mrv_b_imageshow2));
        double crl = Double.parseDouble(text(row, R.id.measureValue));
        assertTrue(crl > 0);
        // For example, a CRL of 2.00 gives 27 + 6 = 33, shown as 33D; DecimalFormat "#0" rounds to
        // whole days.
        assertEquals(new DecimalFormat("#0").format(27 + 3 * crl) + "D", text(row, R.id.measureOBCUA));
        // The item map is keyed by the same code that its entry carries as AuthorName.
        assertEquals("DTJ", MyApplication.getMeasureItemMap().get("DTJ").AuthorName);
    }

    @Test
    public void avfItemTakesTheDistanceMeasuredForIt() {
        // L10-5 (1702), its AVF exam.
        cysaRioImageShowMainActivity main = openMainScreen(1702, "AVF");
        // The pre-op AVF menu item adds the AVF table fragment to the screen.
        pickMeasure(main, R.id.iv_measure_pre_avf);
        AVFMeasureFragment fragment = main.avfMeasureFragment;
        assertTrue(fragment.isAdded());
        // Pre-op vein list: the first vein, then its first item (diameter, in mm).
        RecyclerView veins = fragment.getView().findViewById(R.id.rv_avf_pre_vein);
        // A click on the vein's name makes its items ready for selection, so the nested list below
        // can be laid out and clicked.
        row(veins, 0).findViewById(R.id.tv_item_avf_name).performClick();
        idle(100);
        // The items list lives inside the vein row, so row() lays it out separately before its own
        // rows can be found.
        RecyclerView items = row(veins, 0).findViewById(R.id.rv_item_avf);
        row(items, 0).findViewById(R.id.rl_item_avf).performClick();
        idle(100);

        MeasureView measureView = measureView(main);
        place(measureView, 100, 100);
        place(measureView, 100, 300);

        View row = lastRow((RecyclerView) main.findViewById(R.id.mrv_b_imageshow2));
        double cm = Double.parseDouble(text(row, R.id.measureValue));
        assertTrue(cm > 0);
        // titleHolder shows the selected item's value in mm, while the result list shows cm.
        double mm = Double.parseDouble(fragment.titleHolder.getValueView().getText().toString());
        // For example, 2.50 cm in the list should appear as 25.0 mm in the table, within 0.05.
        assertEquals(cm * 10, mm, 0.05);

        // The table's report lists the vein with the value measured for it.
        fragment.getView().findViewById(R.id.bt_avf_mesaure_record).performClick();
        // The record button starts the report screen; its intent is taken from the activity's
        // started intents and used to build that screen.
        AVFReportAvtivity report = Robolectric.buildActivity(AVFReportAvtivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        List<AVFBean.ItemsValueBeanReport> rows = ReflectionHelpers.getField(report, "reportItems");
        // The report row at index 2 must carry the same text the table's title strip shows for the
        // measured item.
        assertEquals(fragment.titleHolder.getValueView().getText().toString(), rows.get(2).getValue());

        // A tap on the title strip swaps the whole table for the strip alone, and back.
        View table = fragment.getView().findViewById(R.id.ll_avf_measure_show);
        // The starting visibility is recorded rather than assumed, so the check holds whether the
        // table starts open or closed.
        boolean shown = table.getVisibility() == View.VISIBLE;
        fragment.getView().findViewById(R.id.ll_avf_measure).performClick();
        idle(100);
        assertEquals(!shown, table.getVisibility() == View.VISIBLE);
        fragment.getView().findViewById(R.id.ll_avf_measure).performClick();
        idle(100);
        assertEquals(shown, table.getVisibility() == View.VISIBLE);
    }

    @Test
    public void uroAndChestExamsOfferTheirMeasures() {
        // The Urology exam must offer the urology measure and hide the chest one.
        cysaRioImageShowMainActivity main = openMainScreen(MainScreens.C5_2, "Urology");
        assertTrue(offered(main, R.id.iv_measure_uro));
        assertFalse(offered(main, R.id.iv_measure_chest));

        // The exam is switched on the same screen, so the menu must update its choices without
        // reopening the screen.
        MainScreens.pickExam(main, "Chest");
        assertFalse(offered(main, R.id.iv_measure_uro));
        pickMeasure(main, R.id.iv_measure_chest);
        // The chest measure uses the same animal table fragment as the OB measure.
        assertTrue(main.animalMeasureFragment.isAdded());
    }
}
