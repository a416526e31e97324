/*
 * Stand-in for dcm4che3's org.dcm4che3.net.pdu.AAssociateRQ (dcm4che3 is not served by any registry
 * reached here): the A-ASSOCIATE-RQ PDU: AE titles, presentation contexts, user information.
 */
package org.dcm4che3.net.pdu;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AAssociateRQ {
    static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    static final String IMPLEMENTATION_CLASS_UID = "1.2.826.0.1.3680043.10.1078.1";

    private String calledAET;
    private String callingAET;
    private int maxPDULength = 16378;
    private final List<PresentationContext> presentationContexts = new ArrayList<>();
    private final Map<String, CommonExtendedNegotiation> extendedNegotiations = new LinkedHashMap<>();

    public String getCalledAET() { return calledAET; }
    public void setCalledAET(String calledAET) { this.calledAET = calledAET; }
    public String getCallingAET() { return callingAET; }
    public void setCallingAET(String callingAET) { this.callingAET = callingAET; }
    public void setMaxPDULength(int maxPDULength) { this.maxPDULength = maxPDULength; }

    public List<PresentationContext> getPresentationContexts() {
        return presentationContexts;
    }

    public void addPresentationContext(PresentationContext pc) {
        presentationContexts.add(pc);
    }

    public void addCommonExtendedNegotiation(CommonExtendedNegotiation extNeg) {
        extendedNegotiations.put(extNeg.getSOPClassUID(), extNeg);
    }

    public byte[] toPDU() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeShort(body, 1);
        writeShort(body, 0);
        body.write(aet(calledAET), 0, 16);
        body.write(aet(callingAET), 0, 16);
        body.write(new byte[32], 0, 32);
        writeItem(body, 0x10, ascii(APPLICATION_CONTEXT));
        for (PresentationContext pc : presentationContexts) {
            ByteArrayOutputStream item = new ByteArrayOutputStream();
            item.write(pc.getPCID());
            item.write(new byte[3], 0, 3);
            writeItem(item, 0x30, ascii(pc.getAbstractSyntax()));
            for (String ts : pc.getTransferSyntaxes()) {
                writeItem(item, 0x40, ascii(ts));
            }
            writeItem(body, 0x20, item.toByteArray());
        }
        ByteArrayOutputStream userInfo = new ByteArrayOutputStream();
        writeItem(userInfo, 0x51, new byte[]{(byte) (maxPDULength >>> 24), (byte) (maxPDULength >>> 16), (byte) (maxPDULength >>> 8), (byte) maxPDULength});
        writeItem(userInfo, 0x52, ascii(IMPLEMENTATION_CLASS_UID));
        for (CommonExtendedNegotiation extNeg : extendedNegotiations.values()) {
            extNeg.writeTo(userInfo);
        }
        writeItem(body, 0x50, userInfo.toByteArray());
        return pdu(0x01, body.toByteArray());
    }

    public static byte[] pdu(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(0);
        int n = body.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(body, 0, n);
        return out.toByteArray();
    }

    static void writeItem(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        out.write(0);
        writeShort(out, value.length);
        out.write(value, 0, value.length);
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    static void writeShortString(ByteArrayOutputStream out, String s) {
        byte[] b = ascii(s);
        writeShort(out, b.length);
        out.write(b, 0, b.length);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] aet(String aet) {
        byte[] b = new byte[16];
        java.util.Arrays.fill(b, (byte) ' ');
        byte[] s = ascii(aet == null ? "" : aet);
        System.arraycopy(s, 0, b, 0, Math.min(16, s.length));
        return b;
    }
}
