/*
 * Stand-in for dcm4che3's org.dcm4che3.net.Association (dcm4che3 is not served by any registry
 * reached here): a requestor's DICOM association over TCP (PS3.8 upper layer): A-ASSOCIATE
 * negotiation, C-STORE over P-DATA-TF, A-RELEASE.
 */
package org.dcm4che3.net;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.net.pdu.AAssociateRQ;
import org.dcm4che3.net.pdu.PresentationContext;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Association {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final List<PresentationContext> accepted = new ArrayList<>();
    private int maxPDULength;
    private int messageID;
    private boolean open;

    private Association(Socket socket, int sendPDULength) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
        this.maxPDULength = sendPDULength;
    }

    static Association open(Connection remote, AAssociateRQ rq) throws IOException {
        Socket socket = new Socket();
        socket.setTcpNoDelay(remote.isTcpNoDelay());
        socket.connect(new InetSocketAddress(remote.getHostname(), remote.getPort()), remote.getConnectTimeout());
        socket.setSoTimeout(remote.getResponseTimeout());
        Association as = new Association(socket, remote.getSendPDULength());
        try {
            rq.setMaxPDULength(remote.getReceivePDULength());
            as.out.write(rq.toPDU());
            as.out.flush();
            as.readAssociateResponse(rq);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        as.open = true;
        return as;
    }

    private void readAssociateResponse(AAssociateRQ rq) throws IOException {
        int type = in.readUnsignedByte();
        in.readUnsignedByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        if (type == 0x03) {
            // A rejection surfaces as a plain IOException carrying result, source and reason,
            // where dcm4che3 throws its AAssociateRJ.
            throw new IOException("association rejected: result " + body[1] + ", source " + body[2] + ", reason " + body[3]);
        }
        if (type != 0x02) {
            // An A-ABORT likewise gives a plain IOException here, not dcm4che3's AAbort.
            throw new IOException("association aborted or unexpected PDU type " + type);
        }
        int pos = 68;
        while (pos + 4 <= body.length) {
            int itemType = body[pos] & 0xFF;
            int length = ((body[pos + 2] & 0xFF) << 8) | (body[pos + 3] & 0xFF);
            int value = pos + 4;
            if (itemType == 0x21 && body[value + 2] == 0) {
                int pcid = body[value] & 0xFF;
                int tsLength = ((body[value + 6] & 0xFF) << 8) | (body[value + 7] & 0xFF);
                String ts = new String(body, value + 8, tsLength, StandardCharsets.US_ASCII).trim();
                for (PresentationContext pc : rq.getPresentationContexts()) {
                    if (pc.getPCID() == pcid) {
                        accepted.add(new PresentationContext(pcid, pc.getAbstractSyntax(), ts));
                    }
                }
            } else if (itemType == 0x50) {
                int sub = value;
                while (sub + 4 <= value + length) {
                    int subLength = ((body[sub + 2] & 0xFF) << 8) | (body[sub + 3] & 0xFF);
                    if ((body[sub] & 0xFF) == 0x51) {
                        int max = ((body[sub + 4] & 0xFF) << 24) | ((body[sub + 5] & 0xFF) << 16) | ((body[sub + 6] & 0xFF) << 8) | (body[sub + 7] & 0xFF);
                        if (max > 0 && max < maxPDULength) {
                            maxPDULength = max;
                        }
                    }
                    sub += 4 + subLength;
                }
            }
            pos = value + length;
        }
    }

    public boolean isReadyForDataTransfer() {
        return open;
    }

    /**
     * Sends a C-STORE-RQ with the data set, encoded in the transfer syntax tsuid, and returns the
     * status of the C-STORE-RSP (0 = success).
     */
    public int cstore(String cuid, String iuid, int priority, byte[] dataset, String tsuid) throws IOException {
        // Unlike dcm4che3, whose cstore takes a DataWriter and a response handler or returns a
        // DimseRSP to wait on, this stub takes the encoded bytes, blocks until the C-STORE-RSP
        // arrives and returns its status, or -1 when the response carries no Status element.
        PresentationContext pc = null;
        for (PresentationContext p : accepted) {
            if (p.getAbstractSyntax().equals(cuid) && p.getTransferSyntax().equals(tsuid)) {
                pc = p;
            }
        }
        if (pc == null) {
            throw new IOException("no accepted presentation context for " + cuid + " with " + tsuid);
        }
        Attributes command = new Attributes();
        command.setInt(Tag.CommandGroupLength, VR.UL, 0);
        command.setString(Tag.AffectedSOPClassUID, VR.UI, cuid);
        command.setInt(Tag.CommandField, VR.US, 0x0001);
        command.setInt(Tag.MessageID, VR.US, ++messageID);
        command.setInt(Tag.Priority, VR.US, priority);
        command.setInt(Tag.CommandDataSetType, VR.US, 0x0000);
        command.setString(Tag.AffectedSOPInstanceUID, VR.UI, iuid);
        writePDVs(pc.getPCID(), true, command.encode(false));
        writePDVs(pc.getPCID(), false, dataset);
        Attributes rsp = readCommand();
        return rsp.getInt(Tag.Status, -1);
    }

    private void writePDVs(int pcid, boolean command, byte[] data) throws IOException {
        int max = maxPDULength - 6;
        int pos = 0;
        do {
            int n = Math.min(max, data.length - pos);
            boolean last = pos + n == data.length;
            ByteArrayOutputStream pdv = new ByteArrayOutputStream();
            int itemLength = n + 2;
            pdv.write(new byte[]{(byte) (itemLength >>> 24), (byte) (itemLength >>> 16), (byte) (itemLength >>> 8), (byte) itemLength}, 0, 4);
            pdv.write(pcid);
            pdv.write((command ? 0x01 : 0x00) | (last ? 0x02 : 0x00));
            pdv.write(data, pos, n);
            out.write(AAssociateRQ.pdu(0x04, pdv.toByteArray()));
            pos += n;
        } while (pos < data.length);
        out.flush();
    }

    private Attributes readCommand() throws IOException {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        while (true) {
            int type = in.readUnsignedByte();
            in.readUnsignedByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (type != 0x04) {
                open = false;
                throw new IOException("association aborted or released by the peer (PDU type " + type + ")");
            }
            int pos = 0;
            while (pos + 6 <= body.length) {
                int itemLength = ((body[pos] & 0xFF) << 24) | ((body[pos + 1] & 0xFF) << 16) | ((body[pos + 2] & 0xFF) << 8) | (body[pos + 3] & 0xFF);
                int mch = body[pos + 5];
                command.write(body, pos + 6, itemLength - 2);
                pos += 4 + itemLength;
                if ((mch & 0x03) == 0x03) {
                    byte[] bytes = command.toByteArray();
                    return Attributes.decode(bytes, 0, bytes.length, false);
                }
            }
        }
    }

    /** Sends A-RELEASE-RQ, waits for A-RELEASE-RP and closes the socket. */
    public void release() throws IOException {
        if (!open) {
            return;
        }
        open = false;
        try {
            out.write(AAssociateRQ.pdu(0x05, new byte[4]));
            out.flush();
            int type;
            do {
                type = in.readUnsignedByte();
                in.readUnsignedByte();
                in.skipBytes(in.readInt());
            } while (type != 0x06 && type != 0x07);
        } finally {
            socket.close();
        }
    }
}
