/*
 * Stand-in for dcm4che3's org.dcm4che3.net.AssociationHandler (dcm4che3 is not served by any registry reached
 * here): holds the user identity negotiator of a device.
 */
package org.dcm4che3.net;

public class AssociationHandler {
    private UserIdentityNegotiator userIdNegotiator;

    public void setUserIdNegotiator(UserIdentityNegotiator negotiator) {
        this.userIdNegotiator = negotiator;
    }
}
