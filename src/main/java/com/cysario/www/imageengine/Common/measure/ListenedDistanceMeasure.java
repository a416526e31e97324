/*
 * Two-point distance measurement drawn as a line with circles, whose value comes from a typed
 * length or, with auto scaling, from a scale list picked against the on-screen point distance.
 * Point changes and setLength or setLimit rerun updateDistance, which stores the result in pixel
 * units and sets the effective showText. Each draw passes the value to the listener, divided back
 * by the ratio given to draw, then paints the line with the stored distance. It also declares
 * DistanceListener, the callback type used here and by DistanceMeasure.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;

public class ListenedDistanceMeasure extends BasicMeasurePath {
    DistanceListener listener;
    public MeasureMarker startLabel = null;
    public MeasureMarker endLabel = null;
    private boolean autoScale;//是否需要自动缩放
    private double distance;//测量距离
    private float length;//通过输入得到的 虚拟长度
    private float limit;//放大到多少倍就需要尝试自动选择
    private boolean showText;

    /**
     * Holds the choice made in setShowText; showText is reset to it on every update and may then
     * be cleared.
     */
    private boolean visible;
    /**
     * 缩放尺寸值
     */
    private ArrayList<Float> scaleValues;

    public ListenedDistanceMeasure() {
        super();
        allocatePoints(2);
    }

    public void setShowText(boolean showText) {
        this.visible = showText;
        this.showText = showText;
    }

    public void setScaleValues(ArrayList<Float> values) {
        this.scaleValues = values;
    }
    //默认长度设置 用于自动缩放
    public void setLength(float mm) {
        length = mm;
        updateDistance();
    }

    /**
     * Clears only when auto scaling or draggable; distance keeps its old value until the next
     * update.
     */
    public void clearLength(boolean draggable) {
        if (autoScale || draggable) {
            length = 0;
        }
    }

    public void setLimit(float maxScale) {
        limit = maxScale;
        updateDistance();
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    @Override
    public boolean moveCurrentPoint(float offsetX, float offsetY) {
        boolean result = super.moveCurrentPoint(offsetX, offsetY);
        updateDistance();
        return result;
    }

    @Override
    public int addPoint(Point2 pt) {
        int i =  super.addPoint(pt);
        updateDistance();
        return i;
    }

    public void updateDistance() {
        double pixelMMRatio = super.pixelRatio / 10.0;
        showText = visible;
        // Uses the inherited pixelRatio, not the one given to draw; the two must match for the
        // listener to get the scale value back. Example: pixelRatio 30 gives factor 3, so a typed
        // length of 8 becomes 24.
        distance = length * pixelMMRatio;

        // If any of the three is missing, distance stays at the typed length.
        if (autoScale == true && limit > 0 && scaleValues != null) {
            double aLength = getPointDistance();

            // The -1 from getPointDistance (both points null) is nonzero and passes this test.
            if (aLength != 0) {
                if (length <= 0) {
                    //现实长度没有数据 按比例来
                    distance = scaleValues.get(scaleValues.size() - 1) * pixelMMRatio;
                    if (distance / aLength > limit) {
                        //放大倍数超出限制
                        double newDistance = 0;

                        // Scans from the last value down, tracking the smallest seen, and keeps
                        // the first one within limit. Example with factor 3, values [5, 20, 40],
                        // point distance 30 and limit 1: 120 gives 4, 60 gives 2, 15 gives 0.5, so
                        // distance becomes 15.
                        for (int i = scaleValues.size() - 1; i >= 0; i--) {
                            double distance_t =  scaleValues.get(i) * pixelMMRatio;
                            double ratio = distance_t / aLength;
                            if (newDistance == 0 || newDistance > distance_t) {
                                newDistance =  distance_t;
                            }

                            if (ratio <= limit) {
                                distance = distance_t;
                                break;
                            }
                        }

                        // When nothing fits, this falls back to the smallest value in the list.
                        if (newDistance != 0 && newDistance < distance) {
                            //则选择最小刻度
                            distance = newDistance;
                        }
                    }
                } else {
                    distance = length * pixelMMRatio;
                }
            } else {
                // Coincident points hide the text.
                showText = false;
            }
        }
    }

    public int draw(Canvas canvas, double pixelRatio) {
        return drawDistance(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(),
                getFillTextPaint(), showText, pixelRatio / 10);
    }

    private int drawDistance(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint, boolean showText, double pixelMMRatio) {
        int ret = 0;

        if (listener != null) {
            if (visible) {
                if (autoScale == true) {
                    // -1 tells the listener the text is hidden.
                    listener.onDistanceChanged(showText ? (float) (distance / pixelMMRatio) : -1);
                } else {
                    listener.onDistanceChanged(length);
                }
            }
        }

        ret = drawLineWithCircle(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                points[0], points[1], pointMoved[0], pointMoved[1], startLabel, endLabel, false, 0, showText, (float) distance);
        return ret;
    }

    public double getPointDistance() {
        if (points[0] == null && points[1] == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distance(points[0], points[1]);
    }

    /**
     * Ratio of the shown distance to the pixel distance, or -1 when the points coincide.
     */
    public double getRatio() {
        float pDistance = GeometryUtils.distance(points[0], points[1]);
        return pDistance != 0 ? (distance / pDistance) : -1;
    }

    public void setListener(DistanceListener listener) {
        this.listener = listener;
    }


    /**
     * Gets the value on every draw while visible, not only on change.
     */
    public interface DistanceListener {
        void onDistanceChanged(float distance);
    }
}
