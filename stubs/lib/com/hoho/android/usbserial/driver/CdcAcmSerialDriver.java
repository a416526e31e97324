/*
 * Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.CdcAcmSerialDriver: a
 * USB CDC-ACM serial device. The port claims the data interface, uses its bulk endpoints for
 * reads and writes, and sets the line coding with the CDC SET_LINE_CODING request.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The data interface is simply the first one with a bulk IN and a bulk OUT endpoint, and only that
 * interface is claimed. The library's port also finds the CDC control interface and claims it.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new BulkPort(this, device);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    /**
     * A port on the first interface that has a bulk IN and a bulk OUT endpoint.
     */
    static class BulkPort implements UsbSerialPort {
        private static final int SET_LINE_CODING = 0x20;
        private final UsbSerialDriver driver;
        private final UsbDevice device;
        private UsbDeviceConnection connection;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        BulkPort(UsbSerialDriver driver, UsbDevice device) {
            this.driver = driver;
            this.device = device;
        }

        @Override
        public UsbSerialDriver getDriver() {
            return driver;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            for (int i = 0; i < device.getInterfaceCount() && dataInterface == null; i++) {
                UsbInterface usbInterface = device.getInterface(i);
                UsbEndpoint in = null;
                UsbEndpoint out = null;
                for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            in = endpoint;
                        } else {
                            out = endpoint;
                        }
                    }
                }
                if (in != null && out != null) {
                    dataInterface = usbInterface;
                    readEndpoint = in;
                    writeEndpoint = out;
                }
            }
            if (dataInterface == null || !connection.claimInterface(dataInterface, true)) {
                dataInterface = null;
                throw new IOException("No data interface to claim");
            }
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
            dataInterface = null;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkOpen();
            // Every value other than STOPBITS_1 becomes two stop bits. The library maps 1.5 stop
            // bits to code 1 and throws IllegalArgumentException for an unknown stop-bits value.
            byte stopBitsByte = (byte) (stopBits == STOPBITS_1 ? 0 : 2);
            byte[] lineCoding = {(byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff),
                    stopBitsByte, (byte) parity, (byte) dataBits};
            // wIndex here is the data interface, while the library addresses the request to the
            // control interface.
            int result = connection.controlTransfer(0x21, SET_LINE_CODING, 0, dataInterface.getId(),
                    lineCoding, lineCoding.length, 5000);
            if (result < 0) {
                throw new IOException("SET_LINE_CODING failed: " + result);
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            checkOpen();
            int length = connection.bulkTransfer(readEndpoint, dest, dest.length, timeout);
            return Math.max(length, 0);
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            checkOpen();
            int offset = 0;
            while (offset < src.length) {
                int length = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
                if (length <= 0) {
                    throw new IOException("Error writing " + (src.length - offset) + " bytes at offset " + offset);
                }
                offset += length;
            }
        }

        private void checkOpen() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
        }
    }
}
