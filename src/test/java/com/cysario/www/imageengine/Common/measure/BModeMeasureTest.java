package com.cysario.www.imageengine.Common.measure;

import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * B-mode measures placed with pixels and shown as result rows: 760 px of image for a depth of
 * 152 mm give 5 px per mm.
 */
@RunWith(RobolectricTestRunner.class)
public class BModeMeasureTest {

    private static MeasurePathManager manager(MeasurePathManager.MeasureType type) {
        MeasurePathManager manager = new MeasurePathManager();
        manager.setPathContext(new Point2(800, 760));
        manager.setBirthProcessMode(type);
        manager.setViewRangeAndShowDepth(800, 760, 152, 0);
        return manager;
    }

    private static MeasurePathManager placed(MeasurePathManager.MeasureType type, float... xy) {
        MeasurePathManager manager = manager(type);
        for (int i = 0; i < xy.length; i += 2) {
            manager.addPoint(new Point2(xy[i], xy[i + 1]));
        }
        return manager;
    }

    /** The row the result list shows for the measure. */
    private static MeasureResultShow row(MeasurePathManager manager) {
        ArrayList<MeasureResultShow> rows = new ArrayList<>();
        new ImageShowMainProtocol().buildMeasureResults(manager.buildResult(false), rows, false,
                MeasureType.NONE, MeasureType.Measure_Ordinary);
        return rows.get(0);
    }

    @Test
    public void distancesAreShownInMillimetres() {
        PreferenceUtils.setUnitType("unit_mm");
        // 60 px across and 80 px down: 100 px = 20 mm.
        MeasureResultShow distance = row(placed(MeasurePathManager.MeasureType.DISTANCE_MEASURE, 100, 100, 160, 180));
        assertEquals("D: ", distance.getType());
        assertEquals("20.00", distance.getValue());
        assertEquals("mm", distance.getShowUnit());

        // The vertical distance keeps the first x: only the 150 px drop counts, 30 mm.
        MeasureResultShow vertical = row(placed(MeasurePathManager.MeasureType.DISTANCE_MEASURE_Y, 300, 100, 350, 250));
        assertEquals("D_: ", vertical.getType());
        assertEquals("30.00", vertical.getValue());
    }

    @Test
    public void ellipseShowsAreaAndPerimeter() {
        PreferenceUtils.setUnitType("unit_mm");
        // Axis 100 px (half-axis 10 mm), third point 25 px above the centre (half-axis 5 mm).
        float[] points = {100, 100, 200, 100, 150, 125};
        MeasureResultShow area = row(placed(MeasurePathManager.MeasureType.AREA_MEASURE, points));
        assertEquals("157.08", area.getValue());          // pi * 10 * 5 mm^2
        assertEquals("2", area.getSuperscripts());
        MeasureResultShow perimeter = row(placed(MeasurePathManager.MeasureType.PERIMETER_MEASURE, points));
        assertEquals("P: ", perimeter.getType());
        assertEquals("49.67", perimeter.getValue());      // 2 pi sqrt((10^2 + 5^2) / 2) mm
        assertEquals("mm", perimeter.getShowUnit());
    }

    @Test
    public void freeTraceShowsEnclosedAreaAndPerimeter() {
        PreferenceUtils.setUnitType("unit_cm");
        MeasurePathManager manager = manager(MeasurePathManager.MeasureType.FREE_MEASURE);
        // As MeasureView places a measure: the start is fixed, the end is dragged round a
        // 100 px (20 mm) square back towards the start.
        manager.addPoint(new Point2(100, 100));
        manager.getPointTotal();
        manager.addPoint(new Point2(105, 100));
        manager.movePoint(new Point2(105, 100));
        manager.movePoint(new Point2(200, 100));
        manager.movePoint(new Point2(200, 200));
        manager.movePoint(new Point2(100, 200));
        manager.movePoint(new Point2(100, 110));
        MeasureResultShow trace = row(manager);
        // The trace keeps a point every 2 px and cuts the corners slightly: about 4 cm^2 and 8 cm.
        assertEquals("A: ", trace.getType());
        assertEquals("2", trace.getSuperscripts());
        assertEquals(4.0, Double.parseDouble(trace.getValue()), 0.2);
        assertEquals("P: ", trace.getType2());
        assertEquals(8.0, Double.parseDouble(trace.getValue2()), 0.2);
        assertEquals("cm", trace.getShowUnit2());
    }

    private static String volume(VolumeMeasurePath2.VolumeMeasureType shape, float... xy) {
        MeasurePathManager manager = manager(MeasurePathManager.MeasureType.VOLUME_MEASURE);
        manager.setVolumeShape(shape);
        for (int i = 0; i < xy.length; i += 2) {
            manager.addPoint(new Point2(xy[i], xy[i + 1]));
        }
        MeasureResultShow row = row(manager);
        assertEquals("V: ", row.getType());
        assertEquals("cm", row.getShowUnit());
        assertEquals("3", row.getSuperscripts());
        return row.getValue();
    }

    @Test
    public void volumesOfOneTwoAndThreeDistancesAndOfEllipseWithDistance() {
        PreferenceUtils.setUnitType("unit_cm");
        // pi/6 * d1 * d2 * d3 in cm^3 (mL): one distance is a sphere, two repeat the second.
        assertEquals("4.19", volume(VolumeMeasurePath2.VolumeMeasureType.ONEDIS_VOLUME_MEASURE,
                100, 100, 100, 200));                                               // 20^3 mm^3
        assertEquals("1.05", volume(VolumeMeasurePath2.VolumeMeasureType.TWODIS_VOLUME_MEASURE,
                100, 100, 200, 100, 100, 200, 150, 200));                           // 20*10*10
        assertEquals("1.57", volume(VolumeMeasurePath2.VolumeMeasureType.THREEDIS_VOLUME_MEASURE,
                100, 100, 200, 100, 100, 200, 150, 200, 100, 300, 100, 375));       // 20*10*15
        // Ellipse axes 20 mm and 10 mm, then a 30 mm distance.
        assertEquals("3.14", volume(VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE,
                100, 100, 200, 100, 150, 125, 300, 100, 300, 250));
    }

    @Test
    public void angleBetweenTwoLinesIsShownInDegrees() {
        MeasurePathManager manager = manager(MeasurePathManager.MeasureType.ANGLE_MEASURE);
        manager.setAngleMode(VolumeMeasurePath.MeasureMode.FOUR_POINT_MEASURE);
        manager.addPoint(new Point2(100, 300));
        manager.addPoint(new Point2(200, 300));
        manager.addPoint(new Point2(100, 400));
        manager.addPoint(new Point2(200, 300));
        MeasureResultShow angle = row(manager);
        assertEquals("\u2220: ", angle.getType());
        assertEquals("45.00", angle.getValue());
        assertEquals("°", angle.getShowUnit());
    }

    @Test
    public void vesselDiameterShowsItsDepths() {
        PreferenceUtils.setUnitType("unit_mm");
        // A vessel from 100 px to 150 px down: 10 mm wide, top at 20 mm, centre at 25 mm.
        MeasureResultShow vessel = row(placed(MeasurePathManager.MeasureType.DIAMETER_MEASURE, 400, 100, 400, 150));
        assertEquals("Dia:", vessel.getType());
        assertEquals("10.00", vessel.getValue());
        assertEquals("Ves DP: ", vessel.getType2());
        assertEquals("20.00", vessel.getValue2());
        assertEquals("Center DP: ", vessel.getType4());
        assertEquals("25.00", vessel.getValue4());
    }
}
