package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.portableultrasoundimagingsystem.activity.DicomStatusShowActivity;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageRecyclerAdapter;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment_B_BC;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.jni.EngineModel;
import standin.usb.ProbeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main imaging screen reached as the app reaches it: it shows the title bar, the image and the
 * bottom menu, starts the engine, shows the engine's frames, freezes on the menu's freeze command,
 * saves pictures that the DICOM send takes, keeps its title bar current and picks a newly plugged
 * probe by its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Set by openMainScreen and used by each test's teardown; startsWithItsFragmentsAndFreezes
     * declares a local controller of the same name instead, so this field stays unset there.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;

    /** Opens the main screen for the first probe and exam of the configuration. */
    private cysaRioImageShowMainActivity openMainScreen() {
        // One second of looper time after opening lets the start-up work the screen posts run
        // before any test inspects it; startsWithItsFragmentsAndFreezes relies on the same wait to
        // find engine frames already shown.
        controller = MainScreens.open();
        idle(1000);
        return controller.get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; other
        // threads are not driven by this, which is why the polling loops below also call
        // Thread.sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A caliper point is dropped by one tap and fixed by the next. */
    private static void place(View view, float x, float y) {
        tap(view, x, y);
        tap(view, x, y);
    }

    private static void tap(View view, float x, float y) {
        // Down and up share the down time t and are 50 ms apart in event time, so the pair reads
        // as a short tap; the 100 ms idle lets anything the view posts run before the next tap
        // arrives.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Lays the result list out and returns its last row. */
    private static View lastRow(RecyclerView list) {
        // Exact 400 by 400 specs and a layout pass make the RecyclerView bind holders for the rows
        // that fit; without them findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        int count = list.getAdapter().getItemCount();
        // Guards the count - 1 below, which would be -1 for an empty list.
        assertTrue(count > 0);
        return list.findViewHolderForAdapterPosition(count - 1).itemView;
    }

    private static String text(View row, int id) {
        // trim drops spaces around the shown text so callers can compare units and hand values to
        // Double.parseDouble.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static void savePng(View root, String name) throws Exception {
        // Bitmap.createBitmap throws on a zero width or height, so this only works once the root
        // view has been laid out; under the native graphics mode the drawn bitmap holds real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path puts the picture in a target folder under the working directory,
        // created if absent.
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

        // The static instance must be the activity this controller created, not one left behind by
        // an earlier test.
        assertSame(main, cysaRioImageShowMainActivity.instance);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_titlebar) instanceof MainTitlebarFragment);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment2);
        B_ImageShowFragment2 image = (B_ImageShowFragment2) fm.findFragmentById(R.id.fl_image_show_main_image);
        // The engine's frames reached the image view, and replay runs at the rate they came in.
        assertTrue(image.isImageShowReady());
        // Integer division: a frame period of 40 ms, for example, would require a replay rate of
        // 25.
        assertEquals(1000 / EngineModel.FRAME_PERIOD_MS, main.computePlayFrameRate());
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_menu) instanceof MainMenuFragment);
        assertTrue(main.isEnabled());
        assertFalse(main.isActive());

        // After this call the screen must report itself active and the static autoMode flag must
        // be set; unfreezeResumesFrames sends the same values with false to undo it.
        main.onValuesWithFlag(4112, 4129, 1, true);
        assertTrue(main.isActive());
        assertTrue(cysaRioImageShowMainActivity.autoMode);

        controller.pause().stop().destroy();
    }
    @Test
    public void titleBarImageAndMenuShareTheScreen() throws Exception {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The whole window is saved as target/main-screen.png for inspection; the height checks
        // only pass if all three containers got room in the 1024 by 600 landscape configuration,
        // the image more than 200 px.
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
        // The count read right after the call is the reference: 400 ms of looper time later it
        // must not have moved, and 400 ms after the false call it must have grown.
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
        // After the 258 call the image container must hold B_ImageShowFragment_B_BC, and after 97
        // B_ImageShowFragment2 again; each 500 ms idle lets the fragment transaction commit before
        // the check.
        main.onValuesWithFlag(4112, 258, 1, false);
        idle(500);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment_B_BC);
        main.onValuesWithFlag(4112, 97, 1, false);
        idle(500);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment2);
        controller.pause().stop().destroy();
    }

    @Test
    public void saveWithNoPatientStoresTheImageWithATemporaryPatient() {
        cysaRioImageShowMainActivity main = openMainScreen();

        // No patient has been chosen yet, so this save must create the temporary patient itself.
        main.findViewById(R.id.saveButton).performClick();

        List<PatientInfo> patients = DaoUtils.getAllPatientInfos();
        // Exactly one patient: a save that created a second record would fail here.
        assertEquals(1, patients.size());
        PatientInfo patient = patients.get(0);
        assertEquals("NAME_TEMP_PATIENT", patient.getPatientName());
        // The title bar's id text must show the temporary patient's id.
        assertEquals(patient.getPatientID(), ((TextView) main.findViewById(R.id.tv_title_id)).getText().toString());
        CheckInfoItem exam = patient.getCheckInfoItem().get(0);
        assertEquals(MyApplication.getExamNameByType(1), exam.getExamMode());
        // Stored images are found through the exam's UUID, which links each image to the exam that
        // created it.
        List<DicomImage> stored = MyApplication.getDaoSession().getImageInofDao().queryBuilder()
                .where(ImageInofDao.Properties.creatorUuid.eq(exam.getUUID_Non_Null())).list();
        assertEquals(1, stored.size());
        File file = new File(stored.get(0).getPath());
        // The image file sits in a folder named after the patient id under the base directory, and
        // the length check rules out an empty file.
        assertEquals(new File(com.cysario.www.util.FileUtils.getBaseDir(), patient.getPatientID()), file.getParentFile());
        assertTrue(file.length() > 0);

        // The patient screen's "new patient" asks whether to keep the temporary patient.
        main.findViewById(R.id.currentSelectedPatientName).performClick();
        // Robolectric records started activities instead of running them, so the recorded intent
        // is replayed by hand into a built PatientsInfoActivity.
        Activity list = Robolectric.buildActivity(PatientsInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // ButterKnife's debouncing listener clears its static enabled flag on each click and posts
        // a task to set it again; that task has not run on the idle main looper, so it is set here
        // to keep the next click from being dropped.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        list.findViewById(R.id.patientcreateInfo).performClick();
        idle(100);
        // The dialog shown by the new-patient click must carry the save-temporary-patient text.
        assertEquals(main.getString(R.string.MainAcitvitySaveTemporaryPatient), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_list_dialog_i_describe)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void savedImageIsSentByDicom() throws Exception {
        File pacsDir = Files.createTempDirectory("pacs").toFile();
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed again so storescp
        // can bind the same port and write each object it receives into pacsDir.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process pacs = new ProcessBuilder("storescp", "+xa", "-od", pacsDir.getPath(), String.valueOf(port)).redirectErrorStream(true).start();
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wifi is reported connected both as the active network and by type, so either kind of
            // lookup in the sending code sees a network.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            // The DICOM settings point at the local storescp by name, address and port before the
            // screen opens and reads them.
            PreferenceUtils.setNetworkName("STORESCP");
            PreferenceUtils.setNetworkAddress("127.0.0.1");
            PreferenceUtils.setNetworkPort(port);
            cysaRioImageShowMainActivity main = openMainScreen();
            main.findViewById(R.id.saveButton).performClick();

            // The patient list, opened from the title bar: the patient checked, then DICOM. The
            // status screen it opens sends the patient's images.
            main.findViewById(R.id.currentSelectedPatientName).performClick();
            PatientsInfoActivity list = Robolectric.buildActivity(PatientsInfoActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ExpandableListView patients = list.findViewById(R.id.patientinfoListView);
            list.findViewById(R.id.iv_Patient_info_patient_edit).performClick();
            idle(100);
            // getGroupView builds the group's row so performItemClick has a view to pass; group 0
            // is the single patient the save above created.
            patients.performItemClick(patients.getExpandableListAdapter().getGroupView(0, false, null, patients), 0, 0);
            list.findViewById(R.id.bt_select_dicom).performClick();
            Intent status = null;
            // Up to 100 rounds of 100 ms looper time and 50 ms real sleep, about 5 s of wall time,
            // give both the main looper and other threads a chance before the status intent must
            // have been started.
            for (int i = 0; i < 100 && status == null; i++) {
                idle(100);
                Thread.sleep(50);
                ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
                status = started == null ? null : started.intent;
            }
            assertNotNull(status);
            ActivityController<DicomStatusShowActivity> statusScreen =
                    Robolectric.buildActivity(DicomStatusShowActivity.class, status).setup();
            // Up to 300 rounds of 100 ms idle plus 100 ms sleep, roughly 30 s, for storescp to
            // write a file; exactly one file is expected from the one saved image.
            for (int i = 0; i < 300 && pacsDir.listFiles().length < 1; i++) {
                idle(100);
                Thread.sleep(100);
            }
            assertEquals(1, pacsDir.listFiles().length);
            // the sending ends within this test, so nothing it posts reaches the next one
            for (int i = 0; i < 300 && DicomStatusShowActivity.isUploading(); i++) {
                Thread.sleep(100);
            }
            idle(100);
            statusScreen.pause().stop().destroy();
            controller.pause().stop().destroy();
        } finally {
            // The storescp process is ended in the finally block, so it also goes away when an
            // assertion above fails.
            pacs.destroy();
        }
    }

    @Test
    public void titleBarShowsTheClockAndTheHospitalNameOfTheSettings() throws Exception {
        // As the system settings store them: a hospital name and a clock with seconds.
        PreferenceUtils.setHospitalName("Riverside Vets");
        // The precision value is used as the settings store it; the pattern below requires hours,
        // minutes and seconds in the shown time.
        PreferenceUtils.setTimePrecision(128);
        cysaRioImageShowMainActivity main = openMainScreen();
        TextView time = main.findViewById(R.id.tv_title_time);
        String shown = time.getText().toString();
        assertTrue(shown, shown.matches(".*\\d\\d:\\d\\d:\\d\\d.*"));
        assertEquals("Riverside Vets", ((TextView) main.findViewById(R.id.tv_title_Hospital)).getText().toString());
        // One real second plus one second of looper time: the clock text must differ afterwards,
        // so the title bar reads the time again on a later tick instead of keeping the first
        // string.
        Thread.sleep(1100);
        idle(1000);
        assertNotEquals(shown, time.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void titleBarShowsTheNewPatientOnReturn() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.findViewById(R.id.currentSelectedPatientName).performClick();
        // The main screen is paused while the patient screens are in front, so the resume further
        // down is what must bring the new name into the title bar.
        controller.pause();
        Activity list = Robolectric.buildActivity(PatientsInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        list.findViewById(R.id.patientcreateInfo).performClick();
        idle(100);
        // The new-patient screen was started for result from the list, so its intent comes from
        // the list's record, not the main screen's.
        Activity newPatient = Robolectric.buildActivity(NewPatientActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) newPatient.findViewById(R.id.newpatient_name)).setText("Bella");
        // Confirming with the name typed above must store a patient called Bella.
        newPatient.findViewById(R.id.confirm_button).performClick();
        controller.resume();
        assertEquals("Bella", ((TextView) main.findViewById(R.id.currentSelectedPatientName)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void modeMenuOffersDualBAndBBcOnALandscapeScreen() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.findViewById(R.id.menuSidebarButton).performClick();
        idle(100);
        // The sidebar button opens a popup window; the latest popup's content view is the mode
        // menu.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.iv_model_tb).isClickable());
        assertTrue(menu.findViewById(R.id.iv_model_b_bc).isClickable());
        controller.pause().stop().destroy();
    }

    @Test
    public void anotherProbePluggedInIsPickedByItsId() throws Exception {
        openMainScreen();
        // The label is read before unplugging so the poll below can wait for the current probe
        // name to become exactly that label.
        String l10 = cysaRioImageShowMainActivity.labelMap.get(1702);
        ProbeStandIn.unplug();
        idle(200);
        // The probe is unplugged and, after 200 ms of looper time, plugged in again under the
        // default product id and 1702.
        ProbeStandIn.plugIn(ProbeStandIn.DEFAULT_PRODUCT_ID, 1702);
        // Up to 200 rounds of 100 ms sleep and 100 ms idle, about 40 s, for the screen to switch
        // probes.
        for (int i = 0; i < 200 && !l10.equals(MyApplication.getCurrentProberName(0)); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals(l10, MyApplication.getCurrentProberName(0));
        // The engine's paramFilePath must be the registry's path for the new label and the same
        // exam type that saveWithNoPatientStoresTheImageWithATemporaryPatient checks.
        assertEquals(MyApplication.probeRegistry.getParamFilePath(l10, MyApplication.getExamNameByType(1)),
                ReflectionHelpers.getField(EngineModel.get(), "paramFilePath"));
        controller.pause().stop().destroy();
    }

    @Test
    public void tgcSliderReachesTheEngine() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.findViewById(R.id.tv_image_show_main_tgc).performClick();
        idle(100);
        // The TGC button must leave its dialog in the screen's alertDialog field, where the band
        // sliders are looked up.
        assertNotNull(main.alertDialog);
        SeekBar band1 = main.alertDialog.findViewById(R.id.tgc1);
        // Progress 25 on the first band must arrive as 10 both in the engine's first tgc entry and
        // in the screen's tgcValues[0].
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
        // The screen must be active after this call before any caliper point is placed.
        main.onValuesWithFlag(4112, 48, 1, false);
        idle(200);
        assertTrue(main.isActive());
        MeasureView measureView = image.getMeasureView();
        // Two points 100 px apart on a vertical line make the distance measure.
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
        // An area carries the unit cm with a superscript 2.
        assertEquals("2", text(areaRow, R.id.unitSuperscript));
        double area = Double.parseDouble(text(areaRow, R.id.measureValue));
        // The area's slope in D is pi times D, so an error of 0.005 on D moves it by about pi
        // times D times 0.005, with 0.01 on top; for D = 2.00 the expected area is 6.283 with a
        // tolerance of 0.0414.
        assertEquals(Math.PI * distance * distance / 2, area, 0.01 + Math.PI * distance * 0.005);
        controller.pause().stop().destroy();
    }

    @Test
    public void mModeMeasureRunsTheAutoEnvelope() throws Exception {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The diaphragm excursion, picked on the main menu's M measures.
        main.onValuesWithFlag(4112, 133, 1, false);
        // A real 5 s deadline; each round sleeps 20 ms and then runs the tasks already due on the
        // main looper without moving its clock, until the envelope field is filled.
        long end = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.getField(main.mImageView, "yValues") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int[] envelope = ReflectionHelpers.getField(main.mImageView, "yValues");
        // The envelope must exist and hold at least one value.
        assertNotNull(envelope);
        assertNotEquals(0, envelope.length);
        // The diaphragm excursion is placed on the envelope's highest and lowest points.
        List<?> measures = ReflectionHelpers.getField(main.mMeasureView, "measureList");
        // Exactly one measure is expected, placed without any caliper tap.
        assertEquals(1, measures.size());
        controller.pause().stop().destroy();
    }
    @Test
    public void parameterPanelSetsTheDepthOfEngineAndImage() {
        cysaRioImageShowMainActivity main = openMainScreen();
        EngineModel engine = EngineModel.get();
        TextView depthText = main.findViewById(R.id.depthShowTextView);
        // The engine's depth level and the shown depth text are saved before the panel changes
        // them.
        int depth = ReflectionHelpers.getField(engine, "depthLevel");
        String shownDepth = depthText.getText().toString();

        main.findViewById(R.id.tv_b_imageshow2_parameter).performClick();
        idle(200);
        View pager = main.findViewById(R.id.svp_image_show_main_parameter);
        // The parameter button must make the parameter pager visible.
        assertEquals(View.VISIBLE, pager.getVisibility());
        RecyclerView rows = pager.findViewById(R.id.rv_item_parameter);
        // A 2000 px tall layout binds the depth row wherever it sits in the list, so its holder is
        // not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 240, 2000);
        // The row is found by the depth name string rather than a fixed position.
        int row = ((ParameterPageRecyclerAdapter) rows.getAdapter()).indexOfParam(main.getString(R.string.depthEN));
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(R.id.ll_item_main_parameter_name).performClick();
        idle(100);
        // the value bar is labelled with the row's name and holds the picked depth; one step on
        // it goes one depth deeper
        String name = ((TextView) item.findViewById(R.id.tv_item_main_parameter_name)).getText().toString();
        // The value bar's label is the row name without its trailing colon.
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_b_imageshow2_lineNumber)).getText() + ":");
        SeekBar valueBar = main.findViewById(R.id.sb_b_imageshow2_lineNumber);
        // The value bar must start at the engine's current depth level.
        assertEquals(depth, valueBar.getProgress());
        // onKeyDown is called directly with a right key; the test expects exactly one level more
        // in the engine afterwards.
        valueBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(500);

        assertEquals(depth + 1, (int) ReflectionHelpers.getField(engine, "depthLevel"));
        // The depth text shown on the image must change along with the engine.
        assertNotEquals(shownDepth, depthText.getText().toString());
        controller.pause().stop().destroy();
    }

    /** Coloured pixels (red differs from blue) of a picture, every second row and column. */
    private static int coloured(Bitmap shown) {
        // In an ARGB int bits 16 to 23 hold red and bits 0 to 7 blue; grey pixels have equal
        // channels and are not counted. Sampling every second row and column looks at about a
        // quarter of the pixels, 100 of 400 on a 20 by 20 bitmap.
        int coloured = 0;
        for (int y = 0; y < shown.getHeight(); y += 2) {
            for (int x = 0; x < shown.getWidth(); x += 2) {
                int c = shown.getPixel(x, y);
                if (((c >> 16) & 0xFF) != (c & 0xFF)) {
                    coloured++;
                }
            }
        }
        return coloured;
    }

    @Test
    public void colourModeDrawsTheFlowInsideTheSamplingFrameWhereverItIsDragged() {
        cysaRioImageShowMainActivity main = openMainScreen();
        B_ImageShowFragment2 image = (B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image);
        main.findViewById(R.id.menuSidebarButton).performClick();
        idle(100);
        // The colour mode entry sits in the same popup menu that
        // modeMenuOffersDualBAndBBcOnALandscapeScreen inspects.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_model_c).performClick();
        idle(500);
        // the exam's colour parameters went to the engine with the mode
        float[] cParams = ReflectionHelpers.getField(EngineModel.get(), "cParams");
        // cParams[8] must carry the state's C_PRF as an int.
        assertEquals(main.getStateJ().getC_PRF(), (int) cParams[8]);
        // The sampling frame's engine box is kept to compare against after the drag.
        float[] frame = ReflectionHelpers.getField(EngineModel.get(), "cBox");
        // the frame's outline is drawn in the middle of the image, over the vessel, whose flow the
        // grey B image shows in colour
        SamplingGateView gate = main.findViewById(R.id.slgv_b_imageshow2);
        // Transparent pixels read as 0, so every non-zero pixel in the middle half of the columns
        // counts; for a width of 800 that is columns 200 to 599 over every row.
        Bitmap overlay = Bitmap.createBitmap(gate.getWidth(), gate.getHeight(), Bitmap.Config.ARGB_8888);
        gate.draw(new Canvas(overlay));
        int outline = 0;
        for (int x = gate.getWidth() / 4; x < gate.getWidth() * 3 / 4; x++) {
            for (int y = 0; y < gate.getHeight(); y++) {
                outline += overlay.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(outline > 0);
        // Colour must show up somewhere on the last frame while the frame sits over the vessel.
        assertTrue(coloured(image.getLastBitmap()) > 0);

        // a drag on the image takes the frame down and to the right, away from the vessel: the
        // engine colours there, where nothing flows
        Point2 centre = gate.getGatePoint(SamplingGateView.FLAG_CONVEX);
        View view = main.findViewById(R.id.rl_imageshow2);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        // Ten moves of 15 px right and 6 px down, 30 ms apart, end at 150 and 60 px from the
        // start, where the up event is also sent.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, centre.x + 15 * i, centre.y + 6 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, centre.x + 150, centre.y + 60, 0));
        idle(300);
        float[] moved = ReflectionHelpers.getField(EngineModel.get(), "cBox");
        // Both of the box's first two entries must grow with the drag.
        assertTrue(moved[0] > frame[0] && moved[1] > frame[1]);
        // With the frame away from the vessel, the last frame must hold no coloured pixel at all.
        assertEquals(0, coloured(image.getLastBitmap()));
        // The same call that returns the image to B_ImageShowFragment2 in
        // modeSwitchToColourShowsTheColourFragment, sent here before teardown.
        main.onValuesWithFlag(4112, 97, 1, false);
        controller.pause().stop().destroy();
    }

    @Test
    public void freezeInBShowsTheReplayBarInPlaceOfTheFrameRate() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The test starts from mode 1 as ImagingStateManager reports it, with the frame-rate text
        // visible.
        assertEquals(1, ImagingStateManager.getCurrentMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_b_imageshow2_fps).getVisibility());
        // After the true call the replay bar and play button must show; after the false call the
        // frame-rate text must be visible again.
        main.onValuesWithFlag(4112, 4129, 1, true);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_ReplaySeekBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageButtonPlay).getVisibility());
        main.onValuesWithFlag(4112, 4129, 1, false);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_b_imageshow2_fps).getVisibility());
        controller.pause().stop().destroy();
    }
}
