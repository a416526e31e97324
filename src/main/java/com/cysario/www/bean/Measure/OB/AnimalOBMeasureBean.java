package com.cysario.www.bean.Measure.OB;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One animal of an OB exam: sex ("F" or "M"), disease and remarks as typed in the OB panel, and
 * the measured items keyed by item name. Stored in a check item as JSON.
 */
public class AnimalOBMeasureBean implements Serializable {
    private String sex = "";
    private String disease = "";
    private String remarks = "";
    private LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> obMeasureInof = new LinkedHashMap<>();

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> getObMeasureInof() {
        return obMeasureInof;
    }
}
