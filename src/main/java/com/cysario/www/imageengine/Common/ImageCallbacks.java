/*
 * Declares a listener that receives three int values, optionally with an orientation flag, and
 * reports whether it is enabled and active.
 */
package com.cysario.www.imageengine.Common;

public class ImageCallbacks {
    public interface Listener {
        void onValuesWithFlag(int param1, int param2, int param3, boolean oppositeOrientationState);

        void onValues(int param1, int param2, int param3);

        boolean isEnabled();

        boolean isActive();
    }
}
