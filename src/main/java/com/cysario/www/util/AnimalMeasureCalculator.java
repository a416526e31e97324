/*
 * Records an animal OB or MQE measurement into the app-wide measurement table that MyApplication
 * holds, fills in the on-screen result object and saves the report. Both record methods first make
 * sure the shared LinkedHashMap holds only their own MeasureKind, and swap in an empty map when
 * its first entry is of another kind. They then reuse or create the table item, stamp it with the
 * result's ids and the child number, and set the display text. Each ends by calling
 * saveMeasureResult. OB recording also runs the formatted value through computeDays, and the day
 * text from DayFormatter becomes the OBCUA text.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;

import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Objects;

public class AnimalMeasureCalculator {

    private static double cachedValueOne;
    private static double cachedValueTwo;

    private double lastValue = 0.0;

    /**
     * The "#0" pattern prints whole numbers with no grouping, so computeDays stores rounded day
     * counts such as "28" or "-1".
     */
    private DecimalFormat integerFormat = new DecimalFormat("#0");

    public AnimalMeasureCalculator() {
    }

    /**
     * Takes the item chosen in MyApplication.getObSelectedItem() and records value as its OB
     * measurement, returning the stored table item. key "0" selects the name-plus-raw-value
     * display; any other key selects the formatted value with unit.
     */
    @NonNull
    public MeasureTableItemBean recordOBMeasure(MeasureResult result, DecimalFormat decimalFormat, MeasureResultShow measureResultShow, double value, String key) {
        OBSelectedMeasureItemBean itemBean = MyApplication.getObSelectedItem();
        LinkedHashMap<String, MeasureTableItemBean> measureItemMap = MyApplication.getMeasureItemMap();
        // Because && binds tighter than ||, the map is replaced when it is null, or when it is
        // non-empty and its first entry's kind is not OB. Only the first entry is checked, so an
        // empty map is kept as is.
        if (measureItemMap == null || measureItemMap.size() > 0 && !Objects.equals(measureItemMap.values().iterator().next().MeasureKind, MeasureType.Measure_Animal_OB)) {
            measureItemMap = new LinkedHashMap<>();
            MyApplication.setMeasureItemMap(measureItemMap);
        }

        // A missing entry means this item has not been measured yet. The new item takes its names,
        // path, unit and superscripts from the selected item, while an existing item keeps those
        // it already has.
        MeasureTableItemBean item = MyApplication.getMeasureItemMap().get(MyApplication.getObSelectedItem().AuthorName);
        if (item == null) {
            item = new MeasureTableItemBean();
            item.AuthorName = itemBean.Name;
            item.AuthorNameZH = itemBean.Name_ZH;
            item.AuthorNameEn = itemBean.Name_En;
            item.SelectedPath = itemBean.SelectedPath;
            MyApplication.getObSelectedItem().setSelectedPath(itemBean.getSelectedPath());
            item.MyUnit = measureResultShow.getShowUnit().trim();
            item.Superscripts = measureResultShow.getSuperscripts();
        }

        // These fields are overwritten on every measurement, so a repeat of the same item takes
        // the latest point count, show count and child number.
        item.PathID = result.pointCount;
        item.ShowID = result.count;
        item.MeasureKind = MeasureType.Measure_Animal_OB;
        item.ChildNumber = MyApplication.getChildNumber();

        String animalType = MyApplication.getExamNameByType(1);
        String authorName = item.AuthorName;
        // The value is first formatted in "unit_cm" and then handed to computeDays, which parses
        // it with Double.valueOf. That parse throws NumberFormatException unless the text is a
        // plain number. The text is then replaced by DayFormatter's day string.
        String measureResult = ImageShowMainProtocol.formatMeasureValue(decimalFormat, "unit_cm", measureResultShow.getSuperscripts(), value);
        measureResult = formatMeasureResult(item, animalType, authorName, measureResult);

        measureResultShow.setOBCUA(measureResult);
        measureResultShow.setKEY(item.AuthorName);
        // The secondary selected item gets the result's ratio rather than the value, and only when
        // both it and decimalFormat are non-null.
        if (MyApplication.getObSecondarySelectedItem() != null && decimalFormat != null) {
            MyApplication.getObSecondarySelectedItem().MeasurementResult = decimalFormat.format(result.ratio);
        }
        // The "0" path shows the unformatted double behind the localized name, for example "name:
        // 3.25", and leaves item.Value unchanged. The other path formats with the display unit and
        // copies that text into item.Value.
        if ("0".equals(key)) {
            if ("zh".equals(LanguageUtils.detectLanguage())) {
                String str = item.AuthorNameZH + ": " + value;
                measureResultShow.setValue(str);
            } else {
                String str = item.AuthorNameEn + ": " + value;
                measureResultShow.setValue(str);
            }
        } else {
            String finalValue = ImageShowMainProtocol.formatMeasureValue(decimalFormat, measureResultShow.getUnit(), measureResultShow.getSuperscripts(), value);
            measureResultShow.setValue(finalValue);
            item.Value = measureResultShow.getValue();
        }
        measureResultShow.setType("");
        // The map key is the selected item's AuthorName, the same key used for the lookup above.
        saveMeasureResult(item, itemBean.AuthorName);

        return item;
    }

    @NonNull
    public String formatMeasureResult(MeasureTableItemBean item, String animalType, String authorName, String measureResult) {
        computeDays(item, animalType, authorName, measureResult);
        return DayFormatter.formatDays(item);
    }

    /**
     * Looks up a formula by species name and item key and stores the rounded result in item.Days.
     * days starts at -1 and keeps that value for any unlisted species or key, and for the Swine
     * items, so Days becomes "-1". A null animalType or key throws NullPointerException in the
     * switch.
     */
    public void computeDays(MeasureTableItemBean item, String animalType, String key, String textValue) {
        Double value = Double.valueOf(textValue);
        Double days = -1.0;
        switch (animalType) {
            case "Equine":
                switch (key) {
                    case "RSNJ-H":
                        // Worked example: value 2.0 gives (2.0 + 0.55) / 0.15 = 17.0, stored as
                        // "17".
                        days = (value + 0.55D) / 0.15D;
                        break;
                    case "RSNJ-V":
                        days = (value + 0.1D) / 0.14D;
                        break;
                }
                break;
            case "Bovine":
                switch (key) {
                    case "TTJ":
                        // Math.log is the natural log. Value 1.0 gives 27.5, which "#0" rounds
                        // half-even to "28". A value of 0 gives negative infinity and a negative
                        // value gives NaN.
                        days = 27.5D + 16.73D * Math.log(value);
                        break;
                    case "LHJ":
                        days = 37.7D + 45.23D * Math.log(value);
                        break;
                    case "QGHJ":
                        days = 39.7D + 37.21D * Math.log(value);
                        break;
                }
                break;
            case "Swine":
                // no day estimate for these items
                switch (key) {
                    case "WCZ":
                    case "XZCZ":
                        break;
                }
                break;
            case "Sheep":
                switch (key) {
                    case "DTJ":
                        // Quadratic in value. Value 10 gives 14.05 + 11.6 - 1.2 = 24.45, stored as
                        // "24".
                        days = 14.05D + 1.16D * value - 0.012D * value * value;
                        break;
                    case "SDJ":
                        days = 21.4D + 18.5D * value;
                        break;
                }
                break;
            case "Dog":
                switch (key) {
                    case "DTJ":
                        // Linear, so value 2 gives 27 + 6 = 33 days.
                        days = 27.0D + 3.0D * value;
                        break;
                    case "TQHJ":
                        days = 29.0D + 7.0D * value;
                        break;
                    case "RSRJ":
                        days = 20.0D + 6.0D * value;
                        break;
                    case "LHJ":
                        days = 20.0D + 15.0D * value;
                        break;
                }
                break;

            case "Cat":
                switch (key) {
                    case "LHJ":
                        days = 3.0D + 25.0D * value;
                        break;
                    case "TQHJ":
                        days = 21.0D + 11.0D * value;
                        break;
                }
                break;
        }

        item.Days = integerFormat.format(days);
    }

    /**
     * Makes item the current table item and puts it into the shared map under key. Re-putting an
     * existing key replaces the entry but keeps its first insertion position. The log line lists
     * every entry as "AuthorName,MeasureKind-". saveReport is then called on the static activity
     * instance, which must be set by that time.
     */
    public void saveMeasureResult(MeasureTableItemBean item, String key) {
        MyApplication.setMeasureTableItem(item);
        LinkedHashMap<String, MeasureTableItemBean> map = MyApplication.getMeasureItemMap();
        map.put(key, item);
        StringBuffer sb = new StringBuffer();
        for (String key1 : map.keySet()) {
            MeasureTableItemBean measureTableItem = map.get(key1);
            sb.append(measureTableItem.AuthorName).append(",").append(measureTableItem.MeasureKind).append("-");
        }
        LogUtils.logInfo("MeasureInofUtils", "saveOBMeasurementResult  saveMeasureInfo,  info6:" + map.size() + "    " + map.hashCode() + "   " + sb.toString());
        cysaRioImageShowMainActivity.instance.saveReport(System.currentTimeMillis());
    }

    @NonNull
    public MeasureTableItemBean recordMQEMeasure(MeasureResult result, DecimalFormat decimalFormat, MeasureResultShow measureResultShow, double value, String key) {
        OBSelectedMeasureItemBean itemBean = MyApplication.getObSelectedItem();
        LinkedHashMap<String, MeasureTableItemBean> measureItemMap = MyApplication.getMeasureItemMap();
        // Clears the table when its first entry belongs to another kind, so OB and MQE items never
        // share one map.
        if (measureItemMap == null || measureItemMap.size() > 0 && !Objects.equals(measureItemMap.values().iterator().next().MeasureKind, MeasureType.Measure_Animal_MQE)) {
            measureItemMap = new LinkedHashMap<>();
            MyApplication.setMeasureItemMap(measureItemMap);
        }

        MeasureTableItemBean item = MyApplication.getMeasureItemMap().get(itemBean.AuthorName);
        if (item == null) {
            item = new MeasureTableItemBean();
            item.AuthorName = itemBean.Name;
            item.AuthorNameZH = itemBean.Name_ZH;
            item.AuthorNameEn = itemBean.Name_En;
            item.SelectedPath = itemBean.SelectedPath;
            item.MyUnit = measureResultShow.getShowUnit().trim();
            item.Superscripts = measureResultShow.getSuperscripts();
        }

        item.PathID = result.pointCount;
        item.ShowID = result.count;
        item.MeasureKind = MeasureType.Measure_Animal_MQE;
        item.ChildNumber = MyApplication.getChildNumber();
        item.Value = ImageShowMainProtocol.formatMeasureValue(decimalFormat, measureResultShow.getUnit(), measureResultShow.getSuperscripts(), value);
        measureResultShow.setKEY(item.AuthorName);
        if (MyApplication.getObSecondarySelectedItem() != null && decimalFormat != null) {
            MyApplication.getObSecondarySelectedItem().MeasurementResult = decimalFormat.format(result.ratio);
        }
        if ("0".equals(key)) {
            if ("zh".equals(LanguageUtils.detectLanguage())) {
                String str = item.AuthorNameZH + ": " + item.Value;
                measureResultShow.setValue(str);
            } else {
                String str = item.AuthorNameEn + ": " + item.Value;
                measureResultShow.setValue(str);
            }
        } else {
            measureResultShow.setValue(item.Value);
        }
        measureResultShow.setType("");
        saveMeasureResult(item, itemBean.AuthorName);

        return item;
    }

}
