/*
 * Stand-in for usb-serial-for-android's com.hoho.android.usbserial.util.SerialInputOutputManager:
 * run() reads the port until stop() and hands every chunk received to the listener.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {
    private static final int READ_TIMEOUT = 200;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        byte[] buffer = new byte[4096];
        // Only IOException reaches onRunError here. The library also passes other exceptions from
        // the loop to onRunError.
        try {
            while (running) {
                int length = port.read(buffer, READ_TIMEOUT);
                if (length > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (IOException e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
