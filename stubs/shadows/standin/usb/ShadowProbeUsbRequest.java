/*
 * Robolectric shadow of android.hardware.usb.UsbRequest standing in for asynchronous transfers from
 * the ultrasound probe (a device that can't be had here): a queued request waits on its
 * connection (ShadowProbeUsbDeviceConnection) until requestWait completes it with probe data.
 */
package standin.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(UsbRequest.class)
public class ShadowProbeUsbRequest {

    @RealObject
    private UsbRequest realObject;

    private UsbDeviceConnection connection;
    ByteBuffer buffer;
    int length;

    /**
     * Initialisation here only records the connection and endpoint, with no native request behind
     * them, so it succeeds for any non-null pair; Android sets up the request natively through the
     * connection.
     */
    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        ReflectionHelpers.setField(realObject, "mEndpoint", endpoint);
        ReflectionHelpers.setField(realObject, "mConnection", connection);
        return connection != null && endpoint != null;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        if (connection == null || buffer == null) return false;
        this.buffer = buffer;
        this.length = Math.min(length, buffer.capacity());
        ShadowProbeUsbDeviceConnection c = Shadow.extract(connection);
        return c.enqueue(realObject);
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer) {
        return buffer != null && queue(buffer, buffer.remaining());
    }

    @Implementation
    protected boolean cancel() {
        if (connection == null) return false;
        ShadowProbeUsbDeviceConnection c = Shadow.extract(connection);
        return c.cancel(realObject);
    }

    @Implementation
    protected void close() {
        cancel();
        connection = null;
    }
}
