/*
 * Firmware upgrade screen for the USB probe. onCreate reads the connection state from
 * UsbProbeManager, fills in the status text, button state and device identifiers, then registers
 * for probe broadcasts so that onProbeBroadcast repeats the same three updates on attach or
 * detach. A file is chosen through a folder picker: onActivityResult keeps the .iic and .img
 * files, and the dialog from showFileDialog stores the selection in firmwareUri. upgradeFirmware
 * then writes that file with Fx2Firmware.writeEeprom over the manager's USB connection and shows
 * the result code.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.imageengine.b.Fx2Firmware;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextRecyclerAdapter;

import java.util.ArrayList;

import jni.bean.HardWareInfo;
import jni.config.Config;

/**
 * 功能 : 固件升级
 */

public class SettingMaintenanceFirmware extends BaseActivity
{

    @BindView(R.id.tv_firmware_HardWare_NO)
    TextView tvFirmwareHardWareNO;
    @BindView(R.id.tv_firmware_pid)
    TextView tvFirmwarePid;
    @BindView(R.id.tv_firmware_vid)
    TextView tvFirmwareVid;
    @BindView(R.id.tv_firmware_usb_status)
    TextView tvFirmwareUsbStatus;
    @BindView(R.id.tv_firmware_file_path)
    TextView tvFirmwareFilePath;
    @BindView(R.id.bt_firmware_select_file)
    Button btFirmwareSelectFile;
    @BindView(R.id.bt_firmware_to_upgrading)
    Button btToUpgrading;
    @BindView(R.id.tv_firmware_show_message)
    TextView tvFirmwareShowMessage;
    @BindView(R.id.sv_firmware_show_message)
    ScrollView svFirmwareShowMessage;
    /**
     * When true, onOptionsItemSelected consumes the home arrow without closing the screen.
     */
    boolean upgrading;
    private UsbProbeManager upm;
    /**
     * Set only by the OK button of the file dialog; upgradeFirmware shows a toast and returns
     * while it is null.
     */
    private Uri firmwareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_maintenance_firmware);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.FirmwareUpgrade));
        // The same singleton whose usbConnection upgradeFirmware later writes through.
        upm = UsbProbeManager.getInstance();
        boolean probeAlive = upm.isProbeAlive();
        updateUsbStatus(probeAlive);
        updateButtons(probeAlive);
        updateHardwareInfo(probeAlive);
        // Registered after the first update, so the screen shows the current state first and then
        // tracks later attach and detach broadcasts.
        registerProbeReceiver();

    }

    private void updateHardwareInfo(boolean probeAlive)
    {
        if (probeAlive)
        {
            UsbDevice device = upm.getUsbDevice();
            if (device != null)
            {
                // Identifiers are shown as eight zero-padded lower-case hex digits; a product ID
                // of 0x1234 becomes 00001234.
                tvFirmwarePid.setText(String.format("%08x", device.getProductId()));
                tvFirmwareVid.setText(String.format("%08x", device.getVendorId()));
            }
            // The version shows as major.minor, so 2 and 5 give 2.5. When the info is null, the
            // earlier text stays.
            HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
            if(hardWareInfo!=null)
            {
                tvFirmwareHardWareNO.setText(hardWareInfo.nHWVersion_Major + "." + hardWareInfo.nHWVersion_Minor);
            }
        }
        else
        {
            // A detached probe clears all three fields.
            tvFirmwarePid.setText("");
            tvFirmwareVid.setText("");
            tvFirmwareHardWareNO.setText("");
        }
    }

    private void updateUsbStatus(boolean probeAlive)
    {
        // The null check skips the update when the views are not bound. Every status change also
        // clears the message area.
        if (tvFirmwareUsbStatus != null)
        {
            if (probeAlive)
            {
                tvFirmwareUsbStatus.setText(R.string.MaintenanceUSBAttached);
                tvFirmwareUsbStatus.setTextColor(Color.GREEN);
            }
            else
            {
                tvFirmwareUsbStatus.setText(R.string.MaintenanceUSBDetached);
                tvFirmwareUsbStatus.setTextColor(Color.RED);
            }
            tvFirmwareShowMessage.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (upgrading)
                {
                    return true;
                }
                hideSoftInput();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.bt_firmware_select_file, R.id.bt_firmware_to_upgrading})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.bt_firmware_select_file:
                // Request code 20000 marks the result for onActivityResult, and the message area
                // is cleared as soon as the picker opens.
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 20000);
                tvFirmwareShowMessage.setText("");
                break;
            case R.id.bt_firmware_to_upgrading:
                tvFirmwareShowMessage.setText("");
                upgradeFirmware();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Same flow as the APK picker: only a successful pick is handled, and the tree URI is
        // saved under Path with a persisted read and write grant.
        if (requestCode == 20000 && resultCode == RESULT_OK)
        {
            Uri uri = data.getData();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().putString("Path", uri.toString()).commit();
            int modeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, modeFlags);
            DocumentFile doc = DocumentFile.fromTreeUri(this, uri);
            DocumentFile[] files = doc.listFiles();
            ArrayList<DocumentFile> documentFiles = new ArrayList<>();
            for (int i = 0; i < files.length; i++)
            {
                String name = files[i].getName();
                // A case-sensitive suffix test on the top-level files only.
                if (name.endsWith(".iic") || name.endsWith(".img"))
                {
                    documentFiles.add(files[i]);
                }
            }
            showFileDialog(documentFiles);
        }
    }

    AlertDialog dialog;
    NoteTextRecyclerAdapter adapter;

    private void showFileDialog(final ArrayList<DocumentFile> files)
    {
        View inflate = View.inflate(this, R.layout.item_maintenance_install_apk, null);
        // The positive button is rewired after show, so OK keeps the dialog open until a file is
        // picked.
        dialog = new AlertDialog.Builder(this).setView(inflate).setPositiveButton(R.string.Maintenance_OK, null).setNegativeButton(R.string.Maintenance_Cancel, null).create();
        if (files.size() > 0)
        {
            dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge1));
        }
        else
        {
            dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge3));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DocumentFile selectItem = adapter.getSelectedFile();
                if (selectItem != null)
                {
                    // The full URI is kept for the write, while the label shows only its path
                    // part.
                    firmwareUri = selectItem.getUri();
                    tvFirmwareFilePath.setText(firmwareUri.getPath());
                    dialog.dismiss();
                }
                else
                {
                    dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceUpgradeFileError));

                }
            }
        });
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_install_apk_mode);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new
                NoteTextRecyclerAdapter(this, files);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    //Firmware
    private void upgradeFirmware()
    {
        if (firmwareUri == null)
        {
            ToastUtils.showToast(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge1));
            return;
        }
        // A return of 0 counts as success; any other value is formatted into the error message.
        int returnCode = Fx2Firmware.writeEeprom(this, UsbProbeManager.getInstance().usbConnection, firmwareUri, true);
        if (returnCode == 0)
        {
            tvFirmwareShowMessage.setText(ResourceUtils.getString(R.string.HardWareRefreshInof));
            //更新硬件版本
            updateHardwareInfo(true);
        }
        else
        {
            tvFirmwareShowMessage.setText(ResourceUtils.getString(R.string.HardWareUpgradeError, returnCode));
        }
    }

    private void updateButtons(boolean probeAlive)
    {
        // Returns before binding, since the buttons would still be null.
        if (btFirmwareSelectFile == null)
        {
            return;
        }
        btFirmwareSelectFile.setClickable(probeAlive);
        btToUpgrading.setClickable(probeAlive);
        // Besides blocking taps with setClickable, the text color marks the state: black
        // background color when the probe is attached, the plain background color when it is not.
        int color = probeAlive ? R.color.color_background_black : R.color.color_background;
        btFirmwareSelectFile.setTextColor(getResources().getColor(color));
        btToUpgrading.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onProbeBroadcast(Context context, Intent intent, String action)
    {
        // Only these two action strings are acted on; any other probe broadcast is ignored.
        if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED".equals(action))
        {
            updateUsbStatus(false);
            updateButtons(false);
            updateHardwareInfo(false);
        }
        else if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED".equals(action))
        {
            updateUsbStatus(true);
            updateButtons(true);
            updateHardwareInfo(true);
        }
    }
}
