package com.cysario.www.imageengine.Common.measure;

import com.cysario.www.imageengine.Common.Point2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Ellipse measures placed with pixels come out as semi-axes in mm (the third point lies on the
 * ellipse): 800 px view, 40 px offset, depth 152 mm give 5 px per mm.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurePathManagerTest {

    private static MeasurePathManager manager(MeasurePathManager.MeasureType type) {
        MeasurePathManager manager = new MeasurePathManager();
        manager.setPathContext(new Point2(800, 800));
        manager.setBirthProcessMode(type);
        manager.setViewRangeAndShowDepth(800, 800, 152, 40);
        return manager;
    }

    @Test
    public void ellipseAreaGivesBothSemiAxes() {
        MeasurePathManager manager = manager(MeasurePathManager.MeasureType.AREA_MEASURE);
        manager.addPoint(new Point2(100, 100));
        manager.addPoint(new Point2(200, 100));
        manager.addPoint(new Point2(180, 124));

        MeasureResult result = manager.buildResult(false);
        assertEquals(MeasurePathManager.MeasureType.AREA_MEASURE, result.type);
        assertEquals(10.0, result.total, 1e-6);   // 100 px axis
        // the ellipse through a point 24 px off the axis, 30 px from its centre: b = 24*50/40 = 30 px
        assertEquals(6.0, result.offset, 1e-6);
    }

    @Test
    public void ellipseVolumeGivesMajorAxisAndRadius() {
        MeasurePathManager manager = manager(MeasurePathManager.MeasureType.VOLUME_MEASURE);
        manager.setVolumeShape(VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_VOLUME_MEASURE);
        manager.addPoint(new Point2(100, 100));
        manager.addPoint(new Point2(300, 100));
        manager.addPoint(new Point2(200, 150));
        MeasureResult result = manager.buildResult(false);
        assertEquals(20.0, result.detail.intercept, 1e-6);  // 200 px major axis
        assertEquals(10.0, result.detail.slope, 1e-6);      // 50 px above the centre
    }
}
