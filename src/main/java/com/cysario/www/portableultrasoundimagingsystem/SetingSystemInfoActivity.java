/*
 * Shows the device's software version, hardware version, probe serial and model, and runs the
 * manual software-upgrade flow for the app. onCreate binds the views and registers
 * downloadListener with UpgradeManager. onResume refills the info fields from Config.getProbeInfo
 * and the package info. The upgrade button goes through getTopActivityClassName, which blocks
 * while the last known download is still in progress, and then to requestUpgradeInfo. Its
 * callbacks either offer a verified downloaded APK for install, start a download, or report a code
 * through sendNavStatus. Download events come back through downloadListener, which stores the
 * latest DownloadStatusInfo in bean and rewrites tv_upgrade; onDestroy unregisters it.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysario.www.bean.NetworkUpgradeInfo;
import com.cysario.www.download.DownloadStatusInfo;
import com.cysario.www.download.UpgradeManager;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.ManagerSettingAcitvity;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import jni.bean.HardWareInfo;
import jni.bean.ProductInfo;
import jni.config.Config;

public class SetingSystemInfoActivity extends BaseActivity {

    /**
     * Kept in a field so the positive-button listener set in hideNavBar can dismiss the dialog or
     * change its title after it is shown.
     */
    AlertDialog maintenanceDialog;

    private TextView tv_SoftWareV;
    private TextView tv_HardWareV;
    private TextView tv_Num;
    private TextView tv_USBNum;
    private TextView tv_model;
    private Button bt_Maintenance;
    private Button bt_upgrade;
    private TextView tv_upgrade;
    private ViewGroup ll_upgrade;
    private Button bt_manager_setting;
    private ProductInfo productInfo;
    /**
     * Latest status pushed by downloadListener. It stays null until the first download event
     * reaches this instance, and getTopActivityClassName treats null as "no download running".
     */
    private DownloadStatusInfo bean;
    /**
     * Hidden tap counter that starts at 1. Clicks and long presses on tv_SoftWareV raise it. At 3
     * it reveals the detailed version line, and at 5 or more a long press on bt_upgrade switches
     * to checkMode 1.
     */
    private int count=1;
    /**
     * Candidate strings that hideStatusBar can show in tv_model, depending on the probe and PCB
     * data.
     */
    private String defaultModelName = "PA16_Animal";
    private String slpaModel = "PA10U_Animal";
    private String slpaModelP = "PA10P_Animal";
    private String slpaModelMajorOne = "PA16_Animal";
    private String modelNameW = "PA12W_Animal";
    /**
     * Passed unchanged to UpgradeManager.checkUpgrade. A plain click sets it to 0 and an unlocked
     * long press sets it to 1. The value persists, so a retry started from the download-failure
     * dialog reuses whichever mode was last chosen.
     */
    private int checkMode=0;

    /**
     * Receives UpgradeManager download events while this activity is registered. Only software
     * downloads are handled; each event is stored in bean before the status switch, so later
     * button presses see the newest state.
     */
    UpgradeManager.DownloadListener downloadListener = new UpgradeManager.DownloadListener() {

        @Override
        public void onSoftwareDownload(DownloadStatusInfo bean) {
            SetingSystemInfoActivity.this.bean = bean;

            // Statuses follow the labels in disableStatusBarFlags: 42–45 are
            // wait/prepare/loading/pause, 46 finish and 47 fail. For those in-between states only
            // the progress text below changes.
            int downloadStatus = bean.getDownloadStatus();
            switch (downloadStatus) {
                case 42:
                case 43:
                case 44:
                case 45:
                    break;
                // Finished download: before install is offered, the file is checked against the
                // pending upgrade item chosen for the current UI language.
                case 46:
                    NetworkUpgradeInfo.SoftwareUpgradeItem item=null;
                    //下载成功
                    String languageEnv = LanguageUtils.detectLanguage();
                    // upgradeItems comes from the last successful upgrade check held by
                    // UpgradeManager. The language string picks which item's MD5 the file is
                    // compared with.
                    if(UpgradeManager.pendingSoftwareInfo.upgradeItems!=null){
                        item = UpgradeManager.pendingSoftwareInfo.getItem(languageEnv);
                        String md5Three = FileUtils.getFileMd5(bean.getFilePath());
                        if (item!=null)LogUtils.logInfo("SetingSystemInfoActivity"," onSoftwareStatusChange md5Three:"+md5Three+"   upgradeItem.num_md5: "+item.num_md5);
                        // An install is offered only when the MD5 matches the item for the current
                        // UI language and the signatures match. If pendingSoftwareInfo has no items,
                        // a finished download shows no dialog at all.
                        if(item!=null && md5Three.equals(item.num_md5) && matchesInstalledSignature(bean.getFilePath())){
                            // Confirming hands the downloaded file path to installApk from the
                            // base activity; cancelling only closes the dialog and leaves the file
                            // in place.
                            showCentralDialog(null, null, getString(R.string.Upgrade_Installation_Software), "", "", null, new DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                    installApk(bean.getFilePath());
                                }
                            });
                        }else{
                            // MD5 or signature mismatch: the "download again" action calls
                            // expandStatusBar, which runs a fresh check that shows the download
                            // confirmation dialog again.
                            showCentralDialog(null, "", getString(R.string.Upgrade_Download_MD5_Failure), "", getString(R.string.Upgrade_Download_Download_Again), null, new DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                    expandStatusBar();
                                }
                            });
                        }
                    }
                    break;
                case 47:
                    // Failed download: the retry calls requestUpgradeInfo(false), so a newer
                    // version starts downloading at once on a usable network, with no confirmation
                    // dialog.
                    showCentralDialog(null, "", getString(R.string.Upgrade_Download_Package_Error), "", getString(R.string.Upgrade_Download_Download_Again), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            requestUpgradeInfo(false);
                            dialog.dismiss();
                        }
                    });
                    break;
            }

            // Runs for every status, including 46, where updateDownloadProgress replaces the
            // detailed text with the finished message.
            updateDownloadProgress(tv_upgrade, bean, getString(R.string.Upgrade_Download_Progress));
        }

        // Firmware and FPGA downloads are reported through the same listener but need no UI on
        // this screen.
        @Override
        public void onFirmwareDownload(DownloadStatusInfo bean) {
        }

        @Override
        public void onFpgaDownload(DownloadStatusInfo bean) {
        }
    };

    /**
     * Incremented only while formatting status 48. Its parity alternates the trailing dots so
     * repeated progress updates visibly change.
     */
    int statusFlags=0;

    /**
     * Binds the views and wires the maintenance, upgrade and manager buttons. It then registers
     * downloadListener so progress from a running download reaches tv_upgrade.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.systemInfo));
        tv_Num = (TextView) findViewById(R.id.TextViewNum);
        tv_SoftWareV = (TextView) findViewById(R.id.SoftWareV);
        tv_HardWareV = (TextView) findViewById(R.id.HardWareV);
        tv_USBNum = (TextView) findViewById(R.id.USBNum);
        tv_model = (TextView) findViewById(R.id.tv_Model);
        bt_Maintenance = (Button) findViewById(R.id.bt_maintenance);
        bt_upgrade = (Button) findViewById(R.id.bt_upgrade);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        ll_upgrade = (ViewGroup) findViewById(R.id.ll_upgrade);
        // Opens the numeric maintenance-password dialog built by hideNavBar.
        bt_Maintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNavBar();
            }
        });

        // Normal upgrade check: forces checkMode back to 0 before the download-state gate in
        // getTopActivityClassName.
        bt_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMode =0;
                getTopActivityClassName();
            }
        });
        // Returning true consumes the long press, so the click listener does not also run. Below
        // the tap threshold the press does nothing.
        bt_upgrade.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (count>=5){
                    checkMode =1;
                    getTopActivityClassName();
                }
                return true;
            }
        });

        ImagingStateManager.isCfdaEnabled();
        // The CFDA section is hidden unconditionally on this screen.
        LinearLayout ll_cfda_show = (LinearLayout) findViewById(R.id.ll_cfda_show);
        ll_cfda_show.setVisibility(View.GONE);
        bt_manager_setting = (Button) findViewById(R.id.bt_manager_setting);
        // The manager-settings entry is shown only when user management is on and the logged-in
        // user is a manager or super manager; otherwise it stays hidden.
        if(ImagingStateManager.isUserManagementEnabled()){
            if(MyApplication.getUserInfo() != null &&(MyApplication.getUserInfo().getIsManager()||MyApplication.getUserInfo().getIsSuperManager()) ){
                bt_manager_setting.setVisibility(View.VISIBLE);
                bt_manager_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SetingSystemInfoActivity.this, ManagerSettingAcitvity.class);
                        intent.putExtra("UserInfo",MyApplication.getUserInfo());
                        startActivity(intent);
                    }
                });
            }else{
                bt_manager_setting.setVisibility(View.GONE);
            }

        }else{
            bt_manager_setting.setVisibility(View.GONE);
        }

        //设置升级监听
        UpgradeManager.setListener(downloadListener);

        // The upgrade controls are visible only when ImagingStateManager reports a portable system
        // one.
        if(ImagingStateManager.isPortableSystemOne()){
            ll_upgrade.setVisibility(View.VISIBLE);
            UpgradeManager.setListener(downloadListener);
        }else{
            ll_upgrade.setVisibility(View.GONE);
        }

    }

    /**
     * Gatekeeper for the upgrade button. While the stored download is waiting, preparing, loading,
     * paused or erroring (42–45, 48), it shows the same "still loading" toast and starts nothing.
     * Any other status, or no status yet, leads to a new upgrade check with the confirmation
     * dialog.
     */
    private void getTopActivityClassName(){
        if(bean != null){
            int status = bean.getDownloadStatus();
            switch (status){
                case 42:
                    ToastUtils.showToast(getString(R.string.Upgrade_Download_Loading2));
                break;
                case 43:
                    ToastUtils.showToast(getString(R.string.Upgrade_Download_Loading2));
                break;
                case 44:
                    ToastUtils.showToast(getString(R.string.Upgrade_Download_Loading2));
                    break;
                case 48:
                    ToastUtils.showToast(getString(R.string.Upgrade_Download_Loading2));
                    break;
                case 45:
                    ToastUtils.showToast(getString(R.string.Upgrade_Download_Loading2));
                    break;
                // Finished, failed and unknown statuses all allow a new check, so a finished
                // download can be found again through the saved-download lookup in
                // requestUpgradeInfo.
                case 46:
                    expandStatusBar();
                    break;
                case 47:
                    expandStatusBar();
                    break;
                default:
                    expandStatusBar();
                break;

            }
        }else{
            expandStatusBar();
        }
    }

    /**
     * Only forwards to requestUpgradeInfo(true), the path that asks the user before downloading.
     */
    private void expandStatusBar(){
            requestUpgradeInfo(true);
    }

    /**
     * Asks UpgradeManager for the latest software info using checkMode. Every callback posts its
     * work to the UI thread before touching dialogs or views. showDownloadDialog chooses between
     * asking before a download (true, from the button) and starting it directly (false, from the
     * retry after a failed download).
     */
    private void requestUpgradeInfo(final boolean showDownloadDialog){
        UpgradeManager.checkUpgrade(checkMode, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onUpgradeError(final int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // Codes -1, -2, -5 and -99 show the JSON error text with the code appended,
                    // for example the text plus "-2". Codes -3 and -4 and any other value show
                    // nothing here.
                    if (code == -1){
                        showMessage(getString(R.string.Upgrade_Download_Json_Error)+code);
                    }else if (code == -2){
                        showMessage(getString(R.string.Upgrade_Download_Json_Error)+code);
                    }else if (code == -3){
                        //网络错误

                    }else if (code == -4 ){
                        //网络错误
                    }else if (code == -5){
                        showMessage(getString(R.string.Upgrade_Download_Json_Error)+code);
                    }else if (code == -99){
                        showMessage(getString(R.string.Upgrade_Download_Json_Error)+code);
                    }
                    }
                });
            }

            @Override
            public void onCheckError(final int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendNavStatus(code);
                    }
                });
            }

            @Override
            public void onSoftwareUpgradeFound(final NetworkUpgradeInfo.SoftwareUpgradeInfo upgradeInfo,
                                               final NetworkUpgradeInfo.SoftwareUpgradeItem item, final int localVersionCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    // No matching item is reported as code -11. sendNavStatus has no branch for
                    // it, so it falls through to the formatted message that includes the number.
                    if (item == null){

                        sendNavStatus(-11);

                        return;
                    }

                    // Only a strictly higher remote version proceeds. For example, remote 12
                    // against local 11 continues, while 11 against 11 ends in the "already latest"
                    // dialog.
                    if (item.versionCode > localVersionCode) {
                        int upgradeVersion = item.versionCode;
                        boolean existDownload = false;
                        File apkFile = UpgradeManager.getApkFile(item);
                        // Key that ties a saved download to this exact URL and target file. A
                        // saved record from another version or address fails the equals check
                        // below and is ignored.
                        String identify = item.downloadAddress + apkFile.getAbsolutePath();

                        final Gson gson = new Gson();
                        // The last download's status is persisted as JSON in preferences. Gson
                        // returns null for missing JSON, and the null check below covers that
                        // case.
                        String json = PreferenceUtils.getDownloadFileInfo();
                        DownloadStatusInfo temp = gson.fromJson(json, DownloadStatusInfo.class);
                        // Reuse is considered only for a saved download marked finished (46) whose
                        // id matches the current item.
                        if (temp != null && temp.getDownloadStatus()== 46 && (item!=null)&& temp.getId().equals(identify)) {
                            final String filePath = temp.getFilePath();
                            File file = new File(filePath);
                            String md5Three = FileUtils.getFileMd5(temp.getFilePath());
                            LogUtils.logInfo("SetingSystemInfoActivity"," onSoftwareStatusChange md5Three:"+md5Three+"   upgradeItem.num_md5: "+item.num_md5);
                            // The file must exist, be non-empty, match the item's MD5 and carry
                            // the installed app's signatures. Only then is install offered instead
                            // of a new download.
                            if (file.exists() && file.length() > 0 && md5Three.equals(item.num_md5) && matchesInstalledSignature(filePath)) {//安装包不为空
                                //prompt the user to install the downloaded APK
                                existDownload = true;
                                // Already on the UI thread here; posting again only defers the
                                // dialog until after the current runnable returns.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCentralDialog(null, null, getString(R.string.Upgrade_Installation_Software), "", "", null, new DialogListener() {
                                            @Override
                                            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                                dialog.dismiss();
                                                installApk(filePath);
                                            }
                                        });

                                    }
                                });

                            } else {
                                // A finished record that fails any check has its file deleted, so
                                // the code below starts a fresh download to the same path.
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        //没有下载就走这里
                        if (!existDownload){

                            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                            // No active or connected network is reported as -12 before any dialog
                            // appears.
                            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {

                                sendNavStatus(-12);
                                return;
                            }
                            // Type, availability and connection are read once here. The
                            // confirmation dialog's handler later acts on this snapshot, not on
                            // the network state at the moment the user confirms.
                            int networkType = activeNetworkInfo.getType();
                            final boolean active = activeNetworkInfo.isAvailable();
                            final boolean connect = activeNetworkInfo.isConnected();
                            if (showDownloadDialog){
                                // Interactive path: the dialog shows the target versionCode, and
                                // nothing downloads until the user confirms.
                                showCentralDialog(null, "", getString(R.string.Upgrade_Download_Software)+"("+item.versionCode+")", "", "", null, new DialogListener() {
                                    @Override
                                    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {

                                        // On Wi-Fi, confirming re-registers downloadListener and
                                        // starts the download at once. A network that was not
                                        // available and connected gives -13.
                                        if (networkType == ConnectivityManager.TYPE_WIFI) {
                                            if (active && connect) {
                                                dialog.dismiss();
                                                UpgradeManager.setListener(downloadListener);
                                                UpgradeManager.startSoftwareDownload(upgradeInfo, item);
                                            } else {
                                                sendNavStatus(-13);
                                            }
                                        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                                            // Mobile data is accepted only for LTE or NR subtypes,
                                            // and a second dialog asks the user to accept using
                                            // mobile data first.
                                            int networkTypeMobile = activeNetworkInfo.getSubtype();
                                            if (networkTypeMobile == TelephonyManager.NETWORK_TYPE_LTE || networkTypeMobile == 20) { // LTE or NR
                                                if (active && connect) {
                                                    showCentralDialog(null, "", getString(R.string.Upgrade_Download_Use_Phone_Traffic), "", "", null, new DialogListener() {
                                                        @Override
                                                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onRetrieve(AlertDialog dialog2, CheckBox checkBox) {
                                                            dialog2.dismiss();
                                                            dialog.dismiss();
                                                            UpgradeManager.setListener(downloadListener);
                                                            UpgradeManager.startSoftwareDownload(upgradeInfo, item);
                                                        }
                                                    });

                                                } else {
                                                    sendNavStatus(-14);
                                                }

                                            } else {
                                                // Slower mobile subtypes and non-Wi-Fi, non-mobile
                                                // networks both end in -15.
                                                sendNavStatus(-15);
                                            }
                                        } else {
                                            sendNavStatus(-15);
                                        }
                                    }
                                });

                            }else {
                                // Non-interactive path used after a failed download. The same
                                // network rules apply without dialogs, with error codes -17, -18
                                // and -19 in place of -13, -14 and -15.
                                if (networkType == ConnectivityManager.TYPE_WIFI) {
                                    if (active && connect) {
                                        UpgradeManager.setListener(downloadListener);
                                        UpgradeManager.startSoftwareDownload(upgradeInfo, item);
                                    } else {
                                        sendNavStatus(-17);
                                    }
                                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                                    int networkTypeMobile = activeNetworkInfo.getSubtype();
                                    if (networkTypeMobile == TelephonyManager.NETWORK_TYPE_LTE || networkTypeMobile == 20) { // LTE or NR
                                        if (active && connect) {
                                            UpgradeManager.setListener(downloadListener);
                                            UpgradeManager.startSoftwareDownload(upgradeInfo, item);
                                        } else {
                                            sendNavStatus(-18);
                                        }

                                    } else {
                                        sendNavStatus(-19);
                                    }
                                } else {
                                    sendNavStatus(-19);
                                }
                            }
                        }
                        } else {
                            // Remote version is not newer than the installed one.
                            showCentralDialog(null, null, getString(R.string.Upgrade_Download_Already_Latest), null, "", null, new DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                    dialog.dismiss();
                                }
                            });
                    }
                    }
                });
            }
        });
    }

    /**
     * True only when the APK's signer set equals the installed app's signer set. A null or
     * unreadable archive, missing signatures, an empty archive signature list or any thrown
     * exception all return false.
     */
    private boolean matchesInstalledSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            // HashSet comparison ignores order and duplicates. Two APKs signed by the same
            // certificates in a different order therefore still match.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single-message dialog whose two buttons both just close it.
     */
    private void showMessage(String text){
        showCentralDialog(null, "", text, "", "", null, new DialogListener() {
            @Override
            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }

            @Override
            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns an upgrade or network code into a dialog. Codes 0, -11, -16 and anything unlisted use
     * the formatted message that embeds the code. The listed network codes (-1 to -4, -7, -12 to
     * -15, -17 to -19) share one generic network-error text.
     */
    private void sendNavStatus(int code) {
        String message = "";
        // -0 is the same int as 0, so this branch handles code 0.
        if (code == -0) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error2, code);
        } else if (code == -1) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        } else if (code == -2) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        } else if (code == -3) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        } else if (code == -4) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        } else if (code == -7) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -12) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -13) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -14) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -15) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -17) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -18) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else if (code == -19) {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error);
        }else {
            message = ResourceUtils.getString(R.string.Upgrade_Download_Network_Error2, code);
        }
        showCentralDialog(null, null, message, null, "", null, new DialogListener() {
            @Override
            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }

            @Override
            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the progress text as five coloured segments: prefix, percent, status label, status
     * text, and downloaded/total megabytes. Each span covers only the text appended just before
     * it, tracked through lastPosition.
     */
    private void updateDownloadProgress(TextView statusView, DownloadStatusInfo info, String prefix) {
        // Computed in double, so a zero size yields Infinity or NaN instead of throwing. The next
        // line replaces it with 0. Example: 5242880 of 10485760 bytes gives 0.5, shown as
        // "50.00%".
        float percent = (float) (info.getDownloadLocation() * 1.0 / info.getSize());
        float calculatedPercent = (info.getSize() == 0 ? 0 : percent) * 100;

        // Byte counts are turned into megabytes by two divisions by 1024. The same example becomes
        // "5.00M/10.00M".
        float currentSize = (float) (info.getDownloadLocation() / 1024f / 1024f);
        float fullSize = info.getSize() / 1024f / 1024f;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_download_text2)),0,builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int lastPosition = builder.length();
        builder.append((formatMegabytes(calculatedPercent) + "% \n"));
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_download_text)),lastPosition,builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        lastPosition = builder.length();
        builder.append(getString(R.string.Upgrade_Download_Status));
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_download_text2)),lastPosition,builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        lastPosition = builder.length();
        // Calling the label function here also advances statusFlags when the status is 48.
        builder.append(disableStatusBarFlags(info.getDownloadStatus()) + " \t\t\t");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_download_text)),lastPosition,builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        lastPosition = builder.length();
        builder.append((formatMegabytes(currentSize) + "M/" + formatMegabytes(fullSize) + "M\n"));
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_download_text)),lastPosition,builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        statusView.setText(builder);
        // Once finished, the detailed text is replaced by a plain "status: finished" line on an
        // orange background.
        if (info.getDownloadStatus()== 46) {
            statusView.setText(getString(R.string.Upgrade_Download_Status)+ getString(R.string.Upgrade_Download_Finish));
            statusView.setBackgroundColor(0xFFFF5C0D);
        }
    }

    /**
     * Maps a download status to its localized label; any value outside 42–48 gives the unknown
     * label. It is called once per progress update.
     */
    public String disableStatusBarFlags(int downloadStatus) {
        String status = "";
        switch (downloadStatus) {
            case 42:
                status = getString(R.string.Upgrade_Download_Wait);
                break;
            case 43:
                status = getString(R.string.Upgrade_Download_Prepare);
                break;
            case 44:
                status = getString(R.string.Upgrade_Download_Loading);
                break;
            case 45:
                status = getString(R.string.Upgrade_Download_Pause);
                break;
            case 46:
                status = getString(R.string.Upgrade_Download_Finish);
                break;
            case 47:
                status = getString(R.string.Upgrade_Download_Fail);
                break;
            case 48:
                // Odd counts end in "..." and even counts in ".. ". For example, the first error
                // update shows three dots, the second two dots and a space.
                statusFlags++;

                if (statusFlags % 2 ==0){
                    status = getString(R.string.Upgrade_Download_Error)+".. ";
                }else {
                    status = getString(R.string.Upgrade_Download_Error)+"...";
                }
                break;
            default:
                status = getString(R.string.Upgrade_Download_Unknow);
                break;
        }
        return status;
    }

    //保留两位小数
    public static String formatMegabytes(float megabytes) {
        // Pattern "0.00" always prints two decimals with at least one integer digit. For example,
        // 12.3456 gives "12.35", 0.5 gives "0.50" and 100 gives "100.00".
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
        return df.format(megabytes);
    }

    /**
     * Refreshes all info fields and listeners on each resume, so a probe change while away is
     * reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBar();
    }

    /**
     * Reads the probe product info from Config and fills the model, probe serial, software version
     * and hardware version views. It also installs the tap handlers that reveal the detailed
     * version line. productInfo is kept in the field because those handlers read it later.
     */
    private void hideStatusBar() {
        productInfo = Config.getProbeInfo();
        int pcb_Num_Major = productInfo.getPCB_Num_Major();
        int pcb_Num_Minor = productInfo.getPCB_Num_Minor();
        int PCBA_Major = productInfo.getPCBA_Num_Major();
        int PCBA_Minor = productInfo.getPCBA_Num_Minor();
        String serial_Num = productInfo.getSerial_Num();
        LogUtils.logInfo("SetingSystemInfoActivity", "rSN  Number :" + productInfo.getsNNo());
        if (!TextUtils.isEmpty("S Series")){
            tv_model.setText("S Series");
        }else{
            boolean supportColorMode = ImagingStateManager.isSupportColorMode();
            if (supportColorMode) {
                if (pcb_Num_Major == 0 && pcb_Num_Minor == 91) {
                    int pidAll = UsbProbeManager.getProbeId();
                    if (1708 == pidAll){
                        tv_model.setText(slpaModelP);
                    }else {
                        if (PreferenceUtils.isLikeWindows()){
                            tv_model.setText(modelNameW);
                        }else {
                            tv_model.setText(defaultModelName);
                        }
                    }
                } else if (pcb_Num_Major == 1) {
                    tv_model.setText(slpaModelMajorOne);
                } else {
                    tv_model.setText(defaultModelName);
                }
            } else {
                tv_model.setText(slpaModel);
            }
        }

        // The probe serial comes from sNNo of the freshly loaded product info.
        tv_USBNum.setText(productInfo.getsNNo());

        // Shows versionName without its last dot segment, or "-0" when package info can't be read.
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            String softWareV = trimVersionName(packageInfo);

            tv_SoftWareV.setText(softWareV);
        } else {
            tv_SoftWareV.setText("-0");
        }
        // Returning false leaves the gesture unconsumed, so the click handler below also runs on
        // release. A long press therefore adds two to count.
        tv_SoftWareV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                count++;
                return false;
            }
        });
        tv_SoftWareV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count starts at 1, so the first click makes it 2 and the second reaches 3. From
                // then on every click rebuilds the detailed text.
                if (count>=1){
                    count++;
                    if (count>=3){
                        // The detailed line shows the full versionName and versionCode in place of
                        // the trimmed version.
                        PackageInfo packageInfo = getPackageInfo();
                        String versionHardware  = "";
                        if (packageInfo != null) {
                            tv_SoftWareV.setText(packageInfo.versionName +"  NO:"+packageInfo.versionCode);

                            //增加版本
                            HardWareInfo hardwareInfo = productInfo.getHardWareInfo();
                            if (hardwareInfo!=null){
                                String pcb = "PCB:" + productInfo.getPCB_Num();
                                String pcBA = "   PCBA:" + productInfo.getPCBA_Num();
                                String logicVersion = ResourceUtils.getString(R.string.MaintenanceFPGA) + hardwareInfo.nLogicVersion_Major + "." +
                                        hardwareInfo.nLogicVersion_Minor + "."+hardwareInfo.unLogicCompileVersion +"_"+ hardwareInfo.getShowLogicCompileVersion();
                                versionHardware  = pcb+pcBA+"  "+logicVersion;
                            }
                            String serialNumber = getSerialNumber();
                            // Falls back to 0 when no hardware info was read.
                            int padType = hardwareInfo != null ? hardwareInfo.colorType : 0;
                            // Adds the probe id, its label from the main activity's labelMap, the
                            // hardware versions, pad type and device serial. A failed serial
                            // lookup appears as "null".
                            tv_USBNum.setText(productInfo.getsNNo() +"    ID:"+ UsbProbeManager.getProbeId()+"   Name:"+ cysaRioImageShowMainActivity.labelMap.get(UsbProbeManager.getProbeId())+"    "+versionHardware+"   Type:"+padType+"   PadNum:"+serialNumber);
                        } else {
                            tv_SoftWareV.setText("-0");
                        }
                        // Makes sure both serial lines are visible once the detailed view is
                        // unlocked.
                        tv_Num.setVisibility(View.VISIBLE);
                        tv_USBNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        tv_HardWareV.setText(MyApplication.getHardWareVersion());
    }

    /**
     * Drops the text after the last dot: "1.2.3" gives "1.2". A name with no dot, or one starting
     * with its only dot, gives an empty string, and so does an empty name.
     */
    @NonNull
    public static String trimVersionName(PackageInfo packageInfo) {
        String softWareV = "";
        if (!TextUtils.isEmpty(packageInfo.versionName)) {
            int i = packageInfo.versionName.lastIndexOf(".");
            if (i > 0 && i < packageInfo.versionName.length()) {
                softWareV = packageInfo.versionName.substring(0, i);
            }
        }
        return softWareV;
    }

    /**
     * Reads this app's own PackageInfo through the application context. It returns null if the
     * package lookup throws NameNotFoundException.
     */
    public static PackageInfo getPackageInfo() {
        PackageManager pkManager = MyApplication.getAppContext().getPackageManager();
        PackageInfo pkginfo1 = null;
        try {
            pkginfo1 = pkManager.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkginfo1;
    }

    /**
     * The action-bar home arrow hides the keyboard and closes the screen; other items go to the
     * base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideSoftInput();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the maintenance password dialog. Three inputs are accepted: the stored password opens
     * SettingMaintenance with kind 0, the stored password followed by a fixed suffix opens it with
     * kind 1, and a fixed code opens SettingWriteIDActivity.
     */
    private void hideNavBar() {
        final EditText etInput = new EditText(SetingSystemInfoActivity.this);
        // Numeric input only, so the soft keyboard opens in number mode.
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        maintenanceDialog = new AlertDialog.Builder(SetingSystemInfoActivity.this).setTitle(R.string.MaintenancePassword)
                .setView(etInput).setPositiveButton(R.string.Maintenance_OK, null).
                setNegativeButton(R.string.Maintenance_Cancel, null).create();
        // Touching outside does not dismiss it; only the buttons or back close it.
        maintenanceDialog.setCanceledOnTouchOutside(false);
        maintenanceDialog.show();
        // The listener is set after show() because getButton returns the button only then.
        // Replacing the default handler keeps the dialog open after a wrong password.
        maintenanceDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = etInput.getText().toString().trim();
                String maintenancePassword = PreferenceUtils.getMaintenancePassword();
                String superPassword = PreferenceUtils.getMaintenancePassword() + "951753";
                // The stored password is checked before the suffixed form, so an exact match
                // always opens kind 0.
                if (maintenancePassword.equals(key)) {
                    Intent intent = new Intent(SetingSystemInfoActivity.this, SettingMaintenance.class);
                    intent.putExtra("kind", 0);
                    startActivity(intent);
                    maintenanceDialog.dismiss();
                } else if (superPassword.equals(key)) {
                    Intent intent = new Intent(SetingSystemInfoActivity.this, SettingMaintenance.class);
                    intent.putExtra("kind", 1);
                    startActivity(intent);
                    maintenanceDialog.dismiss();
                } else if ("456789".equals(key)) {
                    Intent intent = new Intent(SetingSystemInfoActivity.this, SettingWriteIDActivity.class);
                    Point realScreenSize = getRealScreenSize();
                    //设置列数
                    int spanCount = realScreenSize.x> realScreenSize.y?Math.max(4, realScreenSize.x / ImageUtils.dpToPx(200.0F)):Math.max(2, realScreenSize.x / ImageUtils.dpToPx(200.0F));
                    intent.putExtra("spanCount",spanCount);
                    intent.putExtra("kind", 1);
                    startActivity(intent);
                    maintenanceDialog.dismiss();
                } else {
                    // Wrong input only changes the title to the error text, and the dialog stays
                    // open for another try.
                    maintenanceDialog.setTitle(R.string.PasswordError);
                }
            }
        });
        // Whichever way the dialog closes, the keyboard opened for the EditText is hidden.
        maintenanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) SetingSystemInfoActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow only hides the keyboard and never shows it.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        // Focuses the field so typing can start without tapping it.
        etInput.requestFocus();
    }

    /**
     * Clears the UpgradeManager listener so later download events no longer reach this destroyed
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除监听
        UpgradeManager.setListener(null);
    }

    /**
     * Reads the ro.serialno system property through reflection on android.os.SystemProperties.get.
     * Any failure, including the class or method not being reachable, is logged and returns null.
     */
    public String getSerialNumber() {
        String serial = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // get is static, so the object passed as the receiver is ignored by invoke.
            serial = (String) method.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
}
