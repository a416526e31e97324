/*
 * Combines a T line and six measurements (HPD, HD, AOP, HSD, MLA, Cervica) that share an 11-slot
 * points array and matching pointMoved flags. A popup menu picks the active measurement by setting
 * lastIndex, pointCount and the movable flags. addPoint stores taps in slot pointCount, and
 * movePoint drags the point at lastIndex. Both then call updatePoints, which gives every
 * measurement object the T line geometry from lineDrawer plus its own points. draw renders the T
 * line and then the overlays, and getResults turns the measurement values into entries keyed by
 * each measurement's name. setState calls allocatePoints(11); until points exist, addPoint returns
 * -1.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.customercontrol.BirthProcessPopupWindow;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.BasicMeasurePath;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.util.PreferenceUtils;

/**
 * 生产分娩测量路径
 */
public class BirthProcessPath extends BasicMeasurePath
{
    /**
     * Set from each draw call before drawing.
     */
    Canvas canvas;
    /**
     * NONE is the only state, and drawPoints renders only while state is NONE.
     */
    public enum PointState {
        NONE}

    public MeasureMarker pointListenerA = null;
    public MeasureMarker pointListenerB = null;
    public MeasureMarker pointListenerC = null;
    public MeasureMarker pointListenerD = null;
    public MeasureMarker pointListenerE = null;
    public MeasureMarker pointListenerF = null;
    public MeasureMarker pointListenerG = null;

    /**
     * Both views come from bindViews and may be null; each use checks for null first.
     */
    private BirthProcessPopupWindow popupWindow;
    private MeasureView measureView;
    /**
     * Reused across getResults calls and never cleared, so each measurement keeps its last stored
     * entry until it is overwritten.
     */
    private MeasureResult data = new MeasureResult();
    public PointState state = PointState.NONE;

    //Initial length of the T line; its length is kept between minRadius and maxRadius.
    private int pathLength = 600;
    /**
     * Field initializers run once at construction: 600 / 3 = 200 and 600 * 2 = 1200. Changing
     * pathLength later does not move these bounds.
     */
    private int minRadius = pathLength / 3;
    private int maxRadius = pathLength * 2;

