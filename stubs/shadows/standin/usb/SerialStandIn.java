/*
 * Stand-in for the puncture stent's USB serial device (a CDC-ACM device, vendor 0x0483 product
 * 0x5740, which can't be had here). plugIn() adds it to Robolectric's UsbManager with permission
 * granted; feed() queues bytes that the device sends, which the port reads through
 * ShadowProbeUsbDeviceConnection's bulk IN transfers; written() returns what the app wrote to it.
 */
package standin.usb;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public final class SerialStandIn {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5740;
    public static final String DEVICE_NAME = "/dev/bus/usb/001/005";

    private static UsbDevice device;
    private static final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private SerialStandIn() {
    }

    public static synchronized UsbDevice plugIn() {
        UsbInterface intf = new UsbInterface(0, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "Serial", 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        device = new UsbDevice.Builder(DEVICE_NAME, VENDOR_ID, PRODUCT_ID, 2, 0, 0, "STM",
                "Puncture stent", "1.00", new UsbConfiguration[]{config}, "PS1", false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "PS1";
            }
        });
        incoming.clear();
        written.reset();
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Bytes the device sends to the phone. */
    public static void feed(byte[] bytes) {
        incoming.add(bytes.clone());
    }

    /** All bytes the app wrote to the device. */
    public static synchronized byte[] written() {
        return written.toByteArray();
    }

    static boolean isSerial(UsbDevice d) {
        return d != null && d == device;
    }

    static synchronized int write(byte[] buffer, int offset, int length) {
        written.write(buffer, offset, length);
        return length;
    }

    static int read(byte[] buffer, int offset, int length, int timeout) {
        try {
            byte[] next = incoming.poll(timeout <= 0 ? 200 : timeout, TimeUnit.MILLISECONDS);
            if (next == null) return -1;
            int n = Math.min(length, next.length);
            System.arraycopy(next, 0, buffer, offset, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
