/*
 * Runs the upgrade flow of the system info screen against a local HTTP server that publishes an
 * upgrade description and an APK. setUp starts the server and points UpgradeManager and AppConfig
 * at it and at this test's storage. It also reports a connected Wi-Fi network and sets the
 * installed package to version 10, and it collects the download status broadcasts into statuses.
 * Each test publishes a version, clicks upgrade, and answers the central dialogs by their
 * description text through confirm and waitForDialog, which poll in real time while idling the
 * main looper. The package manager is told what the downloaded archive holds, so a lookup of that
 * file sees this package signed with KEY.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cysario.www.bean.NetworkUpgradeInfo;
import com.cysario.www.config.AppConfig;
import com.cysario.www.download.DownloadStatusInfo;
import com.cysario.www.download.UpgradeManager;
import com.cysario.www.imageengine.Common.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.cloud.CloudServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * System info "upgrade": the check against the upgrade stand-in, the download with progress and
 * the MD5 gate before the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoUpgradeTest {

    /**
     * Given to both the installed package and the published archive, so their signatures match.
     */
    private static final Signature KEY = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    private CloudServerStandIn server;
    private byte[] apk;
    /**
     * Status codes in the order the download broadcasts arrive; the receiver registered in setUp
     * fills it and the tests read it.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = MyApplication.getAppContext();
        server = new CloudServerStandIn(0, Files.createTempDirectory("upgrade").toFile());
        server.start();
        UpgradeManager.upgradeBaseUrl = server.baseUrl();
        // AppConfig's folders are fixed when the class loads, under the external storage of the
        // first test of this JVM; each Robolectric test has its own, which FileProvider serves.
        AppConfig.dataDir = AppConfig.dataDir.replace(AppConfig.storageRoot, Environment.getExternalStorageDirectory().getPath());
        // This must come after the dataDir line: replace looks for the old storageRoot inside
        // dataDir, so setting the root first would leave dataDir unchanged.
        AppConfig.storageRoot = Environment.getExternalStorageDirectory().getPath();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Both the per-type entry and the active network report a connected Wi-Fi, so a check by
        // either call finds a connection.
        shadowOf(cm).setActiveNetworkInfo(wifi);

        // The installed package: version 10, signed with KEY.
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.versionCode = 10;
        installed.signatures = new Signature[]{KEY};

        // A phone has a home app (the upgrade item choice asks for it).
        MainScreens.addHomeApp();

        // 300 * 1024 = 307,200 bytes; the fixed seed gives the same content on every run, and it
        // is compared byte for byte after the download.
        apk = new byte[300 * 1024];
        new Random(3).nextBytes(apk);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast carries a DownloadStatusInfo as a serializable extra, and only
                // its status number is kept.
                statuses.add(((DownloadStatusInfo) intent.getSerializableExtra("download_status_extra")).getDownloadStatus());
            }
        }, new IntentFilter("download_helper_software"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // Version 11 is above the installed 10, so an offer appears; the first confirm starts the
        // download and the second the install.
        File target = publish(11, null);
        SetingSystemInfoActivity screen = Robolectric.buildActivity(SetingSystemInfoActivity.class).setup().get();

        screen.findViewById(R.id.bt_upgrade).performClick();
        confirm(screen.getString(R.string.Upgrade_Download_Software) + "(11)");
        confirm(screen.getString(R.string.Upgrade_Installation_Software));

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(42, (int) statuses.get(0));
        // statuses.toString() is the failure message, so a missing 44 shows the whole sequence
        // that did arrive.
        assertTrue(statuses.toString(), statuses.contains(44));
        assertEquals(46, (int) statuses.get(statuses.size() - 1));
        // The hand-off to the installer is an ACTION_VIEW intent with the APK MIME type, which the
        // shadow records instead of starting.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // Version 10 equals the installed one, so the screen reports the latest version, no
        // download runs and statuses stays empty.
        publish(10, null);
        SetingSystemInfoActivity screen = Robolectric.buildActivity(SetingSystemInfoActivity.class).setup().get();

        screen.findViewById(R.id.bt_upgrade).performClick();

        waitForDialog(screen.getString(R.string.Upgrade_Download_Already_Latest));
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void wrongMd5RefusesTheInstall() throws Exception {
        // A fixed digest that is not the APK's; after the download the MD5 failure dialog must
        // appear and no installer intent may start.
        publish(11, "0123456789abcdef0123456789abcdef");
        SetingSystemInfoActivity screen = Robolectric.buildActivity(SetingSystemInfoActivity.class).setup().get();

        screen.findViewById(R.id.bt_upgrade).performClick();
        confirm(screen.getString(R.string.Upgrade_Download_Software) + "(11)");

        waitForDialog(screen.getString(R.string.Upgrade_Download_MD5_Failure));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Offers version {@code code} (with the APK's MD5 unless md5 is given) and tells the phone
     * what the downloaded archive holds: this package, signed with KEY.
     */
    private File publish(int code, String md5) throws Exception {
        String appName = AppConfig.getAppName();
        // The published description file name depends on whether the app name equals productName.
        String info = AppConfig.productName.equals(appName) ? "DownloadInfo_32_Animal_" + appName + ".txt" : "DownloadInfo_32_Animal.txt";
        server.publishUpgrade(info, "puis-" + code + ".apk", apk, code, "2.0." + code, md5);
        // The expected download path comes from UpgradeManager itself, built from an item with the
        // same version code and name, so the test and the app agree on the file.
        File target = UpgradeManager.getApkFile(new NetworkUpgradeInfo.SoftwareUpgradeItem("USB_32", "en", 0, null, null, null, code, "2.0." + code));
        PackageInfo archive = new PackageInfo();
        Context context = MyApplication.getAppContext();
        archive.packageName = context.getPackageName();
        archive.versionCode = code;
        archive.signatures = new Signature[]{KEY};
        // Registered for the target path before the download, so a package lookup of the archive
        // at that path returns this package, this version code and KEY.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);
        return target;
    }

    private void confirm(String text) throws Exception {
        // Clicks the confirm item of the dialog whose description matches, then idles so the
        // click's effects run.
        waitForDialog(text).findViewById(R.id.tv_item_dialong_retrieve).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog waitForDialog(String text) throws Exception {
        // Polls every 20 ms for up to 20 s of real time and idles the main looper each round, so
        // work on other threads can progress between looper runs.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView describe = (TextView) dialog.findViewById(R.id.tv_list_dialog_i_describe);
                // Only the latest dialog is looked at, and its description must match exactly, so
                // an earlier dialog that is still open does not count.
                if (describe != null && text.equals(describe.getText().toString())) {
                    return dialog;
                }
            }
            Thread.sleep(20);
        }
        fail("no dialog \"" + text + "\"");
        // Never reached, because fail throws AssertionError; the return only satisfies the
        // method's return type.
        return null;
    }
}
