/*
 * Holds one image annotation (a rectangle, ellipse, arrow or text mark) as a start and end point
 * with paints and text, and turns it into an android Path on demand. Callers set the type and
 * points, then call buildPath and read getPath. The path is a snapshot, so after setEnd or dragTo
 * moves the points, buildPath must run again to update it. dragTo moves both points together by
 * the pointer's movement while keeping them inside 0..maxX and 0..maxY, and reset ends a drag so
 * the next one starts from a fresh anchor.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

public class Annotation implements Measurable {
    /**
     * buildPath makes a Path only for RECT_NOTE, ELLIPSE_NOTE and ARROW_NOTE; TEXT_NOTE succeeds
     * without one, and BODY_MARK_NOTE and NONE fall to its default case and return -1.
     */
    public enum NoteType {
        RECT_NOTE,  //矩形标记
        ELLIPSE_NOTE, //圆形标记
        ARROW_NOTE, //箭头标记
        TEXT_NOTE,  //文字标记
        BODY_MARK_NOTE, // 体位标记
        NONE //未标记
    }

    /**
     * Upper x bound read only by dragTo when it clamps a move; it starts at 0.
     */
    public void setMaxX(float maxx) {
        maxX = maxx;
    }

    public void setMaxY(float maxY1) {
        maxY = maxY1;
    }

    public void setTextPaint(TextPaint paint) {
        textPaint = paint;
    }
    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setOutlinePaint(TextPaint paint) {
        outlinePaint = paint;
    }
    public TextPaint getOutlinePaint() {
        return outlinePaint;
    }

    public void setType(NoteType noteType) {
        type = noteType;
    }

    public NoteType getType() {
        return type;
    }

    public void setStart(Point2 point) {
        start = point;
    }
    public Point2 getStart() {
        return start;
    }

    /**
     * For a text note with a paint, the given point's coordinates are overwritten from the font's
     * top metric, which is negative above the baseline; e.g. start (100,200) and top -20 give end
     * (120,180), a square box up and to the right of start.
     */
    public void setEnd(Point2 point) {
        end = point;

        if (type == NoteType.TEXT_NOTE && textPaint != null) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            end.y = start.y + fontMetrics.top;
            end.x = start.x + Math.abs(fontMetrics.top);
        }
    }
    public Point2 getEnd() {
        return end;
    }

    public void setText(String content) {
        text = content;
    }
    public String getText() {
        return text;
    }


    //利用当前参数组建路径
    public int buildPath() {
        // Result codes: 0 on success, -2 when start is null, -3 when start is set but end is null,
        // -1 for types with no shape; the path field changes only on a successful shape build.
        int nRet = -2;
        switch (type) {
            case RECT_NOTE:{
                if (start != null) {
                    if (end == null) {
                        nRet = -3;
                        break;
                    }

                    path = rectPath(start, end);
                    nRet = 0;
                }
            } break;

            case ELLIPSE_NOTE:{
                if (start != null) {
                    if (end == null) {
                        nRet = -3;
                        break;
                    }

                    path = ovalPath(start, end);
                    nRet = 0;
                }
            } break;

            case ARROW_NOTE:{
                if (start != null) {
                    if (end == null) {
                        nRet = -3;
                        break;
                    }

                    path = arrowPath(start, end, arrowLength);
                    nRet = 0;
                }
            } break;

            case TEXT_NOTE:{
                if (start != null) {
                    // Text notes build no Path and only re-derive end from the font as setEnd
                    // does; with no textPaint they return 0 even if end is null.
                    if (type == NoteType.TEXT_NOTE && textPaint != null) {
                        if (end == null) {
                            nRet = -3;
                            break;
                        }

                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        end.y = start.y + fontMetrics.top;
                        end.x = start.x + Math.abs(fontMetrics.top);
                    }

                    nRet = 0;
                }
            } break;

            default: nRet = -1; break;
        }

        if (nRet == 0) {
            return 0;
        }

        return nRet;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Clearing lastPoint makes the next dragTo call only record its point as the new anchor
     * instead of moving the note from a stale position.
     */
    public void reset() {
        finished = true;
        lastPoint = null;
        currentPoint = null;
    }

    /**
     * Each call after the first moves the note by the offset from the previous pointer position,
     * not from the drag's first point, so the steps add up over the whole drag.
     */
    public void dragTo(Point2 point) {
        if (point == null) {
            return;
        }

        if (lastPoint == null) {
            lastPoint  = point;
            return;
        }

        currentPoint = point;
        float deltaX = currentPoint.x - lastPoint.x;
        float deltaY = currentPoint.y - lastPoint.y;
        // With no complete shape nothing moves, but the anchor still follows the pointer so a
        // later move does not jump.
        if (start == null || end == null) {
            //注解的起始或终点有为空的情况下退出
            lastPoint = currentPoint;
            return;
        }

        //判断边界
        //x坐标长度修复
        if (start.x >= end.x) {
            // Whichever point lies further right limits the rightward move to maxX and the other
            // limits the leftward move to 0; e.g. start.x 90, end.x 10, maxX 100, deltaX 15 gives
            // deltaX 10.
            if (start.x + deltaX > maxX) {
                deltaX = maxX - start.x;
            }

            if (end.x + deltaX < 0) {
                deltaX = -end.x;
            }
        } else {
            if (end.x + deltaX > maxX) {
                deltaX = maxX - end.x;
            }

            if (start.x + deltaX < 0) {
                deltaX = -start.x;
            }
        }

        //y坐标长度修复
        if (start.y >= end.y) {
            if (start.y + deltaY > maxY) {
                deltaY = maxY - start.y;
            }

            if (end.y + deltaY < 0) {
                deltaY = -end.y;
            }
        } else {
            if (end.y + deltaY > maxY) {
                deltaY = maxY - end.y;
            }

            if (start.y + deltaY < 0) {
                deltaY = -start.y;
            }
        }

        // Both points shift by the same clamped delta, so the shape is moved without being
        // resized.
        start.x += deltaX;
        start.y += deltaY;

        end.x += deltaX;
        end.y += deltaY;
        lastPoint = currentPoint;
    }


    /**
     * Builds the rectangle from whichever point is smaller on each axis, so from and to may be any
     * two opposite corners.
     */
    private Path rectPath(Point2 from, Point2 to) {
        //依照from与to两个值构建矩形区域
        if (from == null && to == null) {
            return null;
        }

        RectF rectF = new RectF();
        if (from.x < to.x) {
            rectF.left = from.x;
            rectF.right = to.x;
        } else {
            rectF.left = to.x;
            rectF.right = from.x;
        }

        if (from.y < to.y) {
            rectF.top = from.y;
            rectF.bottom = to.y;
        } else {
            rectF.top = to.y;
            rectF.bottom = from.y;
        }

        Path rectPath = new Path();
        rectPath.addRect(rectF, Path.Direction.CW);
        return rectPath;
    }


    /**
     * Uses the same ordered bounding box as rectPath, with the ellipse drawn inside it.
     */
    private Path ovalPath(Point2 from, Point2 to) {
        //依照from与to两个值构建椭圆形区域
        if (from == null && to == null) {
            return null;
        }

        RectF rectF = new RectF();
        if (from.x < to.x) {
            rectF.left = from.x;
            rectF.right = to.x;
        } else {
            rectF.left = to.x;
            rectF.right = from.x;
        }

        if (from.y < to.y) {
            rectF.top = from.y;
            rectF.bottom = to.y;
        } else {
            rectF.top = to.y;
            rectF.bottom = from.y;
        }

        Path ovalPath = new Path();
        ovalPath.addOval(rectF, Path.Direction.CW);
        return ovalPath;
    }



    /**
     * Joins the six points from arrowPoints into one closed outline: a shaft that widens from the
     * tail point into a triangular head at the tip.
     */
    private Path arrowPath(Point2 from, Point2 to, int nWidth) {
        //生成箭头标记的路径
        if (from == null && to == null) {
            return null;
        }

        Point2[] points = arrowPoints(from, to, nWidth);
        Path arrowPath = new Path();
        arrowPath.moveTo(points[0].x, points[0].y);
        arrowPath.lineTo(points[1].x, points[1].y);
        arrowPath.lineTo(points[2].x, points[2].y);
        arrowPath.lineTo(points[3].x, points[3].y);
        arrowPath.lineTo(points[4].x, points[4].y);
        arrowPath.lineTo(points[5].x, points[5].y);

        arrowPath.close();
        return arrowPath;
    }



    /**
     * Cosine of the from-to direction against the x axis: the x offset divided by the length;
     * sinAngle does the same with the y offset.
     */
    private double cosAngle(Point2 p1, Point2 p2) {
        return (p2.x - p1.x) / Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }



    private double sinAngle(Point2 p1, Point2 p2) {
        return (p2.y - p1.y) / Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }



    /**
     * Order of points: tail, shaft corner, barb, tip, opposite barb, opposite shaft corner, so
     * lines drawn in sequence trace the outline without crossing.
     */
    private Point2[] arrowPoints(Point2 from, Point2 to, int nWidth) {
        //此函数用于计算箭头路径
        Point2[] points = new Point2[6];
        //计算from和to组成的向量与x轴夹角的sin值与cos值
        double cos = cosAngle(from, to);
        double sin = sinAngle(from, to);

        //箭头路径的第一个点为from
        points[0] = from;
        points[1] = new Point2();
        points[2] = new Point2();
        points[3] = new Point2();
        points[4] = new Point2();
        points[5] = new Point2();
        float nDistance = GeometryUtils.distance(from, to);
        float nLen = arrowLength;
        float nArrowWidth = arrowWidth;
        //箭头过短时按比例缩小箭头长度与宽度
        if (nDistance < arrowLength*2) {
            nLen = nDistance/2;
            nArrowWidth = arrowWidth/arrowLength*nLen;
        }

        // (sin, -cos) is perpendicular to the arrow, so each point steps back nLen from the tip
        // and then sideways: width/5 for the shaft corners, width/2 for the barbs.
        points[1].x = (float)(to.x - nLen*cos + nArrowWidth/5f * sin);
        points[1].y = (float)(to.y - nLen*sin - nArrowWidth/5f * cos);

        points[2].x = (float)(to.x - nLen*cos + nArrowWidth/2f * sin);
        points[2].y = (float)(to.y - nLen*sin - nArrowWidth/2f * cos);

        points[3] = to;

        points[4].x = (float)(to.x - nLen*cos - nArrowWidth/2f * sin);
        points[4].y = (float)(to.y - nLen*sin + nArrowWidth/2f * cos);

        points[5].x = (float)(to.x - nLen*cos - nArrowWidth/5f * sin);
        points[5].y = (float)(to.y - nLen*sin + nArrowWidth/5f * cos);

        return points;
    }

    private float maxX = 0;
    private float maxY = 0;
    private NoteType type = NoteType.NONE;
    private Point2 start = null, end = null;
    private Path path = null;
    private TextPaint textPaint = null;
    private TextPaint outlinePaint = null;
    private String text = "Mark  Here";
    private int arrowLength = 25;   //箭头长度
    private int arrowWidth = 25;  //箭头宽度
    private boolean finished = false;   //是否已标注完成

    /**
     * Pointer position from the previous dragTo call, used to work out the next step; null means
     * no drag is in progress.
     */
    private Point2 lastPoint = null;
    private Point2 currentPoint = null;
}
