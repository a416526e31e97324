/*
 * Robolectric shadow of android.hardware.usb.UsbDeviceConnection standing in for the USB link to
 * the ultrasound probe (a device that can't be had here): transfers on a connection to a probe
 * plugged in with ProbeStandIn go to its SimulatedProbe; queued UsbRequests (see
 * ShadowProbeUsbRequest) complete one per frame while the probe streams. Bulk transfers on a
 * connection to the serial device of SerialStandIn go to it. A connection to any other device
 * behaves like Robolectric's own shadow (writes accepted, nothing to read).
 */
package standin.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.concurrent.TimeoutException;

@Implements(UsbDeviceConnection.class)
public class ShadowProbeUsbDeviceConnection {

    private static final long DATA_PERIOD_MS = 40;

    @RealObject
    private UsbDeviceConnection realObject;

    private final ArrayDeque<UsbRequest> queued = new ArrayDeque<>();
    private final ArrayDeque<UsbRequest> cancelled = new ArrayDeque<>();
    private boolean closed;
    private long nextDataTime;

    private SimulatedProbe probe;
    private boolean probeLooked;

    /** The probe this connection was opened to (kept after it is unplugged), or null. */
    private synchronized SimulatedProbe probe() {
        if (!probeLooked) {
            UsbDevice device = ReflectionHelpers.getField(realObject, "mDevice");
            probe = ProbeStandIn.probeFor(device);
            probeLooked = true;
        }
        return probe;
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        SimulatedProbe p = probe();
        return !closed && (p == null || p.isPlugged());
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected boolean setInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
                                  int timeout) {
        return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset,
                                  int length, int timeout) {
        SimulatedProbe p = probe();
        if (closed) return -1;
        if (p == null) return length;
        return p.control(requestType, request, value, index, buffer, offset, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (closed) return -1;
        SimulatedProbe p = probe();
        UsbDevice device = ReflectionHelpers.getField(realObject, "mDevice");
        if (p == null && SerialStandIn.isSerial(device)) {
            return endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                    ? SerialStandIn.write(buffer, offset, length) : SerialStandIn.read(buffer, offset, length, timeout);
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            return p == null ? length : p.commandIn(buffer, offset, length);
        }
        if (p == null) {
            sleep(timeout);
            return -1;
        }
        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
            return p.readInterrupt(timeout);
        }
        return p.readMessage(buffer, offset, length, timeout);
    }

    private static void sleep(int timeoutMs) {
        try {
            Thread.sleep(timeoutMs <= 0 ? 200 : Math.min(timeoutMs, 200));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Asynchronous requests
    // ---------------------------------------------------------------------------------------

    synchronized boolean enqueue(UsbRequest request) {
        if (closed) return false;
        queued.add(request);
        notifyAll();
        return true;
    }

    synchronized boolean cancel(UsbRequest request) {
        if (queued.remove(request)) {
            cancelled.add(request);
            notifyAll();
            return true;
        }
        return false;
    }

    /**
     * Waits for a request to complete: a cancelled one comes back at once; a data request
     * completes each frame period while the probe streams. Null once the connection is closed or
     * the probe unplugged, or for a connection to another device with nothing to read.
     */
    @Implementation
    protected UsbRequest requestWait() {
        try {
            return await(-1);
        } catch (TimeoutException e) {
            return null;
        }
    }

    @Implementation
    protected UsbRequest requestWait(long timeout) throws TimeoutException {
        return await(timeout);
    }

    private UsbRequest await(long timeout) throws TimeoutException {
        SimulatedProbe p = probe();
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        while (true) {
            UsbRequest done = null;
            synchronized (this) {
                if (!cancelled.isEmpty()) return cancelled.poll();
                if (closed || p == null || !p.isPlugged()) return null;
                long now = System.currentTimeMillis();
                if (!queued.isEmpty() && p.isStreaming() && now >= nextDataTime) {
                    done = queued.poll();
                    nextDataTime = Math.max(now, nextDataTime) + DATA_PERIOD_MS;
                    if (nextDataTime < now) nextDataTime = now + DATA_PERIOD_MS;
                } else {
                    if (now >= end) throw new TimeoutException();
                    try {
                        wait(Math.max(1, Math.min(20, end - now)));
                    } catch (InterruptedException e) {
                        return null;
                    }
                    continue;
                }
            }
            ShadowProbeUsbRequest r = Shadow.extract(done);
            p.fillData(r.buffer, r.length);
            return done;
        }
    }
}
