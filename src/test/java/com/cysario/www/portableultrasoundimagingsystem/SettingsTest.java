/*
 * Drives the settings screens through Robolectric and checks what they change in stored
 * preferences, the patient database and the folders under the base folder. Each test builds its
 * activities directly, or follows the intent a hub row starts, and clicks views by ID. It then
 * idles the main looper so that posted work runs before the asserts. The storage clean test and
 * waitFor use real sleeps plus advanced looper time, so work done off the main thread can post its
 * result. Static application state, such as the DAO session and the current patient, is cleared
 * where a test depends on it.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.bean.Note.TextMark;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextMarkAdapter;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // ButterKnife ignores clicks until its re-enable post runs; a post dropped at the end of an
        // earlier test would leave clicks ignored
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Reports external storage as mounted in every test, so screens that check the card state
        // before they read or write go on.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void hubRowOpensSoftwareSettings() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.ll_SoftwareSetting).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow's queue.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingSystemActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void softwareSettingIsSavedAtOnceAndReadBackOnReopening() {
        ActivityController<SettingSystemActivity> first = Robolectric.buildActivity(SettingSystemActivity.class).setup();
        ((RadioButton) first.get().findViewById(R.id.rb_image_region)).performClick();
        // The click alone stores the value while the screen is still open; no pause or back is
        // needed to reach the preferences.
        assertEquals(17, PreferenceUtils.getScreenshotRange());
        // The first screen goes through its full teardown, so the reopened one can only learn the
        // choice from stored preferences.
        first.pause().stop().destroy();

        SettingSystemActivity reopened = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_image_region)).isChecked());
    }

    @Test
    public void storageCleanRemovesOldPatientsWithTheirFoldersAndKeepsNewerOnes() throws Exception {
        // Both fields are static and outlive a single test, so they are cleared before this test
        // inserts its own patients.
        MyApplication.daoSession = null;
        MyApplication.setCheckInfo(null);
        long now = System.currentTimeMillis();
        // 400L * 24 * 60 * 60 * 1000 is 34,560,000,000 ms, more than an int can hold, and the L
        // keeps the product in long; the newer patient is one day (86,400,000 ms) old.
        File oldDir = patientWithFolder("OLD-1", now - 400L * 24 * 60 * 60 * 1000);
        File newDir = patientWithFolder("NEW-1", now - 24L * 60 * 60 * 1000);
        // The newer patient is read back from the database by ID and made the current one before
        // the storage screen opens.
        for (PatientInfo p : DaoUtils.getAllPatientInfos()) {
            if (p.getPatientID().equals("NEW-1")) MyApplication.setCheckInfo(p);
        }

        SettingStorage storage = Robolectric.buildActivity(SettingStorage.class).setup().get();
        storage.findViewById(R.id.rb_time_month).performClick();
        TextView toClean = (TextView) storage.findViewById(R.id.tv_clean_prophesy);
        // The estimate text holds an ellipsis until it is ready; waitFor keeps sleeping and
        // advancing the looper until that changes.
        waitFor(() -> !toClean.getText().toString().contains("..."));
        storage.findViewById(R.id.bt_clean_inof).performClick();
        // Idling lets the confirmation dialog show before its confirm item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_retrieve).performClick();
        // Removal finishes off the main thread, so the test waits until one patient remains before
        // it checks rows and folders.
        waitFor(() -> DaoUtils.getAllPatientInfos().size() == 1);

        List<PatientInfo> left = DaoUtils.getAllPatientInfos();
        assertEquals("NEW-1", left.get(0).getPatientID());
        assertFalse(oldDir.exists());
        assertTrue(newDir.exists());
    }

    @Test
    public void maintenancePasswordOpensMaintenanceByItsRules() {
        SetingSystemInfoActivity info = Robolectric.buildActivity(SetingSystemInfoActivity.class).setup().get();
        info.findViewById(R.id.bt_maintenance).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The password dialog's content view is a single EditText, reached through the dialog's
        // shadow.
        EditText key = (EditText) shadowOf(dialog).getView();

        key.setText("123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(info).getNextStartedActivity());

        // The accepted entry is the stored maintenance password with a fixed suffix appended; a
        // wrong entry (above) keeps the dialog open and starts nothing.
        key.setText(PreferenceUtils.getMaintenancePassword() + "951753");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(SettingMaintenance.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("kind", -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textMarkAddedGoesOnTopIsSavedAndDeleteRemovesTheFocusedOne() {
        MainScreens.open();

        SetingNoteActivity notes = Robolectric.buildActivity(SetingNoteActivity.class).setup().get();
        // Work the notes screen posts while it starts runs here, before the new mark is typed and
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) notes.findViewById(R.id.et_text_note)).setText("Zz mark");
        notes.findViewById(R.id.bt_text_note_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the top of the list, where the newly added mark must appear; the stored note
        // string must hold it as well.
        List<TextMark> marks = ((NoteTextMarkAdapter) ((MyRecvclerView) notes.findViewById(R.id.rv_text_note)).getAdapter()).getMarks();
        assertEquals("Zz mark", marks.get(0).getMark());
        assertTrue(PreferenceUtils.getNoteTextString().contains("Zz mark"));

        // The test picks no row; the delete still removes the new mark from the stored string.
        notes.findViewById(R.id.bt_text_note_del).performClick();
        assertFalse(PreferenceUtils.getNoteTextString().contains("Zz mark"));
    }

    @Test
    public void measureSettingsReadBackFromStorageAreSavedOnBack() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Following the hub row's intent, rather than building the screen bare, gives both measure
        // screens the extras the hub sends.
        hub.findViewById(R.id.ll_MeasureSeting).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        SetingMeasureActivity first = Robolectric.buildActivity(SetingMeasureActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back saves the settings, so the string stored after it is the baseline the second run
        // must reproduce.
        first.onBackPressed();
        String stored = PreferenceUtils.getBobsSetting();

        // A new run of the app holds no copy in memory and reads the stored settings.
        MyApplication.setSpecialMeasureInfo(null);
        SetingMeasureActivity second = Robolectric.buildActivity(SetingMeasureActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        second.onBackPressed();
        // The second back must still close the screen and store exactly the same string, so
        // reading and saving round-trip without change.
        assertTrue(second.isFinishing());
        assertEquals(stored, PreferenceUtils.getBobsSetting());
    }

    /**
     * Inserts a patient whose exam time is the given epoch milliseconds as a string, makes a
     * folder named by the ID under the base folder, and returns that folder for the existence
     * checks.
     */
    private static File patientWithFolder(String id, long examTime) {
        PatientInfo patient = new PatientInfo(id + "-uuid", id, "Rex", "M", "3", "", String.valueOf(examTime), "");
        DaoUtils.insertPatientInfo(patient);
        File dir = new File(FileUtils.getBaseDir(), id);
        dir.mkdirs();
        return dir;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s in all,
        // and stops as soon as the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
