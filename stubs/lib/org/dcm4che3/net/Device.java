/*
 * Stand-in for dcm4che3's org.dcm4che3.net.Device (dcm4che3 is not served by any registry reached
 * here): the members DicomSender calls; it holds the association handler, connections, AEs and executors.
 */
package org.dcm4che3.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class Device {
    private final String deviceName;
    private final List<Connection> connections = new ArrayList<>();
    private final List<ApplicationEntity> applicationEntities = new ArrayList<>();
    private AssociationHandler associationHandler;
    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;

    public Device(String name) {
        this.deviceName = name;
    }

    public void setAssociationHandler(AssociationHandler associationHandler) {
        this.associationHandler = associationHandler;
    }

    public void addConnection(Connection conn) {
        connections.add(conn);
    }

    public void addApplicationEntity(ApplicationEntity ae) {
        applicationEntities.add(ae);
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
        this.scheduledExecutor = scheduledExecutor;
    }

    @Override
    public String toString() {
        return "Device[" + deviceName + ", " + connections.size() + " connections, " + applicationEntities.size() + " AEs]";
    }
}
