/*
 * Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialDriver (the
 * library is not served by any registry reached here): the members UsbSerialManager calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
