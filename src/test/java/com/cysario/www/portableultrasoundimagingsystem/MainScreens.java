package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.www.bean.AdminInfo;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.LoginAcitvity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.usb.ProbeStandIn;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen tests share: the main screen reached as the app reaches it. The splash
 * opens the login screen, a registered user logs in there, the probe stand-in is plugged in and
 * the id it reports picks the probe and its exam.
 */
public final class MainScreens {

    /** The probe ids of the stand-in's probes (ProbeConfig.xml). */
    public static final int C5_2 = ProbeStandIn.DEFAULT_PROBE_ID;

    private MainScreens() {
    }

    /** The main screen for the default probe (C5-2). */
    public static ActivityController<cysaRioImageShowMainActivity> open() {
        return open(C5_2);
    }

    /** The main screen after login, with the probe of this id plugged in and picked by its id. */
    public static ActivityController<cysaRioImageShowMainActivity> open(int probeId) {
        Application app = RuntimeEnvironment.getApplication();
        // A new process (an earlier test of the class left its own state): the splash not shown
        // yet, no main screen, no database session, no probe driver, no probe and no patient picked.
        BaseActivity.flagSet = false;
        cysaRioImageShowMainActivity.instance = null;
        MyApplication.closeDaoSession();
        if (ReflectionHelpers.getStaticField(UsbProbeManager.class, "instance") != null) {
            UsbProbeManager.release();
        }
        MyApplication.setCurrentProber("");
        MyApplication.setCheckInfo(null);
        MyApplication.setCurrentItemNum(-1);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addHomeApp();
        // As registration leaves them: the administrator and one user.
        DaoUtils.insertUser(new AdminInfo.User(true, "ADMIN", "admin", true, true, true));
        DaoUtils.insertUser(new AdminInfo.User(1L, 1L, false, false, "vet1", "secret1", true, true, "",
                "q1", "q2", "q3", "a1", "a2", "a3", ""));

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent loginIntent = waitForStartedActivity(app);
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class, loginIntent).setup().get();
        idle(100);
        ((CheckBox) login.findViewById(R.id.cb_privacy_agreement)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_registration_information)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("vet1");
        ((EditText) login.findViewById(R.id.et_user_password)).setText("secret1");
        login.findViewById(R.id.bt_submit).performClick();
        idle(100);
        Intent mainIntent = shadowOf(login).getNextStartedActivity();

        ProbeStandIn.plugIn(ProbeStandIn.DEFAULT_PRODUCT_ID, probeId);
        ActivityController<cysaRioImageShowMainActivity> controller =
                Robolectric.buildActivity(cysaRioImageShowMainActivity.class, mainIntent).setup();
        waitForProbe();
        return controller;
    }

    /**
     * Picks the exam shown under this name in the title bar's exam selection, as a user taps the
     * probe and exam name of the title bar and then the exam.
     */
    public static void pickExam(cysaRioImageShowMainActivity main, String shownName) {
        main.findViewById(R.id.ll_currentConnectProbe).performClick();
        idle(100);
        RecyclerView exams = MainTitlebarFragment.examSelectDialog.findViewById(R.id.rv_item_dialong);
        exams.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        exams.layout(0, 0, 400, 2000);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < exams.getAdapter().getItemCount(); i++) {
            View row = exams.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.tv_recyclery_item)).getText().toString();
            if (shownName.equals(name)) {
                row.findViewById(R.id.ll_recyclery_item).performClick();
                sleepIdle(300);
                return;
            }
            offered.append(' ').append(name);
        }
        throw new AssertionError("no exam " + shownName + " among the exams of "
                + MyApplication.getCurrentProberName(0) + ":" + offered);
    }

    /** The phone has a home screen app (the app's kiosk and settings code asks for it). */
    public static void addHomeApp() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher3";
        home.activityInfo.name = "com.android.launcher3.Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /** The probe tells its id once its power-on handshake is over, in real time. */
    public static void waitForProbe() {
        for (int i = 0; i < 200 && MyApplication.getCurrentProberName(0).isEmpty(); i++) {
            sleepIdle(100);
        }
        if (MyApplication.getCurrentProberName(0).isEmpty()) {
            throw new AssertionError("the plugged-in probe was not picked");
        }
        sleepIdle(300);
    }

    /** The splash goes on from a thread of its own after at least 1500 ms. */
    private static Intent waitForStartedActivity(Application app) {
        for (int i = 0; i < 200; i++) {
            idle(100);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleepIdle(50);
        }
        throw new AssertionError("the splash started no screen");
    }

    private static void sleepIdle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle(millis);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
