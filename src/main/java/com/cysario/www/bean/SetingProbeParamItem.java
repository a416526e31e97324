package com.cysario.www.bean;

import com.cysario.www.imageengine.ProbeParamStorage;

/**
 * One row of the probe parameter settings: the parameter's name and shown name, its value (an
 * index into showArray), its type, whether it shows on the image panel, and its show status (1:
 * the row is not offered for showing).
 */
public class SetingProbeParamItem {
    private String name;
    private String showName;
    private int value;
    private String[] showArray;
    private ProbeParamStorage.ParamType type;
    private boolean show;
    private int showStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String[] getShowArray() {
        return showArray;
    }

    public void setShowArray(String[] showArray) {
        this.showArray = showArray;
    }

    public ProbeParamStorage.ParamType getType() {
        return type;
    }

    public void setType(ProbeParamStorage.ParamType type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }
}
