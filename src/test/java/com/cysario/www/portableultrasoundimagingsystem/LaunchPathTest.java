/*
 * Robolectric tests of the launch path: from the transparent and splash screens to registration,
 * login, the main screen, or an import of rows from an old patient table, plus the splash's check
 * of a version file on external storage. setUp grants the manifest's permissions, marks storage
 * mounted, adds a home app and clears statics and the version file left by earlier tests in the
 * sandbox. The splash goes on from a background thread, so waitForStartedActivity and idleFor
 * sleep in real time while draining the main looper. Tests that need login off swap isLoginEnabled
 * through ShadowLoginOff, with the util package instrumented so the shadow takes effect.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.config.AppConfig;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.bean.AdminInfo;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.LoginAcitvity;
import com.cysario.www.portableultrasoundimagingsystem.activity.RegistrationPageActivity;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.jni.EngineModel;
import standin.usb.ProbeStandIn;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch path: TransparentActivity -> SplashScreenActivity -> registration, login or the
 * import of the old patient table, and the SD-card database version rule of the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {

    /** Login switched off, as on devices without user accounts. */
    @Implements(ImagingStateManager.class)
    public static class ShadowLoginOff {
        @Implementation
        public static boolean isLoginEnabled() {
            return false;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest asks for, so checks along the launch path pass
        // without prompts.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A mounted state lets the splash reach the external-storage files, the version file
        // included.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainScreens.addHomeApp();
        // Statics of an earlier test in the same sandbox: the once-per-process gate and the
        // session on the earlier test's database file.
        BaseActivity.flagSet = false;
        MyApplication.closeDaoSession();
        // Deleted so only the test that writes the file sees a version to compare.
        versionFile().delete();
    }

    @Test
    public void firstRunGoesThroughRegistrationToLogin() throws Exception {
        Activity transparent = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        // TransparentActivity's start of the splash is recorded, not performed, so the splash is
        // built from that intent.
        Intent splashIntent = shadowOf(transparent).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup();

        // On a first run the splash has created exactly one user, ADMIN, before sending the user
        // to registration.
        Intent regIntent = waitForStartedActivity();
        assertEquals(RegistrationPageActivity.class.getName(), regIntent.getComponent().getClassName());
        List<UserInfo> users = MyApplication.getDaoSession().queryBuilder(UserInfo.class).list();
        assertEquals(1, users.size());
        assertEquals("ADMIN", users.get(0).getUserName());

        RegistrationPageActivity reg = Robolectric.buildActivity(RegistrationPageActivity.class, regIntent).setup().get();
        RadioButton admin = reg.findViewById(R.id.rb_registration_kind_admin);
        // The admin kind is preselected and locked, so this first registered user must come out as
        // a manager.
        assertTrue(admin.isChecked());
        assertFalse(admin.isEnabled());
        idle();
        ((EditText) reg.findViewById(R.id.et_registration_name)).setText("vet1");
        ((EditText) reg.findViewById(R.id.et_registration_password)).setText("secret1");
        ((EditText) reg.findViewById(R.id.et_registration_password_again)).setText("secret1");
        ((EditText) reg.findViewById(R.id.et_registration_answer1)).setText("a1");
        ((EditText) reg.findViewById(R.id.et_registration_answer2)).setText("a2");
        ((EditText) reg.findViewById(R.id.et_registration_answer3)).setText("a3");
        ((Button) reg.findViewById(R.id.bt_registration_question_next)).performClick();
        // ButterKnife blocks further clicks until its re-enable runs on the main looper.
        idle();

        Intent loginIntent = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginAcitvity.class.getName(), loginIntent.getComponent().getClassName());
        // Registration both starts login and finishes itself.
        assertTrue(reg.isFinishing());
        // unique() expects at most one row with this name; no row returns null and fails on the
        // next line.
        UserInfo vet = MyApplication.getDaoSession().queryBuilder(UserInfo.class)
                .where(com.cysario.www.db.Dao.UserInfoDao.Properties.UserName.eq("vet1")).unique();
        assertEquals("secret1", vet.getPassword());
        assertTrue(vet.getIsManager());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laterRunGoesToLoginAndThenTheMainScreen() throws Exception {
        // With users already stored, the splash is expected to skip registration and open login.
        DaoUtils.insertUser(new AdminInfo.User(true, "ADMIN", "admin", true, true, true));
        DaoUtils.insertUser(new AdminInfo.User(1L, 1L, false, false, "vet1", "secret1", true, true, "",
                "q1", "q2", "q3", "a1", "a2", "a3", ""));

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent loginIntent = waitForStartedActivity();
        assertEquals(LoginAcitvity.class.getName(), loginIntent.getComponent().getClassName());

        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class, loginIntent).setup().get();
        idle();
        ((CheckBox) login.findViewById(R.id.cb_privacy_agreement)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_registration_information)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("vet1");
        ((EditText) login.findViewById(R.id.et_user_password)).setText("secret1");
        ((Button) login.findViewById(R.id.bt_submit)).performClick();
        idle();

        // The successful login starts the main screen and sets the application's current user.
        Intent mainIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(cysaRioImageShowMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("vet1", MyApplication.getUserInfo().getUserName());

        // Nothing is chosen yet: the plugged-in probe's id names the probe, whose exam starts.
        ProbeStandIn.plugIn();
        Robolectric.buildActivity(cysaRioImageShowMainActivity.class, mainIntent).setup();
        // The probe tells its id once its power-on handshake is over (real time).
        for (int i = 0; i < 100 && MyApplication.getCurrentProberName(0).isEmpty(); i++) {
            // Polls at most 100 times, about 10 s of real time, and stops once a probe name
            // appears.
            idleFor(100);
        }
        assertEquals("C5-2", MyApplication.getCurrentProberName(0));
        long frames = EngineModel.get().getFrameCount();
        idleFor(500);
        // More frames after half a second shows imaging runs once the exam has started.
        assertTrue(EngineModel.get().getFrameCount() > frames);
    }

    @Test
    @Config(shadows = ShadowLoginOff.class, instrumentedPackages = "com.cysario.www.util")
    public void loginOffImportsTheOldPatientTableOnceThenOpensTheMainScreen() throws Exception {
        // One row as the old software stored it: the check items are JSON in IMAGE.
        MyApplication.getDaoSession().getDatabase().execSQL(
                "INSERT INTO PATIENT_INFO_TABLE (NO, ID, P_NAME, GENDER, AGE, BIRTH, IMAGE, DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"1", "P001", "Rex", "M", "3", "2020-01-01",
                        "{\"checkInofItem\":[{\"examMode\":\"\",\"patientProbe\":\"\",\"img\":[],\"StudyInstanceUID\":\"1.2.3\",\"StudyTime\":1700000000000}]}",
                        "1700000000000"});

        // With login off and an old row present, the splash imports it and opens the main screen
        // without login.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent mainIntent = waitForStartedActivity();
        assertEquals(cysaRioImageShowMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        List<PatientInfo> patients = MyApplication.getDaoSession().queryBuilder(PatientInfo.class).list();
        assertEquals(1, patients.size());
        assertEquals("P001", patients.get(0).getPatientID());
        assertEquals("Rex", patients.get(0).getPatientName());
        // The flag is left at 2; the second launch below then adds no rows.
        assertEquals(2, PreferenceUtils.getHasCopyPa16PatientInfo());

        // The next launch skips the import and opens the main screen exactly once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNotNull(waitForStartedActivity());
        idleFor(2000);
        // Two more seconds with no recorded start shows the second launch started the main screen
        // only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, MyApplication.getDaoSession().queryBuilder(PatientInfo.class).count());
    }

    @Test
    @Config(shadows = ShadowLoginOff.class, instrumentedPackages = "com.cysario.www.util")
    public void loginOffImportsOldRowsWithoutImagesOrCheckItemsToo() throws Exception {
        // Never decided yet (an earlier test of this sandbox may have left the preference set).
        PreferenceUtils.setHasCopyPa16PatientInfo(0);
        // One statement reused for all three rows so they differ only in their values.
        String insert = "INSERT INTO PATIENT_INFO_TABLE (NO, ID, P_NAME, GENDER, AGE, BIRTH, IMAGE, DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        MyApplication.getDaoSession().getDatabase().execSQL(insert, new Object[]{"1", "P001", "Rex", "M", "3", "2020-01-01",
                "{\"checkInofItem\":[{\"examMode\":\"\",\"patientProbe\":\"\",\"img\":[],\"StudyInstanceUID\":\"1.2.3\",\"StudyTime\":1700000000000}]}",
                "1700000000000"});
        // A check item stored without its image list, and a row whose check-item list is null.
        MyApplication.getDaoSession().getDatabase().execSQL(insert, new Object[]{"2", "P002", "Bo", "F", "4", "2019-01-01",
                "{\"checkInofItem\":[{\"examMode\":\"\",\"patientProbe\":\"\",\"StudyInstanceUID\":\"1.2.4\",\"StudyTime\":1700000001000}]}",
                "1700000001000"});
        // A row whose IMAGE JSON holds a null check-item list.
        MyApplication.getDaoSession().getDatabase().execSQL(insert, new Object[]{"3", "P003", "Max", "M", "5", "2018-01-01",
                "{\"checkInofItem\":null}", "1700000002000"});

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent mainIntent = waitForStartedActivity();
        assertEquals(cysaRioImageShowMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // All three rows are copied, including the one without an image list and the one with a
        // null list.
        assertEquals(3, MyApplication.getDaoSession().queryBuilder(PatientInfo.class).count());
        assertEquals(2, PreferenceUtils.getHasCopyPa16PatientInfo());
    }

    @Test
    @Config(shadows = ShadowLoginOff.class, instrumentedPackages = "com.cysario.www.util")
    public void loginOffWithAnOldRowWithoutExamsGoesOnToTheMainScreenOnce() throws Exception {
        // Never decided yet (an earlier test of this sandbox may have left the preference set).
        PreferenceUtils.setHasCopyPa16PatientInfo(0);
        // One old row without check items: there is nothing to copy.
        MyApplication.getDaoSession().getDatabase().execSQL(
                "INSERT INTO PATIENT_INFO_TABLE (NO, ID, P_NAME, GENDER, AGE, BIRTH, IMAGE, DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"1", "P001", "Rex", "M", "3", "2020-01-01", "{\"checkInofItem\":[]}", "1700000000000"});

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash says so in a dialog; its OK goes on to the main screen, once.
        int started = 0;
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitForStartedActivity this loop runs the full 10 s, so a second start would also
        // be counted.
        while (System.currentTimeMillis() < end) {
            idle();
            // Iterates over a copy because a click can change the shown-dialog list during the
            // loop.
            for (Dialog prompt : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                // Dismissed dialogs stay in the list, so only those still showing and holding the
                // retrieve button are clicked.
                if (prompt.isShowing() && prompt.findViewById(R.id.tv_item_dialong_retrieve) != null) {
                    prompt.findViewById(R.id.tv_item_dialong_retrieve).performClick();
                }
            }
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                assertEquals(cysaRioImageShowMainActivity.class.getName(), intent.getComponent().getClassName());
                started++;
            }
            Thread.sleep(50);
        }
        assertEquals(1, started);
        assertEquals(2, PreferenceUtils.getHasCopyPa16PatientInfo());
    }

    @Test
    public void newerDatabaseOnTheSdCardStopsTheLaunchUntilConfirmed() throws Exception {
        File version = versionFile();
        version.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(version)) {
            // The splash must count this value as newer than its own database and hold the launch.
            writer.write("5\n");
        }

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Two seconds is longer than the splash's 1500 ms wait, so a start would have been
        // recorded by now.
        idleFor(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.DatabaseVersionPrompt),
                ((TextView) prompt.findViewById(R.id.tv_list_dialog_i_describe)).getText().toString());

        // Cancel finishes the splash and still starts nothing.
        prompt.findViewById(R.id.tv_item_dialong_cancel).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The database version file on the SD card (its path is fixed when AppConfig loads). */
    private static File versionFile() {
        // setUp and the version test both call this, so they touch the same file.
        return new File(AppConfig.dataDir + AppConfig.getAppName() + FileUtils.dbNameSuffix + ".txt");
    }

    /** The splash goes on from a background thread after at least 1500 ms. */
    private Intent waitForStartedActivity() throws InterruptedException {
        // Polls every 50 ms of real time for up to 10 s, draining 100 ms of looper time each pass.
        // getNextStartedActivity consumes what it returns, so later calls only see later starts.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private void idleFor(long millis) throws InterruptedException {
        // Real-time sleeps give the splash's background thread time to run while the looper is
        // drained between them.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    private static void idle() {
        // Advances looper time by 100 ms per call, independent of wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
