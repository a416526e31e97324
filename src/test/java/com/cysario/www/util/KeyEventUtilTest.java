/*
 * Feeds Android key codes through KeyEventUtil and checks which of them map to the commands 8, 12
 * and 13 and which give NO_COMMAND. It also checks that isValidKey turns down a cancelled event
 * and a key that has no command.
 */
package com.cysario.www.util;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The commands the menus and screens act on: 8 moves the highlight, 12 goes back, 13 activates.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyEventUtilTest {

    /**
     * Wraps the code in an ACTION_UP event, the only form in which these tests call mapKeyCode.
     */
    private static int command(int keyCode) {
        return KeyEventUtil.mapKeyCode(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void menuKeysMapToTheirCommandsAndDigitsDoNot() {
        assertEquals(8, command(KeyEvent.KEYCODE_TAB));
        assertEquals(8, command(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(12, command(KeyEvent.KEYCODE_ESCAPE));
        assertEquals(12, command(KeyEvent.KEYCODE_BACK));
        assertEquals(13, command(KeyEvent.KEYCODE_ENTER));
        assertEquals(13, command(KeyEvent.KEYCODE_DPAD_CENTER));
        // KEYCODE_1, _5 and _6 have the raw values 8, 12 and 13 but are not commands.
        assertEquals(KeyEventUtil.NO_COMMAND, command(KeyEvent.KEYCODE_1));
        assertEquals(KeyEventUtil.NO_COMMAND, command(KeyEvent.KEYCODE_5));
        assertEquals(KeyEventUtil.NO_COMMAND, command(KeyEvent.KEYCODE_6));
    }

    @Test
    public void aCancelledKeyIsNotValid() {
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertTrue(KeyEventUtil.isValidKey(KeyEvent.KEYCODE_ENTER, up));
        // changeFlags returns a copy of the event with FLAG_CANCELED set, and the same ENTER key
        // then fails.
        assertFalse(KeyEventUtil.isValidKey(KeyEvent.KEYCODE_ENTER, KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED)));
        // KEYCODE_6, whose raw value equals the activate command 13, must also fail, even though
        // it is not cancelled.
        assertFalse(KeyEventUtil.isValidKey(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6)));
    }
}
