package com.cysario.www.imageengine.b;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.net.Uri;

import com.cysario.www.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a firmware image (.iic) into the EEPROM of the probe's Cypress FX2 through vendor control
 * requests on endpoint 0, 64 bytes at a time: 0xA9 for a large EEPROM (16-bit addresses), 0xA2 for
 * a small one.
 */
public class Fx2Firmware {
    private static final int REQUEST_EEPROM_SMALL = 0xA2;
    private static final int REQUEST_EEPROM_LARGE = 0xA9;
    private static final int CHUNK = 64;
    private static final int TIMEOUT_MS = 1000;

    /**
     * Returns 0 when every byte was written, -1 without a connection, -2 when the file cannot be
     * read or is empty, -3 when a transfer fails.
     */
    public static int writeEeprom(Context context, UsbDeviceConnection connection, Uri firmware, boolean largeEeprom) {
        if (connection == null) {
            return -1;
        }
        byte[] image;
        try (InputStream in = context.getContentResolver().openInputStream(firmware)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            image = out.toByteArray();
        } catch (IOException | NullPointerException e) {
            LogUtils.logError("Fx2Firmware", "cannot read " + firmware + ": " + e);
            return -2;
        }
        if (image.length == 0) {
            return -2;
        }
        int request = largeEeprom ? REQUEST_EEPROM_LARGE : REQUEST_EEPROM_SMALL;
        for (int address = 0; address < image.length; address += CHUNK) {
            byte[] chunk = new byte[Math.min(CHUNK, image.length - address)];
            System.arraycopy(image, address, chunk, 0, chunk.length);
            int sent = connection.controlTransfer(0x40, request, address, 0, chunk, chunk.length, TIMEOUT_MS);
            if (sent != chunk.length) {
                LogUtils.logError("Fx2Firmware", "EEPROM write failed at " + address + ": " + sent);
                return -3;
            }
        }
        return 0;
    }
}
