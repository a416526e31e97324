/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.UVCCamera: the processing-unit control
 * flags USBCameraFragment uses.
 */
package com.serenegiant.usb;

public class UVCCamera {
    public static final int PU_BRIGHTNESS = 0x80000001;
    public static final int PU_CONTRAST = 0x80000002;
}
