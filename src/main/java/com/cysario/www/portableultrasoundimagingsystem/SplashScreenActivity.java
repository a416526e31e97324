/*
 * Runs the launch sequence before the main screen. onCreate prepares native and asset access,
 * counts launches, shows the version and checks storage, audio and camera permissions. Once they
 * are granted, hideStatusBar compares the SD-card database version with the local one and copies
 * the database and rebuilds the DAO session through hideNavBar. It then either copies asset
 * folders with copyParamFiles or loads probe settings in getSystemProperty, which holds the splash
 * at least 1500 ms before expandStatusBar opens registration, login or the import.
 * onImportFinished loads note, puncture, catheter and AVF data before opening the main activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysario.www.bean.AdminInfo;
import com.cysario.www.bean.UserInfo;
import com.cysario.www.config.AppConfig;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.db.OldDB.LoadPatientInfoActivity;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.Common.AssetCopier;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.LoginAcitvity;
import com.cysario.www.portableultrasoundimagingsystem.activity.RegistrationPageActivity;
import com.cysario.www.util.AvfBeanLoader;
import com.cysario.www.util.CatheterUtil;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.NoteConfigLoader;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.PunctureGuidanceLoader;
import com.cysario.www.util.ResourceUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import jni.Message_JNI;

public class SplashScreenActivity extends LoadPatientInfoActivity {

    private TextView versionText = null;
    private ProgressBar progressBar = null;

    /**
     * 检查SD卡数据库版本，版本过高时提示用户
     */
    private boolean hideStatusBar() {
        // The card's database is accepted when readDbVersion is negative or not above
        // localVersion. With 4 here, a card version of 3 or 4 continues at once, while 5 shows the
        // warning dialogs and returns false.
        int localVersion = 4; // 本地数据库版本号
        int SdDbVersion = FileUtils.readDbVersion(); //sd卡内数据库;
        LogUtils.logInfo("SplashScreenActivity", "getPatientInfoDaoSession  本地数据库版本 :" + localVersion + "    SD卡数据库 版本" + SdDbVersion);
        if (SdDbVersion < 0 || localVersion >= SdDbVersion) {
            hideNavBar();
            if (copyRequested) {
                copyParamFiles();
            } else {
                restoreNavBarIfNeeded();
            }
            return true;
        } else {
            // Cancel finishes the activity. Next opens a second warning whose next button copies
            // the database and continues startup, while its cancel dismisses both dialogs.
            showCentralDialog(null, "", ResourceUtils.getString(R.string.DatabaseVersionPrompt), ResourceUtils.getString(R.string.cancel), getString(R.string.next), null, new DialogListener() {
                @Override
                public void onCancel(AlertDialog dialog, CheckBox cb) {
                    dialog.dismiss();
                    SplashScreenActivity.this.finish();
                }

                @Override
                public void onRetrieve(final AlertDialog dialog1, CheckBox cb) {
                    showCentralDialog(null, "", ResourceUtils.getString(R.string.DatabaseVersionPrompt2), ResourceUtils.getString(R.string.cancel), getString(R.string.next), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox cb) {
                            dialog1.dismiss();
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox cb) {
                            hideNavBar();
                            restoreNavBarIfNeeded();
                            // The listener is cleared before dismissing, so this dismissal does
                            // not run its onDismiss.
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                        }
                    });
                }

                // Dismissing this first dialog finishes the activity, after the base onDismiss has
                // run.
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    SplashScreenActivity.this.finish();
                }
            });
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10000 is the request code passed to requestPermissions in onCreate.
        if (requestCode == 10000) {
            Log.e("Test", "onRequestPermissionsResult");
            boolean hasAllPermission = grantResults.length > 0;
            // One denial fails the check. An empty grantResults counts as not granted.
            for (int x : grantResults) {
                if (x != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            // With every permission granted, startup resumes at the same point onCreate would have
            // reached; any denial leads to the settings dialog instead.
            if (hasAllPermission) {
                if (copyRequested) {
                    copyParamFiles();
                } else {
                    hideStatusBar();
                }
            } else {
                showNavBar();
            }
        }
    }

    private void hideNavBar() {
        // The result code only selects a log line; no case stops startup.
        int localResultCode = FileUtils.copyDatabaseToAppDir();
        switch (localResultCode) {
            case 2:
                // 数据库已经存在
                LogUtils.logInfo("SplashScreenActivity", "copyDataBaseToAppDirectory 数据库已存在");
                break;
            case 3:
                // 内存卡中无数据库
                LogUtils.logInfo("SplashScreenActivity", "copyDataBaseToAppDirectory 内存卡中无数据库");
                break;
            case 4:
                // 数据库复制成功
                LogUtils.logInfo("SplashScreenActivity", "copyDataBaseToAppDirectory 数据库复制成功");
                break;
            case 5:
                // 数据库复制失败
                LogUtils.logInfo("SplashScreenActivity", "copyDataBaseToAppDirectory 数据库复制失败");
                break;
            case 1:
                // 没有权限
                LogUtils.logInfo("SplashScreenActivity", "copyDataBaseToAppDirectory 没有权限");
                break;
            default:
                break;
        }
        // The session is rebuilt after every copy attempt, so later queries open the database file
        // as it stands after the copy.
        MyApplication.daoSession = MyApplication.createDaoSession();
    }

    private void showNavBar() {
        // Both buttons finish the splash; the positive one first opens this app's details page in
        // system settings so the user can grant storage access by hand.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("软件运行需要访问“外部存储器”，请到 “设置 -> 应用 -> 权限”中授予！");
        dialog.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                // These flags start the settings page in its own task, without keeping it in the
                // history stack or the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                dialogInterface.dismiss();
                SplashScreenActivity.this.finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashScreenActivity.this.finish();
            }
        });
        dialog.create().show();
    }

    private void restoreNavBarIfNeeded() {
        // Both branches call getSystemProperty, so the platform check does not change what happens
        // here.
        if (ImagingStateManager.isPortableSystemOne()) {
            getSystemProperty();
        } else {
            getSystemProperty();
        }
    }

    private int retryCount2 = 0;
    /**
     * When true, startup copies the bundled asset folders to external storage and then navigates
     * directly, instead of going through getSystemProperty.
     */
    private boolean copyRequested = false;

    /**
     * Built by the field initializer on the thread that creates the activity, so messages posted
     * from the copy thread are handled there; handleMessage only passes them to the base class.
     */
    private Handler copyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Set in onCreate; getSystemProperty measures the minimum splash time from it.
     */
    private long launchTime;
    long startTime;
    long delayMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //应用程序已经打开，则直接关闭，避免重复打开
        if (cysaRioImageShowMainActivity.instance != null) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_splash_screen);
        MyApplication.setMessageJni(new Message_JNI());
        ImageEngineController.getInstance().initReadAssets(MyApplication.getAppContext().getAssets());
        // Each launch that passes the instance check adds one to the stored open count, e.g. 7
        // becomes 8.
        int times = PreferenceUtils.getSoftwareOpenNum();
        times++;
        PreferenceUtils.setSoftwareOpenNum(times);
        LogUtils.logInfo("SplashScreenActivity", "开启次数:" + times);
        LanguageUtils.applyLanguage(MyApplication.getAppContext());

        ImageView logo = (ImageView) findViewById(R.id.iv_splash_screen_logo);
        logo.setImageResource(AppConfig.getSplashLogo());

        versionText = (TextView) findViewById(R.id.textView_fileName);
        PackageInfo pi = SetingSystemInfoActivity.getPackageInfo();
        String localVersion = SetingSystemInfoActivity.trimVersionName(pi);
        // Without package info the label shows "-0" instead of the version string.
        if (pi != null) {
            versionText.setText(ResourceUtils.getString(R.string.SoftwareVersion) + localVersion);
        } else {
            versionText.setText("-0");
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar_file_copy);
        launchTime = System.currentTimeMillis();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().getDecorView().setSystemUiVisibility(7943);
        // If all four permissions are already held, the database check runs now; otherwise the
        // answer to the request arrives in onRequestPermissionsResult under code 10000.
        String PERMISSIONS_STORAGE2[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        boolean isAllGranted = hasPermissions(PERMISSIONS_STORAGE2);
        DateUtils.saveCurrentTimeIfNeeded();
        if (isAllGranted) {
            hideStatusBar();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE2, 10000);
        }
        refreshNavigationBar();
        // Replaces the logo set above with an asset matched to the orientation, 10 ms later.
        updateSplashImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 153 an error dialog is shown: cancel finishes the splash, and the other
        // button dismisses it and resumes with getSystemProperty.
        if (requestCode == 153) {
            showCentralDialog(null, null, getString(R.string.Upgrade_Installation_Error), "", "", null, new DialogListener() {
                @Override
                public void onCancel(AlertDialog dialog, CheckBox cb) {
                    dialog.dismiss();
                    SplashScreenActivity.this.finish();
                }

                @Override
                public void onRetrieve(AlertDialog dialog, CheckBox cb) {
                    dialog.dismiss();
                    getSystemProperty();
                }
            });
        }
    }

    /** getSystemProperty
     *  加载探头参数，启动画面至少显示1500ms后进入下一界面
     */
    private void getSystemProperty() {
        startTime = System.currentTimeMillis();
        // Probe settings are loaded and published in MyApplication before any navigation, since
        // both paths below lead to expandStatusBar.
        ProbeParamStorage pr = ProbeParamStorage.getInstance();
        pr.loadFirstSettings();
        MyApplication.probeRegistry = pr;
        // This is the remaining splash time. If launchTime was 1000 ms and this runs at 1400 ms,
        // delayMillis is 1100 and navigation waits that long; if 1800 ms have passed, it is -300
        // and navigation happens at once on the calling thread.
        delayMillis = 1500 - (startTime - launchTime);

        if (delayMillis < 0) {
            expandStatusBar();
        } else {
            // The wait runs on a separate thread so the UI thread is not blocked; expandStatusBar
            // is then called from that worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //等待剩余的显示时间
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SplashScreenActivity.this.expandStatusBar();
                }
            }, "GotoMainActivity").start();
        }
    }

    /**
     * 进入登录/注册界面或导入数据
     */
    protected void expandStatusBar() {
        // Set on both branches below, before any navigation starts.
        flagSet = true;
        // With login enabled, the next page is started directly from whatever thread called this,
        // which can be the delay thread or the copy thread.
        if (ImagingStateManager.isLoginEnabled()) {
            AppDaoSession daoSession = MyApplication.getDaoSession();
            List<UserInfo> users = daoSession.queryBuilder(UserInfo.class).list();
            // An empty user table marks a first run, so a default ADMIN account is inserted before
            // the checks below.
            if (users.size() == 0) { //判断是第一次进入软件
                AdminInfo.User user = new AdminInfo.User(true, "ADMIN", "admin", true, true, true);
                DaoUtils.insertUser(user);
            }
            // Debug builds also add a fixed test account when it is missing.
            if (LogUtils.isDebugBuild()) {
                List<UserInfo> users2 = daoSession.queryBuilder(UserInfo.class).where(UserInfoDao.Properties.UserName.eq("aaaaaa")).list();
                if (users2.size() == 0) {
                    AdminInfo.User user2 = new AdminInfo.User(System.currentTimeMillis(), System.currentTimeMillis(), false, false, "aaaaaa", "aaaaaa", true, true, "", "aaaaaa", "aaaaaa", "aaaaaa", "aaaaaa", "aaaaaa", "aaaaaa", "");
                    DaoUtils.insertUser(user2);
                }
            }
            // Any user whose name is not ADMIN counts; the loop does not stop early, but the
            // result is the same. With only ADMIN present, the registration page opens in admin
            // mode.
            boolean isUserExist = false;
            for (UserInfo ui : daoSession.queryBuilder(UserInfo.class).list()) {
                if (!ui.getUserName().equals("ADMIN")) {
                    isUserExist = true;
                }
            }
            Intent intent = null;
            if (!isUserExist) {  //如果用户名，密码没有创建好，跳到创建页面
                intent = new Intent(SplashScreenActivity.this, RegistrationPageActivity.class);
                intent.putExtra("isAdmin", true);
                intent.putExtra("Creator", -1);
                intent.putExtra("from", "SplashScreenActivity");
                startActivity(intent);
            } else {  //已有用户，跳到登录界面
                startActivity(new Intent(this, LoginAcitvity.class));
            }
            // The splash finishes after starting either page, so back does not return to it.
            finish();
        } else {
            // Posted to the UI thread because this method can be reached from a worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startImport(SplashScreenActivity.class.getName());
                }
            });
        }
    }

    @Override
    protected void onImportFinished() {
        // The note, puncture, catheter and AVF data are stored in MyApplication before
        // startActivity, so the main activity finds them set; the splash itself is not finished
        // here.
        Intent intent = new Intent(SplashScreenActivity.this, cysaRioImageShowMainActivity.class);
        MyApplication.setNoteBodyMark(NoteConfigLoader.getNoteBodyMark());
        MyApplication.setPunctureGuidance(PunctureGuidanceLoader.loadPunctureGuidance());
        MyApplication.setNoteTextMark(NoteConfigLoader.getNoteTextMarkInfo());
        MyApplication.setCatheterInfo(CatheterUtil.loadCatheterInfo());
        MyApplication.setAvfBean(AvfBeanLoader.getAvfBean());
        startActivity(intent);
    }

    /**
     * Runs on a worker thread named doCopyFile; if external storage is not mounted, the thread
     * ends without copying or navigating.
     */
    private void copyParamFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String BASE_DIR = Environment.getExternalStorageDirectory().getPath();
                    // Each of the four asset folders follows the same steps: count its files and
                    // post the count, copy it, then log the elapsed time.
                    String targetDir = BASE_DIR + "/cysaRioParam/Param";
                    int fileCount = AssetCopier.countAssetFiles(SplashScreenActivity.this, "Param");
                    disableStatusBarFlags(fileCount);
                    Date start = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "Param", targetDir, copyHandler);
                    Date end = new Date();
                    // new Date(end - start).getTime() is just the difference in ms, e.g. 1250 for
                    // a copy that took 1.25 s.
                    Log.d("SplashScreenActivity", "参数文件解压耗时：" + new Date(end.getTime() - start.getTime()).getTime() + "ms");
                    //单独拷贝模拟数据文件
                    String simuDataDir = BASE_DIR + "/cysaRioParam/SimulateData";
                    int fileCount2 = AssetCopier.countAssetFiles(SplashScreenActivity.this, "SimulateData");
                    disableStatusBarFlags(fileCount2);
                    Date start2 = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "SimulateData", simuDataDir, copyHandler);
                    Date end2 = new Date();
                    Log.d("SplashScreenActivity", "模拟文件解压耗时：" + new Date(end2.getTime() - start2.getTime()).getTime() + "ms");

                    String usbFirewareDir = BASE_DIR + "/cysaRioParam/USBFireware";
                    int fileCount3 = AssetCopier.countAssetFiles(SplashScreenActivity.this, "USBFireware");
                    disableStatusBarFlags(fileCount3);
                    Date start3 = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "USBFireware", usbFirewareDir, copyHandler);
                    Date end3 = new Date();
                    Log.d("SplashScreenActivity", "usb固件文件解压耗时：" + new Date(end3.getTime() - start3.getTime()).getTime() + "ms");

                    // Unlike the other three folders, OB goes to AppConfig.paramDir rather than
                    // under the storage root.
                    String obDir = AppConfig.paramDir;
                    int fileCount4 = AssetCopier.countAssetFiles(SplashScreenActivity.this, "OB");
                    disableStatusBarFlags(fileCount4);
                    Date start4 = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "OB", obDir, copyHandler);
                    Date end4 = new Date();
                    Log.d("SplashScreenActivity", "OB文件解压耗时：" + new Date(end4.getTime() - start4.getTime()).getTime() + "ms");

                    //进入下一界面
                    expandStatusBar();
                }
            }
        }, "doCopyFile").start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the logo so it matches the new orientation.
        super.onConfigurationChanged(newConfig);
        updateSplashImage();
    }

    private void updateSplashImage() {
        // The image swap is posted 10 ms later on versionText, so it needs versionText to have
        // been set by onCreate.
        if (versionText != null) {
            versionText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A runnable that fires after the activity is destroyed returns without
                        // loading anything.
                        if (isDestroyed()) {
                            return;
                        }
                        Point previousSize = new Point();
                        getWindowManager().getDefaultDisplay().getSize(previousSize);
                        // A screen wider than tall, e.g. 1920 x 1080, picks the landscape asset;
                        // 1080 x 1920 picks the portrait one.
                        String assetPath = previousSize.x > previousSize.y ? "splash_screen_logo_land.jpg" : "splash_screen_logo.jpg";
                        InputStream in = getAssets().open(assetPath);
                        // The stream is closed even if decoding or setting the image fails; any
                        // exception is only printed, leaving the previous logo.
                        try {
                            Drawable drawable = Drawable.createFromStream(in, null);
                            ((ImageView) findViewById(R.id.iv_splash_screen_logo)).setImageDrawable(drawable);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        }
    }

    /**
     * Posts what=1 with the folder's file count under "fileCount". copyHandler ignores it.
     */
    private void disableStatusBarFlags(int fileNum) {
        if (copyHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            Bundle filePath = new Bundle();
            filePath.putInt("fileCount", fileNum);
            msg.setData(filePath);
            copyHandler.sendMessage(msg);
        }
    }
}
