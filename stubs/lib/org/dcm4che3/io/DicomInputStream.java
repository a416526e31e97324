/*
 * Stand-in for dcm4che3's org.dcm4che3.io.DicomInputStream (dcm4che3 is not served by any
 * registry reached here): reads the file meta information of a DICOM Part-10 file.
 */
package org.dcm4che3.io;

import org.dcm4che3.data.Attributes;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DicomInputStream implements AutoCloseable {
    private final DataInputStream in;
    private long position;

    public DicomInputStream(File file) throws IOException {
        in = new DataInputStream(new FileInputStream(file));
    }

    /** Reads the preamble, "DICM" and the group 0002 elements; getPosition() is then the data set's offset. */
    public Attributes readFileMetaInformation() throws IOException {
        byte[] head = new byte[132 + 12];
        in.readFully(head);
        if (head[128] != 'D' || head[129] != 'I' || head[130] != 'C' || head[131] != 'M') {
            throw new IOException("not a DICOM Part-10 file");
        }
        int groupLength = (head[140] & 0xFF) | (head[141] & 0xFF) << 8 | (head[142] & 0xFF) << 16 | (head[143] & 0xFF) << 24;
        byte[] group = new byte[groupLength];
        in.readFully(group);
        position = head.length + groupLength;
        return Attributes.decode(group, 0, groupLength, true);
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
