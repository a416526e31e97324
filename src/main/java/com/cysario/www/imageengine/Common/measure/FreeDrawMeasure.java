/*
 * Freehand trace measurement: points[0] is the start, points[1] the moving tip, and points2 holds
 * the recorded polyline that drawPolyline paints between them. addPoint seeds points2 with the
 * first point, then places the tip 5 pixels from it toward the second tap. While the tip is
 * dragged, moveCurrentPoint records new vertices about one spacing apart, fills in long jumps and
 * removes recent vertices when the finger goes back over them. Dragging the start point instead
 * inserts its new position at the head of points2. findPointIndex only checks indices from 1 up,
 * so only the tip can be picked there.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.util.ImageUtils;

import java.util.ArrayList;

public class FreeDrawMeasure extends BasicMeasurePath {
    public enum FreeMeasureType {
        FREE_PERIMETER_MEASURE,
        FREE_AREA_MEASURE,
        NONE;
    }
    /**
     * Vertex spacing in pixels, derived from 2 dp; the backtracking, skipping and fill-in
     * thresholds are all multiples of it.
     */
    private final int spacing = ImageUtils.dpToPx(2.0f);//间隔像素

    public MeasureMarker startLabel = null;
    public MeasureMarker endLabel = null;

    ArrayList<Point2> points2;
    Paint paint;
    /**
     * Vertex just before the last one removed by backtracking; new positions within 1.5 spacings
     * of it are not recorded.
     */
    Point2 previousPoint;
    /**
     * Set from points[1] on the first tracing move and reused after that as the base for offsets.
     */
    Point2 lastPoint;

    public FreeDrawMeasure() {
        super();
        allocatePoints(2);
        points2  = new ArrayList<>();
        allocatePoints(2);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);//设置颜色
        paint.setStrokeWidth(10);//设置画笔的宽度
        paint.setStyle(Paint.Style.STROKE);//设置画笔的样式为空心
    }

    public int draw(Canvas canvas) {
        return drawFree(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    private int drawFree(Canvas canvas, Paint strokePaint, Paint fillPaint,
                 TextPaint strokeTextPaint, TextPaint fillTextPaint) {
        int ret = 0;
        ret = drawPolyline(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                points[0], points[1], points2, pointMoved[0], pointMoved[1], startLabel, endLabel, false, 0);
        return ret;
    }

    @Override
    public boolean moveCurrentPoint(float offsetX, float offsetY) {
        // Start-point drags, or moves before a tip exists, take this branch instead of the tracing
        // path.
        if (pointMoved[0] || points[1] == null) {
            //移动起点或终点
            if (points[0] != null && points[1] != null) {
                boolean result = super.moveCurrentPoint(offsetX, offsetY);
                // A copy goes into points2 and back into points[lastIndex], so the recorded head
                // vertex and the point array hold separate objects.
                Point2 point = points[lastIndex];
                if (point != null) {
                    Point2 nPoint = new Point2(point.x, point.y);
                    points2.add(0, nPoint);
                    points[lastIndex] = nPoint;
                }
                return result;
            }
            return super.moveCurrentPoint(offsetX, offsetY);
        }

        //移动实时绘图的点
        if (lastPoint == null) {
            lastPoint = points[1];
        }

        float nx = lastPoint.x + offsetX;
        float ny = lastPoint.y + offsetY;

        // The new position is clamped to 0..viewWidth and 0..viewHeight.
        if (nx < 0) {
            nx = 0;
        }

        if (nx > viewWidth) {
            nx = viewWidth;
        }

        if (ny < 0) {
            ny = 0;
        }

        if (ny > this.viewHeight) {
            ny = this.viewHeight;
        }

        Point2 pNew = new Point2(nx, ny);
        //在于同一点的距离应该不再范围之内

        if (points2.size() <= 1) {
            return false;
        }

        // Backtracking: while more than two vertices remain, each last vertex within 5 spacings of
        // the new position is dropped, so retracing the path erases it; the first two vertices are
        // always kept.
        while (points2.size() > 2) {
            Point2 pLast = points2.get(points2.size() - 1);
            Point2 pLast2 = points2.get(points2.size() - 2);

            if (pNew.isWithin(pLast, spacing * 5)) {
                points2.remove(pLast);
                previousPoint = pLast2;
            } else {
                break;
            }
        }

        Point2 pLast = points2.get(points2.size() - 1);
        // Too close to the last vertex: the tip moves but no vertex is recorded.
        if (pNew.isWithin(pLast, spacing)) {
            return super.moveCurrentPoint(offsetX, offsetY);
        }

        if (previousPoint != null && pNew.isWithin(previousPoint, (spacing * 1.5f))) {
            return super.moveCurrentPoint(offsetX, offsetY);
        }

        double dis = GeometryUtils.distance(pLast, pNew);
        // Long jumps are filled with evenly spaced vertices; e.g. spacing 4 and a jump of 20 gives
        // ceil(5) - 1 = 4 points at 1/5 to 4/5 of the way, with coordinates truncated to whole
        // numbers. pNew itself is not added in this branch.
        if (dis > spacing * 2) {
            //计算辅助点
            int offset = (int) (Math.ceil(dis / spacing) - 1);
            float dx = pNew.x - pLast.x;
            float dy = pNew.y - pLast.y;
            double dx2 = dx / (offset + 1);
            double dy2 = dy / (offset + 1);

            for (int i = 1; i <= offset; i++) {
                Point2 np = new Point2((int) (pLast.x + i * dx2), (int) (pLast.y + i *dy2));
                points2.add(np);
            }
        } else {
            points2.add(pNew);
        }

        return super.moveCurrentPoint(offsetX, offsetY);
    }

    @Override
    public int addPoint(Point2 pt) {
        int result = super.addPoint(pt);

        // After the first point, pt sets only a direction: the tip goes 5 pixels from the first
        // recorded vertex toward pt, e.g. vertex (0,0) and pt (30,40) give (3,4); a pt on the
        // vertex leaves the tip on it. The result is forced to 2.
        if (points2.size() == 0) {
            points2.add(pt);
        } else if (points2.size() > 0){
            Point2 pLast = points2.get(0);
            float distance = GeometryUtils.distance(pt, pLast);
            float dx = pt.x - pLast.x;
            float dy = pt.y - pLast.y;
            if (distance > 0) {
                dx = dx * 5 / distance;
                dy = dy * 5 / distance;
            }

            points[1] = new Point2(pLast.x + dx, pLast.y + dy);
            points2.add(new Point2(pLast.x + dx, pLast.y + dy));
            result = 2;
        }

        return result;
    }

    @Override
    public int selectPoint(IndexPair indexPair) {
        return super.selectPoint(indexPair);
    }

    @Override
    public boolean findPointIndex(Point2 pt, IndexPair indexPair) {
        // Index 0 is skipped, so the start point cannot be selected here; a hit within markerSize
        // fills column with the index and row with groupId.
        for (int i = 1; i < points.length; i++) {
            if (points[i] != null && points[i].isWithin(pt, markerSize)) {
                indexPair.column = i;
                indexPair.row = groupId;
                return true;
            }
        }
        return false;
    }
}
