/*
 * Carries one measurement result for display: a key, a main value with name, unit, superscript and
 * type, four more formula slots numbered 2 to 5 with the same parts, two standalone strings and a
 * MeasurePathManager measure type. Setters store strings as given. The getShowUnit variants turn a
 * stored unit key into the text shown on screen, while the plain getUnit variants return the raw
 * stored key.
 */
package com.cysario.www.bean;

import com.cysario.www.imageengine.Common.measure.MeasurePathManager;

public class MeasureResultShow {

    private String KEY;
    private String Value;
    private String Name;
    private String Superscripts;
    private String Unit;
    /**
     * PathID and ShowID default to 0 until set, so a stored 0 cannot be told apart from a value
     * that was never set.
     */
    private int PathID;
    private int ShowID;
    private String Type;
    //几个公式的名称
    private String Name2;
    private String Name3;
    private String Name4;
    private String Name5;

    //保存公式的数据
    private String Unit2;
    private String Superscripts2;
    private String Type2;
    private String Value2;

    /**
     * Slots 3, 4 and 5 repeat the unit, superscript, type and value fields of slot 2. Each slot is
     * independent, and every field stays null until its own setter is called.
     */
    private String Unit3;
    private String Superscripts3;
    private String Type3;
    private String Value3;

    private String Unit4;
    private String Superscripts4;
    private String Type4;
    private String Value4;

    private String Unit5;
    private String Superscripts5;
    private String Type5;
    private String Value5;

    /**
     * OBCUA and UltrasoundEDD are standalone strings with one getter and one setter each; nothing
     * here derives them from the other fields.
     */
    private String OBCUA;

    private String UltrasoundEDD;


    /**
     * The field is public as well as exposed through a getter and setter, so callers can read or
     * assign it directly.
     */
    public MeasurePathManager.MeasureType mMeasureType;


    public int getPathID() {
        return PathID;
    }

    public void setPathID(int pathID) {
        PathID = pathID;
    }

    public int getShowID() {
        return ShowID;
    }

    public void setShowID(int showID) {
        ShowID = showID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Each getShowUnit variant passes its own slot's stored unit through getShowUnit(String). A
     * slot storing "unit_cm" therefore shows "cm", while getUnit still returns "unit_cm".
     */
    public String getShowUnit() {
        return getShowUnit(Unit);
    }

    public String getShowUnit2() {
        return getShowUnit(Unit2);
    }

    public String getShowUnit3() {
        return getShowUnit(Unit3);
    }

    public String getShowUnit4() {
        return getShowUnit(Unit4);
    }

    public String getShowUnit5() {
        return getShowUnit(Unit5);
    }



    /**
     * Returns the raw stored unit key, before any mm or cm conversion.
     */
    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getUnit2() {
        return Unit2;
    }

    public void setUnit2(String unit) {
        Unit2 = unit;
    }

    public String getSuperscripts() {
        return Superscripts;
    }

    public void setSuperscripts(String superscripts) {
        Superscripts = superscripts;
    }

    public String getOBCUA() {
        return OBCUA;
    }

    public void setOBCUA(String OBCUA) {
        this.OBCUA = OBCUA;
    }

    public String getValue3() {
        return Value3;
    }

    public void setValue3(String value3) {
        Value3 = value3;
    }

    public String getUnit3() {
        return Unit3;
    }

    public void setUnit3(String unit3) {
        Unit3 = unit3;
    }

    public String getType2() {
        return Type2;
    }

    public void setType2(String type2) {
        Type2 = type2;
    }

    public String getValue2() {
        return Value2;
    }

    public void setValue2(String value2) {
        Value2 = value2;
    }

    public String getSuperscripts2() {
        return Superscripts2;
    }

    public void setSuperscripts2(String superscripts2) {
        Superscripts2 = superscripts2;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getName2() {
        return Name2;
    }

    public void setName2(String name2) {
        Name2 = name2;
    }

    public String getName3() {
        return Name3;
    }

    public void setName3(String name3) {
        Name3 = name3;
    }

    public String getSuperscripts3() {
        return Superscripts3;
    }

    public void setSuperscripts3(String superscripts3) {
        Superscripts3 = superscripts3;
    }

    public String getType3() {
        return Type3;
    }

    public void setType3(String type3) {
        Type3 = type3;
    }

    public String getType4() {
        return Type4;
    }

    public void setType4(String type4) {
        Type4 = type4;
    }

    public String getType5() {
        return Type5;
    }

    public void setType5(String type5) {
        Type5 = type5;
    }

    public String getValue4() {
        return Value4;
    }

    public void setValue4(String value4) {
        Value4 = value4;
    }

    public String getValue5() {
        return Value5;
    }

    public void setValue5(String value5) {
        Value5 = value5;
    }

    public String getName4() {
        return Name4;
    }

    public void setName4(String name4) {
        Name4 = name4;
    }

    public String getName5() {
        return Name5;
    }

    public void setName5(String name5) {
        Name5 = name5;
    }

    public String getUnit4() {
        return Unit4;
    }

    public void setUnit4(String unit4) {
        Unit4 = unit4;
    }

    public String getUnit5() {
        return Unit5;
    }

    public void setUnit5(String unit5) {
        Unit5 = unit5;
    }

    public String getSuperscripts4() {
        return Superscripts4;
    }

    public void setSuperscripts4(String superscripts4) {
        Superscripts4 = superscripts4;
    }

    public String getSuperscripts5() {
        return Superscripts5;
    }

    public void setSuperscripts5(String superscripts5) {
        Superscripts5 = superscripts5;
    }

    public MeasurePathManager.MeasureType getmMeasureType() {
        return mMeasureType;
    }

    public void setmMeasureType(MeasurePathManager.MeasureType mMeasureType) {
        this.mMeasureType = mMeasureType;
    }

    /**
     * Converts only the two keys "unit_mm" and "unit_cm", to "mm" and "cm". Any other string,
     * including null, comes back unchanged, so "unit_cm" gives "cm" and "kg" gives "kg". Putting
     * the literal on the left of equals keeps a null argument from throwing.
     */
    public String getShowUnit(String mLUnit){
        if("unit_mm".equals(mLUnit)){
            mLUnit = "mm";
        }else if("unit_cm".equals(mLUnit)){
            mLUnit = "cm";
        }
      return mLUnit;
    }

    public String getUltrasoundEDD() {
        return UltrasoundEDD;
    }

    public void setUltrasoundEDD(String ultrasoundEDD) {
        UltrasoundEDD = ultrasoundEDD;
    }
}
