/*
 * Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.Cp21xxSerialDriver: a
 * Silicon Labs CP21xx bridge. Its port uses the bulk endpoints like the CDC-ACM port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

public class Cp21xxSerialDriver extends CdcAcmSerialDriver {
    public Cp21xxSerialDriver(UsbDevice device) {
        super(device);
    }
}
