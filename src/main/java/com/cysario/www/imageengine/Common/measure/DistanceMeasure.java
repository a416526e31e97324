/*
 * Two-point distance measurement whose shown value comes either from a length the user typed or,
 * with auto scaling, from a list of scale values picked against the on-screen point distance.
 * Adding or moving a point, and calling setLength or setLimit, each rerun updateDistance, which
 * stores the distance in pixel units and decides whether text is shown. draw then passes the value
 * to the optional listener, divided back by pixelRatio / 10, and paints the dimension between
 * points[0] and points[1] with the stored distance. setAutoScale, setScaleValues and clearLength
 * do not recompute, so their effect appears only after the next update.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;

public class DistanceMeasure extends BasicMeasurePath {
    /**
     * The listener type is declared in ListenedDistanceMeasure; it is called on every draw while
     * visible, not only when the value changes.
     */
    ListenedDistanceMeasure.DistanceListener listener;
    public MeasureMarker startLabel = null;
    public MeasureMarker endLabel = null;
    private boolean autoScale;//是否需要自动缩放
    private double distance;//测量距离
    private float length;//通过输入得到的 虚拟长度
    private float limit;//放大到多少倍就需要尝试自动选择
    private boolean showText;

    /**
     * Holds the choice made in setShowText; updateDistance copies it into showText each time and
     * may then clear showText, so showText is the flag actually used for drawing.
     */
    private boolean visible;
    /**
     * 缩放尺寸值
     */
    private ArrayList<Float> scaleValues;

    public DistanceMeasure() {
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

    public void setLimit(float maxScale) {
        limit = maxScale;
        updateDistance();
    }

    /**
     * Resets the typed length only when auto scaling or draggable; distance is not recomputed
     * here.
     */
    public void clearLength(boolean draggable) {
        if (autoScale || draggable) {
            length = 0;
        }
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
        int i = super.addPoint(pt);
        updateDistance();
        return i;
    }

    public void updateDistance() {
        // Factor applied to both the typed length and the scale values; e.g. pixelRatio 20 gives
        // 2, so a length of 15 becomes a distance of 30.
        double pixelMMRatio = super.pixelRatio / 10.0;
        showText = visible;
        distance = length * pixelMMRatio;

        // Auto scaling needs all three: the flag, a positive limit and a scale list; otherwise the
        // typed length alone decides.
        if (autoScale == true && limit > 0 && scaleValues != null) {
            double aLength = getPointDistance();

            // getPointDistance returns -1 when both points are null, which is nonzero and so still
            // takes this branch.
            if (aLength != 0) {
                if (length <= 0) {
                    //现实长度没有数据 按比例来
                    distance = scaleValues.get(scaleValues.size() - 1) * pixelMMRatio;
                    if (distance / aLength > limit) {
                        //放大倍数超出限制
                        double newDistance = 0;

                        // Walks the list from the end, keeping the smallest value seen and
                        // stopping at the first whose ratio to the point distance is within limit.
                        // Example with factor 2, values [10, 50, 100], point distance 40 and limit
                        // 2: 200 gives 5, 100 gives 2.5, 20 gives 0.5, so distance becomes 20.
                        for (int i = scaleValues.size() - 1; i >= 0; i--) {
                            double distance_t = scaleValues.get(i) * pixelMMRatio;
                            double ratio = distance_t / aLength;
                            if (newDistance == 0 || newDistance > distance_t) {
                                newDistance = distance_t;
                            }

                            if (ratio <= limit) {
                                distance = distance_t;
                                break;
                            }
                        }

                        // When no value fits, distance is still the last entry, and the smallest
                        // value seen replaces it.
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

    public int draw(Canvas canvas) {
        return drawDistance(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(),
                getFillTextPaint(), showText, super.pixelRatio / 10.0);
    }

    private int drawDistance(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint, boolean showText, double pixelMMRatio) {
        int ret = 0;

        if (listener != null) {
            if (visible) {
                if (autoScale == true) {
                    // Dividing by the factor gives back the chosen scale value; -1 tells the
                    // listener the text is hidden.
                    listener.onDistanceChanged(showText ? (float) (distance / pixelMMRatio) : -1);
                } else {
                    listener.onDistanceChanged(length);
                }
            }
        }

        ret = drawDimension(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                points[0], points[1], pointMoved[0], pointMoved[1], startLabel, endLabel, showText, (float) distance);
        return ret;
    }

    /**
     * Returns -1 only when both points are null.
     */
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

    public void setListener(ListenedDistanceMeasure.DistanceListener listener) {
        this.listener = listener;
    }

    /**
     * Works on y: the midpoint y of the two points minus half the text height. Example: y values
     * 100 and 200 with text height 20 give 140; with direction 1 and origin.y 500 the result is
     * 500 - 160 = 340.
     */
    public double getLabelX(float textHeight) {
        if (points[0] == null || points[1] == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }

        float y = (points[0].y + points[1].y) / 2;
        // direction 1: measured from the origin's y
        if (direction == 1) {
            return origin.y - (y + textHeight / 2);
        } else {
            return y - textHeight / 2;
        }
    }
}
