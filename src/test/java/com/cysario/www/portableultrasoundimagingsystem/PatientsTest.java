/*
 * Builds the patient screens alone with Robolectric, without the main screen, over a database
 * filled through DaoUtils. savePatient stores a patient with one exam and writes real jpg files
 * into a folder named by the patient's id, so tests can check database rows and files together. A
 * screen that starts another is answered in one of two ways: by building the started activity from
 * its intent, or by handing back a result with receiveResult. Exports go to a document tree that
 * FolderDocumentsProvider backs with a local folder. Background work (thumbnails, paging, exports)
 * is awaited by sleeping and idling the main looper in short rounds until its result appears.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.VideoView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.portableultrasoundimagingsystem.activity.PlayVideoActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.PatientListAdapter;
import com.cysario.www.util.video.VideoEncoder;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.docs.FolderDocumentsProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient browser, the new-patient screen and the search form, run as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    /**
     * The probe parameter store. setUp loads it and hands it to MyApplication, and savePatient
     * takes its exams.
     */
    private ProbeParamStorage registry;

    @Before
    public void setUp() {
        // Each test gets a fresh database session and no current patient or exam. -1 is the "no
        // exam" value that the deletion test expects to see again.
        MyApplication.daoSession = null;
        MyApplication.setCheckInfo(null);
        MyApplication.setCurrentItemNum(-1);
        registry = ProbeParamStorage.getInstance();
        // Fills the probe list. The first probe becomes the current one, and its exams are the
        // ones the tests pick from.
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
        // ButterKnife ignores clicks until its re-enable post runs
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** A stored patient with one exam holding the given images, as jpg files in the patient's folder. */
    private PatientInfo savePatient(String id, String name, long examTime, String... images) throws IOException {
        // The first exam of the current probe. Every exam stored by this helper uses it.
        BodyPartsInfo dog = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        // The exam time goes into the patient's time string. Below, it also goes into the time
        // constraint that the time range search tests.
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), id, name, "M", "3", "", String.valueOf(examTime), "");
        List<CheckInfoItem> items = new ArrayList<>();
        CheckInfoItem item = new CheckInfoItem(dog, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        items.add(item);
        patient.setCheckInfoItem(items);
        // The folder is named by the patient id under the app's base directory. The delete and
        // export tests look for files there.
        File folder = new File(FileUtils.getBaseDir(), id);
        folder.mkdirs();
        for (String image : images) {
            File file = new File(folder, image);
            // Writes an 8 by 6 all-black RGB picture as a real jpg file, so thumbnails, the viewer
            // and exports have a file to read. Each file is also added to the exam as an image.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
            item.addImageInof(new DicomImage(file.getPath()));
        }
        patient.setCH_Time_Constraint(examTime);
        // Inserted once the exam and its images are attached to the patient.
        DaoUtils.insertPatientInfo(patient);
        return patient;
    }

    private static void click(Activity activity, int id) {
        // After the click, idles the main looper so dialogs, list refreshes and other posted work
        // have run before the test goes on.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the app's central dialog. */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_item_dialong_retrieve is the confirm button of the latest dialog shown.
        dialog.findViewById(R.id.tv_item_dialong_retrieve).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shownNames(Activity activity) {
        // Names in the order the adapter gives its groups, which is the order the list shows.
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.patientinfoListView)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((PatientInfo) adapter.getGroup(i)).getPatientName());
        }
        return names;
    }

    @Test
    public void patientListShowsAPatientWithItsExam() {
        BodyPartsInfo dog = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        long now = System.currentTimeMillis();
        // Stored directly rather than with savePatient, so the patient has no folder and no
        // images, only one exam of the first exam type.
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101001", "Rex", "M", "3", "",
                String.valueOf(now), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(new CheckInfoItem(dog, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), ""));
        patient.setCheckInfoItem(items);
        patient.setCH_Time_Constraint(now);
        DaoUtils.insertPatientInfo(patient);

        // setup runs create, start and resume, so the list is filled from the database before it
        // is read.
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // Group and child views are taken from the adapter directly, as the list takes them when
        // drawing, so no layout is needed.
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("Rex", ((TextView) group.findViewById(R.id.PatientName)).getText().toString());
        assertEquals(1, adapter.getChildrenCount(0));
        View child = adapter.getChildView(0, 0, true, null, list);
        String shown = ((TextView) child.findViewById(R.id.patientexammode)).getText().toString();
        // The exam row stores the exam's English name. The shown text must contain its show name,
        // and the assertion message reports the shown text if it does not.
        assertEquals(dog.getExamName_EN(), ((CheckInfoItem) adapter.getChild(0, 0)).getExamMode());
        assertTrue(shown, shown.contains(((CheckInfoItem) adapter.getChild(0, 0)).getShowExamMode()));
    }

    @Test
    public void newPatientSavedBecomesTheCurrentPatient() {
        Activity activity = Robolectric.buildActivity(NewPatientActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.newpatient_ID)).setText("A-17");
        ((EditText) activity.findViewById(R.id.newpatient_name)).setText("Bella");
        ((RadioGroup) activity.findViewById(R.id.rg_mypatientgender)).check(R.id.rb_mypatientgender_woman);

        // Saving returns RESULT_OK and makes the new patient current, with its first exam (index
        // 0) as the current exam. The woman option is stored as "F".
        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PatientInfo current = MyApplication.getCheckInfo();
        assertEquals("Bella", current.getPatientName());
        assertEquals("F", current.getGender());
        assertEquals(0, MyApplication.getCurrentItemNum());
        assertEquals(current.getCheckInfoItem().get(0), MyApplication.getCurrentCheckItem());
        List<PatientInfo> saved = DaoUtils.getAllPatientInfos();
        assertEquals(1, saved.size());
        assertEquals("A-17", saved.get(0).getPatientID());
        assertEquals(1, saved.get(0).getCheckInfoItem().size());
    }

    @Test
    public void remarkPastedOverTheLimitKeepsTheStartOfThePaste() {
        Activity activity = Robolectric.buildActivity(NewPatientActivity.class).setup().get();
        EditText remark = activity.findViewById(R.id.et_modify_patient_remark);
        StringBuilder full = new StringBuilder();
        // Fills the remark with 500 x's.
        for (int i = 0; i < 500; i++) {
            full.append('x');
        }
        remark.setText(full.toString());

        // The last two characters are replaced by a seven-character paste, five past the limit.
        remark.getText().replace(498, 500, "ABCDEFG");

        // 498 x's plus the first two pasted characters make 500. The other five characters of the
        // paste are cut, and the text before it is kept.
        assertEquals(full.substring(0, 498) + "AB", remark.getText().toString());
    }

    @Test
    public void searchReturnsItsExtras() {
        // SearchActivity is built alone, as PatientsInfoActivity starts it for a result.
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.alertdialogidedoit)).setText("2026");
        ((EditText) activity.findViewById(R.id.etname)).setText("Rex");
        ((RadioGroup) activity.findViewById(R.id.rg_time_search)).check(R.id.rb_time_search_thisweek);

        activity.findViewById(R.id.Searchconfirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2026", result.getStringExtra("recid"));
        assertEquals("Rex", result.getStringExtra("recname"));
        // "This week" is sent back as time position 1.
        assertEquals(1, result.getIntExtra("mposition", -1));
        assertTrue(result.getBooleanExtra("IsSearchable", false));
        // The defaults -1 and -2 make this check fail if either time is missing, because -1 <= -2
        // is false.
        assertTrue(result.getLongExtra("TimeStart", -1) <= result.getLongExtra("TimeEnd", -2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modifiedNameIsSaved() {
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101002", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        // A main screen object is put in place without running its lifecycle. It is cleared at the
        // end of the test.
        cysaRioImageShowMainActivity.instance = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).get();
        // The patient to edit is passed in the "SendModify" extra.
        Intent intent = new Intent().putExtra("SendModify", patient);
        Activity activity = Robolectric.buildActivity(ModifyPatientActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.newpatient_name)).setText("Max");

        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PatientInfo> saved = DaoUtils.getAllPatientInfos();
        assertEquals(1, saved.size());
        assertEquals("Max", saved.get(0).getPatientName());
        // The ID and gender stay as stored; only the name changed.
        assertEquals("20260101002", saved.get(0).getPatientID());
        assertEquals("M", saved.get(0).getGender());
        // instance is static, so it is reset to keep this object away from later tests.
        cysaRioImageShowMainActivity.instance = null;
    }

    @Test
    public void searchedTimeRangeKeepsThePatientsExaminedInIt() throws IOException {
        // A fixed start time. The end is seven days later: 7 × 24 × 3 600 000 = 604 800 000 ms.
        long start = 1767225600000L;
        long end = start + 7 * 24 * 3600000L;
        // One patient an hour (3 600 000 ms) before the range, one an hour into it, and one an
        // hour past its end.
        savePatient("P-OLD", "Before", start - 3600000L);
        savePatient("P-IN", "Inside", start + 3600000L);
        savePatient("P-NEW", "After", end + 3600000L);
        // The current patient, examined now. The expected list leaves this patient out as well.
        MyApplication.setCheckInfo(savePatient("P-CUR", "Current", System.currentTimeMillis()));
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        click(activity, R.id.patientsearch);
        // The search button starts SearchActivity for a result. Its answer is handed back directly
        // instead of running that screen.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // No id or name is given and IsSearchable is true, so the time range decides which
        // patients are shown.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("recid", "").putExtra("recname", "")
                .putExtra("TimeStart", start).putExtra("TimeEnd", end).putExtra("mposition", 3).putExtra("IsSearchable", true));

        assertEquals(java.util.Collections.singletonList("Inside"), shownNames(activity));
    }

    @Test
    public void checkedPatientsAreDeletedWithTheirFolders() throws IOException {
        long now = System.currentTimeMillis();
        // Times are 3, 2 and 1 s ago, and the list shows the latest first: Cid, Bob, Ann. Ann and
        // Bob have one image each, and Cid has none.
        savePatient("P-A", "Ann", now - 3000, "a1.jpg");
        savePatient("P-B", "Bob", now - 2000, "b1.jpg");
        // no current patient: the main screen has none until one is created
        savePatient("P-C", "Cid", now - 1000);
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(java.util.Arrays.asList("Cid", "Bob", "Ann"), shownNames(activity));

        // The edit button turns on selection mode, where each patient has a check.
        click(activity, R.id.iv_Patient_info_patient_edit);
        click(activity, R.id.selectedall);
        for (int i = 0; i < 3; i++) assertTrue(((PatientInfo) adapter.getGroup(i)).item.isChecked());
        assertTrue(activity.findViewById(R.id.selecteddel).isEnabled());
        // selectedoppo inverts every check, so all three become unchecked and delete is disabled
        // again.
        click(activity, R.id.selectedoppo);
        for (int i = 0; i < 3; i++) assertFalse(((PatientInfo) adapter.getGroup(i)).item.isChecked());
        assertFalse(activity.findViewById(R.id.selecteddel).isEnabled());
        // In selection mode, a tap on the group at position 2 (Ann) checks it.
        list.performItemClick(adapter.getGroupView(2, false, null, list), 2, adapter.getGroupId(2));
        assertTrue(((PatientInfo) adapter.getGroup(2)).item.isChecked());
        // refused while a video is being recorded
        VideoEncoder.startRecording("/recording.jpg");
        click(activity, R.id.selecteddel);
        VideoEncoder.stopRecording();
        VideoEncoder.finishGenerate();
        assertEquals(activity.getString(R.string.PatientsInfoPromptMessage), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(3, DaoUtils.getAllPatientInfos().size());
        // The second try, with no recording running, asks for confirmation before deleting.
        click(activity, R.id.selecteddel);
        confirmDialog();

        assertEquals(java.util.Arrays.asList("Cid", "Bob"), shownNames(activity));
        List<String> stored = new ArrayList<>();
        for (PatientInfo p : DaoUtils.getAllPatientInfos()) stored.add(p.getPatientID());
        // Left over are Cid's and Bob's patients and their two exams, plus Bob's one image row and
        // file. Ann's folder is gone with her.
        assertEquals(java.util.Arrays.asList("P-C", "P-B"), stored);
        assertEquals(2, MyApplication.getDaoSession().getCheckInfoItemDao().count());
        assertEquals(1, MyApplication.getDaoSession().getImageInofDao().count());
        assertFalse(new File(FileUtils.getBaseDir(), "P-A").exists());
        assertTrue(new File(new File(FileUtils.getBaseDir(), "P-B"), "b1.jpg").exists());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        long now = System.currentTimeMillis();
        // 101 patients, from N0 at now − 101 ms to N100 at now − 1 ms, so N100 is shown first.
        for (int i = 0; i < 101; i++) {
            PatientInfo p = new PatientInfo(HashUtils.randomUuid(), "ID" + i, "N" + i, "M", "3", "", String.valueOf(now - 101 + i), "");
            p.setCH_Time_Constraint(now - 101 + i);
            DaoUtils.insertPatientInfo(p);
        }
        MyApplication.setCheckInfo(DaoUtils.getAllPatientInfos().get(0));
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The first page holds 100 patients, leaving N0 for the next page.
        assertEquals(100, adapter.getGroupCount());
        assertEquals("N100", shownNames(activity).get(0));

        // Asking for the view of group 99, the last one loaded, is what the list does on reaching
        // its end. The next page then loads in the background.
        adapter.getGroupView(99, false, null, list);
        // Up to 100 rounds of 50 ms, about 5 s, stopping as soon as the group count changes.
        for (int i = 0; i < 100 && adapter.getGroupCount() == 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(101, adapter.getGroupCount());
        // The 101st group is the oldest patient, appended after the first page.
        assertEquals("N0", shownNames(activity).get(100));
    }

    /** Opens the patient list with the first patient's first exam shown in the image grid. */
    private static GridView openFirstExam(Activity activity) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // the current patient opens expanded; a tap on it would fold it again
        if (!list.isGroupExpanded(0)) {
            list.performItemClick(adapter.getGroupView(0, false, null, list), 0, adapter.getGroupId(0));
        }
        // With group 0 expanded, flat position 1 is its first child. The click shows that exam's
        // images in patientinfoGridView.
        list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, adapter.getChildId(0, 0));
        return (GridView) activity.findViewById(R.id.patientinfoGridView);
    }

    @Test
    public void examAddedToTheSelectedPatientIsStored() throws IOException {
        MyApplication.setCheckInfo(savePatient("P-R", "Rex", System.currentTimeMillis()));
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        // A tap on group 0 selects the patient to which the new exam is added.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);

        // bt_patientsea_new starts the exam form for a result. The form is built from that intent,
        // and its result is handed back to the list.
        click(activity, R.id.bt_patientsea_new);
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity exam = Robolectric.buildActivity(ModifyPatientNewInofActivity.class, add).setup().visible().get();
        ((Spinner) exam.findViewById(R.id.sp_mypatientexam)).setSelection(0);
        // Lets the spinner's selection be handled before confirm is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(exam, R.id.confirm_button);
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(exam).getResultIntent());

        // The stored patient now has a second exam. The new exam, index 1, becomes the current
        // exam, and the list screen closes.
        List<CheckInfoItem> exams = DaoUtils.getAllPatientInfos().get(0).getCheckInfoItem();
        assertEquals(2, exams.size());
        assertEquals(1, MyApplication.getCurrentItemNum());
        assertEquals(exams.get(1).getUUID(), MyApplication.getCurrentCheckItem().getUUID());
        assertTrue(activity.isFinishing());
    }

    private static boolean thumbnailShown(GridView grid) {
        // True once the first cell's image view has a drawable. Thumbnails arrive after the grid
        // is shown.
        return grid.getChildCount() > 0
                && ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.patientinfoitem)).getDrawable() != null;
    }

    private static boolean pictureShown(android.view.ViewGroup pager) {
        // True once any page of the pager shows its picture.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((android.widget.ImageView) pager.getChildAt(i).findViewById(R.id.pv_video)).getDrawable() != null) return true;
        }
        return false;
    }

    @Test
    public void imageOfTheGridIsPagedAndDeletedInTheViewer() throws Exception {
        MyApplication.setCheckInfo(savePatient("P-I", "Rex", System.currentTimeMillis(), "i1.jpg", "i2.jpg", "i3.jpg"));
        // visible() attaches the window, so the grid is laid out and has child views to look at.
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().visible().get();
        GridView grid = openFirstExam(activity);
        assertEquals(3, grid.getAdapter().getCount());
        // Up to 100 rounds of 20 ms, about 2 s. If the wait fails, the message gives the child
        // count and the grid size.
        for (int i = 0; i < 100 && !thumbnailShown(grid); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(grid.getChildCount() + " " + grid.getWidth() + "x" + grid.getHeight(), thumbnailShown(grid));
        View cell = grid.getAdapter().getView(1, null, grid);
        // Cells number images from 1, so position 1 shows "2".
        assertEquals("2", ((TextView) cell.findViewById(R.id.patientinfoindex)).getText().toString());

        grid.performItemClick(cell, 1, 1);
        Intent show = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDisplayActivityone.class.getName(), show.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(ImageDisplayActivityone.class, show).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView counter = (TextView) viewer.findViewById(R.id.tv_activity_show_picture);
        // The viewer opens on the clicked image, the second of three.
        assertEquals("2/3", counter.getText().toString());
        android.view.ViewGroup pager = (android.view.ViewGroup) viewer.findViewById(R.id.vp_activity_show_picture);
        for (int i = 0; i < 100 && !pictureShown(pager); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pictureShown(pager));
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.vp_activity_show_picture)).setCurrentItem(2);
        // Paging to index 2 updates the counter. Deleting the picture shown there leaves two
        // pictures, shown as "2/2".
        assertEquals("3/3", counter.getText().toString());
        viewer.findViewById(R.id.rl_activity_delete).performClick();
        confirmDialog();
        assertEquals("2/2", counter.getText().toString());
        // The viewer's result goes back to the list before files and rows are checked.
        shadowOf(activity).receiveResult(show, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());

        File folder = new File(FileUtils.getBaseDir(), "P-I");
        // i3, the picture shown when delete was pressed, is gone. i2 is kept, and two image rows
        // remain.
        assertFalse(new File(folder, "i3.jpg").exists());
        assertTrue(new File(folder, "i2.jpg").exists());
        assertEquals(2, MyApplication.getDaoSession().getImageInofDao().count());
    }

    @Test
    public void imagesCheckedInTheGridEditModeAreDeleted() throws IOException {
        savePatient("P-E", "Rex", System.currentTimeMillis(), "e1.jpg", "e2.jpg");
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        GridView grid = openFirstExam(activity);

        // In grid edit mode a cell's frame toggles that image's check. One checked image enables
        // delete.
        click(activity, R.id.iv_patientsea_image_edit);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_frame).performClick();
        assertTrue(activity.findViewById(R.id.selecteddel).isEnabled());
        click(activity, R.id.selecteddel);
        confirmDialog();

        // e1, at position 0, is removed from the grid, the disk and the database. e2 remains.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(new File(new File(FileUtils.getBaseDir(), "P-E"), "e1.jpg").exists());
        assertEquals(1, MyApplication.getDaoSession().getImageInofDao().count());
    }

    @Test
    public void videoOfTheGridPlaysUnlessStillRecorded() throws IOException {
        PatientInfo patient = savePatient("P-M", "Rex", System.currentTimeMillis());
        File video = new File(new File(FileUtils.getBaseDir(), "P-M"), "v1.mp4");
        // Writes a few bytes as the video and its frame. The frame path, time, video path and
        // DicomImage.NowVersion make up the exam's video entry.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        File frame = new File(video.getParentFile(), "v1.jpg");
        Files.write(frame.toPath(), new byte[]{1});
        CheckInfoItem exam = patient.getCheckInfoItem().get(0);
        exam.addImageInof(new DicomImage(frame.getPath(), System.currentTimeMillis(), video.getPath(), DicomImage.NowVersion));
        // Stored through insertImageInfos because savePatient already inserted the patient.
        DaoUtils.insertImageInfos(exam.getImg());
        MyApplication.setCheckInfo(patient);
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        GridView grid = openFirstExam(activity);

        // While a recording runs under the frame's path, a click on that cell starts nothing.
        VideoEncoder.startRecording(frame.getPath());
        grid.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        VideoEncoder.stopRecording();
        VideoEncoder.finishGenerate();
        // Once the recording is stopped and finished, the same click opens the player.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();

        ShadowVideoView shadow = shadowOf((VideoView) player.findViewById(R.id.vv_play_video));
        // The player is given the stored video path and starts playing it.
        assertEquals(video.getPath(), shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void checkedPatientIsExportedToThePickedFolder() throws Exception {
        long now = System.currentTimeMillis();
        savePatient("P-Y", "Max", now - 1000, "y1.jpg");
        PatientInfo rex = savePatient("P-X", "Rex", now, "x1.jpg", "x2.jpg");
        MyApplication.setCheckInfo(rex);
        // the patient list is opened from the main screen, which stays under it
        cysaRioImageShowMainActivity.instance = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).get();
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stick");
        // Returns a document tree Uri backed by the stick folder. The picker answer below hands it
        // back.
        Uri tree = FolderDocumentsProvider.install(stick);
        PatientsInfoActivity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        // Rex has the later exam time, so Rex comes first.
        assertEquals(java.util.Arrays.asList("Rex", "Max"), shownNames(activity));

        click(activity, R.id.iv_Patient_info_patient_edit);
        // In selection mode, a tap on group 0 checks Rex only.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        // The USB export asks for a folder through ACTION_OPEN_DOCUMENT_TREE. The answer grants
        // read and write, as a picker does.
        click(activity, R.id.bt_select_usb);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The export runs in the background and ends selection mode when done. The test polls for
        // up to about 5 s.
        for (int i = 0; i < 100 && activity.isSelectionMode(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reset before the assertions, so no main screen object is left for later tests even if an
        // assertion fails.
        cysaRioImageShowMainActivity.instance = null;

        assertFalse(activity.isSelectionMode());
        // The export layout is PUIS/<patient id>/<one folder per exam>/ultrasound, with every file
        // name prefixed by the patient id.
        File[] exams = new File(stick, "PUIS/P-X").listFiles();
        assertEquals(1, exams.length);
        List<String> copied = new ArrayList<>();
        for (File f : new File(exams[0], "ultrasound").listFiles()) copied.add(f.getName());
        java.util.Collections.sort(copied);
        assertEquals(java.util.Arrays.asList("P-X_x1.jpg", "P-X_x2.jpg"), copied);
        // The copy matches the stored jpg byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(new File(FileUtils.getBaseDir(), "P-X"), "x1.jpg").toPath()),
                Files.readAllBytes(new File(exams[0], "ultrasound/P-X_x1.jpg").toPath()));
        // Max was not checked, so nothing is exported for P-Y.
        assertFalse(new File(stick, "PUIS/P-Y").exists());
    }

    @Test
    public void newPatientOpensFromTheListWithoutACurrentPatient() throws IOException {
        savePatient("P-N", "Rex", System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        // A patient is stored but none is current, and the new patient button still opens
        // NewPatientActivity.
        click(activity, R.id.patientcreateInfo);

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewPatientActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void examOfAnotherAnimalIsRefused() throws IOException {
        PatientInfo patient = savePatient("P-S", "Rex", System.currentTimeMillis());
        List<BodyPartsInfo> exams = registry.getExams(MyApplication.getCurrentProberName(0));
        // Looks for the first exam after exam 0 whose FromName differs from exam 0's. The saved
        // patient's exam is exam 0.
        int other = -1;
        for (int i = 1; i < exams.size() && other < 0; i++) {
            if (!exams.get(i).getFromName_Non_Null().equals(exams.get(0).getFromName_Non_Null())) other = i;
        }
        // The probe must offer exams of a second animal for the refusal to be tested.
        assertTrue(other > 0);
        Activity exam = Robolectric.buildActivity(ModifyPatientNewInofActivity.class,
                new Intent().putExtra("SendModify", patient)).setup().visible().get();
        ((Spinner) exam.findViewById(R.id.sp_mypatientexam)).setSelection(other);
        shadowOf(Looper.getMainLooper()).idle();

        click(exam, R.id.confirm_button);

        // The form stays open and its dialog shows the conflict message. The patient keeps its one
        // exam.
        assertFalse(exam.isFinishing());
        assertEquals("选择的动物种类与历史冲突", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_list_dialog_i_describe)).getText().toString());
        assertEquals(1, DaoUtils.getAllPatientInfos().get(0).getCheckInfoItem().size());
    }

    @Test
    public void examTickedInSelectionModeChecksItsOwnPatient() throws Exception {
        // P-A (Rex) is a minute older, so the list shows Max as group 0 and Rex as group 1.
        savePatient("P-A", "Rex", System.currentTimeMillis() - 60000);
        savePatient("P-B", "Max", System.currentTimeMillis());
        PatientsInfoActivity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        PatientListAdapter adapter = (PatientListAdapter) list.getExpandableListAdapter();

        click(activity, R.id.iv_Patient_info_patient_edit);
        // the second patient opened and its exam ticked
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Ticks the exam checkbox of group 1's first child. Only that patient becomes checked.
        adapter.getChildView(1, 0, true, null, list).findViewById(R.id.cb_patient_item_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.getPatient(1).item.isChecked());
        assertFalse(adapter.getPatient(0).item.isChecked());
    }

    @Test
    public void checkedPatientIsExportedAsAnExcelFileToThePickedFolder() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        savePatient("P-Z", "Rex", System.currentTimeMillis(), "z1.jpg");
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        Uri tree = FolderDocumentsProvider.install(card);
        PatientsInfoActivity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);

        click(activity, R.id.iv_Patient_info_patient_edit);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        click(activity, R.id.bt_select_excel);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // After the folder pick, a dialog asks for a file name in its focused field. "rex" gives
        // rex.xls in the picked folder.
        android.app.AlertDialog name = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.getCurrentFocus()).setText("rex");
        name.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && activity.isSelectionMode(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(activity.isSelectionMode());
        // jxl reads the workbook back, and the patient's name and id each appear in a cell of its
        // first sheet.
        jxl.Workbook book = jxl.Workbook.getWorkbook(new File(card, "rex.xls"));
        assertTrue(book.getSheet(0).findCell("Rex") != null);
        assertTrue(book.getSheet(0).findCell("P-Z") != null);
    }

    @Test
    public void deletedCurrentPatientIsNoLongerCurrent() throws IOException {
        // The patient to be deleted is current, with exam 0 as the current exam.
        MyApplication.setCheckInfo(savePatient("P-D", "Rex", System.currentTimeMillis(), "d1.jpg"));
        MyApplication.setCurrentItemNum(0);
        cysaRioImageShowMainActivity.instance = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).get();
        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        click(activity, R.id.iv_Patient_info_patient_edit);
        click(activity, R.id.selectedall);
        click(activity, R.id.selecteddel);
        confirmDialog();
        cysaRioImageShowMainActivity.instance = null;

        assertEquals(0, DaoUtils.getAllPatientInfos().size());
        // Deleting the current patient clears it: no patient, and the item number is back at -1.
        assertEquals(null, MyApplication.getCheckInfo());
        assertEquals(-1, MyApplication.getCurrentItemNum());
    }

    @Test
    public void imagesCheckedInTheGridAreExportedAlone() throws Exception {
        MyApplication.setCheckInfo(savePatient("P-Q", "Rex", System.currentTimeMillis(), "q1.jpg", "q2.jpg"));
        cysaRioImageShowMainActivity.instance = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).get();
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stick");
        Uri tree = FolderDocumentsProvider.install(stick);
        PatientsInfoActivity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        GridView grid = openFirstExam(activity);

        click(activity, R.id.iv_patientsea_image_edit);
        // In grid edit mode only the second image, q2, is checked.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_frame).performClick();
        click(activity, R.id.bt_select_usb);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The export ends the grid's select mode. The test polls for it as in the patient export.
        for (int i = 0; i < 100 && activity.getImageAdapter().isSelectMode(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        cysaRioImageShowMainActivity.instance = null;

        assertFalse(activity.getImageAdapter().isSelectMode());
        File[] exams = new File(stick, "PUIS/P-Q").listFiles();
        assertEquals(1, exams.length);
        // Only the checked image was copied, under the patient id prefix.
        assertEquals(java.util.Collections.singletonList("P-Q_q2.jpg"), java.util.Arrays.asList(new File(exams[0], "ultrasound").list()));
    }
}
