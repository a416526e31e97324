/*
 * Checks the launcher entry. The launch intent resolves to TransparentActivity, which starts the
 * splash screen and finishes while BaseActivity.flagSet is false, and only finishes once it is
 * true.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Application;
import android.content.Intent;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch gate: the launcher entry opens the splash once per process, and only closes itself
 * after that.
 */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @After
    public void tearDown() {
        // flagSet is static and the test sets it, so it is reset to let later tests start from
        // false.
        BaseActivity.flagSet = false;
    }

    @Test
    public void launcherOpensSplashOnlyWhileTheAppHasNotStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TransparentActivity.class.getName(), launch.getComponent().getClassName());

        TransparentActivity first = Robolectric.buildActivity(TransparentActivity.class, launch).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        BaseActivity.flagSet = true;
        // The same launch intent with the flag set starts nothing, yet the screen still finishes.
        TransparentActivity again = Robolectric.buildActivity(TransparentActivity.class, launch).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
