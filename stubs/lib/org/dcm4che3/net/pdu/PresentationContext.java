/*
 * Stand-in for dcm4che3's org.dcm4che3.net.pdu.PresentationContext (dcm4che3 is not served by any registry
 * reached here): an abstract syntax with the transfer syntaxes proposed for it, or the one accepted.
 */
package org.dcm4che3.net.pdu;

public class PresentationContext {
    public static final int ACCEPTANCE = 0;

    private final int pcid;
    private final int result;
    private final String abstractSyntax;
    private final String[] transferSyntaxes;

    public PresentationContext(int pcid, String abstractSyntax, String... transferSyntaxes) {
        this(pcid, ACCEPTANCE, abstractSyntax, transferSyntaxes);
    }

    public PresentationContext(int pcid, int result, String abstractSyntax, String... transferSyntaxes) {
        this.pcid = pcid;
        this.result = result;
        this.abstractSyntax = abstractSyntax;
        this.transferSyntaxes = transferSyntaxes;
    }

    public int getPCID() {
        return pcid;
    }

    public boolean isAccepted() {
        return result == ACCEPTANCE;
    }

    public String getAbstractSyntax() {
        return abstractSyntax;
    }

    public String getTransferSyntax() {
        return transferSyntaxes[0];
    }

    public String[] getTransferSyntaxes() {
        return transferSyntaxes;
    }
}
