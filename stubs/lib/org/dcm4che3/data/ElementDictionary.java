/*
 * Stand-in for dcm4che3's org.dcm4che3.data.ElementDictionary (dcm4che3 is not served by any
 * registry reached here): the standard VR of the tags the app looks up.
 */
package org.dcm4che3.data;

import java.util.HashMap;
import java.util.Map;

public class ElementDictionary {
    private static final Map<Integer, VR> VRS = new HashMap<>();

    static {
        VRS.put(Tag.ImageType, VR.CS);
        VRS.put(Tag.PhotometricInterpretation, VR.CS);
        VRS.put(Tag.TransducerType, VR.CS);
        VRS.put(Tag.Rows, VR.US);
        VRS.put(Tag.Columns, VR.US);
        VRS.put(Tag.PatientID, VR.LO);
        VRS.put(Tag.StudyInstanceUID, VR.UI);
        VRS.put(Tag.SeriesInstanceUID, VR.UI);
        VRS.put(Tag.SOPInstanceUID, VR.UI);
        VRS.put(Tag.SOPClassUID, VR.UI);
        VRS.put(Tag.ImageOrientationPatient, VR.DS);
        VRS.put(Tag.StudyID, VR.SH);
        VRS.put(Tag.StudyComments, VR.LT);
        VRS.put(Tag.Impressions, VR.ST);
        VRS.put(Tag.InstanceNumber, VR.IS);
        VRS.put(Tag.TransducerFrequency, VR.UL);
    }

    /** The VR of a standard tag; UN for a tag it does not know. */
    public static VR vrOf(int tag, String privateCreator) {
        VR vr = VRS.get(tag);
        return vr != null ? vr : VR.UN;
    }
}
