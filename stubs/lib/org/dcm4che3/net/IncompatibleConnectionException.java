/*
 * Stand-in for dcm4che3's org.dcm4che3.net.IncompatibleConnectionException (dcm4che3 is not served by any registry reached
 * here): thrown when an AE has no connection to reach the remote one.
 */
package org.dcm4che3.net;

public class IncompatibleConnectionException extends Exception {
    public IncompatibleConnectionException(String message) {
        super(message);
    }
}
