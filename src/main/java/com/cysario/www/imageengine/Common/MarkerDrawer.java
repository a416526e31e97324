/*
 * Draws one marker, a 200 by 24 pixel rectangle centred on a movable origin and turned to 0, 45,
 * 90 or 135 degrees according to its style. Touch drags move that origin, kept within [0, maxX] by
 * [0, maxY]. Callers set the paint, style and origin before calling draw. dragTo turns successive
 * touch points into offsets, and resetDrag ends a gesture so the next point only starts a new one.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class MarkerDrawer implements Measurable {

    // 窗口界面X坐标最大值
    private float maxX = 0;

    // 窗口界面Y坐标最大值
    private float maxY = 0;

    // 开始绘制点
    private Point2 origin = null;

    Point2 position = null;

    // 画笔
    private Paint paint = null;

    // 路径
    private Path  path  = null;

    // 绘制标记
    private MarkerStyle style = MarkerStyle.NONE;

    // 上一次拖动点
    private Point2 lastPoint = null;

    private Point2 currentPoint = null;

    public float offsetX = 0.0F;

    public float offsetY = 0.0F;

    public void setMaxX(float max) {
        this.maxX = max;
    }

    public void setMaxY (float max) {
        this.maxY = max;
    }

    /**
     * Saves the canvas, moves the drawing origin to the marker origin, rotates by the style's
     * angle, draws the rectangle and restores, so later drawing on the same canvas is unaffected.
     * It returns 0 after drawing and -1 for NONE, which draws nothing. Origin and paint must be
     * set for every other style.
     */
    public int draw(Canvas canvas){

        MarkerStyle currentStyle = this.style;
        int result = -1;
        switch(currentStyle) {
            case o_Line:
                canvas.save();
                canvas.translate(this.origin.x, this.origin.y);
                this.path = this.buildRectPath();
                canvas.drawPath(this.path, this.paint);
                canvas.restore();
                result = 0;
                break;
            case right_Line:
                canvas.save();
                canvas.translate(this.origin.x, this.origin.y);
                canvas.rotate(45.0F);
                this.path = this.buildRectPath();
                canvas.drawPath(this.path, this.paint);
                canvas.restore();
                result = 0;
                break;
            case v_Line:
                canvas.save();
                canvas.translate(this.origin.x, this.origin.y);
                canvas.rotate(90.0F);
                this.path = this.buildRectPath();
                canvas.drawPath(this.path, this.paint);
                canvas.restore();
                result = 0;
                break;
            case left_line:
                canvas.save();
                canvas.translate(this.origin.x, this.origin.y);
                canvas.rotate(135.0F);
                this.path = this.buildRectPath();
                canvas.drawPath(this.path, this.paint);
                canvas.restore();
                result = 0;
                break;
        }

        switch(result) {
            case 0:
            default:
                return 0;
            case -1:
                return -1;
        }
    }

    /**
     * Builds a fresh rectangle centred on (0,0), spanning -100..100 horizontally and -12..12
     * vertically, so the translate and rotate in draw place it and turn it about its own centre.
     */
    private Path buildRectPath() {
        RectF rect = new RectF();
        rect.left = -100;
        rect.right = 100;
        rect.top = -12;
        rect.bottom = 12;
        Path rectPath = new Path();
        rectPath.addRect(rect, Path.Direction.CW);
        return rectPath;
    }

    public MarkerDrawer() {
    }

    public void setStyle(MarkerDrawer.MarkerStyle style) {
        this.style = style;
    }

    /**
     * The first point after resetDrag only records a start; each later point moves the origin by
     * its offset from the previous point. Each axis is clamped on its own: last (10,10), now
     * (15,7) and origin (50,0) give (55,0), because y would reach -3 and is held at 0. With no
     * origin set the point is still recorded.
     */
    public void dragTo (Point2 point) {
        if (point == null) {
            return;
        }
        if (lastPoint == null) {
            lastPoint = point;

        }else{
            currentPoint = point;
            float deltaX = currentPoint.x - lastPoint.x;
            float deltaY = currentPoint.y - lastPoint.y;
            if (origin != null) {

                if (origin.x + deltaX <= 0) {
                    origin.x = 0;
                }else{
                    if (origin.x + deltaX >= maxX){
                        origin.x = maxX;
                    }else{
                        origin.x += deltaX;
                    }
                }

                if (origin.y + deltaY <= 0) {
                    origin.y = 0;
                }else{

                    if (origin.y + deltaY >= maxY){
                        origin.y = maxY;
                    }else{
                        origin.y += deltaY;
                    }

                }
            }
            // Offsets are measured between successive points, not from where the gesture began.
            lastPoint = currentPoint;
        }

    }

    /**
     * Call when a gesture ends, otherwise the next dragTo would jump the origin by the gap between
     * the old and new touch.
     */
    public void resetDrag ( ) {
        lastPoint = null;
        currentPoint = null;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Point2 getOrigin() {
        return origin;
    }

    public void setOrigin(Point2 origin) {
        this.origin = origin;
    }

    public enum MarkerStyle {
        o_Line,
        v_Line,
        left_line,
        right_Line,
        NONE
    }
}
