/*
 * Volume measurement built from two or four separate segments: the four-point type uses point
 * pairs 0-1 and 2-3, and the eight-point type adds 4-5 and 6-7. setMeasureType must be called
 * first, because it is what allocates the point array; the constructor leaves the type NONE.
 * drawVolume draws each pair with drawLine, its own two labels and a segment number from 1 to 4,
 * and getLength1 to getLength4 return each pair's pixel length. computeDifferenceRatio compares
 * two such lengths.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;

public class VolumeMeasure extends BasicMeasurePath {
    /**
     * With NONE nothing is drawn and no points are allocated.
     */
    public VolumeMeasureType measureType;
    public MeasureMarker label1 = null;
    public MeasureMarker label2 = null;
    public MeasureMarker label3 = null;
    public MeasureMarker label4 = null;
    public MeasureMarker label5 = null;
    public MeasureMarker label6 = null;
    public MeasureMarker label7 = null;
    public MeasureMarker label8 = null;
    public MeasureMarker label9 = null;
    public MeasureMarker label10 = null;
    public MeasureMarker label11 = null;


    public enum VolumeMeasureType {
        Eight_POINT_MEASURE,
        FOUR_POINT_MEASURE,
        NONE;
    }

    public VolumeMeasure() {
        super();
        measureType = VolumeMeasureType.NONE;
    }

    /**
     * Only the two sized types allocate; NONE leaves the array as it was.
     */
    public void setMeasureType(VolumeMeasureType type) {
        measureType = type;
        switch (measureType) {
            case Eight_POINT_MEASURE:
                allocatePoints(8);
                break;
            case FOUR_POINT_MEASURE:
                allocatePoints(4);
                break;
            default:
                break;
        }

    }

    public int draw(Canvas canvas) {
        return drawVolume(canvas, this.getStrokePaint(), this.getFillPaint(), this.getStrokeTextPaint(),
                this.getFillTextPaint());
    }

    private int drawVolume(Canvas canvas, Paint strokePaint, Paint fillPaint,
                          TextPaint strokeTextPaint, TextPaint fillTextPaint) {
        switch (measureType) {
            case Eight_POINT_MEASURE:
                // Returns -1 only when all of the first three points are null; otherwise drawing
                // goes ahead.
                if (points[0] == null && points[1] == null && points[2] == null) {
                    Log.e("VolumeMeasurePath", "Not set point!");
                    return -1;
                }
                break;
            case FOUR_POINT_MEASURE:
                // Same rule for the four-point type, with all four points checked.
                if (points[0] == null && points[1] == null && points[2] == null && points[3] == null) {
                    Log.e("VolumeMeasurePath", "Not set point!");
                    return -1;
                }
                break;
            default:
                break;
        }


        if (measureType == VolumeMeasureType.Eight_POINT_MEASURE) {
            // Segments use labels 4 to 11 in pairs, with segment numbers 1 to 4.
            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[0], points[1], pointMoved[0], pointMoved[1],
                    label4, label5, true, 1);

            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[2], points[3], pointMoved[2], pointMoved[3],
                    label6, label7,  true, 2);

            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[4], points[5], pointMoved[4], pointMoved[5],
                    label8, label9, true, 3);

            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[6], points[7], pointMoved[6], pointMoved[7],
                    label10, label11, true, 4);
        }

        if (measureType == VolumeMeasureType.FOUR_POINT_MEASURE) {
            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[0], points[1], pointMoved[0], pointMoved[1],
                    label4, label5, true, 1);

            drawLine(canvas, strokePaint, fillPaint,
                    strokeTextPaint, fillTextPaint, points[2], points[3], pointMoved[2], pointMoved[3],
                    label6, label7,  true, 2);
        }

        // Returns 0 after drawing, also for NONE.
        return 0;
    }

    public double getLength1() {
        // Returns -1 only when both points are null.
        if (points[0] == null && points[1] == null) {
            Log.e("VolumeMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distance(points[0], points[1]);
    }

    public double getLength2() {
        if (points[2] == null && points[3] == null) {
            Log.e("VolumeMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distance(points[2], points[3]);
    }

    public double getLength3() {
        // The array-length check stops the four-point layout from indexing past its end.
        if (points.length < 8) {
            return -1;
        }
        if (points[4] == null && points[5] == null) {
            Log.e("VolumeMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distance(points[4], points[5]);
    }

    public double getLength4() {
        if (points.length < 8) {
            return -1;
        }

        if (points[6] == null && points[7] == null) {
            Log.e("VolumeMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distance(points[6], points[7]);
    }

    public double computeDifferenceRatio(double a, double b) {
        // Relative difference against the smaller value, or 0 if either is zero; e.g. 12 and 10
        // give 2 / 10 = 0.2.
        return (a == 0 || b == 0) ? 0 : (Math.abs(a - b) / Math.min(b ,a));
    }
}
