/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.CameraDialog: shows the attached USB
 * video cameras so the user sees which ones are there.
 */
package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class CameraDialog {
    /** USB video class devices report class 239 (miscellaneous), subclass 2. */
    private static final DeviceFilter UVC = new DeviceFilter(-1, -1, 239, 2);

    public static void showDialog(Activity parent) {
        UsbManager usbManager = (UsbManager) parent.getSystemService(Context.USB_SERVICE);
        List<String> names = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (UVC.matches(device)) {
                names.add(device.getProductName() != null ? device.getProductName() : device.getDeviceName());
            }
        }
        new AlertDialog.Builder(parent)
                .setItems(names.toArray(new String[0]), null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
