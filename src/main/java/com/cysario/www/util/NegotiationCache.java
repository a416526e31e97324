/*
 * Resolves the DICOM common extended negotiation for an SOP class UID by looking it up in a map,
 * or by building a new one with a fixed service class UID when the map has none.
 */
package com.cysario.www.util;

import java.util.HashMap;

import org.dcm4che3.net.pdu.CommonExtendedNegotiation;

class NegotiationCache {

    private final HashMap<String, CommonExtendedNegotiation> sopClassCache;

    public NegotiationCache() {
        sopClassCache = new HashMap<>();
    }

    /**
     * On a map miss the new CommonExtendedNegotiation is returned without being put into
     * sopClassCache, so repeated misses build separate objects.
     */
    public CommonExtendedNegotiation getNegotiation(String sopClassUID) {
        CommonExtendedNegotiation extendedNegotiation = sopClassCache.get(sopClassUID);
        if (extendedNegotiation == null) {
            extendedNegotiation = new CommonExtendedNegotiation(sopClassUID, "1.2.840.10008.4.2");
        }
        return extendedNegotiation;
    }
}
