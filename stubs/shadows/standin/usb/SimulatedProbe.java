/*
 * Stand-in for the ultrasound probe's USB firmware (vendor 0x04B4), a device that can't be had
 * here. It answers what UsbProbeManager and jni.config.Config ask of it: the vendor control
 * requests (power on/off 0xB5/0xB4, watchdog/gyro 0xBC, product info / serial number / other
 * control / PCB blocks 0xA9 and 0xBB, firmware version 0xA6 and 0xB0; EEPROM writes 0xA2/0xA9 from
 * the host are kept, see getEeprom), a hardware-info message
 * (the 512-byte frame Config.GetHardWareParameter reads: header 0x5A5A5A5A, PID 0, tail
 * ~0x5A5A5A5A) for each command written to it and once a second on its own (an ID write command,
 * message 0x60, stores its value as the probe ID when the ID comes from the probe, see
 * setIdFromProbe; setIdReadFault falsifies the answer to an ID read, message 0x61), an FPGA
 * upgrade (an upgrade header, sync A5A55A5A with page 0x070020 at bytes 16-18, erases the flash;
 * each 512-byte block 0x5A5A5A5A ... 0xA5A5A5A5 with checksum 9 then adds a 256-byte page, see
 * getFpgaImage), and
 * 16384-byte data transfers (a 16-bit sequence count) at the frame rate while the engine images.
 */
package standin.usb;

import android.hardware.usb.UsbDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

import standin.jni.EngineModel;

public final class SimulatedProbe {

    public static final int MESSAGE_SIZE = 512;
    private static final long STATUS_PERIOD_MS = 1000;

    final UsbDevice device;
    volatile int probeId;
    private volatile boolean idFromProbe;
    private volatile int idReadFault;
    final String serial;

    private volatile boolean plugged = true;
    private boolean powered;
    private final ArrayDeque<byte[]> messages = new ArrayDeque<>();
    private long lastMessageTime;
    private int commands;
    private int sequence;
    private byte[] eeprom = new byte[0];
    private final java.io.ByteArrayOutputStream fpga = new java.io.ByteArrayOutputStream();

