/*
 * Builds one association request from the scanned files, then streams each file's dataset to the
 * peer. The calls must run in order: setFiles, scanFiles, open, sendFiles, then close. Contexts
 * added after open are not part of the association, because open hands rq to connect. The request
 * keeps its presentation contexts across scans, while the scanned list is rebuilt on each scan.
 */
package com.cysario.www.util;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.net.ApplicationEntity;
import org.dcm4che3.net.Association;
import org.dcm4che3.net.Connection;
import org.dcm4che3.net.IncompatibleConnectionException;
import org.dcm4che3.net.pdu.AAssociateRQ;
import org.dcm4che3.net.pdu.PresentationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends DICOM Part-10 files to the remote AE of getRemoteConnection() over one association.
 * scanFiles() reads each file's SOP class, instance and transfer syntax and proposes a
 * presentation context for it; open() associates; sendFiles() sends one C-STORE per file.
 */
public class AssociationClient {

    /**
     * Per-file data taken from the file meta information, so sendFiles can send without parsing
     * the file again.
     */
    private static final class ScannedFile {
        final String path;
        final String cuid;
        final String iuid;
        final String tsuid;
        /**
         * Byte position just after the meta information. Everything from here to the end of the
         * file is sent as the dataset.
         */
        final long datasetOffset;

        ScannedFile(String path, String cuid, String iuid, String tsuid, long datasetOffset) {
            this.path = path;
            this.cuid = cuid;
            this.iuid = iuid;
            this.tsuid = tsuid;
            this.datasetOffset = datasetOffset;
        }
    }

    private final ApplicationEntity ae;
    private final Connection remote = new Connection();
    private final AAssociateRQ rq = new AAssociateRQ();
    private final NegotiationCache negotiations = new NegotiationCache();
    private final List<ScannedFile> scanned = new ArrayList<>();
    private List<String> files = new ArrayList<>();
    private Attributes attrs;
    private String uidPrefix;
    private int priority;
    private Association as;

    public AssociationClient(ApplicationEntity ae) throws IOException {
        this.ae = ae;
    }

    public void setUidPrefix(String uidPrefix) {
        this.uidPrefix = uidPrefix;
    }

    public AAssociateRQ getAAssociateRQ() {
        return rq;
    }

    public Connection getRemoteConnection() {
        return remote;
    }

    public void setAttributes(Attributes attrs) {
        this.attrs = attrs;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    /**
     * An IOException from any file ends the scan. The files read before it stay in scanned, and
     * their contexts stay in rq.
     */
    public void scanFiles() throws IOException {
        scanned.clear();
        for (String path : files) {
            try (DicomInputStream in = new DicomInputStream(new File(path))) {
                Attributes fmi = in.readFileMetaInformation();
                String cuid = fmi.getString(Tag.MediaStorageSOPClassUID);
                String tsuid = fmi.getString(Tag.TransferSyntaxUID);
                scanned.add(new ScannedFile(path, cuid, fmi.getString(Tag.MediaStorageSOPInstanceUID), tsuid, in.getPosition()));
                proposeContext(cuid, tsuid);
            }
        }
    }

    /**
     * Proposes one context per distinct pair of SOP class and transfer syntax. A repeated pair
     * adds nothing.
     */
    private void proposeContext(String cuid, String tsuid) {
        for (PresentationContext pc : rq.getPresentationContexts()) {
            if (pc.getAbstractSyntax().equals(cuid) && pc.getTransferSyntax().equals(tsuid)) {
                return;
            }
        }
        // Context ids are odd and follow the current count. With two contexts already proposed,
        // the next gets 2*2+1 = 5.
        rq.addPresentationContext(new PresentationContext(2 * rq.getPresentationContexts().size() + 1, cuid, tsuid));
        rq.addCommonExtendedNegotiation(negotiations.getNegotiation(cuid));
    }

    public void open() throws IOException, InterruptedException, IncompatibleConnectionException, GeneralSecurityException {
        as = ae.connect(remote, rq);
    }

    /** True when the peer stored every scanned file (status 0). */
    public boolean sendFiles() throws IOException, InterruptedException {
        for (ScannedFile file : scanned) {
            // The buffer is sized as the file length minus the meta header. For example, a
            // 10,000-byte file with offset 300 gives 9,700 bytes.
            byte[] dataset = new byte[(int) (new File(file.path).length() - file.datasetOffset)];
            try (InputStream in = new FileInputStream(file.path)) {
                long skipped = 0;
                // skip and read may move fewer bytes than asked, so both loops repeat until the
                // offset is reached and the buffer is full.
                while (skipped < file.datasetOffset) {
                    skipped += in.skip(file.datasetOffset - skipped);
                }
                int read = 0;
                while (read < dataset.length) {
                    read += in.read(dataset, read, dataset.length - read);
                }
            }
            // Sent under the file's own transfer syntax, which matches a context proposed in
            // scanFiles.
            int status = as.cstore(file.cuid, file.iuid, priority, dataset, file.tsuid);
            // The first non-zero status stops the loop, and the files after it are not sent.
            if (status != 0) {
                LogUtils.logWarn("AssociationClient", "C-STORE of " + file.path + " failed, status " + Integer.toHexString(status));
                return false;
            }
        }
        return true;
    }

    /** Releases the association; a second call does nothing. */
    public void close() throws IOException, InterruptedException {
        if (as != null) {
            // as is cleared before release, so a later call finds null even if release throws.
            Association closing = as;
            as = null;
            closing.release();
        }
    }
}
