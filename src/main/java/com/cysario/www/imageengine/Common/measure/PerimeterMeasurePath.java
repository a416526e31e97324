/*
 * Three-point measurement that draws through the base class's angle-measure drawing and gives two
 * results from GeometryUtils: the distance between the first two points and the altitude computed
 * from all three.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;

/**
 * 周长测量路径类
 */
public class PerimeterMeasurePath extends BasicMeasurePath {

    public MeasureMarker labelStart = null;
    public MeasureMarker labelMiddle = null;
    public MeasureMarker labelEnd = null;

    public PerimeterMeasurePath() {
        // The three point slots exist from construction, so draw and the getters index points 0 to
        // 2 directly.
        allocatePoints(3);
    }

    public int draw(Canvas canvas) {
        return drawAll(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    private int drawAll(Canvas canvas, Paint pathPaint, Paint pathPaintSelected, TextPaint textPaint, TextPaint textPaintSelected) {
        return this.drawAngleMeasure(canvas, pathPaint, pathPaintSelected, textPaint, textPaintSelected, points[0], points[1], points[2],
            pointMoved[0], pointMoved[1], pointMoved[2], labelStart, labelMiddle, labelEnd);
    }

    /**
     * 获取A到B点的距离
     */
    public float getDistance() {
        // Returns −1 only when both of the first two points are null; a single null point is
        // passed on to GeometryUtils unchanged.
        if (points[0] == null && points[1] == null) {
            Log.e("PerimeterMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distanceOf(points[0], points[1]);
    }

    /**
     * 获取三点的测量结果
     */
    public float getPerimeter() {
        // Returns GeometryUtils.altitude of the three points, and −1 only when all three are null.
        if (points[0] == null && points[1] == null && points[2] == null) {
            Log.e("PerimeterMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.altitude(points[0], points[1], points[2]);
    }

}
