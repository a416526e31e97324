package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.customercontrol.MyShowInofTool;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.video.VideoEncoder;

import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.jni.EngineModel;
import standin.usb.ProbeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's title bar, bottom-menu modes and video save, cine replay, TGC dialog and debug
 * panel, each driven as the screen's own views and fragments drive them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenMenusTest {

    /**
     * Set by openMainScreen; stays null in a test that never opens the screen, which tearDown
     * checks.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;
    /**
     * The registry loaded in setUp; tests read probes, exams and parameter file paths from it to
     * pick targets and compute expected values.
     */
    private ProbeParamStorage registry;

    @Before
    public void setUp() {
        // an earlier click in this JVM would leave ButterKnife's clicks ignored
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // These statics are set before the activity is built, so it opens on the first probe's
        // first exam in mode 1.
        ImagingStateManager.setCurrentMode(1);
        registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        // Assigned to the application so app code reads the same instance the tests take their
        // expected values from.
        MyApplication.probeRegistry = registry;
        String probe = registry.getProbers().get(0).getProberName();
        MyApplication.setCurrentProber(probe);
        MyApplication.setCurrentExam(registry.getExams(probe).get(0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private cysaRioImageShowMainActivity openMainScreen() {
        // By default the screen images for 1000 ms of looper time before a test acts.
        return openMainScreen(1000);
    }

    /** Opens the main screen and lets it image for the given time. */
    private cysaRioImageShowMainActivity openMainScreen(long millis) {
        // setup() takes the activity through create, start, resume and visible; idle then runs the
        // posts and delayed tasks due within the given time.
        controller = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        idle(millis);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs what falls due; it does not sleep, so
        // worker threads get no extra real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time (worker and timer threads) while the main looper keeps running. */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 20 ms in real time, idling the main looper each time so results that worker
        // threads post to it get handled; the final assert fails if the deadline passed first.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView list, int position) {
        // The RecyclerView creates its rows only on layout, so it is measured and laid out at 600
        // x 600 first; a position with no laid-out row gives a null holder and this line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String engineParamFile() {
        return ReflectionHelpers.getField(EngineModel.get(), "paramFilePath");
    }

    @Test
    public void examDialogOfTheTitleBarSwitchesTheEnginesPreset() {
        cysaRioImageShowMainActivity main = openMainScreen();
        String probe = MyApplication.getCurrentProberName(0);
        BodyPartsInfo second = registry.getExams(probe).get(1);
        ProbeStandIn.plugIn();
        try {
            main.findViewById(R.id.ll_currentConnectProbe).performClick();
            idle(100);
            android.app.Dialog dialog = MainTitlebarFragment.examSelectDialog;
            assertTrue(dialog.isShowing());
            // Row 1 is the exam at index 1, the same one held in second.
            row((RecyclerView) dialog.findViewById(R.id.rv_item_dialong), 1).performClick();
            idle(200);
            assertEquals(second.getExamName_EN(), MyApplication.getExamNameByType(1));
            assertEquals(registry.getParamFilePath(probe, second.getExamName_EN()), engineParamFile());
            // the new preset images
            long frames = EngineModel.get().getFrameCount();
            // A frame count that keeps rising over 300 ms of looper time shows the engine imaging
            // on the new preset.
            idle(300);
            assertTrue(EngineModel.get().getFrameCount() > frames);
        } finally {
            ProbeStandIn.unplug();
        }
    }

    @Test
    public void probeDialogSwitchesToTheOtherProbesPreset() {
        cysaRioImageShowMainActivity main = openMainScreen();
        String other = registry.getProbers().get(1).getProberName();
        BodyPartsInfo exam = registry.getExams(other).get(0);
        // the device kind whose title bar lists every probe
        ImagingStateManager.setChildNumber(17);
        ProbeStandIn.plugIn();
        try {
            idle(200);
            main.findViewById(R.id.ll_currentConnectProbe).performClick();
            idle(100);
            android.app.Dialog dialog = MainTitlebarFragment.probeSelectDialog;
            assertTrue(dialog.isShowing());
            RecyclerView probes = (RecyclerView) dialog.findViewById(R.id.rv_item_dialong_probe);
            // Scans rows until one shows the other probe's display name; if none matches, row()
            // fails on a position with no row.
            int position = 0;
            while (!MyApplication.toProberShowName(other).equals(
                    ((TextView) row(probes, position).findViewById(R.id.tv_recyclery_item)).getText().toString())) {
                position++;
            }
            row(probes, position).findViewById(R.id.tv_recyclery_item).performClick();
            idle(100);
            // The first mode of the chosen probe, matching exam index 0 taken above.
            row((RecyclerView) dialog.findViewById(R.id.rv_item_dialong_mode), 0)
                    .findViewById(R.id.tv_recyclery_item).performClick();
            idle(300);
            assertEquals(other, MyApplication.getCurrentProberName(1));
            assertEquals(registry.getParamFilePath(other, exam.getExamName_EN()), engineParamFile());
        } finally {
            // Restores the statics this test changed: the child number goes back to -1 and the
            // activity's static probe and exam fields are cleared.
            ProbeStandIn.unplug();
            ImagingStateManager.setChildNumber(-1);
            cysaRioImageShowMainActivity.probeModel = null;
            cysaRioImageShowMainActivity.bodyPartsInfo = null;
        }
    }

    @Test
    public void titleBarOpensPatientsAndSettingsAndSetsTheBrightness() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.findViewById(R.id.currentSelectedPatientName).performClick();
        // Robolectric records started intents without launching them; each getNextStartedActivity
        // call takes the next one in order.
        Intent patients = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientsInfoActivity.class.getName(), patients.getComponent().getClassName());
        main.findViewById(R.id.iv_title_logo).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        main.findViewById(R.id.iv_title_brightness).performClick();
        MainTitlebarFragment title = main.titlebarFragment;
        assertTrue(title.brightnessPopup.isShowing());
        SeekBar bar = title.brightnessPopup.getContentView().findViewById(R.id.pb_title_brightness);
        // a drag of the slider to the middle
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 128, true);
        assertEquals(128 / 255f, main.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    /** Opens the bottom menu's mode popup and picks a mode in it. */
    private static void pickMode(cysaRioImageShowMainActivity main, int id) {
        main.findViewById(R.id.menuSidebarButton).performClick();
        idle(50);
        // The bottom menu fragment is found by its container id; its mode popup is a private
        // field.
        Object menu = main.getSupportFragmentManager().findFragmentById(R.id.fl_image_show_main_menu);
        View popup = ReflectionHelpers.getField(menu, "modelMenuView");
        View mode = popup.findViewById(id);
        // Checking visibility first makes the test fail when this probe hides the mode, instead of
        // clicking a hidden view.
        assertEquals(View.VISIBLE, mode.getVisibility());
        mode.performClick();
        idle(100);
    }

    @Test
    public void pwAndDualBModesSwitchTheEngineAndKeepImaging() {
        cysaRioImageShowMainActivity main = openMainScreen();
        EngineModel engine = EngineModel.get();
        // PW is offered for probes that support colour (none is plugged in): its menu command
        main.onValuesWithFlag(4112, 98, 1, true);
        idle(100);
        assertEquals(33, ImagingStateManager.getCurrentMode());
        assertEquals(33, (int) ReflectionHelpers.getField(engine, "scanMode"));
        long frames = engine.getFrameCount();
        idle(300);
        assertTrue(engine.getFrameCount() > frames);

        pickMode(main, R.id.iv_model_tb);
        assertEquals(49, ImagingStateManager.getCurrentMode());
        assertEquals(49, (int) ReflectionHelpers.getField(engine, "scanMode"));
        // no mode change while frozen
        main.onValuesWithFlag(4112, 4129, 1, true);
        // The first command freezes; the mode command after it must leave the mode at 49.
        main.onValuesWithFlag(4112, 98, 1, false);
        assertEquals(49, ImagingStateManager.getCurrentMode());
    }

    @Test
    public void longPressOnSaveStoresTheCineAsAVideoOfTheCurrentExam() throws Exception {
        MyApplication.daoSession = null;
        BodyPartsInfo part = MyApplication.getCurrentExam();
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101002", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        CheckInfoItem exam = new CheckInfoItem(part, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(exam);
        patient.setCheckInfoItem(items);
        // A patient with one exam is stored and made current, so the saved video is filed under
        // that exam's UUID, which the query below filters on.
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        MyApplication.setCurrentItemNum(exam.itemNum);
        // a short cine keeps the encoding short
        cysaRioImageShowMainActivity main = openMainScreen(300);

        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(main.findViewById(R.id.saveButton).performLongClick());
        // the image is frozen so the cine holds still while it is saved
        assertTrue(main.isActive());
        // The cine length at the freeze; the MP4 below must hold the same number of frames.
        int cineFrames = cysaRioImageShowMainActivity.imageEngine.getHistoryDataCount();
        assertTrue(cineFrames > 1);
        // Encoding runs off the main thread; it counts as done once the generate time is back to 0
        // and the recording path is empty, within 60 s.
        waitFor(() -> VideoEncoder.getVideoGenerateTime() == 0 && VideoEncoder.getRecordingPath().isEmpty(), 60000);

        List<DicomImage> stored = MyApplication.getDaoSession().getImageInofDao().queryBuilder()
                .where(ImageInofDao.Properties.creatorUuid.eq(exam.getUUID_Non_Null())).list();
        // Exactly one image record for the exam, with a non-empty image file and an .mp4 video
        // path.
        assertEquals(1, stored.size());
        assertTrue(new File(stored.get(0).getPath()).length() > 0);
        File video = new File(stored.get(0).getVideoPath());
        assertTrue(video.getName(), video.getName().endsWith(".mp4"));
        MP4Demuxer demuxer = new MP4Demuxer(NIOUtils.readableFileChannel(video));
        assertEquals(cineFrames, demuxer.getVideoTrack().getFrameCount());
    }

    @Test
    public void frozenCinePlaysAndStepsOneFrame() throws Exception {
        cysaRioImageShowMainActivity main = openMainScreen();
        // Whichever freeze button is shown gets a down and an up touch event at (10, 10).
        View freeze = main.findViewById(R.id.freezeButton).isShown()
                ? main.findViewById(R.id.freezeButton) : main.findViewById(R.id.freezeButton2);
        long t = SystemClock.uptimeMillis();
        freeze.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        freeze.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
        int count = cysaRioImageShowMainActivity.imageEngine.getHistoryDataCount();
        TextView counter = main.findViewById(R.id.tv_PlayNum);
        // replay starts on the newest frame
        assertEquals(String.format("%02d/%02d", count, count), counter.getText().toString());

        View play = main.findViewById(R.id.ImageButtonPlay);
        play.performClick();
        idle(50);
        // Replay has started once the counter no longer begins with the newest frame's number.
        waitFor(() -> !counter.getText().toString().startsWith(String.format("%02d/", count)), 3000);
        play.performClick();
        // a frame the replay timer was just showing may still reach the counter
        Thread.sleep(100);
        idle(50);
        // An unchanged counter after another 200 ms shows that the pause held.
        String paused = counter.getText().toString();
        Thread.sleep(200);
        idle(50);
        assertEquals(paused, counter.getText().toString());

        // each step shows the next frame, up to the newest one
        int frame = Integer.parseInt(paused.substring(0, paused.indexOf('/')));
        View step = main.findViewById(R.id.ib_video_play_advance);
        step.performClick();
        idle(50);
        // Reading the first two characters relies on the %02d format, which gives two digits for
        // frame numbers below 100.
        int stepped = Integer.parseInt(counter.getText().toString().substring(0, 2));
        // paused on the newest frame, there is none to step to
        assertTrue(frame + " -> " + stepped, stepped > frame || frame == count && stepped == count);
        // This makes count - stepped + 1 clicks, more than needed; clicks on the newest frame
        // leave the counter at count/count.
        for (int i = stepped; i <= count; i++) {
            step.performClick();
            idle(50);
        }
        assertEquals(String.format("%02d/%02d", count, count), counter.getText().toString());

        // Prev steps back one frame, down to the start of the selection (the first frame)
        View back = main.findViewById(R.id.ib_video_play_back);
        back.performClick();
        idle(50);
        assertEquals(String.format("%02d/%02d", count - 1, count), counter.getText().toString());
        // count more clicks after the first; those past the first frame leave it at 1, e.g. with
        // count 30 the counter ends at 01/30.
        for (int i = count - 1; i >= 0; i--) {
            back.performClick();
            idle(50);
        }
        assertEquals(String.format("%02d/%02d", 1, count), counter.getText().toString());
    }

    @Test
    public void depthScaleAndFocusMarksFollowTheEngine() {
        cysaRioImageShowMainActivity main = openMainScreen();
        TextView depth = main.findViewById(R.id.depthShowTextView);
        // The depth level indexes the screen's depth table, which holds mm; dividing by 10 gives
        // cm, e.g. 80 mm gives 8.0.
        int level = main.imageShowFragment.getImageParamInfo().getDepth();
        assertEquals(com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter.formatDepth(level, true),
                depth.getText().toString());
        com.cysario.www.customercontrol.SamplingGateView gate = main.findViewById(R.id.slgv_b_imageshow2);
        // the gate view's ruler and focus marks read the depth in cm, the table holds mm
        assertEquals(main.getDoubleValues()[level] / 10, gate.getmCurrentDepth(), 0.001);
        // the focus marks are the focus areas the engine reports for that depth
        float[] focus = cysaRioImageShowMainActivity.imageEngine.getCurrentFocusArray();
        org.junit.Assert.assertArrayEquals(focus, ReflectionHelpers.getField(gate, "focusAreaLevels"), 0.001f);
        // The array returned by hideNavBar must equal the engine's focus areas too.
        org.junit.Assert.assertArrayEquals(focus, main.hideNavBar(), 0.001f);
    }

    @Test
    public void tgcAutoAndResetReachTheEngine() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The expected six TGC values come from calling the engine's automaticTGC directly, before
        // the dialog's button calls it.
        float[] expected = new float[6];
        cysaRioImageShowMainActivity.imageEngine.automaticTGC(expected);
        main.findViewById(R.id.tv_image_show_main_tgc).performClick();
        idle(100);
        AlertDialog dialog = main.alertDialog;
        dialog.findViewById(R.id.automaticTGC).performClick();
        idle(100);
        float[] tgc = ReflectionHelpers.getField(EngineModel.get(), "tgc");
        boolean any = false;
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], tgc[i], 0.001f);
            // The screen keeps the values truncated to ints.
            assertEquals((int) expected[i], main.tgcValues[i]);
            // At least one band must be non-zero, or the reset check below would prove nothing.
            any |= main.tgcValues[i] != 0;
        }
        assertTrue(any);
        // A slider shows value v at progress v + 15, so after reset a band of 0 sits at 15.
        assertEquals((int) expected[5] + 15, ((SeekBar) dialog.findViewById(R.id.tgc6)).getProgress());

        dialog.findViewById(R.id.resetTGC).performClick();
        idle(100);
        for (int i = 0; i < 6; i++) {
            assertEquals(0f, tgc[i], 0.001f);
            assertEquals(0, main.tgcValues[i]);
        }
        assertEquals(15, ((SeekBar) dialog.findViewById(R.id.tgc1)).getProgress());
    }

    @Test
    public void debugPanelRecordsTemperatureAndFpsRows() throws Exception {
        // External storage is reported as mounted so the panel can write its CSV log.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        cysaRioImageShowMainActivity main = openMainScreen();
        View panel = main.findViewById(R.id.fl_image_show_main_info);
        int before = panel.getVisibility();
        // A long press on the hospital title toggles the panel; only the change of visibility is
        // checked.
        main.findViewById(R.id.tv_title_Hospital).performLongClick();
        assertNotEquals(before, panel.getVisibility());

        UsbProbeManager.getInstance();
        UsbProbeManager.release();
        UsbDevice device = ProbeStandIn.plugIn();
        try {
            idle(50);
            UsbProbeManager.getInstance().checkUsbDevices();
            panel.findViewById(R.id.bt_left_17).performClick();
            MyShowInofTool tool = ReflectionHelpers.getField(main, "showInfoTool");
            File csv = ((MainShowInfoCallback) tool.controller).logFile;
            assertNotNull(csv);
            waitFor(() -> lines(csv) >= 3, 10000);
            String[] row = Files.readAllLines(csv.toPath()).get(1).split(",");
            assertEquals(6, row.length);
        } finally {
            ProbeStandIn.unplug();
            UsbProbeManager.release();
        }
        // The device returned by plugIn is checked after the finally block has unplugged it.
        assertNotNull(device);
    }

    private static int lines(File file) {
        // An unreadable or absent file counts as 0 lines, so waitFor keeps polling instead of
        // failing.
        try {
            return Files.readAllLines(file.toPath()).size();
        } catch (Exception e) {
            return 0;
        }
    }
}