    SimulatedProbe(UsbDevice device, int probeId, String serial) {
        this.device = device;
        this.probeId = probeId;
        this.serial = serial;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public boolean isPlugged() {
        return plugged;
    }

    public synchronized boolean isPowered() {
        return powered;
    }

    /** The bytes written into the FX2's EEPROM (up to the highest address written). */
    public synchronized byte[] getEeprom() {
        return eeprom.clone();
    }

    /** The FPGA flash written by the last upgrade: the pages in the order they came. */
    public synchronized byte[] getFpgaImage() {
        return fpga.toByteArray();
    }

    /**
     * A probe that keeps its ID itself (product serial number 14 in the logic compile version),
     * so ID write commands change it.
     */
    public void setIdFromProbe(boolean fromProbe) {
        idFromProbe = fromProbe;
    }

    /** The probe ID it reports. */
    public int getProbeId() {
        return probeId;
    }

    /** A faulty ID read: the answer to an ID read command (0x61) reports the ID XOR this mask (0 = works). */
    public void setIdReadFault(int mask) {
        idReadFault = mask;
    }

    /** Commands the host has written on the OUT endpoint. */
    public synchronized int getCommandCount() {
        return commands;
    }

    synchronized void unplug() {
        plugged = false;
        powered = false;
        notifyAll();
    }

    // ---------------------------------------------------------------------------------------
    // Control transfers
    // ---------------------------------------------------------------------------------------

    synchronized int control(int requestType, int request, int value, int index, byte[] buffer, int offset, int length) {
        if (!plugged) return -1;
        if ((requestType & 0x80) == 0) {
            // host to device
            if (request == 0xB5) powered = true;
            else if (request == 0xB4) powered = false;
            else if ((request == 0xA2 || request == 0xA9) && buffer != null) {
                if (eeprom.length < value + length) eeprom = Arrays.copyOf(eeprom, value + length);
                System.arraycopy(buffer, offset, eeprom, value, length);
            }
            return length;
        }
        byte[] reply;
        switch (request) {
            case 0xA9:
                reply = block(value & 0xFF);
                break;
            case 0xBB:
                reply = block(index & 0xFF);
                break;
            case 0xA6:
                reply = new byte[]{2, 3, 0, 0, 0, 0, 0, 0};
                break;
            case 0xB0:
                reply = "32".getBytes(StandardCharsets.US_ASCII);
                break;
            default:
                return -1;
        }
        if (reply == null) return -1;
        int n = Math.min(length, reply.length);
        if (buffer != null) System.arraycopy(reply, 0, buffer, offset, Math.min(n, buffer.length - offset));
        return n;
    }

    /** The information blocks: 0x00 product info, 0x20 serial number, 0x40 other control, 0x49 PCB. */
    private byte[] block(int which) {
        switch (which) {
            case 0x00: {
                // "SSSS" + four-digit probe id + "0000#" + one byte; read up to the first 0xFF
                String text = serial.substring(0, 4) + String.format("%04d", probeId) + "0000#";
                return padded(text, new byte[]{1}, 32);
            }
            case 0x20:
                return padded(serial, new byte[0], 32);
            case 0x40:
                return new byte[8];
            case 0x49:
                return new byte[]{1, 2, 1, 0, 3, 4};
            default:
                return null;
        }
    }

    private static byte[] padded(String text, byte[] tail, int size) {
        byte[] out = new byte[size];
        Arrays.fill(out, (byte) 0xFF);
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, out, 0, Math.min(size, t.length));
        if (t.length + tail.length <= size) System.arraycopy(tail, 0, out, t.length, tail.length);
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Bulk transfers
    // ---------------------------------------------------------------------------------------

    /** A command from the host: each one is answered with a hardware-info message. */
    synchronized int commandIn(byte[] data, int offset, int length) {
        if (!plugged) return -1;
        commands++;
        ByteBuffer cmd = ByteBuffer.wrap(data, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
        boolean framed = length >= 32 && cmd.getInt(0) == 0x5A5AA5A5;
        if (idFromProbe && framed && cmd.getInt(16) == 0x60) {
            probeId = cmd.getInt(20);
        }
        if (framed && (cmd.getInt(16) & 0xFFFFFF) == 0x070020) {
            fpga.reset();
        } else if (length == MESSAGE_SIZE && cmd.getInt(0) == 0x5A5A5A5A && cmd.getInt(4) == 9
                && cmd.getInt(508) == 0xA5A5A5A5) {
            fpga.write(data, offset + 12, 256);
        }
        messages.add(hardwareInfo(framed && cmd.getInt(16) == 0x61 ? probeId ^ idReadFault : probeId));
        notifyAll();
        return length;
    }

    /**
     * A read on the message endpoint: the next message, or a status message once a second;
     * -1 when none comes within the timeout (at most 200 ms).
     */
    int readMessage(byte[] buffer, int offset, int length, int timeoutMs) {
        long deadline = System.currentTimeMillis() + (timeoutMs <= 0 ? 200 : Math.min(timeoutMs, 200));
        synchronized (this) {
            while (plugged) {
                long now = System.currentTimeMillis();
                byte[] msg = messages.poll();
                if (msg == null && powered && now - lastMessageTime >= STATUS_PERIOD_MS) {
                    msg = hardwareInfo();
                }
                if (msg != null) {
                    lastMessageTime = now;
                    int n = Math.min(length, Math.min(msg.length, buffer.length - offset));
                    System.arraycopy(msg, 0, buffer, offset, n);
                    return n;
                }
                if (now >= deadline) return -1;
                try {
                    wait(Math.max(1, Math.min(deadline - now, 20)));
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            // unplugged: the read fails once its timeout has passed
            waitUntil(deadline);
        }
        return -1;
    }

    private void waitUntil(long deadline) {
        long now;
        while ((now = System.currentTimeMillis()) < deadline) {
            try {
                wait(deadline - now);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A read on the interrupt endpoint: this probe raises none, so it times out. */
    int readInterrupt(int timeoutMs) {
        long wait = timeoutMs <= 0 ? 200 : Math.min(timeoutMs, 200);
        synchronized (this) {
            waitUntil(System.currentTimeMillis() + wait);
        }
        return -1;
    }

    /** Data streams while the probe is powered and the engine images (after sendStartCmd). */
    boolean isStreaming() {
        return plugged && isPowered() && EngineModel.get().isRunning();
    }

    /** Fills one data transfer: a little-endian 16-bit count, continuing from the last one. */
    synchronized void fillData(ByteBuffer buffer, int length) {
        int n = Math.min(length, buffer.capacity()) & ~1;
        buffer.clear();
        ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i += 2) {
            b.putShort(i, (short) sequence);
            sequence = (sequence + 1) & 0xFFFF;
        }
        buffer.position(n);
    }

    /**
     * The hardware-info message (PID 0), fields as Config.GetHardWareParameter reads them (each
     * multi-byte field low byte first).
     */
    byte[] hardwareInfo() {
        return hardwareInfo(probeId);
    }

    private byte[] hardwareInfo(int reportedId) {
        ByteBuffer b = ByteBuffer.allocate(MESSAGE_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, 0x5A5A5A5A);
        b.put(4, (byte) 3);      // logic version minor
        b.put(5, (byte) 10);     // logic version major
        b.put(6, (byte) 1);      // hardware version minor
        b.put(7, (byte) 1);      // hardware version major
        // logic compile version: type 0, product serial number 1 (id not from the probe), build 5
        // (14 when the ID comes from the probe, see setIdFromProbe)
        b.putInt(8, ((idFromProbe ? 14 : 1) << 9) | 5);
        b.putShort(12, (short) reportedId);
        b.putShort(14, (short) reportedId);
        b.putInt(16, 0);          // message type
        b.putInt(20, 0);          // message value
        b.putShort(32, (short) (256 << 4));   // total current 0.2 A
        b.putShort(34, (short) (833 << 4));   // USB supply 5.0 V
        b.putShort(36, (short) (392 << 4));   // emission voltage 40 V
        b.putShort(38, (short) (256 << 4));   // temperature 32 °C
        b.putShort(76, (short) 1);            // probe connection
        b.putShort(502, (short) 0);           // colour type: the probe's default
        b.putInt(504, 0);                     // PID 0: hardware info
        b.putInt(508, ~0x5A5A5A5A);
        return b.array();
    }
}
