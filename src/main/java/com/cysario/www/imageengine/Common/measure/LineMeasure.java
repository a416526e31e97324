/*
 * Vertical height measurement between two points, drawn with drawVerticalLine and measured with
 * GeometryUtils.verticalDistance. addPoint puts the second point on the first point's x, and
 * moveCurrentPoint drops horizontal offsets, so the segment stays vertical through both placing
 * and dragging.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;

public class LineMeasure extends BasicMeasurePath {

    public MeasureMarker startLabel = null;
    public MeasureMarker endLabel = null;

    public LineMeasure() {
        super();
        allocatePoints(2);
    }

    public int draw(Canvas canvas) {
        return drawMeasure(canvas, this.getStrokePaint(), this.getFillPaint(),
                this.getStrokeTextPaint(), this.getFillTextPaint());
    }

    private int drawMeasure(Canvas canvas, Paint strokePaint, Paint fillPaint,
                           TextPaint strokeTextPaint, TextPaint fillTextPaint) {
        int ret = 0;
        ret = drawVerticalLine(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                points[0], points[1], pointMoved[0], pointMoved[1], startLabel, endLabel, false, 0);
        return ret;
    }

    //确保x 坐标正确，当牵扯到高度测量时，限制在y坐标移动
    @Override
    public int addPoint(Point2 pt) {
        // Fills the next empty slot itself instead of calling super.addPoint; once the array is
        // full the point is ignored and 0 is still returned, while an unallocated array returns
        // -1.
        if (points != null) {
            if (points.length > pointCount && points[pointCount] == null) {
                // Only the final slot is adjusted, and pt is changed in place, so the caller's
                // object gets the new x.
                if (pointCount == points.length - 1 && points[0] != null) {
                    //最后一点 x使用第一点的
                    pt.x = points[0].x;
                }

                points[pointCount] = pt;
                lastIndex = pointCount;
                ++pointCount;
            }
        } else {
            Log.e("DistanceMeasurePath", "The point group is not initialized!");
            return -1;
        }
        return 0;
    }

    @Override
    public boolean moveCurrentPoint(float offsetX, float offsetY) {
        return super.moveCurrentPoint(0, offsetY);
    }

    public double getLength() {
        // Returns -1 only when both points are null.
        if (points[0] == null && points[1] == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.verticalDistance(points[0], points[1]);
    }
}
