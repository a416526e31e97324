/*
 * Provides shared geometry and drawing helpers for measurement shapes on an Android canvas:
 * projecting a point onto a line, placing a point pair along a direction, choosing a label
 * position, finding where a line meets the image bounds, and drawing dashed segments and one or
 * two point markers. Subclasses supply getName(), which becomes each marker's suffix. The bounds
 * maxX and maxY stay 0 until setBounds is called, and label placement, marker drawing and
 * findIntersection all read them, so setBounds should run with the current image size first. The
 * int-returning geometry helpers write into caller-supplied Point2 objects and return 0 on success
 * or a negative code.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;
import com.cysario.www.util.LogUtils;

/**
 * 测量图形显示的基础类，提供标签、虚线及辅助点的计算与绘制。
 **/
public abstract class ShapePath {
    /**
     * Red, anti-aliased, 2-pixel stroke; unfinishedPaint below matches it except for its color,
     * which is read from an app resource.
     */
    protected Paint strokePaint = new Paint();
    protected Paint unfinishedPaint = new Paint();
    /**
     * Size handed to each MeasureMarker through setSize; 20 unless setLabelSize changes it.
     */
    protected int labelSize;

    public ShapePath(){
        labelSize = 20;
        // 初始化各种型号的笔刷
        strokePaint.setColor(Color.RED);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        unfinishedPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_meassure_path_unfinish));
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(2);
    }

    public void setLabelSize(int size){
        labelSize = size;
    }

    /**
     * Image width and height used as drawing bounds; while both are 0, findIntersection and
     * computeLabelPoints work against a zero-sized frame.
     */
    public int maxX = 0;
    public int maxY = 0;

    public void setBounds(int w, int h){
        maxX = w;
        maxY = h;
    }

    // 给定a,b两点，求c点沿ab方向的两点d,e，其中d,e之间的距离为n。
    protected int computeParallelPoints(Point2 a, Point2 b, Point2 c, int n, Point2 d, Point2 e){
        // Return codes: -3 if any point is null, -1 if a and b coincide so there is no direction,
        // -2 if n is not positive, and 0 once d and e are set.
        if(a ==null || b ==null || c ==null || d == null || e == null){
            return -3;
        }
        if((a.x == b.x) && (a.y == b.y)){
            return -1;
        }
        if(n<=0){
            return -2;
        }

        Point2 ab = new Point2(b.x - a.x, b.y - a.y);
        // The unit direction of ab comes from atan2, so d and e sit n/2 on either side of c: for
        // a=(0,0), b=(10,0), c=(5,5), n=4 this gives d=(7,5) and e=(3,5).
        double sin = Math.sin(Math.atan2(ab.y, ab.x));
        double cos = Math.cos(Math.atan2(ab.y, ab.x));
        double x1 = cos*(n/2.0);
        double y1 = sin*(n/2.0);
        d.set((float)(c.x + x1), (float)(c.y + y1));
        e.set((float)(c.x - x1), (float)(c.y - y1));
        return 0;
    }

    /**
     * Writes into d the foot of the perpendicular from c to line ab; returns -3 for a null
     * argument, -1 when a equals b, else 0.
     */
    protected int computeFootPoint(Point2 a, Point2 b, Point2 c, Point2 d){
        if(a ==null || b ==null || c ==null || d == null){
            return -3;
        }
        if((a.x == b.x) && (a.y == b.y)){
            return -1;
        }
        double x = 0;
        double y = 0;
        double tmp = 0;
        // Horizontal and vertical lines are handled on their own so the slope and its negative
        // reciprocal below never divide by zero.
        if(a.y - b.y == 0){
            x = c.x;
            y = a.y;
        }else if(a.x - b.x == 0){
            x = a.x;
            y = c.y;
        }else{
            // Intersects ab (slope tmp) with the line through c of slope -1/tmp. Example: a=(0,0),
            // b=(2,2), c=(2,0) gives tmp=1, x=(-2)/(-2)=1, y=1, so d=(1,1).
            tmp = (a.y - b.y)/(a.x - b.x);
            x = (-c.y + a.y + c.x*(-1/tmp) - a.x*tmp)/((-1/tmp) - tmp);
            y = (-1/tmp)*(x - c.x) + c.y;
        }
        d.set((float)x, (float)y);
        return 0;
    }

    // 已知Y值，求直线上的X点
    protected double interpolateX(Point2 p1, Point2 p2, double y)
    {
        // Two-point form of the line through p1 and p2 solved for x; when p1.y equals p2.y the
        // double division by zero yields an infinite or NaN result.
        return p2.x + (y - p2.y) * (p1.x - p2.x) / (p1.y - p2.y);
    }

    // 已知X值，求直线上的Y点
    protected double interpolateY(Point2 p1, Point2 p2, double x)
    {
        // Same form solved for y; when p1.x equals p2.x the result is infinite or NaN.
        return p2.y + (x - p2.x) * (p1.y - p2.y) / (p1.x - p2.x);
    }

    /**
     * Sets c to the midpoint of ab, then lets computeLabelPoints choose f from that midpoint and
     * segment d–e, so the return codes are the same.
     */
    protected int computeCenterPoints(Point2 a, Point2 b, Point2 d, Point2 e, Point2 c, Point2 f){
        if(a ==null || b ==null || c ==null || d == null || e == null || f == null){
            return -3;
        }
        if((a.x == b.x) && (a.y == b.y)){
            return -1;
        }
        c.set((a.x + b.x)/2, (a.y + b.y)/2);
        return computeLabelPoints(a, b, d, e, c, f);
    }
    /**
     * Chooses label point i for anchor h: it runs from h along the perpendicular to ab out to the
     * left edge (x=0) and the right edge (x=maxX), takes the first end point whose segment from h
     * crosses segment d–e, and otherwise keeps h. Returns -3 on a null argument, -1 when a equals
     * b, else 0.
     */
    protected int computeLabelPoints(Point2 a, Point2 b, Point2 d, Point2 e, Point2 h, Point2 i){
        if(a ==null || b ==null || h ==null || d == null || e == null || i == null){
            return -3;
        }
        if((a.x == b.x) && (a.y == b.y)){
            return -1;
        }
        Point2 ab = new Point2(b.x - a.x, b.y - a.y);
        Point2 temp1 = null;
        Point2 temp2 = null;

        // 求出前后点 =====================================================
        double beforeX = 0;
        double beforeY = 0;
        double afterX = 0;
        double afterY = 0;
        // For a horizontal ab, intersectY would give -1, so both end points keep h.y and lie on
        // the horizontal through h.
        if(ab.y == 0){
            beforeY = h.y;
        }else{
            beforeY = intersectY(h, ab, 0);
        }
        temp1 = new Point2(0, (float)beforeY);
        if(ab.y == 0){
            afterY = h.y;
        }else{
            afterY = intersectY(h, ab, maxX);
        }
        temp2 = new Point2(maxX, (float)afterY);
        // Example: a=(0,0), b=(0,10), h=(5,5), maxX=100 gives temp1=(0,5) and temp2=(100,5); if
        // d–e runs from (2,0) to (2,10), h to temp1 crosses it and i becomes (0,5). The left end
        // is tested first, so it wins when both cross.
        if (segmentsIntersect(h, temp1, d, e)  ){
            i.copyFrom(temp1);
        }else if(segmentsIntersect(h, temp2, d, e)){
            i.copyFrom(temp2);
        }else {
            i.copyFrom(h);
        }
        return 0;
    }

    /**
     * Returns y at the given x on the line through a perpendicular to direction ab, i.e. a.y -
     * (ab.x/ab.y)(x - a.x); when ab.y is 0 that line is vertical and -1 is returned.
     */
    protected double intersectY(Point2 a, Point2 ab, double x){
        double y = -1;
        if(ab.y == 0) return y;
        y = (ab.y*a.y - ab.x*x + ab.x*a.x)/ab.y;
        return y;
    }
    protected boolean segmentsIntersect(Point2 start, Point2 end, Point2 td, Point2 te){
        if(te ==null){
            LogUtils.logError("BasicBirthProcessPath","");
        }
        // The first two cross products tell which side of line start–end td and te lie on, the
        // last two which side of line td–te start and end lie on. The segments count as crossing
        // when both pairs have opposite or zero signs; the 1e-8 tolerance also lets touching and
        // collinear cases count.
        double sign_beijing_td_start = (td.x - start.x)*(end.y - start.y) - (end.x - start.x)*(td.y - start.y);
        double sign_beijing_te_start = (te.x - start.x)*(end.y - start.y) - (end.x - start.x)*(te.y - start.y);
        double sign_qianjing_start_td = (start.x - td.x)*(te.y - td.y) - (te.x - td.x)*(start.y - td.y);
        double sign_qianjing_end_td = (end.x - td.x)*(te.y - td.y) - (te.x - td.x)*(end.y - td.y);

        if((sign_beijing_td_start*sign_beijing_te_start <= 0.00000001) &&
                sign_qianjing_start_td*sign_qianjing_end_td <= 0.00000001){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Draws one marker at p and returns -1 for a null p, else 0. Without a supplied marker, a
     * Cross_Flag marker is made for this call only, and the caller's reference is unchanged. The
     * marker gets index 1, getName() as suffix, labelSize, and the fill paints when p_selected,
     * otherwise the stroke paints.
     */
    public int drawMarker(Canvas cvsDraw,Paint strokePaint, Paint fillPaint,
                          TextPaint strokeTextPaint, TextPaint fillTextPaint, Point2 p, boolean p_selected,
                          MeasureMarker labelShape,boolean showNameSuffix){
        if(p ==null ){
            return -1;
        }
        // 画标签
        if(p != null && labelShape == null){
            labelShape = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if(labelShape!=null){
            labelShape.setIndex(showNameSuffix, 1);
            labelShape.setSuffix(getName());
            labelShape.setPaint(p_selected? fillPaint : strokePaint);
            labelShape.setSize(labelSize);
            labelShape.setTextPaint(p_selected? fillTextPaint : strokeTextPaint);
        }
        if(labelShape!=null){
            // save and restore keep the translation to p from carrying into later drawing on the
            // same canvas.
            cvsDraw.save();
            cvsDraw.translate(p.x, p.y);
            labelShape.drawSuffixMarker(cvsDraw, p.x, p.y, new Point2(maxX, maxY));
            cvsDraw.restore();
        }
        return 0;
    }

    /**
     * Returns -1 only when both points are null. p1 defaults to a Cross_Flag marker with index 1
     * and p2 to an X_Flag marker with index 2, and each uses the fill paints when its own point is
     * selected. A marker passed in for a null point is still configured but not drawn.
     */
    public int drawTwoMarkers(Canvas cvsDraw, Paint strokePaint, Paint fillPaint,
                             TextPaint strokeTextPaint, TextPaint fillTextPaint, Point2 p1, Point2 p2,
                              boolean p1_selected, boolean p2_selected,
                             MeasureMarker label1Shape, MeasureMarker label2Shape,
                             boolean showNameSuffix){
        if(p1 ==null &&p2 ==null ){
            return -1;
        }
        // 画标签
        if(p1 != null && label1Shape == null){
            label1Shape = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if(label1Shape!=null){
            label1Shape.setIndex(showNameSuffix, 1);
            label1Shape.setSuffix(getName());
            label1Shape.setPaint(p1_selected? fillPaint : strokePaint);
            label1Shape.setSize(labelSize);
            label1Shape.setTextPaint(p1_selected? fillTextPaint : strokeTextPaint);
        }
        // 画标签
        if(p2 != null && label2Shape == null){
            label2Shape = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }
        if(label2Shape!=null){
            label2Shape.setIndex(showNameSuffix, 2);
            label2Shape.setSuffix(getName());
            label2Shape.setSize(labelSize);
            label2Shape.setPaint(p2_selected? fillPaint : strokePaint);
            label2Shape.setTextPaint(p2_selected? fillTextPaint : strokeTextPaint);
        }

        if(p1 != null && label1Shape!=null){
            cvsDraw.save();
            cvsDraw.translate(p1.x, p1.y);
            label1Shape.drawSuffixMarker(cvsDraw, p1.x, p1.y, new Point2(maxX, maxY));
            cvsDraw.restore();
        }

        if(p2 != null && label2Shape!=null){
            cvsDraw.save();
            cvsDraw.translate(p2.x, p2.y);
            label2Shape.drawSuffixMarker(cvsDraw, p2.x, p2.y, new Point2(maxX, maxY));
            cvsDraw.restore();
        }
        return 0;
    }



    /**
     * Both selection flags are true and both paint arguments are the same object, so the given
     * paint is used either way.
     */
    public int drawDashedLine(Canvas cvsDraw, Paint paint, Point2 a, Point2 b){
        return drawDashedPath(cvsDraw, paint, paint, a, b, true, true);
    }

    /**
     * Returns -1 when both points are null and 0 without drawing when only one is; the fill paint
     * is chosen if either end is selected.
     */
    public int drawDashedPath(Canvas cvsDraw, Paint strokePaint, Paint fillPaint, Point2 a, Point2 b, boolean a_selected, boolean b_selected){
        if(a ==null && b ==null) return -1;
        if(a == null || b == null) return 0;
        // Dashes of 10 on and 20 off, starting 20 into the pattern; the effect is set on a copy of
        // the chosen paint, so the caller's paint is not modified.
        DashPathEffect   PE = new DashPathEffect(new float[] { 10,20 }, 20);
        Paint p = new Paint((a_selected || b_selected)?fillPaint:strokePaint);
        p.setPathEffect(PE);
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        cvsDraw.drawPath(path, p);
        return 0;
    }

    /**
     * 给定两点，求其所在直线与画面边缘的交点
     * @param a 第一个点
     * @param b 第二个点
     * @return 交点，没有时为null
     */
    public Point2 findIntersection(Point2 a, Point2 b){
        // Each edge point comes from the line through a and b; when the line runs parallel to an
        // edge, that edge's point gets an infinite or NaN coordinate, which fails every bound
        // check below.
        Point2 left = new Point2(0, (int)interpolateY(a,b,0));
        Point2 right = new Point2(maxX, (float)interpolateY(a, b, maxX));
        Point2 top = new Point2((float)interpolateX(a,b, 0), 0);
        Point2 bottom = new Point2((float)interpolateX(a,b,maxY), maxY);

        // 判断射线有无穿过边框
        boolean leftOk = isInBounds(left, a.y);
        boolean rightOk = isInBounds(right, a.y);
        boolean topOk = isInBounds(top, a.y);
        boolean bottomOk = isInBounds(bottom, a.y);

        // 当X点在边框内时，找到和边框的交点
        Point2 result = null;
        // A candidate needs x in [0, maxX] and y between a.y and maxY, and the first valid one in
        // bottom, top, right, left order wins. Example: a=(50,20), b=(60,40), maxX=100, maxY=200:
        // bottom x=140 and top y=0 fail, and right=(100,120) passes and is returned.
        if(bottomOk){
            result =  bottom;
        }else if(topOk){
            result =  top;
        }else if(rightOk){
            result =  right;
        }else if(leftOk){
            result =  left;
        }
        return result;
    }

    /**
     * The parameter maxY shadows the field: it is the lower y limit, while this.maxY is the upper
     * one.
     */
    private boolean isInBounds(Point2 p,double maxY){
        return (p.x>=0 && p.x<=maxX && p.y>=maxY && p.y<=this.maxY);
    }

    /**
     * Supplies the suffix text set on every marker drawn here.
     */
    public abstract String getName();
}