    /**
     * Lays out the T line from points 0 and 1 and supplies its origin, ends, cross point and far
     * points to the measurements.
     */
    TMeasurement lineDrawer = new TMeasurement();
    //  生产分娩测量
    public MeasureResult getResults() {
        // One timestamp is shared by every entry written in this call.
        long timestamp = System.currentTimeMillis();
        if(data.entries == null)
        {
            data.entries = new MeasureResult.EntryTable();
        }
        // Any unit setting other than "unit_mm" gives "cm".
        String unit = "unit_mm".equals(PreferenceUtils.getUnitType()) ? "mm" : "cm";
        double hpdValue, hdValue, aopValue, mlaValue, cdValue, hsdValue;
        // lastIndex picks what is refreshed: while a T point is selected, every entry is checked;
        // otherwise only the selected measurement's entry is.
        if (lastIndex == 0 || lastIndex == 1) {
            // The T line moved, so every measurement may have changed
            hpdValue = getAopValue();
            hdValue = getHdValue();
            aopValue = getCdValue();
            cdValue = getHsdValue();
            hsdValue = getMlaValue();
            mlaValue = getCervicaValue();
            // An entry is rewritten only when its points exist and the stored value is missing or
            // differs.
            if (points[2] != null && (data.entries.entries.get(this.aopPoints.getName()) == null || data.entries.entries.get(this.aopPoints.getName()).value != hpdValue))
                data.entries.entries.put(this.aopPoints.getName(), new MeasureResult.SampleEntry(this.aopPoints.getName(), hpdValue, timestamp, unit));

            if (points[3] != null && points[4] != null && (data.entries.entries.get(this.hdPoints.getName()) == null || data.entries.entries.get(this.hdPoints.getName()).value != hdValue))
                data.entries.entries.put(this.hdPoints.getName(), new MeasureResult.SampleEntry(this.hdPoints.getName(), hdValue, timestamp, " °"));

            if (points[5] != null && (data.entries.entries.get(this.cdPoints.getName()) == null || data.entries.entries.get(this.cdPoints.getName()).value != aopValue))
                data.entries.entries.put(this.cdPoints.getName(), new MeasureResult.SampleEntry(this.cdPoints.getName(), aopValue, timestamp, " °"));

            if (points[6] != null && (data.entries.entries.get(this.hsdPoints.getName()) == null || data.entries.entries.get(this.hsdPoints.getName()).value != cdValue))
                data.entries.entries.put(this.hsdPoints.getName(), new MeasureResult.SampleEntry(this.hsdPoints.getName(), cdValue, timestamp, unit));

            if (points[7] != null && points[8] != null && (data.entries.entries.get(this.mlaPoints.getName()) == null || data.entries.entries.get(this.mlaPoints.getName()).value != hsdValue))
                data.entries.entries.put(this.mlaPoints.getName(), new MeasureResult.SampleEntry(this.mlaPoints.getName(), hsdValue, timestamp, " °"));

            if (points[9] != null && points[10] != null && (data.entries.entries.get(this.cervicaPoints.getName()) == null || data.entries.entries.get(this.cervicaPoints.getName()).value != mlaValue))
                data.entries.entries.put(this.cervicaPoints.getName(), new MeasureResult.SampleEntry(this.cervicaPoints.getName(), getCervicaValue(), timestamp, unit));

        } else if (lastIndex == 2) {
            // Outside the T case, an entry is written whenever its points exist, even when the
            // value is unchanged, so its timestamp is renewed.
            if (points[2] != null) {
                hpdValue = getAopValue();
                data.entries.entries.put(this.aopPoints.getName(), new MeasureResult.SampleEntry(this.aopPoints.getName(), hpdValue, timestamp, unit));
            }
        } else if (lastIndex == 3 || lastIndex == 4) {
            if (points[3] != null && points[4] != null) {
                hpdValue = getHdValue();
                data.entries.entries.put(this.hdPoints.getName(), new MeasureResult.SampleEntry(this.hdPoints.getName(), hpdValue, timestamp, " °"));
            }
        } else if (lastIndex == 5) {
            if (points[5] != null) {
                hpdValue = getCdValue();
                data.entries.entries.put(this.cdPoints.getName(), new MeasureResult.SampleEntry(this.cdPoints.getName(), hpdValue, timestamp, " °"));
            }
        } else if (lastIndex == 6) {
            if (points[6] != null) {
                hpdValue = getHsdValue();
                data.entries.entries.put(this.hsdPoints.getName(), new MeasureResult.SampleEntry(this.hsdPoints.getName(), hpdValue, timestamp, unit));
            }
        } else if (lastIndex == 7 || lastIndex == 8) {
            if (points[7] != null && points[8] != null) {
                hpdValue = getMlaValue();
                data.entries.entries.put(this.mlaPoints.getName(), new MeasureResult.SampleEntry(this.mlaPoints.getName(), hpdValue, timestamp, " °"));
            }
        } else if (lastIndex == 9 || lastIndex == 10) {
            if (points[9] != null && points[10] != null) {
                hpdValue = getCervicaValue();
                data.entries.entries.put(this.cervicaPoints.getName(), new MeasureResult.SampleEntry(this.cervicaPoints.getName(), hpdValue, timestamp, unit));
            }
        }
        // Returns the same data instance on every call.
        return data;
    }

