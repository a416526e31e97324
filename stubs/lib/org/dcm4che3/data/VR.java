/*
 * Stand-in for dcm4che3's org.dcm4che3.data.VR (dcm4che3 is not served by any registry reached
 * here): the value representations the app uses, with how each is encoded.
 */
package org.dcm4che3.data;

public enum VR {
    AE, AS, CS, DA, DS, DT, FD, IS, LO, LT, OB, PN, SH, SL, SQ, ST, TM, UI, UL, UN, US;

    /** Explicit VR: these have a 2-byte reserved field and a 4-byte length. */
    public boolean longHeader() {
        return this == OB || this == SQ || this == UN;
    }

    /** Binary numbers: their string values are written as numbers. */
    public boolean binary() {
        return this == FD || this == SL || this == UL || this == US;
    }

    /** Strings are padded to an even length: UIDs with NUL, the rest with a space. */
    public byte padding() {
        return (byte) (this == UI || this == OB || this == UN ? 0 : ' ');
    }
}
