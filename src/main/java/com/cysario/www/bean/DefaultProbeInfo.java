/*
 * Plain holder for a default probe's numeric ID, its name and a flag saying whether the ID is to
 * be used; only getters and setters, with no checks.
 */
package com.cysario.www.bean;

public class DefaultProbeInfo {

    private int ProberID;
    private String ProberName;
    private boolean UseProberId;

    public String getProberName() {
        return ProberName;
    }

    public void setProberName(String proberName) {
        ProberName = proberName;
    }

    public int getProberID() {
        return ProberID;
    }

    public void setProberID(int proberID) {
        ProberID = proberID;
    }

    public boolean isUseProberId() {
        return UseProberId;
    }

    public void setUseProberId(boolean useProberId) {
        UseProberId = useProberId;
    }
}
