package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every screen takes the back command (key value 12) as back; other keys go on to the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void escapeClosesTheScreenAndADigitDoesNot() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();

        screen.onKeyUp(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        assertFalse(screen.isFinishing());

        assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE)));
        assertTrue(screen.isFinishing());
    }
}
