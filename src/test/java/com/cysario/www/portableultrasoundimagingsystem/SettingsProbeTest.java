/*
 * Drives the settings screens that talk to a probe in Robolectric tests, end to end from the
 * button tap to the probe or the parameter registry. Each test fills ProbeParamStorage, or opens
 * the main screens through MainScreens, and stores the result in MyApplication.probeRegistry.
 * Where a probe is needed, it is plugged in through ProbeStandIn before UsbProbeManager scans for
 * devices. Folder picks are answered with a tree Uri from FolderDocumentsProvider, and dialogs are
 * tapped through the shadows. The main looper is idled between steps so that posted work runs in
 * order. Results are read back from the probe object, the registry or the activity's result
 * intent.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cysario.www.bean.SetingProbeParamItem;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.adapter.SettingProbeParamAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jni.bean.HardWareInfo;
import jni.config.Config;

import standin.docs.FolderDocumentsProvider;
import standin.usb.ProbeStandIn;
import standin.usb.SimulatedProbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs that reach the probe: firmware EEPROM upgrade, probe ID writing, probe parameter presets. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProbeTest {

    @Before
    public void setUp() {
        // ButterKnife ignores clicks until its re-enable post runs; a post dropped at the end of an
        // earlier test would leave clicks ignored
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a manager of an earlier test would keep the connection to that test's probe
        UsbProbeManager.getInstance();
        UsbProbeManager.release();
    }

    @Test
    public void firmwareFilePickedFromStorageIsWrittenIntoTheProbeEeprom() throws Exception {
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        UsbDevice device = ProbeStandIn.plugIn();
        // Runs the main-looper work queued by plugging in before the manager scans for devices, so
        // the scan can find the plugged-in device.
        shadowOf(Looper.getMainLooper()).idle();
        UsbProbeManager.getInstance().checkUsbDevices();
        byte[] image = new byte[150];
        // Fills the image with a non-constant pattern so that a shifted or partial write fails the
        // array check. For example, i = 0 gives 1 and i = 1 gives 8, while i = 37 gives 260, which
        // wraps to 4 as a byte.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7 + 1);
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stick");
        stick.mkdirs();
        Files.write(new File(stick, "fx2.iic").toPath(), image);
        // A second file in the folder means the bytes checked against the EEPROM must come from
        // the .iic file alone.
        Files.write(new File(stick, "notes.txt").toPath(), new byte[]{1});
        Uri tree = FolderDocumentsProvider.install(stick);

        SettingMaintenanceFirmware firmware = Robolectric.buildActivity(SettingMaintenanceFirmware.class).setup().get();
        firmware.findViewById(R.id.bt_firmware_select_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(firmware).getNextStartedActivityForResult().intent;
        // Answers the folder pick with the tree Uri, as the system picker would, and then confirms
        // the dialog that appears.
        shadowOf(firmware).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        firmware.findViewById(R.id.bt_firmware_to_upgrading).performClick();

        assertEquals(firmware.getString(R.string.HardWareRefreshInof),
                ((android.widget.TextView) firmware.findViewById(R.id.tv_firmware_show_message)).getText().toString());
        // The EEPROM of the probe behind this device must hold exactly the picked file's 150
        // bytes.
        assertArrayEquals(image, ProbeStandIn.probeFor(device).getEeprom());
    }

    @Test
    public void probeParametersExportedToStorageImportBack() throws Exception {
        // the export reads the main screen's parameters too
        MainScreens.open();
        ProbeParamStorage registry = MyApplication.probeRegistry;
        String probe = MyApplication.getCurrentProberName(0);
        String exam = MyApplication.getExamNameByType(1);
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "params");
        Uri tree = FolderDocumentsProvider.install(stick);

        // The values to export are 30 for the B gain and 70 for the PW gain. They are overwritten
        // later, so the final asserts show that the import restored them.
        storeGains(registry, probe, exam, 30, 70);
        SettingProbeParamActivity2 presets = Robolectric.buildActivity(SettingProbeParamActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        presets.findViewById(R.id.bt_probe_param_export_seting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(presets).receiveResult(shadowOf(presets).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(tree));
        AlertDialog export = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(export).getView()).setText("presets");
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(new File(stick, "presets.xml").exists());

        // Changes both gains after the export, so that matching 30 and 70 afterwards can only come
        // from the imported file.
        storeGains(registry, probe, exam, 55, 20);
        // The M gain is captured after the second store, so it is the value the import must leave
        // in place.
        int mGain = registry.readMParams(probe, exam).getGain();

        shadowOf(Looper.getMainLooper()).idle();
        presets.findViewById(R.id.bt_probe_param_import_seting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(presets).receiveResult(shadowOf(presets).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(tree));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_cancel) != null) {
            // a probe without PW steering leaves its deflection out of the file: "continue import"
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_cancel).performClick();
        }
        assertEquals(30, registry.getBParams(probe, exam).getGain());
        assertEquals(70, registry.getPWParams(probe, exam).getGain());
        // the file holds no M values: the stored ones stay
        assertEquals(mGain, registry.readMParams(probe, exam).getGain());
        // the main screen is told to take up the imported values
        presets.onBackPressed();
        // The result extra BParamHasChange set to 1 is what tells the main screen to reload. It
        // defaults to 0 here when absent.
        assertEquals(1, shadowOf(presets).getResultIntent().getIntExtra("BParamHasChange", 0));
    }

    @Test
    public void depthChangedAndBackShowsItsFocusLabelsAndAnotherExamKeepsTheChangeReported() {
        MainScreens.open();
        SettingProbeParamActivity2 presets = Robolectric.buildActivity(SettingProbeParamActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = presets.findViewById(R.id.rv_probeParamB);
        SettingProbeParamAdapter rows = (SettingProbeParamAdapter) list.getAdapter();
        String[] focusLabels = row(rows, ProbeParamStorage.ParamType.FocusArea_level).getShowArray();
        Spinner depth = rowSpinner(list, rows, ProbeParamStorage.ParamType.DEPTH);
        int first = depth.getSelectedItemPosition();
        // Picks a depth position different from the current one. If the first position is 0 and
        // there are 4 entries, other is 3. If the first position is 2, other is 0.
        int other = first == 0 ? depth.getCount() - 1 : 0;

        depth.setSelection(other);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner is looked up again after each change, because rebinding the list can replace
        // the row views found earlier.
        rowSpinner(list, rows, ProbeParamStorage.ParamType.DEPTH).setSelection(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(focusLabels, row(rows, ProbeParamStorage.ParamType.FocusArea_level).getShowArray());

        // a look at another exam before leaving still reports a change
        rowSpinner(list, rows, ProbeParamStorage.ParamType.DEPTH).setSelection(other);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner exams = presets.findViewById(R.id.checkBodyPartList);
        // Switches to any other exam, index 1 when 0 is selected and 0 otherwise, so the change
        // report must survive leaving the exam that was edited.
        exams.setSelection(exams.getSelectedItemPosition() == 0 ? 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        presets.onBackPressed();
        assertEquals(1, shadowOf(presets).getResultIntent().getIntExtra("BParamHasChange", 0));
    }

    /**
     * Finds the adapter item of a parameter type. Null entries are skipped, and an AssertionError
     * naming the type is thrown when no row matches.
     */
    private static SetingProbeParamItem row(SettingProbeParamAdapter rows, ProbeParamStorage.ParamType type) {
        for (SetingProbeParamItem item : rows.getItems()) {
            if (item != null && type.equals(item.getType())) return item;
        }
        throw new AssertionError("no row " + type);
    }

    private static Spinner rowSpinner(RecyclerView list, SettingProbeParamAdapter rows, ProbeParamStorage.ParamType type) {
        // The list has no parent to size it, so it is measured and laid out at 1000 by 5000
        // pixels. This lets it bind view holders. Without it, findViewHolderForAdapterPosition
        // returns null and the next call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        // The adapter position is the row's index in getItems(), so this needs the items list to
        // be in the same order as the adapter positions.
        View item = list.findViewHolderForAdapterPosition(rows.getItems().indexOf(row(rows, type))).itemView;
        return item.findViewById(R.id.sp_seting_show_parameter_value);
    }

    @Test
    public void presetCalibrationFactorKeepsItsStep() {
        // the C5-2 presets give the PW calibration factor as 0.75: step 5 from 0.50 in steps of 0.05
        MainScreens.open();
        ProbeParamStorage registry = MyApplication.probeRegistry;
        String probe = MyApplication.getCurrentProberName(0);
        String exam = MyApplication.getExamNameByType(1);
        // The stored calibration factor is the step index 5, not the decimal factor.
        assertEquals(5, registry.getPWParams(probe, exam).getCalibrationFactor());
    }

    /** The B and PW gains of the probe's exam, as the presets screen stores them. */
    private static void storeGains(ProbeParamStorage registry, String probe, String exam, int b, int pw) {
        // Each parameter set is read, changed and saved back. A gain set on the read object is
        // only checked after the save, so the test relies on the saved value.
        ImageParamBInfo bParams = registry.getBParams(probe, exam);
        bParams.setGain(b);
        registry.saveBParams(probe, exam, bParams);
        PwImageParam pwParams = registry.getPWParams(probe, exam);
        pwParams.setGain(pw);
        registry.savePWParams(probe, exam, pwParams);
    }

    @Test
    public void idWritingSucceedsOnTheProbeAndFailsOnAWrongReadBack() throws Exception {
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        String probeName = registry.getProbers().get(0).getProberName();
        MyApplication.setCurrentProber(probeName);
        MyApplication.setCurrentExam(registry.getExams(probeName).get(0));
        Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        UsbDevice device = ProbeStandIn.plugIn();
        SimulatedProbe probe = ProbeStandIn.probeFor(device);
        // The probe reports its ID source as the probe itself. The wait below holds until Config's
        // hardware info shows that, before any ID is written.
        probe.setIdFromProbe(true);
        shadowOf(Looper.getMainLooper()).idle();
        UsbProbeManager.getInstance().checkUsbDevices();
        waitFor(() -> {
            HardWareInfo info = Config.getProbeInfo().getHardWareInfo();
            return info != null && info.isIDFromProbe();
        });

        SettingWriteIDActivity writer = writeId(0);
        // Waits for status 4003 on the success path. The message shows the last status if the wait
        // runs out.
        waitFor(() -> writer.expandStatusBar() == 4003, () -> "status " + writer.expandStatusBar());
        // Tapping position 0 writes ID 1150 into the probe.
        assertEquals(1150, probe.getProbeId());

        // an ID read that answers something else than what was written
        probe.setIdReadFault(0x100);
        // Position 1 writes 1151. The assert after the wait shows the write still reached the
        // probe, so only the read-back check fails, with status 4002.
        SettingWriteIDActivity again = writeId(1);
        waitFor(() -> again.expandStatusBar() == 4002, () -> "status " + again.expandStatusBar());
        assertEquals(1151, probe.getProbeId());
    }

    /** Opens ID writing as the maintenance password "456789" does and taps the ID at the position. */
    private static SettingWriteIDActivity writeId(int position) {
        // The extras set the list to 5 columns and kind 1.
        SettingWriteIDActivity writer = Robolectric.buildActivity(SettingWriteIDActivity.class,
                new Intent().putExtra("spanCount", 5).putExtra("kind", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ids = (RecyclerView) writer.findViewById(R.id.rv_probe_ID);
        // Lays the ID list out at 1000 by 1000 pixels so that the view holder at the given
        // position is bound and its write button can be clicked.
        ids.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        ids.layout(0, 0, 1000, 1000);
        ids.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bt_setting_write_id).performClick();
        return writer;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, () -> "");
    }

    private static void waitFor(BooleanSupplier done, java.util.function.Supplier<String> state) throws InterruptedException {
        // Polls for at most 200 rounds. Each round sleeps 25 ms of real time, so a background
        // thread can make progress, and advances the main looper by 50 ms. That is up to 5 s of
        // real sleep and 10 s of looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks the condition once more after the loop, so a timeout fails with the state message
        // rather than passing silently.
        assertTrue(state.get(), done.getAsBoolean());
    }
}
