/*
 * Lets the user pick a .bin image from a chosen storage folder and flash it to the attached probe
 * through `Upgrader`, logging each stage on screen. `onCreate` sets the initial USB status and
 * button state, then registers `ProbeStateReceiver` for the attach and detach broadcasts. The
 * upgrade path runs in a fixed order: `onViewClicked` opens the folder picker, `onActivityResult`
 * lists the .bin files, the dialog sets `fileUri`, and `startUpgrade` configures the upgrader and
 * starts it. Progress callbacks are moved onto the UI thread, where they append to `messageBuffer`
 * and update the progress bar. The shared `upgrading` flag blocks back navigation and the action
 * buttons until the upgrade finishes, fails or the probe is detached.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.imageengine.blocks.Upgrader;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextRecyclerAdapter;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;

import jni.bean.HardWareInfo;
import jni.config.Config;

public class SettingMaintenanceHardWare extends BaseActivity{

    /**
     * Shows the probe hardware version; it is re-read on create, after every probe broadcast, and
     * after the power cycle that follows a non-PA10 upgrade.
     */
    @BindView(R.id.tv_HardWareV)
    TextView HardWareV;

    /**
     * On detach it shows the red status, disables the buttons and cancels any running upgrade; on
     * attach it re-enables them. Both actions then clear the upgrading flag and refresh the
     * version label.
     */
    public final class ProbeStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED".equals(action)) {
                updateUsbStatus(false);
                setUpgradeButtonsEnabled(false);
				if (upgrader != null){
					upgrader.cancel();
				}
            } else if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED".equals(action)) {
                updateUsbStatus(true);
                setUpgradeButtonsEnabled(true);
            }
            // Runs for both actions, so unplugging the probe mid-upgrade also unlocks back
            // navigation.
            upgrading = false;
            // The version is read 100 ms after the broadcast rather than at once, through the same
            // handler the upgrade sequence uses.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HardWareV.setText(MyApplication.getHardWareVersion());
                }
            },100);
        }
    }

    /**
     * Created during field initialisation without a Looper argument, so it binds to the thread
     * creating the activity and its posted runnables run there.
     */
    Handler handler = new Handler();
    @BindView(R.id.bt_select_file)
    Button btSelectFile;
    @BindView(R.id.bt_firmware_to_upgrading)
    Button btToUpgrading;
    @BindView(R.id.bt_firmware_clean_message)
    Button btCleanMessage;
    @BindView(R.id.tv_file_path)
    TextView tvFilePath;
    @BindView(R.id.tv_show_message)
    TextView tvShowMessage;
    @BindView(R.id.sv_show_message)
    ScrollView svShowMessage;
    @BindView(R.id.prb_upgrading)
    ProgressBar prbUpgrading;
    @BindView(R.id.tv_usb_status)
    TextView tvUsbStatus;

    /**
     * Stays null until a file is confirmed in the selection dialog; startUpgrade refuses to run
     * while it is null.
     */
    private Uri fileUri;
    private Upgrader upgrader;
    /**
     * Accumulates the log shown in tvShowMessage; clearing the log replaces it with a new buffer
     * rather than emptying it.
     */
    private StringBuffer messageBuffer;

    //进度
    private int lastProgress;
    //表示是否正在升级
    private boolean upgrading;

    /**
     * Recreated each time the dialog opens; the dialog's OK button reads the selected file from
     * it.
     */
    NoteTextRecyclerAdapter adapter;
    AlertDialog permissionDialog;
    @BindView(R.id.bt_needing_attention_close)
    Button btNeedingAttentionClose;
    @BindView(R.id.bt_needing_attention_show)
    Button btNeedingAttentionShow;
    @BindView(R.id.sv_needing_attention)
    ScrollView svNeedingAttention;
    /**
     * Created once and registered in onCreate, then unregistered in onDestroy.
     */
    ProbeStateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_maintenance_hardware);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.HardwareUpgrading));

        // Broadcasts only report later changes, so the current probe state is read directly to set
        // the initial status.
        boolean usbState = UsbProbeManager.getInstance().isProbeAlive();
        updateUsbStatus(usbState);
        setUpgradeButtonsEnabled(usbState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED");    //探头状态
        filter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED");    //探头状态
        if(receiver == null){
            receiver = new ProbeStateReceiver();
        }
        registerReceiver(receiver,filter);
        // Shows the version known at start; the receiver refreshes it later.
        HardWareV.setText(MyApplication.getHardWareVersion());
        // Created after the receiver is registered; the receiver checks for null in case a detach
        // arrives first.
        upgrader = new Upgrader();
    }

    /**
     * Shows attached in opaque green (0xff00ff00) or detached in opaque red (0xffff0000) and
     * resets the message log. It returns early if the status view is not bound yet.
     */
    private void updateUsbStatus(boolean attached) {
        if (tvUsbStatus == null)return;
        if (attached) {
            tvUsbStatus.setText(ResourceUtils.getString(R.string.MaintenanceUSBAttached));
            tvUsbStatus.setTextColor(0xff00ff00);
        } else {
            tvUsbStatus.setText(ResourceUtils.getString(R.string.MaintenanceUSBDetached));
            tvUsbStatus.setTextColor(0xffff0000);
        }
        // Every attach or detach discards the log of the previous session.
        messageBuffer = new StringBuffer(1000);
        tvShowMessage.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // While flashing, the action bar's home button is consumed but does nothing, so
                // the screen cannot be closed.
                if (upgrading) {
                    //正在升级，按钮失效
                } else {
                    hideSoftInput();
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.bt_needing_attention_close, R.id.bt_needing_attention_show, R.id.bt_select_file, R.id.bt_firmware_to_upgrading, R.id.bt_firmware_clean_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_needing_attention_close:
                svNeedingAttention.setVisibility(View.GONE);
                break;
            case R.id.bt_needing_attention_show:
                svNeedingAttention.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_select_file:
                // The picker selects a folder rather than a single file; the result comes back to
                // onActivityResult under request code 20000, and the old log is cleared straight
                // away.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 20000);
                messageBuffer = new StringBuffer(1000);
                tvShowMessage.setText("");
                break;
            case R.id.bt_firmware_to_upgrading:
                startUpgrade();
                break;
            case R.id.bt_firmware_clean_message:
                messageBuffer = new StringBuffer(1000);
                // Showing the empty new buffer blanks the log view.
                tvShowMessage.setText(messageBuffer);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Other request codes and cancelled picks are ignored, so fileUri keeps its previous
        // value.
        if (requestCode == 20000 && resultCode == Activity.RESULT_OK) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            Uri uri = resultData.getData();
            // The folder URI is saved under the key "Path" in the default preferences; commit
            // writes synchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Path", uri.toString()).commit();
            // Keeps only the read and write grant bits, the only ones takePersistableUriPermission
            // accepts. For example, flags carrying read, write and the persistable bit become just
            // read plus write.
            int takeFlags = resultData.getFlags();
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, takeFlags);
            DocumentFile file = DocumentFile.fromTreeUri(this, uri);
            // The name match is case-sensitive: "fw.bin" is listed but "FW.BIN" is not. An empty
            // list still opens the dialog, with a different title.
            DocumentFile children[] = file.listFiles();
            ArrayList<DocumentFile> list = new ArrayList<DocumentFile>();
            for (int i = 0; i < children.length; i++){
                if (children[i].getName().endsWith(".bin")){
                    list.add(children[i]);
                }
            }
            showUpgradeFileDialog(list);
        }
    }

    /**
     * Builds the file-choice dialog around a one-column RecyclerView of the given files. The title
     * tells the user to pick a file, or uses the other message when none were found.
     */
    private void showUpgradeFileDialog(ArrayList<DocumentFile> data) {
        View contentView = View.inflate(this,R.layout.item_maintenance_install_apk,null);
        permissionDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setPositiveButton(R.string.Maintenance_OK,null)
                .setNegativeButton(R.string.Maintenance_Cancel,null)
                .create();
        if (data.size() > 0){
            permissionDialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge1));
        }else {
            permissionDialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge3));
        }
        // Tapping outside cannot close the dialog; only its buttons can.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        // getButton only returns the button once the dialog has been shown, so the listener is
        // attached after show(). Replacing the default listener keeps the dialog open when nothing
        // is selected, and the title changes to an error instead.
        permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentFile doc = adapter.getSelectedFile();
                if (doc != null){
                    fileUri = doc.getUri();
                    tvFilePath.setText(fileUri.getPath());
                    permissionDialog.dismiss();
                }else {
                    permissionDialog.setTitle(ResourceUtils.getString(R.string.MaintenanceUpgradeFileError));
                }
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_install_apk_mode);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        // The adapter is assigned after show(), but only OK clicks read it, and those come later.
        adapter = new NoteTextRecyclerAdapter(this,data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Two checks must pass before anything starts: a file must be chosen and the battery level
     * must be at least 20. A level of 19 shows a warning toast and returns; 20 proceeds.
     */
    private void startUpgrade() {
        if (fileUri == null) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge1));
            return;
        }
        if (MainTitlebarFragment.batteryLevel < 20){
            ToastUtils.showToast(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge2));
            return;
        }
        // The buttons lock before the probe info is read, and unlock again if that info is
        // missing.
        upgrading = true;
        setUpgradeButtonsEnabled(!upgrading);
        messageBuffer = new StringBuffer(1000);
        HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
        if (hardWareInfo == null){
            LogUtils.logError(tag, "硬件信息为空");
            upgrading = false;
            setUpgradeButtonsEnabled(!upgrading);
            return;
        }
        // Passes the probe's unLogicCompileVersion as the upgrade level. The model name then
        // chooses the mode: "PA10" uses BMode and every other model uses CMode_32CH.
        upgrader.setLevel(hardWareInfo.unLogicCompileVersion);
        if (AppConfig.modelName.equals("PA10")) {
            upgrader.setMode(Upgrader.UpgradeMode.BMode);
        } else {
            upgrader.setMode(Upgrader.UpgradeMode.CMode_32CH);
        }
        upgrader.setSource(this, fileUri);
        // Each callback is posted with runOnUiThread, so view changes and the shared fields are
        // only touched on the UI thread.
        upgrader.setListener(new Upgrader.UpgradeListener() {
            @Override
            public void onProgress(final int state, final int progress, final int errCode, final boolean initFlag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The length is taken before appending so the TextView is only refreshed
                        // when the log actually grew.
                        int length = messageBuffer.length();
                        // State 0 is a general failure and ends the upgrade. States 1 to 3 are
                        // parsing, erasing and writing: when initFlag is false the stage failed,
                        // so the step logs its progress and error code and unlocks. Otherwise a
                        // line is logged only when progress changes, so reports of 40, 40, 41 log
                        // two lines. State 4 logs completion.
                        switch (state) {
                            case 0:
                                messageBuffer.append(ResourceUtils.getString(R.string.HardWareError) + "\n").length();
                                upgrading = false;
                                setUpgradeButtonsEnabled(!upgrading);
                                break;
                            case 1:
                                if (!initFlag) {
                                    messageBuffer.append(ResourceUtils.getString(R.string.HardWareResolveUpgradeFileError) + progress + "% ;Error code: " + errCode + "\n");
                                    upgrading = false;
                                    setUpgradeButtonsEnabled(!upgrading);
                                } else {
                                    if (lastProgress != progress) {
                                        messageBuffer.append(ResourceUtils.getString(R.string.HardWareResolveUpgradeFile) + progress + "%\n");
                                    }
                                }
                                break;
                            case 2:
                                if (!initFlag) {
                                    messageBuffer.append(ResourceUtils.getString(R.string.HardWareEraseError) + progress + "% ;Error code: " + errCode + "\n");
                                    upgrading = false;
                                    setUpgradeButtonsEnabled(!upgrading);
                                } else {
                                    if (lastProgress != progress) {
                                        messageBuffer.append(ResourceUtils.getString(R.string.HardWareErase) + progress + "%\n");
                                    }
                                }
                                break;
                            case 3:
                                if (!initFlag) {
                                    messageBuffer.append(ResourceUtils.getString(R.string.HardWareToUpgradeError) + progress + "% ;Error code: " + errCode + "\n");
                                    upgrading = false;
                                    setUpgradeButtonsEnabled(!upgrading);
                                } else {
                                    if (lastProgress != progress) {
                                        messageBuffer.append(ResourceUtils.getString(R.string.HardWareToUpgrade) + progress + "%\n");
                                    }
                                }
                                break;
                            case 4:
                                messageBuffer.append(ResourceUtils.getString(R.string.HardWareUpgradeFinish) + "\n");
                                break;
                            default:
                                break;
                        }
                        if (length != messageBuffer.length()) {
                            tvShowMessage.setText(messageBuffer);
                        }
                        // The progress bar and auto-scroll follow the same change test;
                        // lastProgress is saved afterwards, so the next callback compares against
                        // this one.
                        if (lastProgress != progress) {
                            prbUpgrading.setProgress(progress);
                            svShowMessage.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                        lastProgress = progress;

                        // Completion is recognised as the write stage (3) reaching 100; the state
                        // 4 message does not unlock anything.
                        if (progress == 100 && state == 3) {
                            // On PA10 the screen unlocks at once and a toast is shown in place of
                            // the power cycle.
                            if (AppConfig.modelName.equals("PA10")) {
                                upgrading = false;
                                setUpgradeButtonsEnabled(!upgrading);
                                ToastUtils.showToast(ResourceUtils.getString(R.string.HardWareRefreshInof));
                            } else {
                                // Power-cycle the probe, then query its hardware version again
                                UsbProbeManager.getInstance().powerOffDevice();
                                // The steps are chained: power on 210 ms after power off, the
                                // hardware query 1010 ms after that, then the label refresh and
                                // unlock 300 ms later, 1520 ms in total.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UsbProbeManager.getInstance().powerOnDevice();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                UsbProbeManager.getInstance().sendHardwareQuery(5);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HardWareV.setText(MyApplication.getHardWareVersion());
                                                        upgrading = false;
                                                        setUpgradeButtonsEnabled(!upgrading);
                                                    }
                                                }, 300);
                                            }
                                        }, 1000 + 10);
                                    }
                                }, 200 + 10);
                                // Separate fallback: if the chain has not unlocked the screen
                                // within 2000 ms of power off, the screen is unlocked here.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (upgrading) {
                                            upgrading = false;
                                            setUpgradeButtonsEnabled(!upgrading);
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onWrite(byte[] data) {
                return UsbProbeManager.getInstance().WriteCmdData(data);
            }
        });
        // Started only after level, mode, source and listener are all set.
        upgrader.start();
    }

    /**
     * Toggles clickability instead of enabled state and shows black text when usable, the other
     * background color when locked. It does nothing until all three buttons are bound.
     */
    private void setUpgradeButtonsEnabled(boolean enabled) {
        if (btSelectFile != null && btToUpgrading != null && btCleanMessage != null) {
            btSelectFile.setClickable(enabled);
            btToUpgrading.setClickable(enabled);
            btCleanMessage.setClickable(enabled);
            int selectColor = enabled ? R.color.color_background_black : R.color.color_background;
            btSelectFile.setTextColor(getResources().getColor(selectColor));
            btToUpgrading.setTextColor(getResources().getColor(selectColor));
            btCleanMessage.setTextColor(getResources().getColor(selectColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen cancels any upgrade in progress; the receiver registered in onCreate
        // is removed next.
        if (upgrader != null){
            upgrader.cancel();
        }
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while upgrading, matching the action bar home button.
        if (upgrading) {
            // Do nothing.
        } else {
            super.onBackPressed();
        }
    }
}
