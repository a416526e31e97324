/*
 * Stand-in for dcm4che3's org.dcm4che3.net.ApplicationEntity (dcm4che3 is not served by any registry reached
 * here): an AE with its connections; connect() opens an association to a remote AE.
 */
package org.dcm4che3.net;

import org.dcm4che3.net.pdu.AAssociateRQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationEntity {
    private final String aeTitle;
    private final List<Connection> connections = new ArrayList<>();

    public ApplicationEntity(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public String getAETitle() {
        return aeTitle;
    }

    public void addConnection(Connection conn) {
        connections.add(conn);
    }

    /** Sends the A-ASSOCIATE-RQ to the remote connection and waits for its answer. */
    public Association connect(Connection remote, AAssociateRQ rq) throws IOException, InterruptedException, IncompatibleConnectionException {
        if (connections.isEmpty()) {
            throw new IncompatibleConnectionException("no connection of AE " + aeTitle);
        }
        if (rq.getCallingAET() == null) {
            rq.setCallingAET(aeTitle);
        }
        return Association.open(remote, rq);
    }
}
