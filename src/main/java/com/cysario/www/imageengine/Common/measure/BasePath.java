package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import com.cysario.www.imageengine.Common.Point2;

/**
 * Base class for path
 */
public abstract class BasePath {
    /**
     * Limits onPositionChanged to the first updatePosition call, until setFirstTouch(true) is
     * called again.
     */
    private boolean firstTouch = true;

    protected boolean ready = false;
    protected Point2 anchor;
    public double offsetX;
    public double offsetY;
    protected double originX;
    protected double originY;
    protected double scale;
    protected double value;

    protected double initialX = -9999;
    protected double initialY = -9999;

    protected int color = Color.GREEN;
    //  Whether or not this path has been selected.
    boolean selected = false;

    /**
     * 2 px dash, 2 px gap, with the pattern started 2 px in.
     */
    private DashPathEffect dashEffect = new DashPathEffect(
            new float[]{2, 2}, 2);
    private Paint paint = new Paint();

    public interface OnPointsChangedListener{
        void onPointsChanged(int index, double deltaWL, double deltaWW, Point2 origin, Point2 point);
    }

    public interface OnValuesChangedListener {
        void onValuesChanged(double refY, double refX, double newScaleX, double newScaleY);
    }

    /**
     * Static, so one listener of each kind is shared by every path. setAreaPath is an instance
     * method but still replaces the shared field for all paths.
     */
    public static OnPointsChangedListener areaPath;
    public static OnValuesChangedListener volumePath;

    /**
     * Returns the center point of the path.
     * @return The center point of the path.
     */
    public abstract Point2 getCenterPoint();

    /**
     * Signals that the location of the path has changed.
     */
    public abstract void onPositionChanged();

    /**
     * Signals that a tap event has occurred at the given point.
     * @param point The point to check for tap events.
     * @return Returns an integer indicating if this object needs to be selected or unselected.
     */

    public int onTap(Point2 point) {
        // Toggles selection. Returns 0 when the path is now selected and 3 when it is now
        // deselected.
        int result = 0;
        setSelected(!isSelected());
        if (isSelected()) {
           result  = 0;
        } else {
            result  = 3;
        }
        return result;
    }

    /**
     * Returns whether or not this path was previously selected.
     * @return Returns true if selected, otherwise returns false.
     */
    public boolean isSelected() {
        return selected;
    }

    public double getValue() {
        return value;
    }

    public boolean isFirstTouch() {
        return firstTouch;
    }

