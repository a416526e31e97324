/*
 * Builds a lookup of probe makers by numeric id from four parallel arrays, each entry holding a
 * name, a local-language name and an OEM flag. getProbeTypes creates the SparseArray on its first
 * call and returns the cached one afterwards. The name getters hand back the arrays themselves, so
 * writes through them change the shared data.
 */
package com.cysario.www.config;

import android.util.SparseArray;

public class ProbeTypeTable {

    private static int[] probeIds = {1,2,3,4,5,6,7,8,9,10,255};
    private static String[] probeNames = {"Acmesono" ,"Bluefin" ,"Cedarline" ,"Dunmore" ,"Elmsworth" ,"Fairhaven" ,"Glenrock" ,"Hollowell" ,"Ironpeak","Juniper" ,"OEM"};
    private static String[] probeNamesCn = {"Acmesono" ,"Bluefin" ,"Cedarline" ,"Dunmore" ,"Elmsworth" ,"Fairhaven" ,"Glenrock" ,"Hollowell" ,"铁山","Juniper" ,"OEM"};
    /**
     * Matched to probeIds by position, and only id 255 is flagged OEM. The four arrays must keep
     * the same length, since getProbeTypes indexes all of them up to probeIds.length.
     */
    private static  Boolean[] probeOemFlags = {false,false,false,false,false,false,false,false,false,false,true};
    private static SparseArray<ProbeType> probeTypes;

    public static String[] getProbeNames() {
        return probeNames;
    }
    public static String[] getProbeNamesCn() { return probeNamesCn; }

    public static SparseArray<ProbeType> getProbeTypes() {
        if (probeTypes == null) {
            probeTypes = new SparseArray<>();
            for (int i = 0; i < probeIds.length; i++) {
                // The Boolean flag is unboxed into the constructor's boolean parameter.
                probeTypes.put(probeIds[i], new ProbeType(probeIds[i], probeNames[i], probeNamesCn[i], probeOemFlags[i]));
            }
        }
        return probeTypes;
    }

    public static class ProbeType {

        private int id;
        private String name;
        private String localName;
        private boolean oem;

        private ProbeType(int id, String name, String localName, boolean oem) {
            this.id = id;
            this.name = name;
            this.localName = localName;
            this.oem = oem;
        }

        public boolean isOem() {
            return oem;
        }

    }

}
