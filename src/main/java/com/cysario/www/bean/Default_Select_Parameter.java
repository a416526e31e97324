/*
 * Records one parameter choice tied to an int mode key. The constructor sets the key and the mode
 * and parameter strings, while the default flag can only be changed through setDefault.
 */
package com.cysario.www.bean;

public class Default_Select_Parameter {

    private int modeKey;
    private String changeMode;
    private String changeParameter;
    /**
     * Is false in every new instance, because the constructor never sets it.
     */
    private boolean  isDefault;

    public Default_Select_Parameter(int modeKey ,String changeMode ,String changeParameter){
        this.modeKey = modeKey;
        this.changeMode = changeMode;
        this.changeParameter = changeParameter;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getModeKey() {
        return modeKey;
    }

    public void setModeKey(int modeKey) {
        this.modeKey = modeKey;
    }

    public String getChangeMode() {
        return changeMode;
    }

    public void setChangeMode(String changeMode) {
        this.changeMode = changeMode;
    }

    public String getChangeParameter() {
        return changeParameter;
    }

    public void setChangeParameter(String changeParameter) {
        this.changeParameter = changeParameter;
    }

    /**
     * The default flag is left out of this text, so two objects that differ only in isDefault
     * print the same.
     */
    @Override
    public String toString() {
        return "Default_Select_Parameter{" +
                "modeKey=" + modeKey +
                ", changeMode='" + changeMode + '\'' +
                ", changeParameter='" + changeParameter + '\'' +
                '}';
    }
}
