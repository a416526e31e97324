/*
 * Stand-in for dcm4che3's org.dcm4che3.util.UIDUtils (dcm4che3 is not served from a reachable
 * repository). Only the member the app calls: createUID(), which makes a new DICOM UID under the
 * UUID-derived root "2.25" (the form dcm4che uses by default).
 */
package org.dcm4che3.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

public class UIDUtils {

    public static String createUID() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(17);
        bytes.put((byte) 0);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        return "2.25." + new BigInteger(bytes.array());
    }
}
