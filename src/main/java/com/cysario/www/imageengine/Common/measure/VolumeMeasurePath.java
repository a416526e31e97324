/*
 * Draws two dashed measurement lines whose layout depends on the mode, and gives the angle between
 * them in four-point mode. setMode sets the mode and allocates three or four points, and
 * drawMeasure and getAngle use those indexes. In three-point mode the lines are 0→1 and 1→2, so
 * they share point 1. In four-point mode the lines are 0→1 and 2→3, which are independent. In NONE
 * mode drawing does nothing and returns 0.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

public class VolumeMeasurePath extends BasicMeasurePath {

    public enum MeasureMode{
        THREEDIS_POINT_MEASURE,
        FOUR_POINT_MEASURE,
        NONE
    }

    public MeasureMarker label0 = null;
    public MeasureMarker label1 = null;
    public MeasureMarker label2 = null;
    public MeasureMarker label3 = null;
    public MeasureMarker label4 = null;
    public MeasureMarker label5 = null;
    public MeasureMarker label6 = null;

    public MeasureMode mode = MeasureMode.NONE;

    public void setMode(MeasureMode mode){
        this.mode = mode;
        // NONE leaves the point storage as it was, so the point count depends on the earlier
        // setMode call.
        switch (this.mode){
            case THREEDIS_POINT_MEASURE:
                allocatePoints(3);
                break;
            case FOUR_POINT_MEASURE:
                allocatePoints(4);
                break;
            default:
                break;
        }
    }

    public int draw(Canvas canvas) {
        return drawMeasure(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    private int drawMeasure(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint){
        // The null check covers only the indexes of the current mode: three in three-point mode,
        // four in four-point mode. It returns -1 only when all of those points are null.
        switch (mode){
            case THREEDIS_POINT_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null){
                    Log.e("VolumeMeasurePath", "Not set point!");
                    return -1;
                }
                break;
            case FOUR_POINT_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null && points[3] == null){
                    Log.e("VolumeMeasurePath", "Not set point!");
                    return -1;
                }
                break;
            default:
                break;
        }

        // Labels 3 and 4 belong to the first line and labels 5 and 6 to the second. The last
        // argument, 1 or 2, tells the two lines apart.
        if(mode == MeasureMode.THREEDIS_POINT_MEASURE){
            drawDashedLine(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint, points[0], points[1], pointMoved[0], pointMoved[1], label3, label4, true, 1);
            drawDashedLine(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint, points[1], points[2], pointMoved[1], pointMoved[2], label5, label6, true, 2);
        }
        // These calls have the same form as the three-point ones, but the second line starts at
        // point 2 instead of reusing point 1.
        if(mode == MeasureMode.FOUR_POINT_MEASURE){
            drawDashedLine(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint, points[0], points[1], pointMoved[0], pointMoved[1], label3, label4, true, 1);
            drawDashedLine(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint, points[2], points[3], pointMoved[2], pointMoved[3], label5, label6, true, 2);
        }

        return 0;
    }

    /**
     * Angle in degrees between line 0->1 and line 2->3; -1 if not in four point mode or points are missing.*/
    public double getAngle(){
        if(mode != MeasureMode.FOUR_POINT_MEASURE)
            return -1;

        if(points[0] == null || points[1] == null || points[2] == null || points[3] == null)
            return -1;

        // The two direction vectors are (x1, y1) for 0→1 and (x2, y2) for 2→3.
        double x1 = points[1].x - points[0].x;
        double y1 = points[1].y - points[0].y;
        double x2 = points[3].x - points[2].x;
        double y2 = points[3].y - points[2].y;
        // The cosine is the dot product divided by the product of the lengths, clamped to [-1, 1]
        // so that rounding cannot push acos out of range. For example, (1,0) and (0,1) give a
        // cosine of 0 and an angle of 90. A zero-length line gives 0/0, so the result is NaN.
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, (x1*x2+y1*y2)/(Math.sqrt(x1*x1+y1*y1)*Math.sqrt(x2*x2+y2*y2))))));
    }

}