    public void setFirstTouch(boolean firstTouch) {
        this.firstTouch = firstTouch;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAreaPath(OnPointsChangedListener p) {
        areaPath = p;
    }

    protected void drawHandles(Canvas canvas, int color){
        drawHandle(canvas,color, null);
    }

    /**
     * Sets whether or not this path has been selected.
     * @param selected The value indicating whether or not the path has been selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Updates the current location of the path.
     * @param x The x offset.
     * @param y The y offset.
     */
    public void updatePosition(double x, double y) {
        offsetX = x;
        offsetY = y;

        if (volumePath != null) {
            // Fires on every update, not only the first. Arguments map in order to refY, refX,
            // newScaleX, newScaleY, so value arrives as newScaleY.
            volumePath.onValuesChanged(originY, originX, scale, value);
        }

        // Runs after offsetX/offsetY are stored, so the subclass sees the new offsets.
        if(firstTouch) {
            onPositionChanged();
        }

        firstTouch = false;

        ready = true;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // Changing the color also deselects the path, so its handles disappear until the next tap.
        this.color = color;
        setSelected(false);
    }

    public static void setVolumePath(OnValuesChangedListener v) {
        volumePath = v;
    }

    /**
     * Maps each element linearly as (v - ref) * delta + newRef into a new array and leaves dst
     * unchanged. Example: ref 10, delta 2, newRef 100 maps 15 to 110. An empty dst gives an empty
     * result.
     */
    public double[] transform(double delta, double ref, double newRef, double[] dst) {
        int k = 0;
        double[] d = new double[dst.length];
        while (k < dst.length) {
            d[k] = ((dst[k] - ref) * delta) + newRef;
            k++;
        }
        return d;
    }

    /**
     * Draws the dashed handle indicators around the center point while the path is selected.
     * @param canvas The canvas to draw the handle on.
     * @param color The color of the handle; 0 draws nothing.
     * @param showIndicator Which of the top, bottom, left and right indicators to draw; null or too short draws all.
     */
    protected void drawHandle(Canvas canvas, int color, boolean[] showIndicator) {
        Path bezierPath = null;
        // Color 0 is fully transparent, so drawing is skipped.
        if (canvas == null || color == 0)
            return;

        if (!isSelected())
            return;
        Point2 center = getCenterPoint();
        // buildHandlePath reads indexes 0 to 3, so any shorter array is replaced to avoid an
        // out-of-bounds read.
        if (showIndicator == null || showIndicator.length < 4 )
            showIndicator = new boolean[]{ true, true, true, true };

        // The box is 20 px around the center, and buildHandlePath widens it by 100 per side, so
        // each indicator's base sits 110 px from the center.
        bezierPath = buildHandlePath(new Point2((center.x - 10), (center.y - 10)),
                new Point2((center.x + 10 ), (center.y + 10)), showIndicator);

        // The paint is shared across calls, so every property is set again before each draw.
        paint.setPathEffect(null);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        paint.setColor(color);
        canvas.drawPath(bezierPath, paint);
    }

    /**
     * Builds up to four closed arrow outlines in showIndicator order: top, bottom, left, right.
     * Requires at least four entries. Each arrow has a shaft 20 px wide (2 * trackingHeight)
     * rising 20 px from the box edge, then a head 40 px wide whose tip is 40 px beyond the edge.
     */
    protected Path buildHandlePath(Point2 p1, Point2 p2, boolean[] showIndicator){
        Path bezierPath = new Path();
        Point2 centerPoint = new Point2((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        // The 100 px margin keeps the arrows clear of the center box.
        float top = Math.min(p1.y, p2.y) -100;
        float bottom = Math.max(p1.y, p2.y) + 100;
        float left = Math.min(p1.x, p2.x) -100;
        float right = Math.max(p1.x, p2.x) + 100;

        float indicatorY, indicatorWidth, trackingHeight;
        indicatorY = 20;
        indicatorWidth = 20;
        trackingHeight = 10;

        Point2 vt1 = new Point2();
        Point2 vt2 = new Point2();
        Point2 vt3 = new Point2();
        Point2 vt4 = new Point2();
        Point2 vt5 = new Point2();
        Point2 vt6 = new Point2();
        Point2 vt7 = new Point2();
        if(showIndicator[0]) {
            vt1 = new Point2(centerPoint.x, top - indicatorY - indicatorWidth);
            vt2 = new Point2(centerPoint.x - indicatorWidth, top - indicatorY);
            vt3 = new Point2(centerPoint.x - trackingHeight, top - indicatorY);
            vt4 = new Point2(centerPoint.x - trackingHeight, top);
            vt5 = new Point2(centerPoint.x + trackingHeight, top);
            vt6 = new Point2(centerPoint.x + trackingHeight, top - indicatorY);
            vt7 = new Point2(centerPoint.x + indicatorWidth, top - indicatorY);

            // Order: tip, head corner, shaft corner, shaft base, other shaft base, shaft corner,
            // head corner. close() joins the last point back to the tip.
            bezierPath.moveTo(vt1.x, vt1.y);
            bezierPath.lineTo(vt2.x, vt2.y);
            bezierPath.lineTo(vt3.x, vt3.y);
            bezierPath.lineTo(vt4.x, vt4.y);
            bezierPath.lineTo(vt5.x, vt5.y);
            bezierPath.lineTo(vt6.x, vt6.y);
            bezierPath.lineTo(vt7.x, vt7.y);
            bezierPath.close();
        }
        if(showIndicator[1]) {
            vt1 = new Point2(centerPoint.x, bottom + indicatorY + indicatorWidth);
            vt2 = new Point2(centerPoint.x - indicatorWidth, bottom + indicatorY);
            vt3 = new Point2(centerPoint.x - trackingHeight, bottom + indicatorY);
            vt4 = new Point2(centerPoint.x - trackingHeight, bottom);
            vt5 = new Point2(centerPoint.x + trackingHeight, bottom);
            vt6 = new Point2(centerPoint.x + trackingHeight, bottom + indicatorY);
            vt7 = new Point2(centerPoint.x + indicatorWidth, bottom + indicatorY);

            bezierPath.moveTo(vt1.x, vt1.y);
            bezierPath.lineTo(vt2.x, vt2.y);
            bezierPath.lineTo(vt3.x, vt3.y);
            bezierPath.lineTo(vt4.x, vt4.y);
            bezierPath.lineTo(vt5.x, vt5.y);
            bezierPath.lineTo(vt6.x, vt6.y);
            bezierPath.lineTo(vt7.x, vt7.y);
            bezierPath.close();
        }
        if(showIndicator[2]) {
            vt1 = new Point2(left - indicatorY - indicatorWidth, centerPoint.y);
            vt2 = new Point2(left - indicatorY, centerPoint.y - indicatorWidth);
            vt3 = new Point2(left - indicatorY, centerPoint.y - trackingHeight);
            vt4 = new Point2(left, centerPoint.y - trackingHeight);
            vt5 = new Point2(left, centerPoint.y + trackingHeight);
            vt6 = new Point2(left - indicatorY, centerPoint.y + trackingHeight);
            vt7 = new Point2(left - indicatorY, centerPoint.y + indicatorWidth);

            bezierPath.moveTo(vt1.x, vt1.y);
            bezierPath.lineTo(vt2.x, vt2.y);
            bezierPath.lineTo(vt3.x, vt3.y);
            bezierPath.lineTo(vt4.x, vt4.y);
            bezierPath.lineTo(vt5.x, vt5.y);
            bezierPath.lineTo(vt6.x, vt6.y);
            bezierPath.lineTo(vt7.x, vt7.y);
            bezierPath.close();
        }
        if(showIndicator[3]) {
            vt1 = new Point2(right + indicatorY + indicatorWidth, centerPoint.y);
            vt2 = new Point2(right + indicatorY, centerPoint.y - indicatorWidth);
            vt3 = new Point2(right + indicatorY, centerPoint.y - trackingHeight);
            vt4 = new Point2(right, centerPoint.y - trackingHeight);
            vt5 = new Point2(right, centerPoint.y + trackingHeight);
            vt6 = new Point2(right + indicatorY, centerPoint.y + trackingHeight);
            vt7 = new Point2(right + indicatorY, centerPoint.y + indicatorWidth);

            bezierPath.moveTo(vt1.x, vt1.y);
            bezierPath.lineTo(vt2.x, vt2.y);
            bezierPath.lineTo(vt3.x, vt3.y);
            bezierPath.lineTo(vt4.x, vt4.y);
            bezierPath.lineTo(vt5.x, vt5.y);
            bezierPath.lineTo(vt6.x, vt6.y);
            bezierPath.lineTo(vt7.x, vt7.y);
            bezierPath.close();
        }
        return bezierPath;
    }
}
