/*
 * Robolectric tests that open the main screen, click through the settings hub, its child screens
 * and the maintenance screens, and check what they store in PreferenceUtils, the ProbeParamStorage
 * registry, MyApplication and the database, and what results flow back. Robolectric only records
 * started activities, so open builds each screen from the recorded intent, and back and deliver
 * hand a child's result intent and code to its parent through receiveResult. setUp resets shared
 * static state and makes the registry's first probe and its first exam current, as useProbe also
 * does for a named probe. Storage and upgrade tests wait on background work with waitFor, which
 * polls while running main-looper time.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysario.www.bean.CatheterInfo;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.adapter.SettingProbeParamAdapter;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import jni.bean.HardWareInfo;

import standin.docs.FolderDocumentsProvider;
import standin.usb.ProbeStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings jobs followed from the main screen's settings hub: measure settings, probe parameter
 * presets, auxiliary tools, system settings and storage, and from maintenance the probe/exam
 * visibility and the FPGA upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMaintenanceTest {

    /**
     * Probe registry and the current probe name and exam that useProbe sets; the assertions read
     * stored parameters under that probe and exam.
     */
    private ProbeParamStorage registry;
    private String probe;
    private BodyPartsInfo exam;

    @Before
    public void setUp() {
        // ButterKnife ignores clicks until its re-enable post runs; a post dropped at the end of an
        // earlier test would leave clicks ignored
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // External storage reports as mounted for the storage screens and the image files
        // savePatientWithImage writes.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a manager of an earlier test would keep the connection to that test's probe
        UsbProbeManager.getInstance();
        UsbProbeManager.release();
        registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        useProbe(registry.getProbers().get(0).getProberName());
    }

    /**
     * Keeps the fields and MyApplication's current probe and exam in step; the exam is always the
     * first one registered for that probe.
     */
    private void useProbe(String name) {
        probe = name;
        exam = registry.getExams(probe).get(0);
        MyApplication.setCurrentProber(probe);
        MyApplication.setCurrentExam(exam);
    }

    // ---------------------------------------------------------------- hub and its results

    @Test
    public void measureSettingIsSavedAndTheHubHandsItBackToTheMainScreen() {
        cysaRioImageShowMainActivity main = mainScreen();
        SettingActivity hub = openHub(main);
        Activity measure = open(hub, R.id.ll_MeasureSeting, SetingMeasureActivity.class);
        measure.findViewById(R.id.ll_measure_v_oval_line).performClick();
        // The oval-line row stores volume type 1 as soon as it is tapped, before any screen
        // closes.
        assertEquals(1, PreferenceUtils.getVolumeType());

        // The result travels two hops: measure screen to hub, then hub to main screen, each
        // carrying "VolumeTpye" as 1.
        Intent result = back(hub, measure);
        assertEquals(1, result.getIntExtra("VolumeTpye", -1));
        result = back(main, hub);
        assertEquals(1, result.getIntExtra("VolumeTpye", -1));
    }

    @Test
    public void networkRowOpensTheNetworkSettings() {
        SettingActivity hub = openHub(mainScreen());
        Activity network = open(hub, R.id.ll_SetingNetworkInfo, SettingNetWorkActivity.class);
        assertFalse(network.isFinishing());
    }

    @Test
    public void networkTestRefusesAPortTooLongForANumber() {
        SettingActivity hub = openHub(mainScreen());
        Activity network = open(hub, R.id.ll_SetingNetworkInfo, SettingNetWorkActivity.class);
        ((TextView) network.findViewById(R.id.atv_network_name)).setText("STORESCP");
        ((TextView) network.findViewById(R.id.atv_network_address)).setText("127.0.0.1");
        ((TextView) network.findViewById(R.id.atv_network_port)).setText("99999999999");
        click(network, R.id.bt_network_test);
        assertEquals(network.getString(R.string.NetworkInofWrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void measureSettingRowShowsItsChoiceAndClearsTheOther() {
        SettingActivity hub = openHub(mainScreen());
        Activity measure = open(hub, R.id.ll_MeasureSeting, SetingMeasureActivity.class);
        View free = measure.findViewById(R.id.ll_measure_a_free);
        View oval = measure.findViewById(R.id.ll_measure_a_oval);
        // Oval first, then free: the last tap wins, so free ends checked and oval cleared.
        click(measure, R.id.ll_measure_a_oval);
        click(measure, R.id.ll_measure_a_free);
        assertTrue(((RadioButton) free.findViewById(R.id.rb_measure_a_free)).isChecked());
        assertFalse(((RadioButton) oval.findViewById(R.id.rb_measure_a_oval)).isChecked());
    }

    @Test
    public void systemSettingsDisplayAndBluetoothAreLabelledButtons() {
        MainScreens.addHomeApp();
        SettingActivity hub = openHub(mainScreen());
        Activity system = open(hub, R.id.ll_SetingSystemSeting, SetingSystemActivity.class);
        for (int id : new int[]{R.id.bt_setting_Display, R.id.bt_setting_Bluetooth}) {
            Button button = (Button) system.findViewById(id);
            // Each button must match the WIFI button's text size exactly (delta 0) and carry a
            // label.
            assertEquals(((Button) system.findViewById(R.id.bt_setting_WIFI)).getTextSize(), button.getTextSize(), 0);
            assertFalse(button.getText().toString().isEmpty());
        }
        click(system, R.id.bt_setting_Bluetooth);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(system).getNextStartedActivity().getAction());
    }

    @Test
    public void presetsFactoryResetReloadsTheMainScreensParameters() {
        // The factory gain comes from the asset file, apart from the stored parameters edited
        // next.
        int factoryGain = registry.loadBParamsFromAsset(probe, exam.getExamName_EN()).getGain();
        ImageParamBInfo edited = registry.getBParams(probe, exam.getExamName_EN());
        // gains are stored in steps of 5
        edited.setGain(factoryGain >= 50 ? factoryGain - 10 : factoryGain + 10);
        registry.saveBParams(probe, exam.getExamName_EN(), edited);
        cysaRioImageShowMainActivity main = mainScreen();
        // The main screen reads the saved parameters on start, so it shows the edited gain.
        assertEquals(edited.getGain(), main.getImageParams().getGain());

        SettingActivity hub = openHub(main);
        Activity presets = open(hub, R.id.probeParamB, SettingProbeParamActivity2.class);
        click(presets, R.id.bt_probe_param_default_seting);
        // Confirms the factory reset in the dialog the default button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_retrieve).performClick();
        // The reset result goes through the hub to the main screen, which reloads its parameters;
        // the gain is then the factory value again.
        back(hub, presets);
        back(main, hub);

        assertEquals(factoryGain, main.getImageParams().getGain());
    }

    @Test
    public void presetSectionOpensFromItsTitleRowAndARowsValueIsStored() {
        Activity presets = open(openHub(mainScreen()), R.id.probeParamB, SettingProbeParamActivity2.class);
        RecyclerView rows = (RecyclerView) presets.findViewById(R.id.rv_probeParamB);
        // The B rows stay hidden until their section's title row is tapped.
        assertFalse(rows.isShown());
        click(presets, R.id.ll_probeParamB_title);
        assertTrue(rows.isShown());
        // After the tap and an idle the list has laid out at least one row with a real height.
        assertTrue(rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);

        // the first B row is the gain
        Spinner gain = (Spinner) rows.getChildAt(0).findViewById(R.id.sp_seting_show_parameter_value);
        // A spinner reports a selection through a posted callback, so the looper is idled before
        // the stored gain is read.
        gain.setSelection(gain.getSelectedItemPosition() + 1);
        idle();
        // The stored gain equals the number shown in the newly selected entry.
        assertEquals(Integer.parseInt((String) gain.getSelectedItem()), registry.getBParams(probe, exam.getExamName_EN()).getGain());

        // opening a section shows its stored values and keeps them
        int timeScale = registry.getPWParams(probe, exam.getExamName_EN()).getTimeScale();
        click(presets, R.id.ll_probeParamPW_title);
        assertEquals(timeScale, registry.getPWParams(probe, exam.getExamName_EN()).getTimeScale());
    }

    @Test
    public void presetRowMovedUpStaysThereAndACustomExamIsAddedFromAnExam() {
        // Opened directly, not from the hub; idle lets the list fill before laidOut gives it
        // holders.
        SettingProbeParamActivity2 presets = Robolectric.buildActivity(SettingProbeParamActivity2.class).setup().get();
        idle();
        RecyclerView rows = laidOut(presets.findViewById(R.id.rv_probeParamB));
        // Selects row 1, then the up arrow moves it to position 0; its name is kept for the reopen
        // check.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_seting_show_parameter).performClick();
        click(presets, R.id.iv_probeParam_up_B);
        String moved = ((SettingProbeParamAdapter) rows.getAdapter()).getItems().get(0).getName();

        // The exam edit dialog: pick the exam at position 0, add a new exam, name it and confirm.
        click(presets, R.id.iv_check_Body_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        laidOut(dialog.findViewById(R.id.et_check_body_name_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_item_check_body).performClick();
        dialog.findViewById(R.id.bt_check_body_add).performClick();
        idle();
        ((EditText) dialog.findViewById(R.id.et_check_body_name)).setText("Zz exam");
        dialog.findViewById(R.id.bt_new_check_body_confirm).performClick();
        idle();

        List<BodyPartsInfo> exams = registry.getExams(probe);
        // The new exam is appended last to the probe's exam list.
        BodyPartsInfo added = exams.get(exams.size() - 1);
        assertEquals("Zz exam", added.getShowName());
        assertTrue(PreferenceUtils.getBodyPartsInfos().contains("Zz exam"));
        // The new exam's B gain equals the current exam's, so its parameters come from the exam
        // picked as the base.
        assertEquals(registry.getBParams(probe, exam.getExamName_EN()).getGain(),
                registry.getBParams(probe, added.getExamName_EN()).getGain());

        // A fresh activity shows the moved row first, so the new order was stored, not just held
        // by the old adapter.
        SettingProbeParamActivity2 reopened = Robolectric.buildActivity(SettingProbeParamActivity2.class).setup().get();
        idle();
        RecyclerView again = (RecyclerView) reopened.findViewById(R.id.rv_probeParamB);
        assertEquals(moved, ((SettingProbeParamAdapter) again.getAdapter()).getItems().get(0).getName());
    }

    @Test
    public void auxiliaryToolChangesAreSavedAndReportedToTheHub() {
        // The tests below need probe "L10-5" in the registry; it becomes current with its first
        // exam.
        useProbe("L10-5");
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity tools = open(hub, R.id.ll_auxiliary_tool, SettingAuxiliaireActivity.class);
        tools.findViewById(R.id.rb_puncture_yes).performClick();
        RecyclerView sizes = laidOut(tools.findViewById(R.id.mrv_distance_list));
        // Ticks the catheter size at position 4, which catheterShowStatus[4] reflects below.
        sizes.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.cb_distance).performClick();
        back(hub, tools);

        assertTrue(MyApplication.getPunctureGuidance().getProbeDefaultPGInfos().get("L10-5").isTurnON());
        CatheterInfo catheters = MyApplication.getCatheterInfo();
        assertTrue(catheters.catheterMap.get("L10-5").catheterShowStatus[4]);
        // The stored catheter string must contain this run, with index 4 now true and index 5
        // false.
        assertTrue(PreferenceUtils.getCatheterInfoAll().contains("true,true,true,true,true,false"));
        // The hub's own result marks both changes with the value 2.
        hub.onBackPressed();
        Intent result = shadowOf(hub).getResultIntent();
        assertEquals(2, result.getIntExtra("Auxiliaire", -1));
        assertEquals(2, result.getIntExtra("CatheterChange", -1));
    }

    @Test
    public void systemSettingsOpenAndroidsSettingsAndStorageShowsTheImagesSize() throws Exception {
        // Clears the shared session so the patients saved here go through a session opened in this
        // test.
        MyApplication.daoSession = null;
        // One 1234-byte image, so the storage screen must show formatFileSize(1234).
        savePatientWithImage("SIZE-1", 1234, System.currentTimeMillis());
        MainScreens.addHomeApp();

        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity system = open(hub, R.id.ll_SetingSystemSeting, SetingSystemActivity.class);
        click(system, R.id.bt_setting_WIFI);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(system).getNextStartedActivity().getAction());

        Activity storage = open(system, R.id.bt_setting_storage, SettingStorage.class);
        TextView images = (TextView) storage.findViewById(R.id.tv_storage_image);
        String expected = ResourceUtils.getString(R.string.StorageImageSize, FileUtils.formatFileSize(1234));
        waitFor(() -> expected.equals(images.getText().toString()));
        // The available-space text no longer holds "..." once its size has been worked out.
        assertFalse(((TextView) storage.findViewById(R.id.tv_storage_available)).getText().toString().contains("..."));
    }

    @Test
    public void storageCleanByAChosenDateRemovesThePatientsUpToThatDay() throws Exception {
        MyApplication.daoSession = null;
        // Worked sizes: images of 1000 bytes three days ago and 2000 bytes now both fall on or
        // before today, so 3000 bytes are to be cleaned.
        File first = savePatientWithImage("DAY-1", 1000, System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
        File second = savePatientWithImage("DAY-2", 2000, System.currentTimeMillis());
        Activity storage = storageScreen();
        click(storage, R.id.rb_time_choose);
        click(storage, R.id.bt_time_choose);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        ((DatePicker) picker.findViewById(R.id.dialog_dashboard_date_datePicker)).updateDate(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.dialog_dashboard_date_accept).performClick();
        TextView toClean = (TextView) storage.findViewById(R.id.tv_clean_prophesy);
        String expected = ResourceUtils.getString(R.string.StorageCleanSize, FileUtils.formatFileSize(3000));
        waitFor(() -> expected.equals(toClean.getText().toString()));

        click(storage, R.id.bt_clean_inof);
        // Confirms the clean; the wait ends only when the database is empty, then both image
        // folders must be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_retrieve).performClick();
        waitFor(() -> DaoUtils.getAllPatientInfos().isEmpty());
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void storageWeekSearchFindsThePatientsOlderThanAWeek() throws Exception {
        MyApplication.daoSession = null;
        // Ten days old is past a week and one day old is not, so only the 1000-byte image is
        // counted.
        savePatientWithImage("WEEK-OLD", 1000, System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000);
        savePatientWithImage("WEEK-NEW", 2000, System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        Activity storage = storageScreen();
        click(storage, R.id.rb_time_week);
        TextView toClean = (TextView) storage.findViewById(R.id.tv_clean_prophesy);
        String expected = ResourceUtils.getString(R.string.StorageCleanSize, FileUtils.formatFileSize(1000));
        waitFor(() -> expected.equals(toClean.getText().toString()));
    }

    @Test
    public void storageOpensOnTheYearChoiceAndShowsItsCleanSize() throws Exception {
        MyApplication.daoSession = null;
        // 400 days is past a year and now is not, so 1000 bytes are counted; the screen starts on
        // the year choice with no tap.
        savePatientWithImage("YEAR-OLD", 1000, System.currentTimeMillis() - 400L * 24 * 60 * 60 * 1000);
        savePatientWithImage("YEAR-NEW", 2000, System.currentTimeMillis());
        Activity storage = storageScreen();
        TextView toClean = (TextView) storage.findViewById(R.id.tv_clean_prophesy);
        String expected = ResourceUtils.getString(R.string.StorageCleanSize, FileUtils.formatFileSize(1000));
        waitFor(() -> expected.equals(toClean.getText().toString()));
    }

    // ---------------------------------------------------------------- maintenance

    @Test
    public void hiddenProbeAndExamAreLeftOutOfTheMainScreensProbeList() {
        // Counts the current probe's exams marked as showable before any change.
        int shown = 0;
        for (BodyPartsInfo e : registry.getExams(probe)) {
            if (e.isExamNameCanShow()) shown++;
        }
        SettingMaintenance maintenance = Robolectric.buildActivity(SettingMaintenance.class,
                new Intent().putExtra("kind", 0)).setup().get();
        // The probe configuration button only appears with automatic USB probe recognition off, so
        // the checkbox is tapped when it is hidden.
        if (maintenance.findViewById(R.id.bt_configure_probe).getVisibility() != View.VISIBLE) {
            maintenance.findViewById(R.id.cb_automatic_recognition_USB_probe).performClick();
        }
        Activity visibility = open(maintenance, R.id.bt_configure_probe, SettingMaintenanceProbe.class);
        // Unticks the probe at position 1, then taps the exam at position 1; the assertions below
        // expect one probe listed and one exam fewer.
        laidOut(visibility.findViewById(R.id.rv_list_probe)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.cb_recyclery_item).performClick();
        laidOut(visibility.findViewById(R.id.rv_list_mode)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.ll_recyclery_item).performClick();
        // The retrieve button stores the choices and finishes the screen.
        visibility.findViewById(R.id.tv_list_retrieve).performClick();
        assertTrue(visibility.isFinishing());

        mainScreen();
        ProbeStandIn.plugIn();
        idle();
        // Plugging the probe in alone is not enough; checkUsbDevices makes the manager pick it up.
        UsbProbeManager.getInstance().checkUsbDevices();
        idle();
        // with manual probe configuration the title bar lists probes and their exams
        cysaRioImageShowMainActivity.instance.findViewById(R.id.ll_currentConnectProbe).performClick();
        Dialog listed = MainTitlebarFragment.probeSelectDialog;
        RecyclerView probes = laidOut(listed.findViewById(R.id.rv_item_dialong_probe));
        // One probe left in the title bar's list; tapping it fills the exam list with one fewer
        // than were shown.
        assertEquals(1, probes.getAdapter().getItemCount());
        probes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recyclery_item).performClick();
        RecyclerView exams = (RecyclerView) listed.findViewById(R.id.rv_item_dialong_mode);
        assertEquals(shown - 1, exams.getAdapter().getItemCount());
    }

    @Test
    public void hidingTheDefaultProbeThenCancellingOnBackKeepsTheDefaultProbe() {
        // The default probe name stored before any change; it must be the same after the cancel.
        String defaultProbe = PreferenceUtils.getTempProbeName();
        SettingMaintenance maintenance = Robolectric.buildActivity(SettingMaintenance.class,
                new Intent().putExtra("kind", 0)).setup().get();
        if (maintenance.findViewById(R.id.bt_configure_probe).getVisibility() != View.VISIBLE) {
            maintenance.findViewById(R.id.cb_automatic_recognition_USB_probe).performClick();
        }
        Activity visibility = open(maintenance, R.id.bt_configure_probe, SettingMaintenanceProbe.class);
        RecyclerView probes = laidOut(visibility.findViewById(R.id.rv_list_probe));
        View row = null;
        // Searches every probe row for the one showing the default probe's name.
        for (int i = 0; i < probes.getAdapter().getItemCount(); i++) {
            View item = probes.findViewHolderForAdapterPosition(i).itemView;
            if (defaultProbe.equals(((TextView) item.findViewById(R.id.tv_recyclery_item)).getText().toString())) {
                row = item;
            }
        }
        row.findViewById(R.id.cb_recyclery_item).performClick();
        // Back with an unsaved change opens a dialog; its cancel closes the screen without storing
        // the change.
        visibility.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_cancel).performClick();
        idle();
        assertTrue(visibility.isFinishing());
        assertEquals(defaultProbe, PreferenceUtils.getTempProbeName());
    }

    @Test
    @Config(instrumentedPackages = "com.cysario.www.imageengine.blocks")
    public void fpgaUpgradeFileIsWrittenToTheProbe() throws Exception {
        // the upgrader's blocks package runs on the test clock, so its fixed erase wait (80 s) is
        // passed by advancing the clock
        // the upgrade needs the battery level the main screen's title bar keeps
        org.robolectric.android.controller.ActivityController<cysaRioImageShowMainActivity> main =
                Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        // A sticky battery broadcast of 80 out of 100 gives the title bar a level of 80 percent.
        main.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        main.pause().stop().destroy();
        // Plugs in the probe and waits until its hardware info can be read.
        android.hardware.usb.UsbDevice device = ProbeStandIn.plugIn();
        idle();
        UsbProbeManager.getInstance().checkUsbDevices();
        waitFor(() -> {
            HardWareInfo info = jni.config.Config.getProbeInfo().getHardWareInfo();
            return info != null;
        });
        // 512 bytes written to fpga.bin in a cache folder; the same bytes must reach the probe.
        byte[] image = new byte[512];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 3 + 7);
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fpga");
        stick.mkdirs();
        Files.write(new File(stick, "fpga.bin").toPath(), image);
        // Exposes the folder through a documents provider and returns its tree URI, which answers
        // the file picker below.
        Uri tree = FolderDocumentsProvider.install(stick);

        SettingMaintenance maintenance = Robolectric.buildActivity(SettingMaintenance.class,
                new Intent().putExtra("kind", 0)).setup().get();
        Activity upgrade = open(maintenance, R.id.bt_hardware_upgrading, SettingMaintenanceHardWare.class);
        click(upgrade, R.id.bt_select_file);
        // Answers the file picker with the tree URI, then confirms the dialog that follows.
        shadowOf(upgrade).receiveResult(shadowOf(upgrade).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(tree));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(upgrade, R.id.bt_firmware_to_upgrading);

        TextView messages = (TextView) upgrade.findViewById(R.id.tv_show_message);
        String erasing = ResourceUtils.getString(R.string.HardWareErase);
        // Waits for the erase message, advances 91 s of looper time past the 80 s erase wait, then
        // waits for the finish message.
        waitFor(() -> messages.getText().toString().contains(erasing));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        String finished = ResourceUtils.getString(R.string.HardWareUpgradeFinish);
        waitFor(() -> messages.getText().toString().contains(finished));
        // The probe must hold exactly the bytes of the file.
        assertArrayEquals(image, ProbeStandIn.probeFor(device).getFpgaImage());
    }

    // ---------------------------------------------------------------- helpers

    private static cysaRioImageShowMainActivity mainScreen() {
        // Idle lets the main screen's startup posts run before the caller uses it.
        cysaRioImageShowMainActivity main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The settings hub as the title bar's logo opens it. */
    private static SettingActivity openHub(cysaRioImageShowMainActivity main) {
        // The logo starts the hub for a result; the recorded request is used to build the hub.
        main.findViewById(R.id.iv_title_logo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        idle();
        return hub;
    }

    /** Clicks the row and starts the screen it opens. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        click(from, row);
        // Takes the recorded start, so the next call sees only later starts.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return next;
    }

    /** Presses back on the child and hands its result to the parent that started it; returns the result. */
    private static Intent back(Activity parent, Activity child) {
        // The back press sets the child's result; idle runs what it posted before the result is
        // read.
        child.onBackPressed();
        idle();
        return deliver(parent, child);
    }

    private static Intent deliver(Activity parent, Activity child) {
        Intent result = shadowOf(child).getResultIntent();
        // receiveResult is matched by the child's intent, which is the intent the parent started
        // it with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
        idle();
        return result;
    }

    /** Settings hub -> system settings -> storage, as a user goes there. */
    private static Activity storageScreen() {
        MainScreens.addHomeApp();
        SettingActivity hub = openHub(mainScreen());
        Activity system = open(hub, R.id.ll_SetingSystemSeting, SetingSystemActivity.class);
        return open(system, R.id.bt_setting_storage, SettingStorage.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Lays the list out at 1000 by 2000 so holders exist for the rows that fit.
     */
    private static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Stores a patient whose UUID is the id plus "-uuid" and whose exam time is the given millis,
     * with one exam and one zero-filled image of the given size under the base dir's id folder;
     * returns that folder.
     */
    private File savePatientWithImage(String id, int bytes, long examTime) throws Exception {
        PatientInfo patient = new PatientInfo(id + "-uuid", id, "Rex", "M", "3", "", String.valueOf(examTime), "");
        List<CheckInfoItem> items = new ArrayList<>();
        CheckInfoItem item = new CheckInfoItem(exam, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        items.add(item);
        patient.setCheckInfoItem(items);
        File folder = new File(FileUtils.getBaseDir(), id);
        folder.mkdirs();
        File file = new File(folder, "1.jpg");
        Files.write(file.toPath(), new byte[bytes]);
        item.addImageInof(new DicomImage(file.getPath()));
        DaoUtils.insertPatientInfo(patient);
        return folder;
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds of 25 ms sleep and 50 ms looper time, about 5 s of wall time and 10 s of
     * looper time, then asserts the condition.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
