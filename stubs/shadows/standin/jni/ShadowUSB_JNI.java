/*
 * Robolectric shadow standing in for the natives of jni.USB_JNI, the USB side of the native library
 * CImageEngineServerNative-lib (which can't be had here). It keeps what the probe manager hands
 * over: the registered bridge (through which the library writes its commands back with
 * WriteCmdData), the connected probe's firmware version and name, the logic version, and counts of
 * the data and messages read.
 */
package standin.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import jni.USB_JNI;

@Implements(value = USB_JNI.class, isInAndroidSdk = false)
public class ShadowUSB_JNI {

    @RealObject
    private USB_JNI realObject;

    @Implementation
    protected void registerUsbProbe() {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.usbPeer = realObject;
        }
    }

    @Implementation
    protected void probeConnected(byte[] data, byte[] messageData) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            if (e.usbPeer != null && e.usbPeer != realObject) return;
            e.probeConnected = true;
            if (data != null) e.probeFwVersion = data.clone();
            if (messageData != null) e.probeName = messageData.clone();
        }
    }

    @Implementation
    protected void probeDisconnected() {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            // a bridge of an earlier run (another application) no longer counts
            if (e.usbPeer != null && e.usbPeer != realObject) return;
            e.probeConnected = false;
        }
    }

    @Implementation
    protected void handleDataRead(ByteBuffer buffer, int size) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            if (size > 0) e.usbBytesRead += size;
        }
    }

    @Implementation
    protected void handleMessageRead(byte[] bytes, int size) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.usbMessagesRead++;
        }
    }

    @Implementation
    protected int setProcessLogicVer(int ddddd) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.processLogicVer = ddddd;
        }
        return 0;
    }

    @Implementation
    protected void saveFile() {
    }
}
