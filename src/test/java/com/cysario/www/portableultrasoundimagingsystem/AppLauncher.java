package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysario.www.portableultrasoundimagingsystem.activity.LoginAcitvity;
import com.cysario.www.portableultrasoundimagingsystem.activity.RegistrationPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.usb.ProbeStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then each activity that
 * the app starts in turn. Prints each activity's class name and saves a PNG of each screen under
 * target/screens/. The host grants the permissions the manifest asks for, as the user would, has
 * a home screen app, and has the probe (the stand-in) plugged in.
 * Run it with: mvn -q test -Dtest=AppLauncher
 * With -Dlauncher.user=NAME -Dlauncher.password=PASSWORD it also types what a person types on the
 * registration and login screens, and on the main screen saves the live image twice, taps
 * freeze and saves it twice more, printing whether the image moved and whether freeze stopped it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A phone has a home screen app, and the probe is plugged in.
        MainScreens.addHomeApp();
        ProbeStandIn.plugIn();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 12; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity: " + type.getName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (type == cysaRioImageShowMainActivity.class) {
                showLiveImageAndFreeze(activity, screens);
                break;
            }
            enterAsAPerson(activity);
            // The app's timers run on the main looper, its loading on threads of its own: both get
            // time until the next screen is started, or 15 s.
            for (int i = 0; i < 150 && shadowOf(activity).peekNextStartedActivity() == null
                    && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            File png = new File(screens, String.format("%02d_%s.png", step, type.getSimpleName()));
            if (save(activity.getWindow().getDecorView(), png)) {
                System.out.println("Screen: " + png.getAbsolutePath());
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** Types the user and password given on the command line, as a person registers and logs in. */
    private static void enterAsAPerson(Activity activity) {
        String user = System.getProperty("launcher.user");
        String password = System.getProperty("launcher.password");
        if (user == null || password == null) {
            return;
        }
        idle(500);
        if (activity instanceof RegistrationPageActivity) {
            ((EditText) activity.findViewById(R.id.et_registration_name)).setText(user);
            ((EditText) activity.findViewById(R.id.et_registration_password)).setText(password);
            ((EditText) activity.findViewById(R.id.et_registration_password_again)).setText(password);
            ((EditText) activity.findViewById(R.id.et_registration_answer1)).setText("1");
            ((EditText) activity.findViewById(R.id.et_registration_answer2)).setText("2");
            ((EditText) activity.findViewById(R.id.et_registration_answer3)).setText("3");
            activity.findViewById(R.id.bt_registration_question_next).performClick();
        } else if (activity instanceof LoginAcitvity) {
            ((CheckBox) activity.findViewById(R.id.cb_privacy_agreement)).setChecked(true);
            ((CheckBox) activity.findViewById(R.id.cb_registration_information)).setChecked(true);
            ((EditText) activity.findViewById(R.id.et_user_name)).setText(user);
            ((EditText) activity.findViewById(R.id.et_user_password)).setText(password);
            activity.findViewById(R.id.bt_submit).performClick();
        }
        idle(500);
    }

    /** Saves the live image twice, taps the menu's freeze button, and saves it twice more. */
    private static void showLiveImageAndFreeze(Activity main, File screens) throws Exception {
        View decor = main.getWindow().getDecorView();
        // The probe's power-on handshake runs in real time; then its id picks the probe.
        MainScreens.waitForProbe();
        idle(1000);
        Bitmap live1 = shot(decor, new File(screens, "main_live_1.png"));
        idle(400);
        Bitmap live2 = shot(decor, new File(screens, "main_live_2.png"));
        View freeze = main.findViewById(R.id.freezeButton).isShown()
                ? main.findViewById(R.id.freezeButton) : main.findViewById(R.id.freezeButton2);
        long t = SystemClock.uptimeMillis();
        freeze.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        freeze.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        Bitmap frozen1 = shot(decor, new File(screens, "main_frozen_1.png"));
        idle(400);
        Bitmap frozen2 = shot(decor, new File(screens, "main_frozen_2.png"));
        System.out.println("Main screen: live image moves: " + !live1.sameAs(live2)
                + "; after freeze it stays: " + frozen1.sameAs(frozen2) + "; screens in " + screens.getAbsolutePath());
    }

    private static Bitmap shot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean save(View view, File file) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return true;
    }
}