    /**
     * Binds the menu popup whose items select the measurement to edit, and
     * the view that is redrawn after a selection.
     *
     * @param popupWindow
     * @param measureView
     */
    public void bindViews(BirthProcessPopupWindow popupWindow, MeasureView measureView)
    {
        this.measureView = measureView;
        this.popupWindow = popupWindow;
        // Without a popup no listener is wired, and selection comes through addPoint and
        // selectPoint.
        if(popupWindow != null) {
            popupWindow.setOnViewClickListener(new BirthProcessPopupWindow.OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    // index1 and index2 name the two slots whose movable flags survive the
                    // clearing loop below.
                    int index1, index2;
                    switch (view.getId()) {
                        // T: the first tap arms the origin, because pointCount 0 makes addPoint
                        // fill slot 0. Once the origin exists, each tap alternates which T point
                        // can be dragged, and addPoint exits early because slot 0 is filled.
                        case R.id.tv_birth_process_nenu_T:
                            if(points[0] == null)
                            {
                                pointMoved[0] = true;
                                lastIndex = 0;
                                pointCount = 0;
                                index1 = 0;
                                index2 = 1;
                            }
                            else {
                                if(pointMoved[0])
                                {
                                    pointMoved[0] = false;
                                    pointMoved[1] = true;//T的第二个点可以移动
                                    lastIndex = 1;
                                    pointCount = 0;
                                    index1 = 0;
                                    index2 = 1;
                                }
                                else {
                                    pointMoved[0] = true;
                                    pointMoved[1] = false;//T的第二个点不可以移动
                                    lastIndex = 0;
                                    pointCount = 0;
                                    index1 = 0;
                                    index2 = 1;
                                }
                            }
                            break;

                        // HPD uses the single slot 2. Once placed, each tap toggles whether it can
                        // be dragged. index2 0 also keeps the T origin's flag.
                        case R.id.tv_birth_process_nenu_HPD:
                            if(points[2] == null){
                                pointMoved[2] = true;
                                lastIndex = 2;
                                pointCount = 2;
                                index1 = 2;
                                index2 = 0;
                            }
                            else{
                                pointMoved[2] = !pointMoved[2];
                                lastIndex = 2;
                                pointCount = 2;
                                index1 = 2;
                                index2 = 0;
                            }
                            break;
                        // HD pairs slots 3 and 4. The first tap arms 3. Later taps alternate
                        // between 3 and 4 with pointCount 4, so the next addPoint fills point 4 if
                        // it is still empty. Example: point 3 placed and movable, then a tap makes
                        // 4 movable and sets lastIndex to 4.
                        case R.id.tv_birth_process_nenu_HD:
                            if(points[3] == null)
                            {
                                pointMoved[3] = true;
                                lastIndex = 3;
                                pointCount = 3;
                                index1 = 3;
                                index2 = 4;
                            }
                            else {
                                if(pointMoved[3])
                                {
                                    pointMoved[3] = false;
                                    pointMoved[4] = true;
                                    lastIndex = 4;
                                    pointCount = 4;
                                    index1 = 3;
                                    index2 = 4;
                                }
                                else {
                                    pointMoved[3] = true;
                                    pointMoved[4] = false;
                                    lastIndex = 3;
                                    pointCount = 4;
                                    index1 = 3;
                                    index2 = 4;
                                }
                            }
                            break;
                        // AOP follows the HPD toggle pattern on slot 5.
                        case R.id.tv_birth_process_nenu_AOP:
                            if(points[5] == null){
                                pointMoved[5] = true;
                                lastIndex = 5;
                                pointCount = 5;
                                index1 = 5;
                                index2 = 0;
                            }
                            else{
                                pointMoved[5] = !pointMoved[5];
                                lastIndex = 5;
                                pointCount = 5;
                                index1 = 5;
                                index2 = 0;
                            }
                            break;

                        // HSD follows the HPD toggle pattern on slot 6.
                        case R.id.tv_birth_process_nenu_HSD:
                            if(points[6] == null){
                                pointMoved[6] = true;
                                lastIndex = 6;
                                pointCount = 6;
                                index1 = 6;
                                index2 = 0;
                            }
                            else{
                                pointMoved[6] = !pointMoved[6];
                                lastIndex = 6;
                                pointCount = 6;
                                index1 = 6;
                                index2 = 0;
                            }
                            break;
                        // MLA follows the HD pattern on slots 7 and 8.
                        case R.id.tv_birth_process_nenu_MLA:
                            if(points[7] == null)
                            {
                                pointMoved[7] = true;
                                lastIndex = 7;
                                pointCount = 7;
                                index1 = 7;
                                index2 = 8;
                            }
                            else {
                                if(pointMoved[7])
                                {
                                    pointMoved[7] = false;
                                    pointMoved[8] = true;
                                    lastIndex = 8;
                                    pointCount = 8;
                                    index1 = 7;
                                    index2 = 8;
                                }
                                else {
                                    pointMoved[7] = true;
                                    pointMoved[8] = false;
                                    lastIndex = 7;
                                    pointCount = 8;
                                    index1 = 7;
                                    index2 = 8;
                                }
                            }

                            break;
                        // Cervica follows the HD pattern on slots 9 and 10.
                        case R.id.tv_birth_process_nenu_Cervica:
                            if(points[9] == null)
                            {
                                pointMoved[9] = true;
                                lastIndex = 9;
                                pointCount = 9;
                                index1 = 9;
                                index2 = 10;
                            }
                            else {
                                if(pointMoved[9])
                                {
                                    pointMoved[9] = false;
                                    pointMoved[10] = true;
                                    lastIndex = 10;
                                    pointCount = 10;
                                    index1 = 9;
                                    index2 = 10;
                                }
                                else {
                                    pointMoved[9] = true;
                                    pointMoved[10] = false;
                                    lastIndex = 9;
                                    pointCount = 10;
                                    index1 = 9;
                                    index2 = 10;
                                }
                            }
                            break;
                        // For an unknown view, only slot 0 keeps its flag.
                        default:
                            index1 = 0;
                            index2 = 0;
                            break;
                    }
                    // Only the points of the selected measurement keep their state
                    for(int i = 0;i<pointMoved.length;i++){
                        if(i !=index1&& i!=index2){
                            pointMoved[i] = false;
                        }
                    }

                    // Redraws so the changed movable markers show.
                    if(BirthProcessPath.this.measureView != null)
                    {
                        BirthProcessPath.this.measureView.invalidate();
                    }
                }
            });
        }
    }

    @Override
    public boolean isCurrentPointMoved() {
        // Returns false until the selected slot holds a point, so movePoint refuses to drag a
        // measurement that has not been placed yet.
        if (pointMoved == null || points[lastIndex] == null) {
            Log.e("VolumeMeasurePath", "The point move state group is not initialized!");
            return false;
        }

        return pointMoved[lastIndex];
    }

    public void setState(PointState state) {
        this.state = state;
        // The 11 slots are T (0, 1), HPD (2), HD (3, 4), AOP (5), HSD (6), MLA (7, 8) and Cervica
        // (9, 10).
        allocatePoints(11);
    }

    public int draw(Canvas canvas) {
        this.canvas = canvas;
        // drawPoints returns 0 in every case.
        return drawPoints(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    private int drawPoints(Canvas canvas,
                           Paint lineStrokePaint, Paint lineFillPaint,
                           TextPaint strokeTextPaint, TextPaint fillTextPaint) {
        // The T line is drawn first so the measurement overlays paint over it.
        if (state == PointState.NONE) {
            //画T线
            boolean changepoint = lastIndex == 0 || lastIndex == 1;
            lineDrawer.draw(canvas,pointMoved[0],pointMoved[1],changepoint);
            //画HPD
            aopPoints.draw(canvas,lineStrokePaint, lineFillPaint,
                    strokeTextPaint, fillTextPaint,points[2],pointMoved[2],pointListenerD,false);
            //画HD
            hdPoints.drawAngle(canvas,lineStrokePaint,lineFillPaint,strokeTextPaint,fillTextPaint,points[3],points[4],pointMoved[3],pointMoved[4]
                    ,pointListenerF,pointListenerF,true);
            //画AOP
            cdPoints.drawAngle(canvas,lineStrokePaint, lineFillPaint,
                    strokeTextPaint, fillTextPaint, points[5],pointMoved[5],pointListenerD,false);
            //画HSD
            hsdPoints.draw(canvas,lineStrokePaint, lineFillPaint,
                    strokeTextPaint, fillTextPaint,points[6],pointMoved[6],pointListenerD,false);
            //画MLA
            mlaPoints.draw(canvas,lineStrokePaint, lineFillPaint,
                    strokeTextPaint, fillTextPaint, points[7],points[8],pointMoved[7],pointMoved[8]
                    ,pointListenerF,pointListenerF,true);
            //画宫颈高度 Cervica
            cervicaPoints.drawDistance(canvas,lineStrokePaint, lineFillPaint,
                    strokeTextPaint, fillTextPaint, points[9],points[10],pointMoved[9],pointMoved[10]
                    ,pointListenerF,pointListenerF,true);
        }
        return 0;
    }

    /**
     * Adds a point to the path.
     *
     * @param poi The point to be added.
     * @return 0 if succeeded, -1 otherwise.
     */
    @Override
    public int addPoint(Point2 poi) {
        // points stays null until setState has run.
        if (this.points == null) {
            Log.e("VolumeMeasurePath", "The point group is not initialized!");
            return -1;
        }

        // If the slot is past the array or already filled, nothing is stored but the call still
        // returns 0 and only the menu highlight refreshes. This is how extra taps on a placed
        // measurement are absorbed.
        if (this.points.length <= pointCount || this.points[pointCount] != null) {
            updatePopupSelection();
            return 0;
        }

        // The caller's Point2 object itself is stored, so later drags change it in place.
        this.points[pointCount] = poi;
        // Hands the new HSD point to hsdPoints at once, together with the current T line geometry.
        if(pointCount == 6){
            hsdPoints.setPointsAndTip(lineDrawer.getOrigin(),lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                        lineDrawer.getCrossPoint(),this.points[6]);
        }
        this.pointMoved[pointCount] = true;
        if (pointCount == 0) {
            // The first T point brings a second one as a hint for the user
            this.points[1] = new Point2(poi.x - pathLength, poi.y);
            this.pointMoved[1] = false;
            lastIndex = 0;
            pointCount = 1;
            // The zero-offset move lays out the T line from points 0 and 1 and refreshes the
            // measurements. It only passes the check in movePoint because pointMoved[0] and
            // lastIndex 0 were set just above.
            movePoint(0,0,poi);
        } else if (pointCount == 2) {
            // The branches below set lastIndex to the filled slot and leave pointCount on the
            // measurement's last slot. For a pair, the next tap fills the other point, and later
            // taps hit the early return. Example: HD with pointCount 3 stores point 3, and
            // pointCount becomes 4. The next tap stores point 4, and pointCount stays 4.
            lastIndex = pointCount;
            pointCount = 2;
        } else if (pointCount == 3 || pointCount == 4) {
            lastIndex = pointCount;
            pointCount = 4;
        } else if (pointCount == 5) {
            lastIndex = pointCount;
            pointCount = 5;
        } else if (pointCount == 6) {
            lastIndex = pointCount;
            pointCount = 6;
        } else if (pointCount == 7 || pointCount == 8) {
            lastIndex = pointCount;
            pointCount = 8;
        }else if (pointCount == 9 || pointCount == 10) {
            lastIndex = pointCount;
            pointCount = 10;
        } else {
            // Any other slot moves on to the next one.
            lastIndex = pointCount;
            pointCount = pointCount + 1;
        }

        // Recomputes the measurement geometry with the new point.
        updatePoints();

        updatePopupSelection();

        return 0;
    }

    /**
     * Selects the point at the position specified by selection.
     *
     * @param selection The column index of the point to be selected.
     * @return 0 if succeeded, -1 otherwise.
     */
    @Override
    public int selectPoint(IndexPair selection) {
        // Points of another group are rejected with -1.
        if (selection.row != groupId) {
            return -1;
        }

        // The column is used directly as a slot index, so it must be 0 to 10. Other slots' flags
        // are left as they are.
        lastIndex = selection.column;
        pointMoved[lastIndex] = true;
        updatePopupSelection();
        return 0;
    }

    //作用是更新菜单栏
    private void updatePopupSelection() {
        if (popupWindow != null) {
            // Slot 1 has no branch, so dragging the T end leaves the highlight unchanged.
            if (lastIndex == 0) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_T);
            } else if (lastIndex == 2) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_HPD);
            }
            else if (lastIndex == 3 || lastIndex == 4) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_HD);
            }
            else if (lastIndex == 5) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_AOP);
            }
            else if (lastIndex == 6) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_HSD);
            }
            else if (lastIndex == 7 || lastIndex == 8) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_MLA);
            }
            else if (lastIndex == 9 || lastIndex == 10) {
                popupWindow.highlightSelected(R.id.tv_birth_process_nenu_Cervica);
            }
        }
    }

    public double getAopValue() {
        // The HPD length is converted from pixels by dividing by pixelRatio. The HD, AOP and MLA
        // values below are returned in degrees without conversion.
        return aopPoints.getAngle()/pixelRatio;
    }
    public double getHdValue() {
        return hdPoints.getAngle();
    }

    public double getCdValue() {
        return cdPoints.getAngle();
    }

    public double getHsdValue() {
        return hsdPoints.getAngle()/pixelRatio;
    }

    public double getMlaValue() {
        return mlaPoints.getAngle();
    }

    public double getCervicaValue() {
        // The pixel distance between points 9 and 10, divided by pixelRatio like the other
        // lengths.
        return cervicaPoints.getDistance()/pixelRatio;
    }

    /** 点移动事件
     *
     * @param moveX
     * @param moveY
     * @param poi
     * @return
     */
    public boolean movePoint(float moveX, float moveY, Point2 poi) {
        //Only a point that is currently movable can be dragged.
        if (!isCurrentPointMoved()) {
            return false;
        }

        if(points[lastIndex] == null)
        {
            return false;
        }

        // Works on a copy, so clamping does not touch the stored point before the branch decides
        // how to apply it.
        Point2 tmp = new Point2(points[lastIndex].x, points[lastIndex].y);
        // Each axis is clamped to [0, viewWidth] and [0, viewHeight]. Example: x 790 plus moveX 30
        // with viewWidth 800 gives 800.
        if (tmp.x + moveX <= 0) {
            tmp.x = 0;
        } else if (tmp.x + moveX >= viewWidth) {
            tmp.x = viewWidth;
        } else {
            tmp.x = tmp.x + moveX;
        }

        if (tmp.y + moveY <= 0) {
            tmp.y = 0;
        } else if (tmp.y + moveY >= viewHeight) {
            tmp.y = viewHeight;
        } else {
            tmp.y = tmp.y + moveY;
        }
        //Moving the T origin drags the second T point along
        if (lastIndex == 0) {
            // The offset is old minus new, so subtracting it from point 1 moves that point by the
            // same delta. The T line keeps its length and direction.
            float offsetX = points[0].x - tmp.x;
            float offsetY = points[0].y - tmp.y;
            points[1].x -= offsetX;
            points[1].y -= offsetY;
            points[lastIndex].x = tmp.x;
            points[lastIndex].y = tmp.y;
            // Rebuilds the T line geometry that updatePoints later hands to the measurements.
            lineDrawer.layoutPoints(points[0], points[1]);
        }
        else if (lastIndex == 1) {//T线长度限制在minRadius与maxRadius之间
            // The T end follows the absolute finger position poi rather than moveX and moveY. A
            // zero distance returns early so the scale below never divides by zero.
            double originBoundDistance = GeometryUtils.distance(poi, points[0]);
            if (originBoundDistance == 0) {
                return false;
            }
            double deltaX = (poi.x - points[0].x);
            double deltaY = (poi.y - points[0].y);
            // farPoi lands on poi, so distance equals originBoundDistance.
            Point2 farPoi = new Point2((float)(deltaX + points[0].x),
                    (float)(deltaY + points[0].y));
            float distance = GeometryUtils.distance(points[0], farPoi);

            // Rescales the origin-to-finger vector to the nearest bound. A finger 100 px away
            // gives scale 200/100 = 2, so point 1 is placed 200 px out in the same direction. At
            // 1500 px the scale is 1200/1500 = 0.8. Between 200 and 1200 the point sits at the
            // finger.
            double scale = 1;
            if (distance < minRadius) {
                scale = minRadius / originBoundDistance;
            } else if(distance > maxRadius) {
                scale = maxRadius / originBoundDistance;
            }

            deltaX = (poi.x - points[0].x) * scale;
            deltaY = (poi.y - points[0].y) * scale;
            points[1].x = (float)(deltaX + points[0].x);
            points[1].y = (float)(deltaY + points[0].y);

            lineDrawer.layoutPoints(points[0], points[1]);
        }
        else {
            // The copy is applied in place, keeping the same Point2 object that the measurement
            // objects hold.
            this.points[lastIndex].copyFrom(tmp);
        }

        // Passes the moved point on to the measurement objects.
        this.updatePoints();
        return true;
    }
    /**
     * The field's type, not its name, fixes the menu entry: aopPoints backs HPD (slot 2), hdPoints
     * HD (3, 4), cdPoints AOP (5), hsdPoints HSD (6), mlaPoints MLA (7, 8) and cervicaPoints
     * Cervica (9, 10).
     */
    HpdMeasurement aopPoints = new HpdMeasurement();
    HdAngle hdPoints = new HdAngle();
    AopAngle cdPoints = new AopAngle();
    HsdMeasurement hsdPoints = new HsdMeasurement();
    MlaMeasurement mlaPoints = new MlaMeasurement();
    CdDistance cervicaPoints = new CdDistance();

    private void updatePoints() {
        // Every measurement gets fresh T line geometry on each call, so a T line move reaches all
        // of them. The point slots passed in may still be null.
        aopPoints.setPoints(lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                lineDrawer.getCrossPoint(), points[2]);
        hdPoints.setPoints(lineDrawer.getOrigin(),lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                lineDrawer.getCrossPoint(),points[3],points[4]);
        cdPoints.setPoints(lineDrawer.getOrigin(),lineDrawer.getFarRightA(),points[5]);
        // The HSD point is passed only while slot 6 is selected; otherwise only the tip is
        // recomputed from the T line geometry.
        if(lastIndex == 6){
            hsdPoints.setPointsAndTip(lineDrawer.getOrigin(),lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                    lineDrawer.getCrossPoint(),points[6]);
        }
        else{
            hsdPoints.computeTip(lineDrawer.getOrigin(),lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                    lineDrawer.getCrossPoint());
        }
        mlaPoints.setPoints(lineDrawer.getOrigin(),lineDrawer.getLeftEnd(),lineDrawer.getRightEnd(),
                lineDrawer.getFarLeftA(),points[7],points[8]);
        cervicaPoints.setPoints(points[9],points[10]);
    }

    @Override
    public void setBounds(int measureWidth, int measureHeight, double widthScale) {
        // widthScale goes only to super; every part receives the measure width and height.
        super.setBounds(measureWidth, measureHeight, widthScale);
        lineDrawer.setBounds(measureWidth, measureHeight);
        aopPoints.setBounds(measureWidth, measureHeight);
        hdPoints.setBounds(measureWidth, measureHeight);
        cdPoints.setBounds(measureWidth, measureHeight);
        hsdPoints.setBounds(measureWidth, measureHeight);
        mlaPoints.setBounds(measureWidth, measureHeight);
        cervicaPoints.setBounds(measureWidth, measureHeight);
    }


    @Override
    public void setMarkerSize(int x) {
        // The marker size becomes the label size of the T line and of every measurement.
        super.setMarkerSize(x);
        lineDrawer.setLabelSize(x);
        aopPoints.setLabelSize(x);
        hdPoints.setLabelSize(x);
        cdPoints.setLabelSize(x);
        hsdPoints.setLabelSize(x);
        mlaPoints.setLabelSize(x);
        cervicaPoints.setLabelSize(x);
    }

    @Override
    public boolean isComplete() {
        // Always false.
        return false;
    }
}
