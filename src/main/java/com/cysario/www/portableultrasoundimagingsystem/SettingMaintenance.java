/*
 * Maintenance settings screen. It binds checkboxes to probe identification, display and imaging
 * flags kept in PreferenceUtils and ImagingStateManager, and routes buttons to the firmware,
 * hardware and probe screens, the home-app settings and an APK install flow. onCreate must bind
 * views with ButterKnife before initialize runs, because initialize loads stored state into the
 * checkboxes and then attaches listeners that write later toggles back. Software upgrade takes
 * several steps. A folder picker returns to onActivityResult, which lists the .apk files for
 * showApkDialog. Its OK button copies the chosen file to a temp path, checks its package name
 * against the running app and hands it to installApk.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextRecyclerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SettingMaintenance extends BaseActivity
{
    @BindView(R.id.cb_automatic_recognition_USB_probe)
    CheckBox cbAutomaticRecognitionUSBProbe;
    @BindView(R.id.cb_show_inof_window)
    CheckBox cbShowInofWindow;
    @BindView(R.id.cb_open_cfda)
    CheckBox cbOpenCFDA;
    @BindView(R.id.cb_open_aotAV)
    CheckBox cb_open_aotAV;
    @BindView(R.id.cb_open_aotPRF)
    CheckBox cb_open_aotPRF;
    @BindView(R.id.cb_like_windows)
    CheckBox cbLikeWindows;
    @BindView(R.id.cb_stop_SaveVideoBefore)
    CheckBox cbStopSaveVideoBefore;
    @BindView(R.id.cb_use_freeze_Button)
    CheckBox cbUseFreezeButton;
    @BindView(R.id.bt_software_upgrade)
    Button btSoftwareUpgrade;
    @BindView(R.id.bt_hardware_read_back)
    Button btHardwareReadBack;
    @BindView(R.id.bt_Firmware_upgrading)
    Button btFirmwareUpgrading;
    @BindView(R.id.bt_hardware_upgrading)
    Button btHardwareUpgrading;
    @BindView(R.id.bt_Show_Desktop)
    Button btShowDesktop;
    @BindView(R.id.bt_configure_probe)
    Button btConfigureProbe;
    @BindView(R.id.bt_clear_open_num)
    Button bt_clear_open_num;
    private Intent resultIntent;
    /**
     * Package info of the running app, taken from SetingSystemInfoActivity in onCreate. The OK
     * button in showApkDialog compares its package name with the chosen archive, so only a build
     * of this same package goes on to installApk.
     */
    private PackageInfo packageInfo;
    /**
     * Chooses which diagnostic controls initialize shows: 1 shows them, and any other value hides
     * them, including the -1 default used when the extra is absent.
     */
    private int kind;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_maintenance);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.SystemMaintenance));
        packageInfo = SetingSystemInfoActivity.getPackageInfo();
        // Read before initialize, because the visibility switch at the end of initialize depends
        // on it.
        kind = getIntent().getIntExtra("kind", -1);
        // refresh is called before initialize and here only delegates to BaseActivity.
        refresh();
        initialize();
    }

    @Override
    public void initialize()
    {
        // 0x10 is the value the automatic-recognition box writes when checked. Any other stored
        // value, such as the 0x11 written when unchecked, shows the box unchecked and the manual
        // probe configuration button visible.
        int probeIdMode = PreferenceUtils.getProbeIdMode();
        if (probeIdMode == 0x10)
        {
            cbAutomaticRecognitionUSBProbe.setChecked(true);
            btConfigureProbe.setVisibility(View.GONE);
        }
        else
        {
            cbAutomaticRecognitionUSBProbe.setChecked(false);
            btConfigureProbe.setVisibility(View.VISIBLE);
        }
        // Each listener is attached only after its box's setChecked has loaded the stored state,
        // so loading the screen never fires a listener or writes a value back.
        cbAutomaticRecognitionUSBProbe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                int probeMode = 0;
                if (isChecked)
                {
                    probeMode = 0x10;
                    btConfigureProbe.setVisibility(View.GONE);
                }
                else
                {
                    probeMode = 0x11;
                    btConfigureProbe.setVisibility(View.VISIBLE);
                }
                // The same mode value goes to preferences and to ImagingStateManager as the child
                // number, so both hold 0x10 or both hold 0x11.
                PreferenceUtils.setProbeIdMode(probeMode);
                ImagingStateManager.setChildNumber(probeMode);
            }
        });
        // The info-window box mirrors ImagingStateManager's measuring flag only; nothing here
        // stores it in preferences.
        cbShowInofWindow.setChecked(ImagingStateManager.isMeasuring());
        cbShowInofWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ImagingStateManager.setMeasuring(isChecked);
            }
        });
        cbOpenCFDA.setChecked(ImagingStateManager.isFeatureEnabled());
        cbOpenCFDA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag is written to preferences and to ImagingStateManager, and the branch
                // below reads it back from ImagingStateManager.
                PreferenceUtils.setOpenCfdaTest(isChecked);
                ImagingStateManager.setFeatureEnabled(isChecked);
                // When enabled, the minimum limits for image enhancement and correlation drop to 0
                // in both ParameterTranslator and ImageShowMainProtocol. When disabled, they are
                // restored from the integer resources.
                if (ImagingStateManager.isFeatureEnabled())
                {
                    ParameterTranslator.imageEnhancementMin = 0;
                    ParameterTranslator.correlationMin = 0;
                    ImageShowMainProtocol.imageEnhancementMinLimit = 0;
                    ImageShowMainProtocol.correlationMinLimit = 0;
                }
                else
                {
                    // If R.integer.imageEnhancementMin were 5,
                    // ParameterTranslator.imageEnhancementMin becomes 5 and the protocol limit
                    // below copies that same 5, so the two classes stay equal.
                    ParameterTranslator.imageEnhancementMin = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMin);
                    ParameterTranslator.correlationMin = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMin);
                    ImageShowMainProtocol.imageEnhancementMinLimit = ParameterTranslator.imageEnhancementMin;
                    ImageShowMainProtocol.correlationMinLimit = ParameterTranslator.correlationMin;
                }

            }
        });
        // The AV, PRF and stop-before-save boxes map to ImagingStateManager's first, second and
        // third settings, and their listeners change only that state, not preferences.
        cb_open_aotAV.setChecked(ImagingStateManager.getFirstSetting());
        cb_open_aotAV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ImagingStateManager.setFirstSetting(isChecked);
            }
        });
        cb_open_aotPRF.setChecked(ImagingStateManager.getSecondSetting());
        cb_open_aotPRF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ImagingStateManager.setSecondSetting(isChecked);
            }
        });
        // This flag lives only in preferences; this screen does not pass it to
        // ImagingStateManager.
        cbLikeWindows.setChecked(PreferenceUtils.isLikeWindows());
        cbLikeWindows.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferenceUtils.setLikeWindows(isChecked);
            }
        });
        cbStopSaveVideoBefore.setChecked(ImagingStateManager.getThirdSetting());
        cbStopSaveVideoBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ImagingStateManager.setThirdSetting(isChecked);
            }
        });
        cbUseFreezeButton.setChecked(PreferenceUtils.isUseFreezeHandleButton());
        cbUseFreezeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferenceUtils.setUseFreezeHandleButton(isChecked);
                // Both the preference and ImagingStateManager's physical-button flag follow the
                // box, so they always get the same value.
                ImagingStateManager.setPhysicalButtonEnabled(isChecked);
            }
        });
        bt_clear_open_num.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets the stored software open count to zero straight away, with no
                // confirmation step.
                PreferenceUtils.setSoftwareOpenNum(0);
            }
        });
        // The desktop button appears only when isLauncherApp returns true.
        if (isLauncherApp())
        {
            btShowDesktop.setVisibility(View.VISIBLE);
        }
        else
        {
            btShowDesktop.setVisibility(View.GONE);
        }
        // Only visibility changes here, so the hidden controls keep their listeners and their
        // loaded checked state.
        if (kind == 1)
        {
            cbAutomaticRecognitionUSBProbe.setVisibility(View.VISIBLE);
            cbShowInofWindow.setVisibility(View.VISIBLE);
            bt_clear_open_num.setVisibility(View.VISIBLE);
        }
        else
        {
            cbAutomaticRecognitionUSBProbe.setVisibility(View.GONE);
            cbShowInofWindow.setVisibility(View.GONE);
            bt_clear_open_num.setVisibility(View.GONE);
        }
    }


    @Override
    public void refresh()
    {
        super.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home arrow returns RESULT_OK, hides the soft keyboard and closes the screen;
                // any other item goes to BaseActivity.
                setResult(RESULT_OK, resultIntent);
                hideSoftInput();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.bt_software_upgrade, R.id.bt_hardware_read_back, R.id.bt_Firmware_upgrading,
            R.id.bt_hardware_upgrading, R.id.bt_Show_Desktop, R.id.bt_configure_probe})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.bt_software_upgrade:           //软件升级
                // Request code 16 sends the picked folder to the APK branch of onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 16);
                break;
            case R.id.bt_hardware_read_back:
                //硬件读取
                break;
            case R.id.bt_Firmware_upgrading:         //固件升级
                Intent intent2 = new Intent(this, SettingMaintenanceFirmware.class);
                startActivity(intent2);
                break;
            case R.id.bt_hardware_upgrading:         //硬件升级
                Intent intent3 = new Intent(this, SettingMaintenanceHardWare.class);
                startActivity(intent3);
                break;
            case R.id.bt_configure_probe:            //探头配置
                Intent intent4 = new Intent(this, SettingMaintenanceProbe.class);
                startActivity(intent4);
                break;
            case R.id.bt_Show_Desktop:               //桌面设置
                showDesktopSettings();
                break;
        }
    }

    private void showDesktopSettings()
    {
        // Opens the system home-app settings with a button bar and sets the labels of its next and
        // back buttons through the extras. Request code 32 tells onActivityResult to refresh the
        // navigation bar when it returns.
        Intent settings = new Intent("android.settings.HOME_SETTINGS");
        settings.putExtra("extra_prefs_show_button_bar", true);
        settings.putExtra("extra_prefs_set_next_text", "完成");
        settings.putExtra("extra_prefs_set_back_text", "返回");
        startActivityForResult(settings, 32);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtils.logError(tag, "onActivityResult" + "  requestCode:" + requestCode + "     :resultCode" + resultCode);
        // Only a successful folder pick is handled; a cancelled pick or any other result code does
        // nothing in this branch.
        if (requestCode == 16 && resultCode == RESULT_OK)
        {
            Uri uri = data.getData();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The tree URI is saved under the key Path, and commit writes it synchronously.
            sharedPreferences.edit().putString("Path", uri.toString()).commit();
            // Only the read and write grant bits are kept from the returned flags, as
            // takePersistableUriPermission expects, so access to the folder persists beyond this
            // activity.
            int modeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, modeFlags);
            DocumentFile doc = DocumentFile.fromTreeUri(this, uri);
            DocumentFile[] files = doc.listFiles();
            ArrayList<DocumentFile> documentFiles = new ArrayList<>();
            // Only the top level of the folder is scanned, and the suffix test is case-sensitive,
            // so a file named X.APK or one in a subfolder is not listed.
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].getName().endsWith(".apk"))
                {
                    documentFiles.add(files[i]);
                }
            }
            // The dialog opens even with an empty list; only its title differs.
            showApkDialog(documentFiles);
        }
        else if (requestCode == 32)
        {
            // Request 32 refreshes the navigation bar whatever the result code is.
            refreshNavigationBar();
        }
    }

    /**
     * Kept as fields so the OK-button listener reaches them; each showApkDialog call replaces
     * both.
     */
    AlertDialog dialog;
    NoteTextRecyclerAdapter adapter;

    private void showApkDialog(final ArrayList<DocumentFile> files)
    {
        View inflate = View.inflate(this, R.layout.item_maintenance_install_apk, null);
        // The buttons get null listeners, and the positive one is rewired after show. A tap on OK
        // therefore no longer closes the dialog, which stays open to report status in its title.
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
        // getButton returns the button only once the dialog is shown, so this call must follow
        // show().
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // adapter is assigned further down in this method, before any click can reach this
                // line.
                DocumentFile selectItem = adapter.getSelectedFile();
                if (selectItem != null)
                {
                    Uri uri = selectItem.getUri();
                    try
                    {
                        InputStream openInputStream = getContentResolver().openInputStream(uri);
                        // Copies the document through an 8 KB buffer into temp.apk in the temp
                        // directory, and FileOutputStream truncates any earlier copy.
                        byte[] buf = new byte[1024 * 8];
                        int len = 0;
                        String tempPath = FileUtils.getTempDir() + "temp.apk";
                        OutputStream fileOutputStream = null;
                        try
                        {
                            File file = FileUtils.ensureFile(tempPath);
                            fileOutputStream = new FileOutputStream(file);
                            while ((len = openInputStream.read(buf)) != -1)
                            {
                                fileOutputStream.write(buf, 0, len);
                            }
                            fileOutputStream.flush();
                        }
                        finally
                        {
                            // The nested finally blocks close the output first and then the input,
                            // so the input is still closed if closing the output throws.
                            try
                            {
                                if (fileOutputStream != null)
                                {
                                    fileOutputStream.close();
                                }
                            }
                            finally
                            {
                                openInputStream.close();
                            }
                        }
                        PackageManager packageManager = getPackageManager();
                        LogUtils.logError("cardPath :", tempPath);
                        // The archive is parsed from the local copy because getPackageArchiveInfo
                        // takes a file path, not a content URI.
                        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(tempPath,
                                PackageManager.GET_ACTIVITIES);
                        // If the copy cannot be parsed as a package, nothing else happens and the
                        // title stays unchanged.
                        if (packageArchiveInfo != null)
                        {
                            ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
                            String packageName = appInfo.packageName;
                            LogUtils.logError("packageName :", packageName);
                            // An archive with a different package name is not installed; the title
                            // switches to the file-error message instead.
                            if (packageInfo.packageName.equals(packageName))
                            {
                                // installApk receives both forms: the content URI is used on API
                                // 24 and later, and the temp file path on older versions.
                                if (installApk(uri, tempPath))
                                {
                                    dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectUpgradeFile));
                                }
                                else
                                {
                                    dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceSelectMeaasge1));
                                }
                            }
                            else
                            {
                                dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceUpgradeFileError));
                            }
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Pressing OK with nothing selected leaves the dialog open and only changes
                    // its title.
                    dialog.setTitle(ResourceUtils.getString(R.string.MaintenanceUpgradeFileError));

                }
            }
        });
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_install_apk_mode);
        // A one-column grid, so the files appear as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new
                NoteTextRecyclerAdapter(this, files);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Overrides BaseActivity with an empty body, so a request to hide system UI does nothing on
     * this screen.
     */
    @Override
    public void hideSystemUi()
    {

    }

    @Override
    public boolean installApk(Uri uriFromFile_old, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24)
        {//判读版本是否在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(uriFromFile_old, "application/vnd.android.package-archive");
        }
        else
        {
            File file_new = new File(filePath);
            Uri uriFromFile = Uri.fromFile(file_new);
            if (uriFromFile == null)
            {
                return false;
            }
            if (!file_new.exists())
            {
                LogUtils.logError(tag, "安装包不存在 :" + file_new.length());
                return false;
            }
            intent.setDataAndType(uriFromFile, "application/vnd.android.package-archive");
            LogUtils.logError(tag, "安装包大小 :" + file_new.length());
        }
        // Adds NEW_TASK and uses request code 10000, which no branch of onActivityResult handles.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 10000);
        return true;
    }
}
