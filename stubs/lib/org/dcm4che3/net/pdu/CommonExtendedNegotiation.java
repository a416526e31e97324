/*
 * Stand-in for dcm4che3's org.dcm4che3.net.pdu.CommonExtendedNegotiation (dcm4che3 is not served by any registry
 * reached here): the SOP Class Common Extended Negotiation sub-item of an A-ASSOCIATE-RQ.
 */
package org.dcm4che3.net.pdu;

import java.io.ByteArrayOutputStream;

public class CommonExtendedNegotiation {
    private final String sopCUID;
    private final String serviceCUID;
    private final String[] relSopCUIDs;

    public CommonExtendedNegotiation(String sopCUID, String serviceCUID, String... relSopCUIDs) {
        this.sopCUID = sopCUID;
        this.serviceCUID = serviceCUID;
        this.relSopCUIDs = relSopCUIDs;
    }

    public String getSOPClassUID() {
        return sopCUID;
    }

    /** Sub-item 0x57: SOP class UID, service class UID, related general SOP class UIDs. */
    void writeTo(ByteArrayOutputStream out) {
        ByteArrayOutputStream related = new ByteArrayOutputStream();
        for (String uid : relSopCUIDs) {
            AAssociateRQ.writeShortString(related, uid);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        AAssociateRQ.writeShortString(body, sopCUID);
        AAssociateRQ.writeShortString(body, serviceCUID);
        AAssociateRQ.writeShort(body, related.size());
        body.write(related.toByteArray(), 0, related.size());
        AAssociateRQ.writeItem(out, 0x57, body.toByteArray());
    }
}
