/*
 * Stand-in for dcm4che3's org.dcm4che3.data.Sequence (dcm4che3 is not served by any registry
 * reached here): the items of a sequence element.
 */
package org.dcm4che3.data;

import java.util.ArrayList;

public class Sequence extends ArrayList<Attributes> {
    Sequence(int initialCapacity) {
        super(initialCapacity);
    }
}
