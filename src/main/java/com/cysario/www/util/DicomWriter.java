package com.cysario.www.util;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.io.DicomOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a JPEG image and its metadata into a DICOM Part-10 file: the JPEG is the encapsulated
 * pixel data, in the JPEG Baseline transfer syntax.
 */
public class DicomWriter {
    private static final String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";

    private Attributes metadata;

    public void setMetadata(Attributes metadata) {
        this.metadata = metadata;
    }

    public void writeDicom(File imagePath, File outDcm) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(imagePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                jpeg.write(buffer, 0, n);
            }
        }
        Fragments pixelData = metadata.newFragments(Tag.PixelData, VR.OB, 2);
        // The first item is the empty basic offset table, the second the single frame.
        pixelData.add(null);
        pixelData.add(jpeg.toByteArray());
        Attributes fmi = Attributes.createFileMetaInformation(metadata.getString(Tag.SOPInstanceUID), metadata.getString(Tag.SOPClassUID), JPEG_BASELINE);
        try (DicomOutputStream out = new DicomOutputStream(outDcm)) {
            out.writeDataset(fmi, metadata);
        }
    }
}
