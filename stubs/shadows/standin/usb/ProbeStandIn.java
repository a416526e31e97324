/*
 * Stand-in for plugging the ultrasound probe (USB vendor 0x04B4, a device that can't be had here)
 * into the phone, for tests and the launcher. plugIn() adds the device to Robolectric's
 * UsbManager with permission granted and sends ACTION_USB_DEVICE_ATTACHED, as Android does, so the
 * app's own code (MainTitlebarFragment's receiver, cysaRioImageShowMainActivity, UsbProbeManager)
 * finds, opens and powers it; a SimulatedProbe answers on its connection. unplug() removes it and
 * sends ACTION_USB_DEVICE_DETACHED, which reaches the app's detach handling.
 *
 * The default is product 0x4611 (endpoints 0x02 out, 0x86 data, 0x88 messages, 0x81 interrupt),
 * probe id 1704 (the C5-2 convex probe). Deliver the broadcast by idling the main looper.
 */
package standin.usb;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class ProbeStandIn {

    public static final int VENDOR_ID = 0x04B4;
    public static final int DEFAULT_PRODUCT_ID = 0x4611;
    public static final int DEFAULT_PROBE_ID = 1704;
    public static final String DEFAULT_DEVICE_NAME = "/dev/bus/usb/001/002";
    private static final String SERIAL = "PS0120261217";

    private static final Map<String, SimulatedProbe> probes = new HashMap<>();
    private static Application owner;

    private ProbeStandIn() {
    }

    /** Plugs in the default probe; returns its device. */
    public static UsbDevice plugIn() {
        return plugIn(DEFAULT_PRODUCT_ID, DEFAULT_PROBE_ID);
    }

    /** Plugs in a probe of the given USB product id reporting the given probe id. */
    public static UsbDevice plugIn(int productId, int probeId) {
        return plugIn(DEFAULT_DEVICE_NAME, productId, probeId);
    }

    public static synchronized UsbDevice plugIn(String deviceName, int productId, int probeId) {
        Application app = app();
        UsbDevice device = newDevice(deviceName, productId);
        probes.put(deviceName, new SimulatedProbe(device, probeId, SERIAL));
        ShadowUsbManager usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
        usb.addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /** Unplugs the default probe. */
    public static void unplug() {
        unplug(DEFAULT_DEVICE_NAME);
    }

    public static synchronized void unplug(String deviceName) {
        Application app = app();
        SimulatedProbe probe = probes.remove(deviceName);
        if (probe == null) return;
        probe.unplug();
        ShadowUsbManager usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
        usb.removeUsbDevice(probe.device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, probe.device));
    }

    /** The probe plugged in under the device's name, or null. */
    public static synchronized SimulatedProbe probeFor(UsbDevice device) {
        if (device == null || owner != RuntimeEnvironment.getApplication()) return null;
        SimulatedProbe probe = probes.get(device.getDeviceName());
        return probe != null && probe.device == device ? probe : null;
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            // a new application (a new test): the old probes are gone
            for (SimulatedProbe p : probes.values()) p.unplug();
            probes.clear();
            owner = app;
        }
        return app;
    }

    private static UsbDevice newDevice(String name, final int productId) {
        boolean oldLayout = productId == 0xF0 || productId == 0xF1;
        int out = oldLayout ? 1 : 0x02;
        int data = oldLayout ? 129 : 0x86;
        int msg = oldLayout ? 130 : 0x88;
        int intr = oldLayout ? 131 : 0x81;
        UsbInterface intf = new UsbInterface(0, 0, "Ultrasound probe", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(out, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(data, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(msg, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(intr, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration config = new UsbConfiguration(1, "Ultrasound probe", 0x80, 250);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice.Builder builder = new UsbDevice.Builder(name, VENDOR_ID, productId, 0, 0, 0,
                "Cypress", "Ultrasound probe", "1.00", new UsbConfiguration[]{config}, SERIAL,
                false, false, false, false, false);
        return builder.build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return SERIAL;
            }
        });
    }
}
