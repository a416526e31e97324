package com.cysario.www.util;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns the keys of a keyboard, remote or mouse into the three commands the screens act on:
 * 8 moves the highlight to the next item, 12 goes back (closes a popup or the screen) and 13
 * activates the highlighted item or taps at the pointer.
 */
public class KeyEventUtil {

    /**
     * Returned by mapKeyCode for every key that has no command.
     */
    public static final int NO_COMMAND = -1;

    /**
     * Tab and the down/right arrows give 8, back and escape give 12, the enter keys and the
     * d-pad centre give 13. Any other key gives NO_COMMAND, so number keys whose codes happen to be
     * 8, 12 or 13 (KEYCODE_1, KEYCODE_5, KEYCODE_6) are not taken for commands.
     */
    public static int mapKeyCode(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 8;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return 12;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return 13;
            default:
                return NO_COMMAND;
        }
    }

    /**
     * True when the key has a command and the event was not cancelled, e.g. by a long press that
     * was already handled.
     */
    public static boolean isValidKey(int keyCode, KeyEvent event) {
        return mapKeyCode(keyCode, event) != NO_COMMAND && !event.isCanceled();
    }

    /**
     * True when the event comes from a mouse, either by its source or by the pointer's tool type.
     */
    public static boolean isMouseEvent(MotionEvent event) {
        return event.isFromSource(InputDevice.SOURCE_MOUSE)
                || event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE;
    }
}
