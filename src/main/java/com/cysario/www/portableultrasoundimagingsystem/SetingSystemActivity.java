/*
 * System settings menu that mostly forwards to the platform's own settings screens for Wi-Fi,
 * language, date and time, cast/display, Bluetooth and an HDMI action, plus the app's
 * SettingStorage activity. onCreate decides once whether this app is the reported launcher with
 * ImagingStateManager's feature enabled, and stores the answer in fromLauncher. Each
 * system-settings opener reads that flag and, when it is set, asks for a button bar with complete
 * and back labels. onCreate also shows the HDMI button on one device model only. onViewClicked
 * maps each button id to its opener.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

/**
 * 功能：系统设置
 */
public class SetingSystemActivity extends BaseActivity {
    @BindView(R.id.bt_setting_WIFI)
    Button btSettingWIFI;
    @BindView(R.id.bt_setting_Language)
    Button btSettingLanguage;
    @BindView(R.id.bt_setting_SystemTime)
    Button btSettingSystemTime;
    @BindView(R.id.bt_setting_HDMI)
    Button btSettingHDMI;
    @BindView(R.id.ll_system_seting)
    LinearLayout llSystemSeting;
    @BindView(R.id.bt_setting_storage)
    Button btSettingStorage;
    /**
     * Set once in onCreate and read by each open*Settings method.
     */
    private boolean fromLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        PackageInfo mPackageInfo =
                SetingSystemInfoActivity.getPackageInfo();
        String lauchName = getLauncherPackageName();
        LogUtils.logError("SetingSystemActivity", "LauncherName :" + lauchName + "     :    myPackageInfo.packageName");
        // Both conditions must hold: this package must equal the launcher name and the feature
        // must be enabled. If either fails, the intents carry no extras.
        if (mPackageInfo.packageName.equals(lauchName)
                && ((ImagingStateManager.isFeatureEnabled()))) {
            fromLauncher = true;
        } else {
            fromLauncher = false;
        }

        // Binding comes after the launcher check, which uses no views, but before btSettingHDMI is
        // used below.
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.systemsetting));

        String model = getModel();
        // Exact, case-sensitive match on Build.MODEL; any other or empty model hides the HDMI
        // button.
        if (!TextUtils.isEmpty(model) && model.equals("tb8788p1_64_bsp")){
            btSettingHDMI.setVisibility(View.VISIBLE);
        }else {
            btSettingHDMI.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            hideSoftInput();
            // Hides the soft keyboard, then finishes and returns true, so the superclass never
            // sees the home click.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void openWifiSettings() {

        // These are PreferenceActivity's button-bar extras: they ask the opened screen for a bar
        // whose next and back buttons use this app's Complete and Back strings.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (fromLauncher) {
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text",
                    ResourceUtils.getString(R.string.SystemComplete));
            intent.putExtra("extra_prefs_set_back_text",
                    ResourceUtils.getString(R.string.SystemBack));
        }
        startActivity(intent);

    }

    private void openLanguageSettings() {

        Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        if (fromLauncher) {
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text",
                    ResourceUtils.getString(R.string.SystemComplete));
            intent.putExtra("extra_prefs_set_back_text",
                    ResourceUtils.getString(R.string.SystemBack));
        }
        startActivity(intent);

    }

    private void openDisplaySettings() {

        // ACTION_CAST_SETTINGS is what the Display button opens.
        Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
        if (fromLauncher) {
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text",
                    ResourceUtils.getString(R.string.SystemComplete));
            intent.putExtra("extra_prefs_set_back_text",
                    ResourceUtils.getString(R.string.SystemBack));
        }
        startActivity(intent);

    }

    private void openBluetoothSettings() {

        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        if (fromLauncher) {
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text",
                    ResourceUtils.getString(R.string.SystemComplete));
            intent.putExtra("extra_prefs_set_back_text",
                    ResourceUtils.getString(R.string.SystemBack));
        }
        startActivity(intent);

    }

    private void openHdmiSettings() {
        // This opener uses a raw action string and is the only one inside try. When no activity
        // handles it, startActivity throws ActivityNotFoundException, which is printed, and the
        // user stays on this screen.
        try {
            Intent intent = new Intent("android.settings.HDMISETTINGS");
            if (fromLauncher) {
                intent.putExtra("extra_prefs_show_button_bar", true);
                intent.putExtra("extra_prefs_set_next_text",
                        ResourceUtils.getString(R.string.SystemComplete));
                intent.putExtra("extra_prefs_set_back_text",
                        ResourceUtils.getString(R.string.SystemBack));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDateSettings() {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        if (fromLauncher) {
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text",
                    ResourceUtils.getString(R.string.SystemComplete));
            intent.putExtra("extra_prefs_set_back_text",
                    ResourceUtils.getString(R.string.SystemBack));
        }
        startActivity(intent);

    }

    /**
     * Display and Bluetooth are listed here without bound fields; all seven ids reach this one
     * handler.
     */
    @OnClick({R.id.bt_setting_WIFI, R.id.bt_setting_Language, R.id.bt_setting_SystemTime, R.id.bt_setting_HDMI, R.id.bt_setting_storage, R.id.bt_setting_Display, R.id.bt_setting_Bluetooth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_setting_storage:
                // Storage is an in-app screen, so it gets no launcher extras and does not read
                // fromLauncher.
                Intent intent = new Intent(this, SettingStorage.class);
                startActivity(intent);
                break;
            case R.id.bt_setting_WIFI:
                //无线网络设置
                openWifiSettings();
                break;
            case R.id.bt_setting_Language:
                //语言设置
                openLanguageSettings();
                break;
            case R.id.bt_setting_SystemTime:
                //时间设置
                openDateSettings();
                break;
            case R.id.bt_setting_HDMI:
                //hdmi设置
                openHdmiSettings();
                break;
            case R.id.bt_setting_Display:
                //显示设置
                openDisplaySettings();
                break;
            case R.id.bt_setting_Bluetooth:
                //蓝牙设置
                openBluetoothSettings();
                break;
        }
    }

    /**
     * Public and static, so other classes can read the model string too; onCreate uses it for the
     * HDMI check.
     */
    public static String getModel() {
        return Build.MODEL;
    }

}
