/*
 * Sets the static imaging mode and checks that a registered listener gets the old and new mode,
 * and that the colour test, short label and mode name follow the latest mode. The mode and
 * listener are static, so tearDown clears the listener and puts the mode back to 1 for later
 * tests.
 */
package com.cysario.www.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The imaging mode the menus switch (B 1, colour 4145, dual B 49/50): the listener hears the old and
 * the new mode, and the colour and label rules follow the current mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagingStateManagerTest {

    @After
    public void tearDown() {
        ImagingStateManager.setModeChangeListener(null);
        ImagingStateManager.setCurrentMode(1);
    }

    @Test
    public void modeSwitchTellsListenerAndDrivesColourAndLabel() {
        // Holds the last notification: the old mode at index 0 and the new mode at index 1.
        final int[] seen = new int[2];
        // Setting mode 1 before the listener is registered makes the first reported old mode 1.
        ImagingStateManager.setCurrentMode(1);
        ImagingStateManager.setModeChangeListener(new ImagingStateManager.ModeChangeListener() {
            @Override
            public void onModeChanged(int oldMode, int newMode) {
                seen[0] = oldMode;
                seen[1] = newMode;
            }
        });

        ImagingStateManager.setCurrentMode(4145);
        assertArrayEquals(new int[]{1, 4145}, seen);
        assertTrue(ImagingStateManager.isColorMode());
        assertEquals("C", ImagingStateManager.getCurrentModeShortLabel());
        assertEquals("MODE_COLOR_BC", ImagingStateManager.getCurrentModeName());

        ImagingStateManager.setCurrentMode(50);
        assertArrayEquals(new int[]{4145, 50}, seen);
        assertFalse(ImagingStateManager.isColorMode());
        assertEquals("B|B", ImagingStateManager.getCurrentModeShortLabel());
    }
}
