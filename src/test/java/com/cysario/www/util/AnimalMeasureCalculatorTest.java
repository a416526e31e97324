/*
 * AnimalMeasureCalculator.computeDays writes gestational days, as a whole-number string, onto a
 * table item from the species, item key and measured value in cm, or -1 when the pair has no
 * formula. The days helper gives each call a fresh item and returns its Days field.
 */
package com.cysario.www.util;

import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Gestational days from a fetal measurement (cm) by species and item; items without a formula
 * give -1.
 */
public class AnimalMeasureCalculatorTest {

    private static String days(String species, String key, String value) {
        MeasureTableItemBean item = new MeasureTableItemBean();
        // The value is passed as text, just as it comes from the measure table.
        new AnimalMeasureCalculator().computeDays(item, species, key, value);
        return item.Days;
    }

    @Test
    public void daysFollowTheSpeciesFormula() {
        assertEquals("10", days("Equine", "RSNJ-H", "1.0"));   // (1 + 0.55) / 0.15
        assertEquals("75", days("Bovine", "LHJ", "2.3"));      // 37.7 + 45.23 ln 2.3
        assertEquals("24", days("Sheep", "DTJ", "10"));        // 14.05 + 11.6 - 1.2
        assertEquals("33", days("Dog", "DTJ", "2"));           // 27 + 3 * 2
        assertEquals("53", days("Cat", "LHJ", "2"));           // 3 + 25 * 2
    }

    @Test
    public void itemsWithoutFormulaGiveMinusOne() {
        // Swine WCZ and Dog BFT have no formula, so Days is "-1" rather than empty.
        assertEquals("-1", days("Swine", "WCZ", "3"));
        assertEquals("-1", days("Dog", "BFT", "3"));
    }
}
