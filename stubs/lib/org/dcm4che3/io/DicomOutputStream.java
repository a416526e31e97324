/*
 * Stand-in for dcm4che3's org.dcm4che3.io.DicomOutputStream (dcm4che3 is not served by any
 * registry reached here): writes a DICOM Part-10 file.
 */
package org.dcm4che3.io;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DicomOutputStream implements AutoCloseable {
    private static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";

    private final FileOutputStream out;

    public DicomOutputStream(File file) throws IOException {
        out = new FileOutputStream(file);
    }

    /** The 128-byte preamble, "DICM", the file meta information, then the data set. */
    public void writeDataset(Attributes fmi, Attributes dataset) throws IOException {
        out.write(new byte[128]);
        out.write(new byte[]{'D', 'I', 'C', 'M'});
        out.write(fmi.encode(true));
        out.write(dataset.encode(!IMPLICIT_VR_LITTLE_ENDIAN.equals(fmi.getString(Tag.TransferSyntaxUID))));
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
