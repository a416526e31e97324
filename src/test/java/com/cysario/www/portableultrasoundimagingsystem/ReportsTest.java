/*
 * Robolectric tests that store patients and exams through DaoUtils, then open the report screens
 * from the patient list or from the main screen's measure panels and check what those screens
 * show, save and print. Robolectric only records an activity start, so each test reads the
 * recorded intent and builds the next activity from it. setUp resets the static MyApplication
 * state and the probe registry before every test. openMainScreen keeps its controller in the field
 * main, and the measure-panel tests pause, stop and destroy it at their end. The print test drives
 * the PrintDocumentAdapter by hand through the layout and write passes.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.activity.AVFReportAvtivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.util.AvfBeanLoader;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.MeasureSettingsLoader;
import com.cysario.www.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

import standin.pdf.ShadowPdfDocument;
import standin.print.ShadowPrintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report screens: the OB report lists what the database holds for the exam opened from the
 * patient list or the OB measure panel; the AVF report saves its rows and prints them as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

    /**
     * Probe registry loaded in setUp; the store helpers take the first exam of the current probe
     * from it.
     */
    private ProbeParamStorage registry;

    @Before
    public void setUp() {
        // ButterKnife lets one click through until the main looper runs its re-enable message; a
        // click of an earlier test may have left it waiting in a looper that is gone.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // MyApplication keeps these statically across tests; clearing the session means no session
        // of an earlier test is reused by DaoUtils here.
        MyApplication.daoSession = null;
        MyApplication.setCheckInfo(null);
        // -1 leaves no exam item selected until openMainScreen sets one.
        MyApplication.setCurrentItemNum(-1);
        MeasureSettingsLoader.loadDefaultInfo();
        registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        // The first registered probe becomes current; getCurrentProberName(0) and (1) below read
        // their names from it.
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
    }

    /** A female patient with one exam: one female fetus, one MQE result and two images, one measured. */
    private PatientInfo storeObExam() throws Exception {
        // The exam part is the first exam of the current probe, the same one openMainScreen makes
        // current.
        BodyPartsInfo part = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101007", "Bella", "F", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        // The exam is tied to the patient by the patient's UUID.
        CheckInfoItem exam = new CheckInfoItem(part, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Only paths under the cache dir are stored; nothing in this helper writes the image
        // files.
        DicomImage measured = new DicomImage(new File(dir, "measured.jpg").getPath());
        exam.addImageInof(measured);
        exam.addImageInof(new DicomImage(new File(dir, "other.jpg").getPath()));
        MeasureTableItemBean bft = item("1.20");
        // The BFT entry names the measured image, so the report's MQE image list holds just that
        // one of the exam's two images.
        bft.img.add(measured.getPath());
        HashMap<String, MeasureTableItemBean> mqe = new HashMap<>();
        mqe.put("BFT", bft);
        exam.setEQMeasureInfo(mqe);
        AnimalOBMeasureBean fetus = new AnimalOBMeasureBean();
        fetus.setSex("F");
        fetus.setDisease("none");
        fetus.getObMeasureInof().put("DTJ", item("2.00"));
        ArrayList<AnimalOBMeasureBean> fetuses = new ArrayList<>();
        fetuses.add(fetus);
        exam.setAnimalOBMeasureInfo(fetuses);
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(exam);
        patient.setCheckInfoItem(items);
        // The patient is inserted together with its exam list, so the report reads the whole exam
        // back from the database.
        DaoUtils.insertPatientInfo(patient);
        return patient;
    }

    /**
     * A measure value with unit cm; the report joins them with no space, e.g. "1.20" becomes
     * "1.20cm".
     */
    private static MeasureTableItemBean item(String value) {
        MeasureTableItemBean bean = new MeasureTableItemBean();
        bean.Value = value;
        bean.MyUnit = "cm";
        return bean;
    }

    /**
     * The nested lists get no layout pass in a test, so this measures 1024 wide and up to 4000
     * high and lays the list out; only then does findViewHolderForAdapterPosition find a holder
     * for a row on screen.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1024, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void obReportFromThePatientListShowsTheStoredExam() throws Exception {
        storeObExam();
        Activity patients = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) patients.findViewById(R.id.patientinfoListView);
        // Builds the child row for group 0, child 0 (the first stored patient's first exam)
        // without expanding the list.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);

        child.findViewById(R.id.bt_patient_item_report).performClick();

        // The report button only records its start; the recorded intent carries what the report
        // activity needs.
        Intent intent = shadowOf(patients).getNextStartedActivity();
        assertEquals(OBreportActivity.class.getName(), intent.getComponent().getClassName());
        OBreportActivity report = Robolectric.buildActivity(OBreportActivity.class, intent).setup().get();
        String[] genders = report.getResources().getStringArray(R.array.GenderList);
        View card = row((RecyclerView) report.findViewById(R.id.rv_ob_report), 0);
        assertEquals("Bella", text(card, R.id.tv_measure_report_name));
        // The stored sex "F" is shown as the first entry of the GenderList array.
        assertEquals(genders[0], text(card, R.id.tv_measure_report_gender));
        View exam = row((RecyclerView) card.findViewById(R.id.rv_measure_check_item), 0);
        // The exam card numbers the exam from 1.
        assertEquals("1", text(exam, R.id.tv_measure_report_num));
        View fetus = row((RecyclerView) exam.findViewById(R.id.rv_ob_measure_report), 0);
        assertEquals("Female", text(fetus, R.id.tv_measure_report_sex));
        assertEquals("none", text(fetus, R.id.tv_measure_report_disease));
        View note = row((RecyclerView) exam.findViewById(R.id.rv_meq_measure_notes), 0);
        // The MQE key "BFT" with value 1.20 and unit cm is shown as one note line.
        assertEquals("Backfat thickness: 1.20cm", text(note, android.R.id.text1));
        // only the image the MQE table lists; a tap opens it in the viewer
        RecyclerView images = (RecyclerView) exam.findViewById(R.id.rv_meq_measure_img);
        // One image, not two: the unmeasured image is left out.
        assertEquals(1, images.getAdapter().getItemCount());
        row(images, 0).performClick();
        Intent viewer = shadowOf(report).getNextStartedActivity();
        assertEquals(ImageDisplayActivityone.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets an exam under "checkInof" holding only the listed image, with the
        // measured path.
        CheckInfoItem shown = (CheckInfoItem) viewer.getSerializableExtra("checkInof");
        assertEquals(1, shown.getImg().size());
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "measured.jpg").getPath(),
                shown.getImg().get(0).getPath());
    }

    /** Opens the main screen with the stored patient's exam as the current one. */
    private cysaRioImageShowMainActivity openMainScreen(PatientInfo patient) {
        // The main screen reads the current patient, item number and exam when it is created, so
        // these are set first.
        MyApplication.setCheckInfo(patient);
        MyApplication.setCurrentItemNum(patient.getCheckInfoItem().get(0).itemNum);
        MyApplication.setCurrentExam(registry.getExams(MyApplication.getCurrentProberName(0)).get(0));
        // The controller is kept in the field main so the test can tear the screen down when it
        // ends.
        main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        // One second of main-looper time lets the startup work the screen posts run.
        idle(1000);
        return main.get();
    }

    private ActivityController<cysaRioImageShowMainActivity> main;

    /**
     * Advances the main looper's clock by the given time, running every task that falls due within
     * it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void obReportFromTheMeasurePanelShowsTheCurrentExam() throws Exception {
        cysaRioImageShowMainActivity screen = openMainScreen(storeObExam());
        // The test reads animalMeasureFragment's view next, so this call with these arguments is
        // what brings that panel up; 200 ms lets its posted work run.
        screen.onValuesWithFlag(4112, 52, 1, false);
        idle(200);

        // The panel's record button starts the OB report for the current exam.
        screen.animalMeasureFragment.getView().findViewById(R.id.bt_ob_mesaure_record).performClick();
        idle(10);

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OBreportActivity.class.getName(), intent.getComponent().getClassName());
        OBreportActivity report = Robolectric.buildActivity(OBreportActivity.class, intent).setup().get();
        View card = row((RecyclerView) report.findViewById(R.id.rv_ob_report), 0);
        assertEquals("Bella", text(card, R.id.tv_measure_report_name));
        View exam = row((RecyclerView) card.findViewById(R.id.rv_measure_check_item), 0);
        assertEquals("1", text(exam, R.id.tv_measure_report_num));
        // Ends the main screen's lifecycle so none of its looper work runs on into the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void avfReportFromTheMeasurePanelSavesItsRows() throws Exception {
        // Sets a value on the first item of the first left not-in-use vein in the loaded AVF bean.
        AVFBean avf = AvfBeanLoader.getAvfBean();
        AVFBean.ItemsValueBeanNew vein = avf.getAvfVascularListBeanPre().getAVF_Vascular_Left()
                .getVein_MeasureItems().getAVF_Vein_Not_Use().get(0);
        vein.getValues().get(0).setValue("3.20");
        // The AVF panel takes its bean from MyApplication, so the edited bean must be set before
        // the screen opens.
        MyApplication.setAvfBean(avf);
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101008", "Max", "M", "60", "",
                String.valueOf(System.currentTimeMillis()), "");
        patient.addCheckInfoItem(new CheckInfoItem(registry.getExams(MyApplication.getCurrentProberName(0)).get(0),
                MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), ""));
        DaoUtils.insertPatientInfo(patient);
        cysaRioImageShowMainActivity screen = openMainScreen(patient);
        screen.onValuesWithFlag(4112, 55, 1, false);
        idle(200);

        screen.avfMeasureFragment.getView().findViewById(R.id.bt_avf_mesaure_record).performClick();
        idle(10);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AVFReportAvtivity.class.getName(), intent.getComponent().getClassName());
        AVFReportAvtivity report = Robolectric.buildActivity(AVFReportAvtivity.class, intent).setup().get();
        // Opened from the measure panel the report hides its print button; opened from the patient
        // list it shows it.
        assertEquals(View.GONE, report.findViewById(R.id.bt_avf_report_print).getVisibility());
        report.findViewById(R.id.bt_avf_report_save).performClick();
        idle(10);

        // Reads the only patient stored in this test, its first exam, after the save.
        CheckInfoItem stored = DaoUtils.getAllPatientInfos().get(0).getCheckInfoItem().get(0);
        List<AVFBean.ItemsValueBeanReport> rows = stored.getAvfVascularInfo();
        // the section title, its column titles, and a row per item of the measured vein
        assertEquals(2 + vein.getValues().size(), rows.size());
        assertEquals("Title", rows.get(0).getAVFkind());
        assertEquals("3.20", rows.get(2).getValue());
        assertEquals(vein.getMeasureItemName_Show(), rows.get(2).getMeasureMainName_Show());
        main.pause().stop().destroy();
    }

    @Test
    public void avfReportWithoutValuesSavesNothing() {
        // The bean straight from the loader carries no measured values, so the report opens with
        // an empty list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVFReportAvtivity.class)
                .putExtra("avfVascularListBean", AvfBeanLoader.getAvfBean());
        AVFReportAvtivity report = Robolectric.buildActivity(AVFReportAvtivity.class, intent).setup().get();
        assertEquals(0, ((RecyclerView) report.findViewById(R.id.rv_activity_avf_report)).getAdapter().getItemCount());
        // Clears any toast ToastUtils still holds, so the toast read below is the one the save
        // shows.
        ToastUtils.cancelToast();

        report.findViewById(R.id.bt_avf_report_save).performClick();
        idle(10);

        // With no rows the save stores nothing and shows message 4.
        assertEquals(report.getString(R.string.AVF_Report_Message4), ShadowToast.getTextOfLatestToast());
    }

    /**
     * ShadowPrintManager keeps in lastAdapter the adapter the report hands to the print manager;
     * ShadowPdfDocument is used for the PDF the adapter writes.
     */
    @Test
    @Config(shadows = {ShadowPrintManager.class, ShadowPdfDocument.class})
    public void avfReportFromThePatientListPrintsAPagePerScreenful() throws Exception {
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101009", "Max", "M", "60", "",
                String.valueOf(System.currentTimeMillis()), "");
        CheckInfoItem exam = new CheckInfoItem(registry.getExams(MyApplication.getCurrentProberName(0)).get(0),
                MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        ArrayList<AVFBean.ItemsValueBeanReport> rows = new ArrayList<>();
        // 90 rows are more than a 300 dpi A4 page holds below its header
        for (int i = 0; i < 90; i++) {
            // Each row gets its loop index as value, so 90 distinct rows go to the report.
            AVFBean.ItemsValueBeanNew value = new AVFBean.ItemsValueBeanNew("Diameter", "内径", "Dis", "mm");
            value.setValue(String.valueOf(i));
            rows.add(new AVFBean.ItemsValueBeanReport("Cephalic vein", "Cephalic vein", value));
        }
        exam.setAvfVascularInfo(rows);
        patient.addCheckInfoItem(exam);
        DaoUtils.insertPatientInfo(patient);
        Activity patients = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) patients.findViewById(R.id.patientinfoListView);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.bt_patient_item_report).performClick();
        Intent intent = shadowOf(patients).getNextStartedActivity();
        assertEquals(AVFReportAvtivity.class.getName(), intent.getComponent().getClassName());
        AVFReportAvtivity report = Robolectric.buildActivity(AVFReportAvtivity.class, intent).setup().get();
        View print = report.findViewById(R.id.bt_avf_report_print);
        assertEquals(View.VISIBLE, print.getVisibility());

        // Reset so an adapter left by an earlier test cannot pass the check below.
        ShadowPrintManager.lastAdapter = null;
        print.performClick();
        idle(10);
        PrintDocumentAdapter adapter = ShadowPrintManager.lastAdapter;
        assertNotNull(adapter);

        // The print dialog's passes: layout for A4 at 300 dpi, then write of all pages.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("300", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build();
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        final CountDownLatch laidOut = new CountDownLatch(1);
        // The print framework calls onStart before any layout; the adapter gets the same order
        // here.
        adapter.onStart();
        // A changed option cancels the first layout; the next one, at the same size, lays out again.
        CancellationSignal changed = new CancellationSignal();
        final CountDownLatch cancelled = new CountDownLatch(1);
        // First layout, with no old attributes (null) and a signal cancelled right after the call.
        adapter.onLayout(null, a4, changed, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutCancelled() {
                cancelled.countDown();
            }
        }, new Bundle());
        // Cancelling after the call hands the cancel to the running layout task, which reports it
        // through onLayoutCancelled.
        changed.cancel();
        // its task ends here, so no row is inflated on its thread once this test is over
        for (int i = 0; i < 200 && cancelled.getCount() > 0; i++) {
            idle(100);
            Thread.sleep(10);
        }
        // Second layout with the same A4 attributes and a fresh signal; it must run to
        // onLayoutFinished.
        adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo result, boolean changed) {
                info[0] = result;
                laidOut.countDown();
            }
        }, new Bundle());
        assertTrue(laidOut.await(20, TimeUnit.SECONDS));
        // Runs main-looper posts the finished layout left behind before writing starts.
        idle(100);
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        final PageRange[][] written = new PageRange[1][];
        final CountDownLatch done = new CountDownLatch(1);
        // MODE_TRUNCATE empties a report.pdf left in the cache dir, so the bytes read below come
        // only from this write.
        ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The descriptor is closed only after onWriteFinished, then onFinish ends the print
        // session as the framework would.
        out.close();
        adapter.onFinish();

        int pages = info[0].getPageCount();
        // 90 rows do not fit one A4 page, so the layout must report more than one page.
        assertTrue("pages: " + pages, pages > 1);
        // The document name starts with the patient's name and a dash.
        assertTrue(info[0].getName(), info[0].getName().startsWith("Max-"));
        assertEquals(1, written[0].length);
        // ALL_PAGES is answered with the explicit range, e.g. 3 laid-out pages give one
        // PageRange(0, 2).
        assertEquals(new PageRange(0, pages - 1), written[0][0]);
        // A PDF file starts with the five header bytes checked here, read as ISO-8859-1.
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "ISO-8859-1"));
        // The written file must open and hold exactly the page count the layout pass reported.
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(pages, renderer.getPageCount());
        renderer.close();
    }
}
