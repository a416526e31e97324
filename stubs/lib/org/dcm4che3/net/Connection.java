/*
 * Stand-in for dcm4che3's org.dcm4che3.net.Connection (dcm4che3 is not served by any registry reached
 * here): a network connection's settings: host, port, PDU lengths and timeouts (0 = none).
 */
package org.dcm4che3.net;

public class Connection {
    private String hostname;
    private int port;
    private int receivePDULength = 16378;
    private int sendPDULength = 16378;
    private int maxOpsInvoked;
    private int maxOpsPerformed;
    private boolean packPDV;
    private int connectTimeout;
    private int requestTimeout;
    private int acceptTimeout;
    private int releaseTimeout;
    private int responseTimeout;
    private int retrieveTimeout;
    private int idleTimeout;
    private int socketCloseDelay;
    private int sendBufferSize;
    private int receiveBufferSize;
    private boolean tcpNoDelay;
    private String[] tlsProtocols = {};
    private String[] tlsCipherSuites = {};
    private int backlog = 50;

    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public int getReceivePDULength() { return receivePDULength; }
    public void setReceivePDULength(int length) { this.receivePDULength = length; }
    public int getSendPDULength() { return sendPDULength; }
    public void setSendPDULength(int length) { this.sendPDULength = length; }
    public void setMaxOpsInvoked(int maxOpsInvoked) { this.maxOpsInvoked = maxOpsInvoked; }
    public void setMaxOpsPerformed(int maxOpsPerformed) { this.maxOpsPerformed = maxOpsPerformed; }
    public void setPackPDV(boolean packPDV) { this.packPDV = packPDV; }
    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int timeout) { this.connectTimeout = timeout; }
    public void setRequestTimeout(int timeout) { this.requestTimeout = timeout; }
    public void setAcceptTimeout(int timeout) { this.acceptTimeout = timeout; }
    public void setReleaseTimeout(int timeout) { this.releaseTimeout = timeout; }
    public int getResponseTimeout() { return responseTimeout; }
    public void setResponseTimeout(int timeout) { this.responseTimeout = timeout; }
    public void setRetrieveTimeout(int timeout) { this.retrieveTimeout = timeout; }
    public void setIdleTimeout(int timeout) { this.idleTimeout = timeout; }
    public void setSocketCloseDelay(int delay) { this.socketCloseDelay = delay; }
    public void setSendBufferSize(int size) { this.sendBufferSize = size; }
    public void setReceiveBufferSize(int size) { this.receiveBufferSize = size; }
    public boolean isTcpNoDelay() { return tcpNoDelay; }
    public void setTcpNoDelay(boolean tcpNoDelay) { this.tcpNoDelay = tcpNoDelay; }
    public String[] getTlsProtocols() { return tlsProtocols; }
    public void setTlsProtocols(String... protocols) { this.tlsProtocols = protocols; }
    public String[] getTlsCipherSuites() { return tlsCipherSuites; }
    public void setTlsCipherSuites(String... suites) { this.tlsCipherSuites = suites; }
    public int getBacklog() { return backlog; }
}
