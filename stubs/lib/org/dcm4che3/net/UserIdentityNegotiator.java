/*
 * Stand-in for dcm4che3's org.dcm4che3.net.UserIdentityNegotiator (dcm4che3 is not served by any registry reached
 * here): the callback type DicomSender implements.
 */
package org.dcm4che3.net;

import org.dcm4che3.net.pdu.UserIdentityAC;
import org.dcm4che3.net.pdu.UserIdentityRQ;

public interface UserIdentityNegotiator {
    UserIdentityAC negotiate(Association as, UserIdentityRQ rq);
}
