package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment_B_BC;
import com.cysario.www.util.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.jni.EngineModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main imaging screen opened for the first probe and exam of the configuration: it shows the
 * title bar, the image and the bottom menu, starts the engine, shows the engine's frames, and
 * freezes on the menu's freeze command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private ActivityController<cysaRioImageShowMainActivity> controller;

    /** Opens the main screen for the first probe and exam of the configuration. */
    private cysaRioImageShowMainActivity openMainScreen() {
        controller = MainScreens.open();
        idle(1000);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A caliper point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        tap(view, x, y);
        tap(view, x, y);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Lays the result list out and returns its last row. */
    private static View lastRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        int count = list.getAdapter().getItemCount();
        assertTrue(count > 0);
        return list.findViewHolderForAdapterPosition(count - 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static void savePng(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startsWithItsFragmentsAndFreezes() {
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cysaRioImageShowMainActivity main = controller.get();

        assertSame(main, cysaRioImageShowMainActivity.instance);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_titlebar) instanceof MainTitlebarFragment);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment2);
        B_ImageShowFragment2 image = (B_ImageShowFragment2) fm.findFragmentById(R.id.fl_image_show_main_image);
        // The engine's frames reached the image view, and replay runs at the rate they came in.
        assertTrue(image.isImageShowReady());
        assertEquals(1000 / EngineModel.FRAME_PERIOD_MS, main.computePlayFrameRate());
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_menu) instanceof MainMenuFragment);
        assertTrue(main.isEnabled());
        assertFalse(main.isActive());

        main.onValuesWithFlag(4112, 4129, 1, true);
        assertTrue(main.isActive());
        assertTrue(cysaRioImageShowMainActivity.autoMode);

        controller.pause().stop().destroy();
    }
    @Test
    public void titleBarImageAndMenuShareTheScreen() throws Exception {
        cysaRioImageShowMainActivity main = openMainScreen();
        View decor = main.getWindow().getDecorView();
        savePng(decor, "main-screen.png");
        assertTrue(main.findViewById(R.id.fl_image_show_main_titlebar).getHeight() > 0);
        assertTrue(main.findViewById(R.id.fl_image_show_main_image).getHeight() > 200);
        assertTrue(main.findViewById(R.id.fl_image_show_main_menu).getHeight() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void unfreezeResumesFrames() {
        cysaRioImageShowMainActivity main = openMainScreen();
        EngineModel engine = EngineModel.get();
        main.onValuesWithFlag(4112, 4129, 1, true);
        long frozenAt = engine.getFrameCount();
        idle(400);
        assertEquals(frozenAt, engine.getFrameCount());
        main.onValuesWithFlag(4112, 4129, 1, false);
        idle(400);
        assertFalse(main.isActive());
        assertTrue(engine.getFrameCount() > frozenAt);
        controller.pause().stop().destroy();
    }

    @Test
    public void modeSwitchToColourShowsTheColourFragment() {
        cysaRioImageShowMainActivity main = openMainScreen();
        FragmentManager fm = main.getSupportFragmentManager();
        main.onValuesWithFlag(4112, 258, 1, false);
        idle(500);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment_B_BC);
        main.onValuesWithFlag(4112, 97, 1, false);
        idle(500);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment2);
        controller.pause().stop().destroy();
    }

    @Test
    public void saveStoresTheImageOfTheCurrentExam() {
        MyApplication.daoSession = null;
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
        BodyPartsInfo part = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101001", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        CheckInfoItem exam = new CheckInfoItem(part, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(exam);
        patient.setCheckInfoItem(items);
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        MyApplication.setCurrentItemNum(exam.itemNum);
        cysaRioImageShowMainActivity main = openMainScreen();

        main.onValuesWithFlag(4112, 4130, 1, false);

        List<DicomImage> stored = MyApplication.getDaoSession().getImageInofDao().queryBuilder()
                .where(ImageInofDao.Properties.creatorUuid.eq(exam.getUUID_Non_Null())).list();
        assertEquals(1, stored.size());
        File file = new File(stored.get(0).getPath());
        assertTrue(file.getPath(), file.getPath().startsWith(com.cysario.www.util.FileUtils.getBaseDir()));
        assertTrue(file.length() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void tgcSliderReachesTheEngine() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.findViewById(R.id.tv_image_show_main_tgc).performClick();
        idle(100);
        assertNotNull(main.alertDialog);
        SeekBar band1 = main.alertDialog.findViewById(R.id.tgc1);
        band1.setProgress(25);
        idle(100);
        float[] tgc = ReflectionHelpers.getField(EngineModel.get(), "tgc");
        assertEquals(10f, tgc[0], 0.001f);
        assertEquals(10, main.tgcValues[0]);
        controller.pause().stop().destroy();
    }

    @Test
    public void distanceAndEllipseShowTheirValuesOnTheResultList() {
        cysaRioImageShowMainActivity main = openMainScreen();
        B_ImageShowFragment2 image = (B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image);
        main.onValuesWithFlag(4112, 48, 1, false);
        idle(200);
        assertTrue(main.isActive());
        MeasureView measureView = image.getMeasureView();
        place(measureView, 100, 100);
        place(measureView, 100, 200);
        RecyclerView list = main.findViewById(R.id.mrv_b_imageshow2);
        View distanceRow = lastRow(list);
        assertEquals("cm", text(distanceRow, R.id.measureUnit));
        double distance = Double.parseDouble(text(distanceRow, R.id.measureValue));
        assertTrue(distance > 0);

        // An ellipse with its axis from (300,100) to (300,300) through (350,200) has half-axes of
        // 100 px and 50 px: the distance above and half of it, so area = pi * D * D / 2.
        main.onValuesWithFlag(4112, 49, 1, false);
        idle(200);
        place(measureView, 300, 100);
        place(measureView, 300, 300);
        place(measureView, 350, 200);
        View areaRow = lastRow(list);
        // One row per measure: the distance's and the ellipse's, however many points it took.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("cm", text(areaRow, R.id.measureUnit));
        assertEquals("2", text(areaRow, R.id.unitSuperscript));
        double area = Double.parseDouble(text(areaRow, R.id.measureValue));
        assertEquals(Math.PI * distance * distance / 2, area, 0.01 + Math.PI * distance * 0.005);
        controller.pause().stop().destroy();
    }

    @Test
    public void mModeMeasureRunsTheAutoEnvelope() throws Exception {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The diaphragm excursion, picked on the main menu's M measures.
        main.onValuesWithFlag(4112, 133, 1, false);
        long end = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.getField(main.mImageView, "yValues") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int[] envelope = ReflectionHelpers.getField(main.mImageView, "yValues");
        assertNotNull(envelope);
        assertNotEquals(0, envelope.length);
        // The diaphragm excursion is placed on the envelope's highest and lowest points.
        List<?> measures = ReflectionHelpers.getField(main.mMeasureView, "measureList");
        assertEquals(1, measures.size());
        controller.pause().stop().destroy();
    }
}
