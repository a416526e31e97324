/*
 * Stand-in for dcm4che3's org.dcm4che3.data.Attributes (dcm4che3 is not served by any registry
 * reached here): a DICOM data set with the setters the app calls, and the little-endian encoding
 * and decoding that DicomOutputStream, DicomInputStream and the association use.
 */
package org.dcm4che3.data;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Attributes {

    private static final class Element {
        final VR vr;
        final Object value;

        Element(VR vr, Object value) {
            this.vr = vr;
            this.value = value;
        }
    }

    private final TreeMap<Integer, Element> elements = new TreeMap<>(Integer::compareUnsigned);

    public void setString(int tag, VR vr, String... values) {
        elements.put(tag, new Element(vr, values));
    }

    public void setInt(int tag, VR vr, int... values) {
        elements.put(tag, new Element(vr, values));
    }

    public void setFloat(int tag, VR vr, float... values) {
        double[] doubles = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            doubles[i] = values[i];
        }
        elements.put(tag, new Element(vr, doubles));
    }

    public void setDate(int tag, VR vr, Date... values) {
        String pattern = vr == VR.DA ? "yyyyMMdd" : vr == VR.TM ? "HHmmss.SSS" : "yyyyMMddHHmmss.SSS";
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = new SimpleDateFormat(pattern).format(values[i]);
        }
        setString(tag, vr, strings);
    }

    /** Only odd groups have private creators; the app names standard tags alone. */
    public String getPrivateCreator(int tag) {
        // Always null in this stub, even for a private tag whose creator is set, unlike dcm4che3,
        // which returns the private creator of a private tag.
        return null;
    }

    public Sequence newSequence(int tag, int initialCapacity) {
        Sequence sequence = new Sequence(initialCapacity);
        elements.put(tag, new Element(VR.SQ, sequence));
        return sequence;
    }

    public Fragments newFragments(int tag, VR vr, int initialCapacity) {
        Fragments fragments = new Fragments(initialCapacity);
        elements.put(tag, new Element(vr, fragments));
        return fragments;
    }

    public String getString(int tag) {
        Element e = elements.get(tag);
        if (e == null) {
            return null;
        }
        if (e.value instanceof String[]) {
            String[] values = (String[]) e.value;
            return values.length > 0 ? values[0] : null;
        }
        if (e.value instanceof int[]) {
            int[] values = (int[]) e.value;
            return values.length > 0 ? String.valueOf(values[0]) : null;
        }
        // Values stored through setFloat give null here, unlike dcm4che3, whose getString turns a
        // numeric value into its text.
        return null;
    }

    public int getInt(int tag, int defVal) {
        String s = getString(tag);
        return s == null ? defVal : Integer.parseInt(s.trim());
    }

    /** File meta information for a Part-10 file. */
    public static Attributes createFileMetaInformation(String iuid, String cuid, String tsuid) {
        Attributes fmi = new Attributes();
        fmi.setInt(Tag.FileMetaInformationGroupLength, VR.UL, 0);
        fmi.elements.put(Tag.FileMetaInformationVersion, new Element(VR.OB, new Fragments(0) {{ add(new byte[]{0, 1}); }}));
        fmi.setString(Tag.MediaStorageSOPClassUID, VR.UI, cuid);
        fmi.setString(Tag.MediaStorageSOPInstanceUID, VR.UI, iuid);
        fmi.setString(Tag.TransferSyntaxUID, VR.UI, tsuid);
        // A fixed implementation class UID and no ImplementationVersionName, unlike dcm4che3,
        // which takes both from its Implementation class.
        fmi.setString(Tag.ImplementationClassUID, VR.UI, "1.2.826.0.1.3680043.10.1078.1");
        return fmi;
    }

    /**
     * Little-endian encoding, explicit or implicit VR. Sequences and encapsulated pixel data have
     * undefined length. A group length element (gggg,0000) gets the length of the rest of its
     * group.
     */
    public byte[] encode(boolean explicitVR) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Element> entry : elements.entrySet()) {
            int tag = entry.getKey();
            if ((tag & 0xFFFF) == 0) {
                continue;
            }
            writeElement(out, tag, entry.getValue(), explicitVR);
        }
        byte[] body = out.toByteArray();
        Integer first = elements.isEmpty() ? null : elements.firstKey();
        if (first != null && (first & 0xFFFF) == 0) {
            ByteArrayOutputStream withLength = new ByteArrayOutputStream();
            writeHeader(withLength, first, VR.UL, 4, explicitVR);
            writeInt(withLength, body.length);
            withLength.write(body, 0, body.length);
            return withLength.toByteArray();
        }
        return body;
    }

    private static void writeElement(ByteArrayOutputStream out, int tag, Element e, boolean explicitVR) {
        if (e.value instanceof Sequence) {
            writeHeader(out, tag, VR.SQ, -1, explicitVR);
            for (Attributes item : (Sequence) e.value) {
                byte[] encoded = item.encode(explicitVR);
                writeTag(out, Tag.Item);
                writeInt(out, encoded.length);
                out.write(encoded, 0, encoded.length);
            }
            writeTag(out, Tag.SequenceDelimitationItem);
            writeInt(out, 0);
            return;
        }
        if (e.value instanceof Fragments && tag == Tag.PixelData) {
            writeHeader(out, tag, e.vr, -1, explicitVR);
            for (byte[] fragment : (Fragments) e.value) {
                byte[] item = fragment == null ? new byte[0] : fragment;
                writeTag(out, Tag.Item);
                writeInt(out, item.length + (item.length & 1));
                out.write(item, 0, item.length);
                if ((item.length & 1) != 0) {
                    out.write(0);
                }
            }
            writeTag(out, Tag.SequenceDelimitationItem);
            writeInt(out, 0);
            return;
        }
        byte[] value = valueBytes(e);
        writeHeader(out, tag, e.vr, value.length, explicitVR);
        out.write(value, 0, value.length);
    }

    private static byte[] valueBytes(Element e) {
        if (e.value instanceof Fragments) {
            byte[] bytes = ((Fragments) e.value).get(0);
            return pad(bytes, (byte) 0);
        }
        if (e.vr.binary()) {
            int size = e.vr == VR.US ? 2 : e.vr == VR.FD ? 8 : 4;
            double[] numbers = numbers(e.value);
            ByteBuffer buffer = ByteBuffer.allocate(size * numbers.length).order(ByteOrder.LITTLE_ENDIAN);
            for (double n : numbers) {
                if (size == 2) {
                    buffer.putShort((short) n);
                } else if (size == 8) {
                    buffer.putDouble(n);
                } else {
                    buffer.putInt((int) (long) n);
                }
            }
            return buffer.array();
        }
        StringBuilder text = new StringBuilder();
        if (e.value instanceof String[]) {
            for (String s : (String[]) e.value) {
                text.append(text.length() > 0 ? "\\" : "").append(s == null ? "" : s);
            }
        } else {
            for (double n : numbers(e.value)) {
                text.append(text.length() > 0 ? "\\" : "").append(e.value instanceof int[] ? String.valueOf((long) n) : String.valueOf(n));
            }
        }
        return pad(text.toString().getBytes(StandardCharsets.UTF_8), e.vr.padding());
    }

    private static double[] numbers(Object value) {
        if (value instanceof double[]) {
            return (double[]) value;
        }
        if (value instanceof int[]) {
            int[] ints = (int[]) value;
            double[] d = new double[ints.length];
            for (int i = 0; i < ints.length; i++) {
                d[i] = ints[i];
            }
            return d;
        }
        String[] strings = (String[]) value;
        double[] d = new double[strings.length];
        for (int i = 0; i < strings.length; i++) {
            d[i] = strings[i] == null || strings[i].trim().isEmpty() ? 0 : Double.parseDouble(strings[i].trim());
        }
        return d;
    }

    private static byte[] pad(byte[] bytes, byte padding) {
        if ((bytes.length & 1) == 0) {
            return bytes;
        }
        byte[] padded = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        padded[bytes.length] = padding;
        return padded;
    }

    private static void writeHeader(ByteArrayOutputStream out, int tag, VR vr, int length, boolean explicitVR) {
        writeTag(out, tag);
        if (!explicitVR) {
            writeInt(out, length);
        } else if (vr.longHeader()) {
            out.write(vr.name().charAt(0));
            out.write(vr.name().charAt(1));
            out.write(0);
            out.write(0);
            writeInt(out, length);
        } else {
            out.write(vr.name().charAt(0));
            out.write(vr.name().charAt(1));
            out.write(length & 0xFF);
            out.write((length >> 8) & 0xFF);
        }
    }

    private static void writeTag(ByteArrayOutputStream out, int tag) {
        out.write((tag >> 16) & 0xFF);
        out.write((tag >> 24) & 0xFF);
        out.write(tag & 0xFF);
        out.write((tag >> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    /**
     * Decodes the elements of a little-endian data set with defined lengths (a command set or file
     * meta information). US and UL values are kept as numbers, the rest as text.
     */
    public static Attributes decode(byte[] data, int offset, int end, boolean explicitVR) {
        Attributes attrs = new Attributes();
        ByteBuffer in = ByteBuffer.wrap(data, offset, end - offset).order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() >= 8) {
            int tag = ((in.getShort() & 0xFFFF) << 16) | (in.getShort() & 0xFFFF);
            VR vr = VR.UN;
            int length;
            if (explicitVR) {
                vr = VR.valueOf(new String(new byte[]{in.get(), in.get()}, StandardCharsets.US_ASCII));
                if (vr.longHeader()) {
                    in.getShort();
                    length = in.getInt();
                } else {
                    length = in.getShort() & 0xFFFF;
                }
            } else {
                length = in.getInt();
                int element = tag & 0xFFFF;
                boolean uid = element == 0x0002 || element == 0x0003 || element == 0x1000 || element == 0x0010 || element == 0x0012;
                // Implicit VR is guessed here rather than looked up in a dictionary as dcm4che3
                // does: a command element (group 0000) of length 4 becomes UL and other command
                // elements US, so a 2-byte Status decodes as US; the listed UID elements and every
                // element of any other group are read as UI text.
                vr = (tag >>> 16) == 0 && !uid ? (length == 4 ? VR.UL : VR.US) : VR.UI;
            }
            byte[] value = new byte[length];
            in.get(value);
            if (vr == VR.US) {
                attrs.setInt(tag, vr, (value[0] & 0xFF) | ((value[1] & 0xFF) << 8));
            } else if (vr == VR.UL) {
                attrs.setInt(tag, vr, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt());
            } else {
                attrs.setString(tag, vr, new String(value, StandardCharsets.UTF_8).replace("\0", "").trim());
            }
        }
        return attrs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Element> entry : elements.entrySet()) {
            Element e = entry.getValue();
            sb.append(String.format("(%04X,%04X) %s ", entry.getKey() >>> 16, entry.getKey() & 0xFFFF, e.vr));
            if (e.value instanceof String[]) {
                sb.append(String.join("\\", (String[]) e.value));
            } else if (e.value instanceof Sequence) {
                sb.append(((Sequence) e.value).size()).append(" items");
            } else if (e.value instanceof Fragments) {
                sb.append(((Fragments) e.value).size()).append(" fragments");
            } else {
                sb.append(java.util.Arrays.toString(numbers(e.value)));
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
