/*
 * Stand-in for dcm4che3's org.dcm4che3.net.pdu.UserIdentityAC (dcm4che3 is not served by any registry
 * reached here): a type only: the app's negotiator returns it (null).
 */
package org.dcm4che3.net.pdu;

public class UserIdentityAC {
}
