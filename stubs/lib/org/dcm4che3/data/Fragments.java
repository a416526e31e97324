/*
 * Stand-in for dcm4che3's org.dcm4che3.data.Fragments (dcm4che3 is not served by any registry
 * reached here): the items of encapsulated pixel data; a null item is written empty.
 */
package org.dcm4che3.data;

import java.util.ArrayList;

public class Fragments extends ArrayList<byte[]> {
    Fragments(int initialCapacity) {
        super(initialCapacity);
    }
}
