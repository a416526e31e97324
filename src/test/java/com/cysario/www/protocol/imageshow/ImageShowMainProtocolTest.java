/*
 * Checks how measure results in mm become list rows in the chosen unit. formatMeasureValue divides
 * lengths by 10 and values with superscript 2 by 100 for cm, and keeps mm as given.
 * buildMeasureResults appends a row, and refreshMeasureResults updates the existing row and
 * returns false when there is none yet. The ellipse area result has axes 10 and 5, and the volume
 * result has intercept 20 and slope 10.
 */
package com.cysario.www.protocol.imageshow;

import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath2;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Measure results (lengths in mm) become list rows in the chosen unit: ellipse area pi*a*b with
 * superscript 2, ellipsoid volume with superscript 3; one measure keeps one row.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShowMainProtocolTest {

    @Test
    public void valuesAreShownInTheChosenUnit() {
        DecimalFormat format = new DecimalFormat("#0.00");
        // 25 mm with no superscript is a length: 25 / 10 = 2.50 cm.
        assertEquals("2.50", ImageShowMainProtocol.formatMeasureValue(format, "unit_cm", null, 25));
        // Superscript 2 marks an area: 157.08 mm² / 100 = 1.5708, shown as 1.57 cm².
        assertEquals("1.57", ImageShowMainProtocol.formatMeasureValue(format, "unit_cm", "2", 157.08));
        // In mm the value is only formatted.
        assertEquals("25.00", ImageShowMainProtocol.formatMeasureValue(format, "unit_mm", "2", 25));
    }

    @Test
    public void ellipseAreaRowIsAddedUpdatedAndRemoved() {
        PreferenceUtils.setUnitType("unit_cm");
        ImageShowMainProtocol protocol = new ImageShowMainProtocol();
        ArrayList<MeasureResultShow> rows = new ArrayList<>();
        MeasureResult result = ellipseArea();

        // With no row yet there is nothing to refresh, so false is returned and the list stays
        // empty.
        assertFalse(protocol.refreshMeasureResults(result, rows, false, MeasureType.NONE, MeasureType.Measure_Ordinary));
        // pi * 10 * 5 = 157.08 mm², shown as 1.57 cm².
        protocol.buildMeasureResults(result, rows, false, MeasureType.NONE, MeasureType.Measure_Ordinary);
        MeasureResultShow row = rows.get(0);
        assertEquals("A: ", row.getType());
        assertEquals("1.57", row.getValue());
        assertEquals("cm", row.getShowUnit());
        assertEquals("2", row.getSuperscripts());

        // With offset 10 the area is pi * 10 * 10 = 314.16 mm², so 3.14; the row fetched earlier
        // must change in place, and no second row may be added.
        result.offset = 10;
        assertTrue(protocol.refreshMeasureResults(result, rows, false, MeasureType.NONE, MeasureType.Measure_Ordinary));
        assertEquals(1, rows.size());
        assertEquals("3.14", row.getValue());

        assertTrue(protocol.removeMeasureResult(rows, 3));
        assertTrue(rows.isEmpty());
    }

    @Test
    public void animalObAreaBeforeAnyItemIsChosenStillGivesARow() {
        PreferenceUtils.setObUnitType("unit_cm");
        // No OB item is selected, which must not stop the row from being built.
        MyApplication.setObSelectedItem(null);
        ArrayList<MeasureResultShow> rows = new ArrayList<>();
        MeasureResult result = ellipseArea();

        // The OB flag and the Measure_Animal_OB mode take the unit from the OB preference set
        // above.
        new ImageShowMainProtocol().buildMeasureResults(result, rows, true, MeasureType.NONE, MeasureType.Measure_Animal_OB);
        assertEquals(1, rows.size());
        assertEquals("A: ", rows.get(0).getType());
        assertEquals("1.57", rows.get(0).getValue());
    }

    @Test
    public void ellipseVolumeTurnsAboutTheMajorAxis() {
        PreferenceUtils.setUnitType("unit_cm");
        ArrayList<MeasureResultShow> rows = new ArrayList<>();
        MeasureResult result = new MeasureResult();
        result.type = MeasurePathManager.MeasureType.VOLUME_MEASURE;
        result.detail = new MeasureResult.ValueData();
        // The ellipse volume type makes intercept and slope the axes used in the volume below.
        result.detail.valueType = VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_VOLUME_MEASURE;
        result.detail.intercept = 20;
        result.detail.slope = 10;

        new ImageShowMainProtocol().buildMeasureResults(result, rows, false, MeasureType.NONE, MeasureType.Measure_Ordinary);
        // 4/3*pi*20*10*10 mm^3 = 8377.6 mm^3 = 8.38 cm^3
        assertEquals("V: ", rows.get(0).getType());
        assertEquals("8.38", rows.get(0).getValue());
        assertEquals("3", rows.get(0).getSuperscripts());
    }

    /** An ellipse area measure of three points with axes 10 and 5. */
    private static MeasureResult ellipseArea() {
        MeasureResult result = new MeasureResult();
        result.type = MeasurePathManager.MeasureType.AREA_MEASURE;
        // Three points mark the area result as an ellipse, so the area is computed from total and
        // offset.
        result.pointCount = 3;
        result.total = 10;
        result.offset = 5;
        return result;
    }
}
