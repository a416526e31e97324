/*
 * Keeps one measurement path per measurement type for an ultrasound-style image view and routes
 * every drawing, editing and result call to the path of the currently selected type. Calling
 * setBirthProcessMode selects a type and builds a fresh path for it from the stored origin
 * (pathContext), scaleX and scaleY; the other methods then switch on measureType to reach that
 * path. setViewRangeAndShowDepth derives pixelPerMm, the pixels-per-millimetre factor that
 * buildResult divides every pixel length by. movePoint and resetPoints keep a small drag state
 * (startPoint, currentPoint), so a drag is turned into incremental deltas. Call setPathContext,
 * setScaleX/Y and attachView before choosing a type, and setViewRangeAndShowDepth after it,
 * because a new path only receives bounds on the next call to that method.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.customercontrol.BirthProcessPopupWindow;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.Measurable;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.birthprocess.BirthProcessPath;

import java.util.ArrayList;

/**
 * A path of a type is created only by setBirthProcessMode, and that method sets measureType in the
 * same call and builds the path for every type except NONE. So whenever measureType is not NONE,
 * the matching field is non-null, and the switches below that dereference it directly rely on
 * this. No method here sets a path field back to null, so a path built for one type stays, with
 * its state, while other types are in use.
 */
public class MeasurePathManager implements Measurable {

    /**
     * Each constant except NONE selects one path field. NONE means no path is active, and most
     * methods answer it with null, -1, -99, 0 or false.
     */
    public enum MeasureType {
        DISTANCE_MEASURE, DISTANCE_MEASURE_Y, AREA_MEASURE, VOLUME_MEASURE, PERIMETER_MEASURE, FREE_MEASURE, ANGLE_MEASURE, DIAMETER_MEASURE,
        BIRTH_PROCESS_MEASURE, Diaphragm_Thickness_MEASURE, NONE
    }

    /**
     * Log tag shared by every error and info message in this class.
     */
    private final String tag = "MeasurePath";

    /**
     * Static, so the ids come from one counter shared by all instances of the manager. Each
     * setBirthProcessMode call for a real type takes the current value and increments it, so the
     * first path gets 1, the next 2, and so on, even when one of the same type is replaced.
     */
    private static int nextPathId = 1; // pathId

    /**
     * Origin handed to each new path through setOrigin at creation time; changing it later does
     * not reach paths that already exist.
     */
    protected Point2 pathContext;

    private MeasureType measureType = MeasureType.NONE;

    /**
     * One field per measurement type, each filled only by setBirthProcessMode. Calling it again
     * for the same type replaces the old object, so any points of the earlier path of that type
     * are dropped.
     */
    private ListenedDistanceMeasure distancePath = null;

    private AreaMeasurePath areaPath = null;

    private PerimeterMeasurePath perimeterPath = null;

    private VolumeMeasurePath2 volumePath = null;

    private FreeDrawMeasure freePath = null;
    /**
     * Angle measurement uses the VolumeMeasurePath class, while volume measurement uses
     * VolumeMeasurePath2.
     */
    private VolumeMeasurePath anglePath = null;

    private DistanceMeasure diameterPath = null;

    private BirthProcessPath birthProcessPath = null;

    private VolumeMeasure diaphragmPath = null;

    private LineMeasure yDistancePath = null;

    /**
     * Remembered so that paths created later get the same values through setOffsetMode and
     * setDirection. Both start at 0 until the setters run.
     */
    private int scaleX;
    private int scaleY;

    /**
     * 出生过程测量的弹出窗口
     */
    private BirthProcessPopupWindow popupWindow;

    /**
     * 构造方法
     */
    public MeasurePathManager() {

    }

    /**
     * 保存scaleX并同步到已创建的测量路径
     */
    public void setScaleX(int scaleX) {
        // Each existing path except birthProcessPath gets the value through setOffsetMode; paths
        // not yet created pick it up in setBirthProcessMode.
        this.scaleX = scaleX;
        if (distancePath != null) {
            distancePath.setOffsetMode(scaleX);
        }
        if (areaPath != null) {
            areaPath.setOffsetMode(scaleX);
        }
        if (perimeterPath != null) {
            perimeterPath.setOffsetMode(scaleX);
        }
        if (volumePath != null) {
            volumePath.setOffsetMode(scaleX);
        }
        if (freePath != null) {
            freePath.setOffsetMode(scaleX);
        }
        if (anglePath != null) {
            anglePath.setOffsetMode(scaleX);
        }
        if (diameterPath != null) {
            diameterPath.setOffsetMode(scaleX);
        }
        if (diaphragmPath != null) {
            diaphragmPath.setOffsetMode(scaleX);
        }
        if (yDistancePath != null) {
            yDistancePath.setOffsetMode(scaleX);
        }
    }

    /**
     * 保存scaleY并同步到已创建的测量路径
     */
    public void setScaleY(int scaleY) {
        // Same pattern as setScaleX, forwarded through setDirection; birthProcessPath again
        // receives nothing.
        this.scaleY = scaleY;
        if (distancePath != null) {
            distancePath.setDirection(scaleY);
        }
        if (areaPath != null) {
            areaPath.setDirection(scaleY);
        }
        if (perimeterPath != null) {
            perimeterPath.setDirection(scaleY);
        }
        if (volumePath != null) {
            volumePath.setDirection(scaleY);
        }
        if (freePath != null) {
            freePath.setDirection(scaleY);
        }
        if (anglePath != null) {
            anglePath.setDirection(scaleY);
        }
        if (diameterPath != null) {
            diameterPath.setDirection(scaleY);
        }
        if (diaphragmPath != null) {
            diaphragmPath.setDirection(scaleY);
        }
        if (yDistancePath != null) {
            yDistancePath.setDirection(scaleY);
        }
    }

    /**
     * 为BirthProcessPath提供测量视图控件的绑定
     */
    public void attachView(BirthProcessPopupWindow popupWindow, MeasureView measureView) {
        // Stored first so that a birth process path created later still gets the popup window,
        // though only with a null measure view.
        this.popupWindow = popupWindow;
        if (birthProcessPath != null) {
            // An existing birth process path is rebound with both views, replacing the null
            // measure view it got at creation.
            birthProcessPath.bindViews(popupWindow, measureView);
        }
    }

    /**
     * 返回当前测量路径
     */
    public BasicMeasurePath getCurrentPath() {
        // Returns null for NONE and otherwise the field for the type, which the class invariant
        // makes non-null.
        switch (measureType) {
        case DISTANCE_MEASURE:
            return distancePath;
        case AREA_MEASURE:
            return areaPath;
        case PERIMETER_MEASURE:
            return perimeterPath;
        case VOLUME_MEASURE:
            return volumePath;
        case FREE_MEASURE:
            return freePath;
        case ANGLE_MEASURE:
            return anglePath;
        case DIAMETER_MEASURE:
            return diameterPath;
        case BIRTH_PROCESS_MEASURE:
            return birthProcessPath;
        case Diaphragm_Thickness_MEASURE:
            return diaphragmPath;
        case DISTANCE_MEASURE_Y:
            return yDistancePath;
        default:
            break;
        }
        return null;
    }

    /**
     * 设置当前测量模式
     */
    public void setBirthProcessMode(MeasureType type) {
        // The type is switched before the new path is built, so a later exception in a constructor
        // would leave measureType pointing at a path of the old object or at null.
        measureType = type;
        switch (measureType) {
        case DISTANCE_MEASURE:
            // Every case follows the same order: new instance, next group id, origin, then scaleX
            // through setOffsetMode and scaleY through setDirection. Bounds are not set here, so
            // setViewRangeAndShowDepth must be called again for the new path to know the view size
            // and depth.
            distancePath = new ListenedDistanceMeasure();
            distancePath.setGroupId(nextPathId++);
            distancePath.setOrigin(pathContext);
            distancePath.setOffsetMode(scaleX);
            distancePath.setDirection(scaleY);
            break;
        case AREA_MEASURE:
            areaPath = new AreaMeasurePath();
            areaPath.setGroupId(nextPathId++);
            areaPath.setOrigin(pathContext);
            areaPath.setOffsetMode(scaleX);
            areaPath.setDirection(scaleY);
            break;
        case PERIMETER_MEASURE:
            perimeterPath = new PerimeterMeasurePath();
            perimeterPath.setGroupId(nextPathId++);
            perimeterPath.setOrigin(pathContext);
            perimeterPath.setOffsetMode(scaleX);
            perimeterPath.setDirection(scaleY);
            break;
        case VOLUME_MEASURE:
            volumePath = new VolumeMeasurePath2();
            volumePath.setGroupId(nextPathId++);
            volumePath.setOrigin(pathContext);
            volumePath.setOffsetMode(scaleX);
            volumePath.setDirection(scaleY);
            break;
        case FREE_MEASURE:
            freePath = new FreeDrawMeasure();
            freePath.setGroupId(nextPathId++);
            freePath.setOrigin(pathContext);
            freePath.setOffsetMode(scaleX);
            freePath.setDirection(scaleY);
            break;
        case ANGLE_MEASURE:
            anglePath = new VolumeMeasurePath();
            anglePath.setGroupId(nextPathId++);
            anglePath.setOrigin(pathContext);
            anglePath.setOffsetMode(scaleX);
            anglePath.setDirection(scaleY);
            break;
        case DIAMETER_MEASURE:
            diameterPath = new DistanceMeasure();
            diameterPath.setGroupId(nextPathId++);
            diameterPath.setOrigin(pathContext);
            diameterPath.setOffsetMode(scaleX);
            diameterPath.setDirection(scaleY);
            break;
        case BIRTH_PROCESS_MEASURE:
            // The birth process path is the only one that gets no offset mode or direction, here
            // or in setScaleX and setScaleY.
            birthProcessPath = new BirthProcessPath();
            birthProcessPath.setGroupId(nextPathId++);
            // Binds the popup stored by attachView, which may still be null, and a null measure
            // view; attachView fills in the measure view later.
            birthProcessPath.bindViews(popupWindow, null);
            birthProcessPath.setOrigin(pathContext);
            break;
        case Diaphragm_Thickness_MEASURE:
            diaphragmPath = new VolumeMeasure();
            diaphragmPath.setGroupId(nextPathId++);
            diaphragmPath.setOrigin(pathContext);
            diaphragmPath.setOffsetMode(scaleX);
            diaphragmPath.setDirection(scaleY);
            break;
        case DISTANCE_MEASURE_Y:
            yDistancePath = new LineMeasure();
            yDistancePath.setGroupId(nextPathId++);
            yDistancePath.setOrigin(pathContext);
            yDistancePath.setOffsetMode(scaleX);
            yDistancePath.setDirection(scaleY);
            break;
        // NONE only records the type; no path is created and all existing paths are kept.
        default:
            break;
        }
    }

    /**
     * 返回当前测量模式
     */
    public MeasureType getMeasureType() {
        return measureType;
    }

    /**
     * 设置当前测量模式为容积测量的几何模式
     */
    public boolean setVolumeShape(VolumeMeasurePath2.VolumeMeasureType mode) {
        // The shape is applied to an existing volume path even when another type is active, so the
        // return value reports only whether VOLUME_MEASURE is current, not whether anything
        // changed.
        if (volumePath != null) {
            volumePath.setMode(mode);
        }
        if (measureType != MeasureType.VOLUME_MEASURE) {
            Log.e(tag, "current measuretype is not VOLUME_MEASURE !");
            return false;
        }
        return true;
    }

    /**
     * 获取VolumeMeasurePath的VolumeMeasureType类型
     */
    public VolumeMeasurePath2.VolumeMeasureType getVolumeShape() {
        // Without a volume path the answer is VolumeMeasureType.NONE, which buildVolumeResult
        // treats as its default case.
        if (volumePath != null) {
            return volumePath.getMode();
        }
        return VolumeMeasurePath2.VolumeMeasureType.NONE;
    }

    /**
     * 设置当前测量模式为出生过程的测量模式
     */
    public boolean setBirthProcessState(BirthProcessPath.PointState mode) {
        // Same pattern as setVolumeShape: the state is set on an existing birth process path
        // regardless of the current type, and false only reports that BIRTH_PROCESS_MEASURE is not
        // active.
        if (birthProcessPath != null) {
            birthProcessPath.setState(mode);
        }
        if (measureType != MeasureType.BIRTH_PROCESS_MEASURE) {
            Log.e(tag, "current measuretype is not BIRTH_PROCESS_MEASURE !");
            return false;
        }
        return true;
    }

    /**
     * 设置当前测量模式为角度测量的几何模式
     */
    public boolean setAngleMode(VolumeMeasurePath.MeasureMode mode) {
        // The angle path gets the mode whenever it exists; the result is false unless
        // ANGLE_MEASURE is current.
        if (anglePath != null) {
            anglePath.setMode(mode);
        }
        if (measureType != MeasureType.ANGLE_MEASURE) {
            Log.e(tag, "current measuretype is not ANGLE_MEASURE !");
            return false;
        }
        return true;
    }

    /**
     * 设置VolumeMeasure中的VolumeMeasureType
     */
    public boolean setDiaphragmMode(VolumeMeasure.VolumeMeasureType mode) {
        // Forwarded through setMeasureType on the diaphragm path; false means
        // Diaphragm_Thickness_MEASURE is not the current type, though the value may already have
        // been applied.
        if (diaphragmPath != null) {
            diaphragmPath.setMeasureType(mode);
        }
        if (measureType != MeasureType.Diaphragm_Thickness_MEASURE) {
            Log.e(tag, "current measuretype is not DiaphragmThicknessMeasurePath !");
            return false;
        }
        return true;
    }

    /**
     * Depth of the visible image in millimetres, used only to derive pixelPerMm and passed on to
     * the paths as bounds.
     */
    private double currentDepth = 0;

    /**
     * 像素(每毫米)
     */
    private double pixelPerMm = 0;

    /**
     * 视图的宽度
     */
    private int viewWidth = 0;

    /**
     * 视图的高度
     */
    private int viewHeight = 0;

    /**
     * 设置路径的绘制范围和显示深度
     * 
     * @param offsetStart 偏移量
     */
    public void setViewRangeAndShowDepth(final int viewWidth, final int viewHeight, double currentDepth, double offsetStart) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.currentDepth = currentDepth;
        // Example: viewHeight 1000, offsetStart 100 and currentDepth 90 give (1000 - 100) / 90 =
        // 10 pixels per mm. The division is in double, so a depth of 0 yields Infinity or NaN
        // instead of an exception, and every later result divided by it becomes 0 or NaN.
        this.pixelPerMm = (this.viewHeight - offsetStart) * 1.0 / this.currentDepth;
        Log.i(tag, "setViewRangeAndShowDepth mViewHeight : " + this.viewHeight + "  start:" + offsetStart + "   mCurrentDepth :" + this.currentDepth
                + "   mPixelPermm :" + this.pixelPerMm);
        // Unlike the scale setters, this also reaches birthProcessPath. Only paths that already
        // exist are updated; nothing stores the bounds for paths created afterwards.
        if (distancePath != null) {
            distancePath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (areaPath != null) {
            areaPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (perimeterPath != null) {
            perimeterPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (yDistancePath != null) {
            yDistancePath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (volumePath != null) {
            volumePath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (freePath != null) {
            freePath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (anglePath != null) {
            anglePath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (diameterPath != null) {
            diameterPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (birthProcessPath != null) {
            birthProcessPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        if (diaphragmPath != null) {
            diaphragmPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
    }

    /**
     * 设置路径的基准点
     */
    public void setPathContext(Point2 pathContext) {
        // Only stored; it affects paths created by later setBirthProcessMode calls.
        this.pathContext = pathContext;
    }

    /**
     * 获取当前选中的所有路径numId
     */
    public int getSelectedIndex() {
        // Returns the group id given at creation, or -1 for NONE.
        if (measureType != MeasureType.NONE) {
            switch (measureType) {
            case DISTANCE_MEASURE:
                return distancePath.getGroupId();
            case AREA_MEASURE:
                return areaPath.getGroupId();
            case PERIMETER_MEASURE:
                return perimeterPath.getGroupId();
            case VOLUME_MEASURE:
                return volumePath.getGroupId();
            case FREE_MEASURE:
                return freePath.getGroupId();
            case ANGLE_MEASURE:
                return anglePath.getGroupId();
            case DIAMETER_MEASURE:
                return diameterPath.getGroupId();
            case BIRTH_PROCESS_MEASURE:
                return birthProcessPath.getGroupId();
            case Diaphragm_Thickness_MEASURE:
                return diaphragmPath.getGroupId();
            case DISTANCE_MEASURE_Y:
                return yDistancePath.getGroupId();
            default:
                break;
            }
        }
        // Reached only for NONE, since every other type returns inside the switch.
        return -1;
    }

    /**
     * 获取当前选中的路径段数
     */
    public int getSegmentCount() {
        // Each case returns the path's getStrokeWidth value; -1 is returned only for NONE.
        if (measureType != MeasureType.NONE) {
            switch (measureType) {
            case DISTANCE_MEASURE:
                return distancePath.getStrokeWidth();
            case AREA_MEASURE:
                return areaPath.getStrokeWidth();
            case PERIMETER_MEASURE:
                return perimeterPath.getStrokeWidth();
            case VOLUME_MEASURE:
                return volumePath.getStrokeWidth();
            case FREE_MEASURE:
                return freePath.getStrokeWidth();
            case ANGLE_MEASURE:
                return anglePath.getStrokeWidth();
            case DIAMETER_MEASURE:
                return diameterPath.getStrokeWidth();
            case BIRTH_PROCESS_MEASURE:
                return birthProcessPath.getStrokeWidth();
            case Diaphragm_Thickness_MEASURE:
                return diaphragmPath.getStrokeWidth();
            case DISTANCE_MEASURE_Y:
                return yDistancePath.getStrokeWidth();
            default:
                break;
            }
        }
        return -1;
    }

    /**
     * 设置图形区画笔
     */
    public int drawPathPaint(Paint paint) {
        // Return codes shared by this method and the next five setters: 0 when the value was
        // forwarded, -2 when the current type's field is null, and -1 for NONE.
        switch (measureType) {
        case DISTANCE_MEASURE:
            // Sets the stroke paint used for the path's own geometry.
            if (distancePath != null)
                distancePath.setStrokePaint(paint);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setStrokePaint(paint);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setStrokePaint(paint);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setStrokePaint(paint);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setStrokePaint(paint);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setStrokePaint(paint);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setStrokePaint(paint);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setStrokePaint(paint);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setStrokePaint(paint);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setStrokePaint(paint);
            else
                return -2;
            break;
        // NONE lands here and returns -1 without touching any path.
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 设置文字区画笔
     */
    public int drawPathTextPaint(TextPaint paint) {
        // Forwards the TextPaint through setStrokeTextPaint with the same 0, -2, -1 codes as
        // drawPathPaint.
        switch (measureType) {
        case DISTANCE_MEASURE:
            if (distancePath != null)
                distancePath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setStrokeTextPaint(paint);
            else
                return -2;
            break;
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 设置标注区画笔
     */
    public int drawLabelPaint(Paint paint) {
        // Forwards the paint to setFillPaint of the current path, with the same return codes.
        switch (measureType) {
        case DISTANCE_MEASURE:
            if (distancePath != null)
                distancePath.setFillPaint(paint);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setFillPaint(paint);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setFillPaint(paint);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setFillPaint(paint);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setFillPaint(paint);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setFillPaint(paint);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setFillPaint(paint);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setFillPaint(paint);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setFillPaint(paint);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setFillPaint(paint);
            else
                return -2;
            break;
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 设置标注区画笔
     */
    public int drawLabelTextPaint(TextPaint paint) {
        // Forwards the TextPaint to setFillTextPaint of the current path, with the same return
        // codes.
        switch (measureType) {
        case DISTANCE_MEASURE:
            if (distancePath != null)
                distancePath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setFillTextPaint(paint);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setFillTextPaint(paint);
            else
                return -2;
            break;
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 设置基准点
     */
    public int setPathWidth(int width) {
        // The width value is handed to each path's setMarkerSize; return codes as in
        // drawPathPaint.
        switch (measureType) {
        case DISTANCE_MEASURE:
            if (distancePath != null)
                distancePath.setMarkerSize(width);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setMarkerSize(width);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setMarkerSize(width);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setMarkerSize(width);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setMarkerSize(width);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setMarkerSize(width);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setMarkerSize(width);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setMarkerSize(width);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setMarkerSize(width);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setMarkerSize(width);
            else
                return -2;
            break;
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 设置路径颜色
     */
    public int setPathColor(int color) {
        // The int is passed to each path's setStrokeWidth, the same member that getSegmentCount
        // and the result builders read back; return codes as in drawPathPaint.
        switch (measureType) {
        case DISTANCE_MEASURE:
            if (distancePath != null)
                distancePath.setStrokeWidth(color);
            else
                return -2;
            break;
        case AREA_MEASURE:
            if (areaPath != null)
                areaPath.setStrokeWidth(color);
            else
                return -2;
            break;
        case PERIMETER_MEASURE:
            if (perimeterPath != null)
                perimeterPath.setStrokeWidth(color);
            else
                return -2;
            break;
        case VOLUME_MEASURE:
            if (volumePath != null)
                volumePath.setStrokeWidth(color);
            else
                return -2;
            break;
        case FREE_MEASURE:
            if (freePath != null)
                freePath.setStrokeWidth(color);
            else
                return -2;
            break;
        case ANGLE_MEASURE:
            if (anglePath != null)
                anglePath.setStrokeWidth(color);
            else
                return -2;
            break;
        case DIAMETER_MEASURE:
            if (diameterPath != null)
                diameterPath.setStrokeWidth(color);
            else
                return -2;
            break;
        case BIRTH_PROCESS_MEASURE:
            if (birthProcessPath != null)
                birthProcessPath.setStrokeWidth(color);
            else
                return -2;
            break;
        case Diaphragm_Thickness_MEASURE:
            if (diaphragmPath != null)
                diaphragmPath.setStrokeWidth(color);
            else
                return -2;
            break;
        case DISTANCE_MEASURE_Y:
            if (yDistancePath != null)
                yDistancePath.setStrokeWidth(color);
            else
                return -2;
            break;
        default:
            return -1;
        }
        return 0;
    }

    /**
     * 添加点
     */
    public int addPoint(Point2 pt) {
        // Most types are gathered into path and served by the single call at the end; free,
        // diameter and birth process call addPoint on their own typed field and return at once.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            path = freePath;
            // Free drawing checks for null itself because it returns inside the case and never
            // reaches the shared check.
            if (freePath == null) {
                Log.e(tag, " Create path failed!");
                return -1;
            }
            return freePath.addPoint(pt);
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            // A null diameter or birth process path breaks out to the shared null check below,
            // which logs and returns -1.
            if (diameterPath != null) {
                return diameterPath.addPoint(pt);
            }
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            if (birthProcessPath != null) {
                return birthProcessPath.addPoint(pt);
            }
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            // NONE is logged by name and rejected with -1.
            Log.e(tag, "MeasureType " + measureType.toString() + "");
            return -1;
        }
        // Returns -1 both when no path exists and, through the case above, for NONE; otherwise the
        // path's own addPoint result.
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return -1;
        }
        return path.addPoint(pt);
    }

    /**
     * 对当前路径执行回退操作
     */
    public int getPointCount() {
        // The result comes from removeLastPoint, so each call removes the last point of the
        // current path and returns what that method reports.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            // Free drawing returns 0 and leaves the free path untouched.
            return 0;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        // Covers NONE and a missing path alike, logging and returning -1.
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return -1;
        }
        return path.removeLastPoint();
    }

    /**
     * 判断是否存在顶点
     */
    public int getPointTotal() {
        // Picks the current path like the methods around it and returns its beginPointMove result,
        // or -1 when there is no path.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            path = freePath;
            break;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return -1;
        }
        return path.beginPointMove();
    }

    /**
     * 判断是否曲线关闭
     */
    public boolean isClosed() {
        // Returns the current path's isCurrentPointMoved result; NONE or a missing path gives
        // false after logging.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            path = freePath;
            break;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return false;
        }
        return path.isCurrentPointMoved();
    }

    /**
     * 判断是否测量完成
     */
    public boolean isComplete() {
        // Delegates to isComplete of the current path; false for NONE or when no path exists.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            path = freePath;
            break;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return false;
        }
        return path.isComplete();
    }

    /**
     * 判断是否选中节点
     */
    public boolean hitTestPoint(Point2 point, IndexPair out) {
        // Passes the touch point and the caller's IndexPair to findPointIndex, which fills out and
        // reports the hit; false when there is no current path.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            path = freePath;
            break;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return false;
        }
        return path.findPointIndex(point, out);
    }

    /**
     * 判断是否选中路径段
     */
    public int hitTestPath(IndexPair out) {
        // Returns the path's selectPoint result for the caller's IndexPair, or -1 when there is no
        // current path.
        BasicMeasurePath path;
        switch (measureType) {
        case DISTANCE_MEASURE:
            path = distancePath;
            break;
        case AREA_MEASURE:
            path = areaPath;
            break;
        case PERIMETER_MEASURE:
            path = perimeterPath;
            break;
        case VOLUME_MEASURE:
            path = volumePath;
            break;
        case FREE_MEASURE:
            // The free path is handled on its own, and a null free path is routed to the shared -1
            // branch by setting path to null.
            if (freePath != null) {
                return freePath.selectPoint(out);
            }
            path = null;
            break;
        case ANGLE_MEASURE:
            path = anglePath;
            break;
        case DIAMETER_MEASURE:
            path = diameterPath;
            break;
        case BIRTH_PROCESS_MEASURE:
            path = birthProcessPath;
            break;
        case Diaphragm_Thickness_MEASURE:
            path = diaphragmPath;
            break;
        case DISTANCE_MEASURE_Y:
            path = yDistancePath;
            break;
        default:
            path = null;
        }
        if (path == null) {
            Log.e(tag, " Create path failed!");
            return -1;
        }
        return path.selectPoint(out);
    }

    /**
     * 绘制状态
     */
    public int drawPath(Canvas canvas) {
        // Draws only the current type's path; the other stored paths are not drawn by this call.
        // The fields are dereferenced without null checks, relying on the class invariant.
        switch (measureType) {
        case DISTANCE_MEASURE:
            // Only the distance path receives pixelPerMm when drawing; every other path is drawn
            // with the canvas alone.
            return distancePath.draw(canvas, pixelPerMm);
        case AREA_MEASURE:
            return areaPath.draw(canvas);
        case PERIMETER_MEASURE:
            return perimeterPath.draw(canvas);
        case VOLUME_MEASURE:
            return volumePath.draw(canvas);
        case FREE_MEASURE:
            return freePath.draw(canvas);
        case ANGLE_MEASURE:
            return anglePath.draw(canvas);
        case DIAMETER_MEASURE:
            return diameterPath.draw(canvas);
        case BIRTH_PROCESS_MEASURE:
            return birthProcessPath.draw(canvas);
        case Diaphragm_Thickness_MEASURE:
            return diaphragmPath.draw(canvas);
        case DISTANCE_MEASURE_Y:
            return yDistancePath.draw(canvas);
        default:
            break;
        }
        // -99 is the answer for NONE, distinct from the -1 and -2 codes of the setters.
        return -99;
    }

    /**
     * Previous touch position of the current drag; null means no drag is under way, so the next
     * movePoint call only records the position.
     */
    private Point2 startPoint = null;

    /**
     * Last touch position handed to movePoint, copied into startPoint after each processed move.
     */
    private Point2 currentPoint = null;

    /**
     * Turns successive touch positions into incremental moves of the current path's selected point
     * and returns that point afterwards. Each call moves by the difference from the previous
     * position, so a drag is a chain of small deltas rather than one move from the drag's first
     * point.
     */
    public Point2 movePoint(Point2 endPoint) {
        Point2 result = null;
        float deltaX;
        float deltaY;
        boolean res = false;
        // First call of a drag: only the position is stored and null is returned, so nothing moves
        // until a second position arrives.
        if (startPoint == null) {
            startPoint = endPoint;
            return result;
        }
        currentPoint = endPoint;
        // Example: startPoint (10, 10) and endPoint (15, 12) move the current point by 5 and 2.
        deltaX = currentPoint.x - startPoint.x;
        deltaY = currentPoint.y - startPoint.y;
        switch (measureType) {
        case DISTANCE_MEASURE:
            res = distancePath.moveCurrentPoint(deltaX, deltaY);
            result = distancePath.getCurrentPoint();
            break;
        case AREA_MEASURE:
            res = areaPath.moveCurrentPoint(deltaX, deltaY);
            result = areaPath.getCurrentPoint();
            break;
        case PERIMETER_MEASURE:
            res = perimeterPath.moveCurrentPoint(deltaX, deltaY);
            result = perimeterPath.getCurrentPoint();
            break;
        case VOLUME_MEASURE:
            res = volumePath.moveCurrentPoint(deltaX, deltaY);
            result = volumePath.getCurrentPoint();
            break;
        case FREE_MEASURE:
            res = freePath.moveCurrentPoint(deltaX, deltaY);
            result = freePath.getCurrentPoint();
            // A failed free-draw move keeps the previous start point
            if (!res) {
                // The early return skips both the error log and the startPoint update, so the next
                // delta is measured from the same older start point.
                return result;
            }
            break;
        case ANGLE_MEASURE:
            res = anglePath.moveCurrentPoint(deltaX, deltaY);
            result = anglePath.getCurrentPoint();
            break;
        case DIAMETER_MEASURE:
            res = diameterPath.moveCurrentPoint(deltaX, deltaY);
            result = diameterPath.getCurrentPoint();
            break;
        case BIRTH_PROCESS_MEASURE:
            // The birth process path also gets the absolute endPoint besides the deltas, through
            // its own movePoint method.
            res = birthProcessPath.movePoint(deltaX, deltaY, endPoint);
            result = birthProcessPath.getCurrentPoint();
            break;
        case Diaphragm_Thickness_MEASURE:
            res = diaphragmPath.moveCurrentPoint(deltaX, deltaY);
            result = diaphragmPath.getCurrentPoint();
            break;
        case DISTANCE_MEASURE_Y:
            res = yDistancePath.moveCurrentPoint(deltaX, deltaY);
            result = yDistancePath.getCurrentPoint();
            break;
        default:
            break;
        }
        // A failed move is only logged; for NONE res stays false, so it is logged too and null is
        // returned.
        if (!res) {
            Log.e(tag, " MeasureType " + measureType.toString() + " moveCurrentPoint return false");
        }
        // The new position becomes the base for the next delta even when the move was refused,
        // except in the free-draw early return above.
        startPoint = currentPoint;
        return result;
    }

    /**
     * Ends the drag state, so the next movePoint call records a fresh start instead of moving by a
     * jump from the old position.
     */
    public void resetPoints() {
        startPoint = null;
        currentPoint = null;
    }

    /**
     * Null between drags and after resetPoints, otherwise the last position used as a delta base.
     */
    public Point2 getStartPoint() {
        return startPoint;
    }

    /**
     * Reads the current point of the active path without moving it; null only for NONE, since
     * other types dereference their path directly.
     */
    public Point2 getCurrentEndPoint() {
        Point2 result = null;
        switch (measureType) {
        case DISTANCE_MEASURE:
            result = distancePath.getCurrentPoint();
            break;
        case AREA_MEASURE:
            result = areaPath.getCurrentPoint();
            break;
        case PERIMETER_MEASURE:
            result = perimeterPath.getCurrentPoint();
            break;
        case VOLUME_MEASURE:
            result = volumePath.getCurrentPoint();
            break;
        case FREE_MEASURE:
            result = freePath.getCurrentPoint();
            break;
        case ANGLE_MEASURE:
            result = anglePath.getCurrentPoint();
            break;
        case DIAMETER_MEASURE:
            result = diameterPath.getCurrentPoint();
            break;
        case BIRTH_PROCESS_MEASURE:
            result = birthProcessPath.getCurrentPoint();
            break;
        case Diaphragm_Thickness_MEASURE:
            result = diaphragmPath.getCurrentPoint();
            break;
        case DISTANCE_MEASURE_Y:
            result = yDistancePath.getCurrentPoint();
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * 根据不同的MeasureType创建不同的MeasureResult
     * 
     * @param startFrameTime 构建DISTANCE_MEASURE和DIAMETER_MEASURE时是否传入起始时间
     */
    public MeasureResult buildResult(boolean startFrameTime) {
        // The flag matters only for distance and diameter results; every builder can return null,
        // and NONE returns null as well.
        MeasureResult measureResult = null;
        switch (measureType) {
        case DISTANCE_MEASURE:
            measureResult = buildDistanceResult(startFrameTime);
            break;
        case AREA_MEASURE:
            measureResult = buildAreaResult();
            break;
        case PERIMETER_MEASURE:
            measureResult = buildPerimeterResult();
            break;
        case VOLUME_MEASURE:
            measureResult = buildVolumeResult();
            break;
        case FREE_MEASURE:
            measureResult = buildFreeResult();
            break;
        case ANGLE_MEASURE:
            measureResult = buildAngleResult();
            break;
        case DIAMETER_MEASURE:
            measureResult = buildDiameterResult(startFrameTime);
            break;
        case BIRTH_PROCESS_MEASURE:
            measureResult = buildBirthProcessResult();
            break;
        case Diaphragm_Thickness_MEASURE:
            measureResult = buildDiaphragmResult();
            break;
        case DISTANCE_MEASURE_Y:
            measureResult = buildYDistanceResult();
            break;
        default:
            break;
        }

        return measureResult;
    }

    /**
     * 出生过程
     * 
     * @return 返回出生过程MeasureResult
     */
    private MeasureResult buildBirthProcessResult() {
        // No null check on birthProcessPath; the object from getResults is changed in place, so
        // its pointCount, count and type fields are overwritten here.
        MeasureResult measureResult = birthProcessPath.getResults();
        measureResult.pointCount = birthProcessPath.getGroupId();
        measureResult.count = birthProcessPath.getStrokeWidth();
        measureResult.type = MeasureType.BIRTH_PROCESS_MEASURE;
        return measureResult;
    }

    /**
     * 长度
     */
    private MeasureResult buildDistanceResult(boolean isMark) {
        // Guards against being called for another type, although buildResult already selects by
        // measureType.
        if (measureType != MeasureType.DISTANCE_MEASURE) {
            return null;
        }
        if (distancePath == null) {
            return null;
        }
        // getPointDistance returns -1 while the measurement is incomplete, and that sentinel turns
        // into a null result.
        double length = distancePath.getPointDistance();
        if (length == -1) {
            return null;
        }
        // Pixel length to millimetres. Example: 250 pixels at 10 pixels per mm gives 25. If
        // setViewRangeAndShowDepth has never run, pixelPerMm is 0 and the ratio is Infinity, or
        // NaN for a zero length.
        double ratio = length / pixelPerMm;
        MeasureResult result = new MeasureResult();
        result.pointCount = distancePath.getGroupId();
        result.count = distancePath.getStrokeWidth();
        result.type = MeasureType.DISTANCE_MEASURE;
        result.ratio = ratio;
        // With the flag, startTime carries the path's getRatio value; without it, -1.
        if (isMark) {
            result.startTime = distancePath.getRatio();
        } else {
            result.startTime = -1;
        }
        return result;
    }

    /**
     * Builds the vertical distance result from getLength, with the same -1 sentinel and millimetre
     * conversion as buildDistanceResult, but with no startTime.
     */
    private MeasureResult buildYDistanceResult() {
        if (measureType != MeasureType.DISTANCE_MEASURE_Y) {
            return null;
        }
        if (yDistancePath == null) {
            return null;
        }
        // -1 from getLength means no measurable line yet and yields null.
        double length = yDistancePath.getLength();
        if (length == -1) {
            return null;
        }
        double ratio = length / pixelPerMm;
        MeasureResult result = new MeasureResult();
        result.pointCount = yDistancePath.getGroupId();
        result.count = yDistancePath.getStrokeWidth();
        result.type = MeasureType.DISTANCE_MEASURE_Y;
        result.ratio = ratio;
        return result;
    }

    /**
     * 直径
     */
    private MeasureResult buildDiameterResult(boolean isMark) {
        // Besides the converted length, this result carries a start and an end value derived from
        // the label position returned by getLabelX.
        if (measureType != MeasureType.DIAMETER_MEASURE) {
            return null;
        }
        if (diameterPath == null) {
            return null;
        }
        double length = diameterPath.getPointDistance();
        if (length == -1) {
            return null;
        }
        // getLabelX takes the length as a float; y is the label position plus half the length, and
        // it is computed before the -1 check on the offset, but only used after it.
        double offset = diameterPath.getLabelX((float) length);
        double half = length / 2;
        double y = offset + half;
        if (offset == -1) {
            return null;
        }
        // Example at 10 pixels per mm: length 40 and offset 100 give ratio 4, startValue 100 / 10
        // = 10 and endValue (100 + 20) / 10 = 12.
        double ratio = length / pixelPerMm;
        double startY = offset / pixelPerMm;
        double endY = y / pixelPerMm;
        MeasureResult result = new MeasureResult();
        result.pointCount = diameterPath.getGroupId();
        result.count = diameterPath.getStrokeWidth();
        result.type = MeasureType.DIAMETER_MEASURE;
        result.ratio = ratio;
        result.startValue = startY;
        result.endValue = endY;
        if (isMark) {
            result.startTime = diameterPath.getRatio();
        } else {
            result.startTime = -1;
        }
        return result;
    }

    /**
     * 面积
     */
    private MeasureResult buildAreaResult() {
        if (measureType != MeasureType.AREA_MEASURE) {
            return null;
        }
        if (areaPath == null) {
            return null;
        }
        // Both getLength and getArea must succeed; either -1 aborts the result.
        double length = areaPath.getLength();
        double area = areaPath.getArea();
        if (length == -1 || area == -1) {
            return null;
        }
        // Both values are divided by pixelPerMm once and then halved. Example: length 200 and area
        // 60 at 10 pixels per mm give total 10 and offset 3.
        double totalAxis = length / pixelPerMm / 2;
        double offsetAxis = area / pixelPerMm / 2;
        MeasureResult result = new MeasureResult();
        result.pointCount = areaPath.getGroupId();
        result.count = areaPath.getStrokeWidth();
        result.type = MeasureType.AREA_MEASURE;
        result.total = totalAxis;
        result.offset = offsetAxis;
        return result;
    }

    /**
     * 周长
     */
    private MeasureResult buildPerimeterResult() {
        if (measureType != MeasureType.PERIMETER_MEASURE) {
            return null;
        }
        if (perimeterPath == null) {
            return null;
        }
        // getDistance and getPerimeter feed the same formula as the area result, value /
        // pixelPerMm / 2, into total and offset.
        double length = perimeterPath.getDistance();
        double radius = perimeterPath.getPerimeter();
        if (length == -1 || radius == -1) {
            return null;
        }
        // Example: distance 300 and perimeter 80 at 10 pixels per mm give total 15 and offset 4.
        double totalAxis = length / pixelPerMm / 2;
        double offsetAxis = radius / pixelPerMm / 2;
        MeasureResult result = new MeasureResult();
        result.pointCount = perimeterPath.getGroupId();
        result.count = perimeterPath.getStrokeWidth();
        result.type = MeasureType.PERIMETER_MEASURE;
        result.total = totalAxis;
        result.offset = offsetAxis;
        return result;
    }

    /**
     * 容积
     */
    private MeasureResult buildVolumeResult() {
        if (measureType != MeasureType.VOLUME_MEASURE) {
            return null;
        }
        if (volumePath == null) {
            return null;
        }
        // The header fields are filled before the mode-specific checks, but any -1 below discards
        // the whole result and returns null.
        MeasureResult result = new MeasureResult();
        result.pointCount = volumePath.getGroupId();
        result.count = volumePath.getStrokeWidth();
        result.type = MeasureType.VOLUME_MEASURE;
        result.detail = new MeasureResult.ValueData();
        // The detail records which volume shape was measured, so readers know which of its fields
        // are filled.
        result.detail.valueType = volumePath.mode;
        double slope;
        double intercept;
        double amplitude;
        // Every stored length follows value / pixelPerMm / 2; for example 120 pixels at 10 pixels
        // per mm becomes 6.
        switch (volumePath.mode) {
        case ELLIPSE_VOLUME_MEASURE:
            double countA = volumePath.getMajorAxisLength();
            double countB = volumePath.getEllipseRadius();
            if (countA == -1 || countB == -1) {
                return null;
            }
            // The major-axis value, held in the local slope, goes into detail.intercept, and the
            // ellipse radius value, held in intercept, goes into detail.slope.
            slope = countA / pixelPerMm / 2;
            intercept = countB / pixelPerMm / 2;
            result.detail.intercept = slope;
            result.detail.slope = intercept;
            break;
        case ELLIPSE_ONEDIS_VOLUME_MEASURE:
            double countC = volumePath.getMajorAxisLength();
            double countD = volumePath.getEllipseRadius();
            double countE = volumePath.getOneDisLength();
            if (countC == -1 || countD == -1 || countE == -1) {
                return null;
            }
            // Same crossed assignment as the ellipse case, plus the one-distance value stored in
            // amplitude.
            slope = countC / pixelPerMm / 2;
            intercept = countD / pixelPerMm / 2;
            amplitude = countE / pixelPerMm / 2;
            result.detail.intercept = slope;
            result.detail.slope = intercept;
            result.detail.amplitude = amplitude;
            break;
        case ONEDIS_VOLUME_MEASURE:
            double countF = volumePath.getOneDisLength();
            if (countF == -1) {
                return null;
            }
            // One distance only: its converted value goes into amplitude.
            slope = countF / pixelPerMm / 2;
            result.detail.amplitude = slope;
            break;
        case TWODIS_VOLUME_MEASURE:
            double countG = volumePath.getOneDisLength();
            double countH = volumePath.getTwoDisLength();
            if (countG == -1 || countH == -1) {
                return null;
            }
            // First distance into amplitude, second into width.
            slope = countG / pixelPerMm / 2;
            intercept = countH / pixelPerMm / 2;
            result.detail.amplitude = slope;
            result.detail.width = intercept;
            break;
        case THREEDIS_VOLUME_MEASURE:
            double countI = volumePath.getOneDisLength();
            double countJ = volumePath.getTwoDisLength();
            double countK = volumePath.getThreeDisLength();
            if (countI == -1 || countJ == -1 || countK == -1) {
                return null;
            }
            // Three distances fill amplitude, width and height in that order, and all three must
            // be present.
            slope = countI / pixelPerMm / 2;
            intercept = countJ / pixelPerMm / 2;
            amplitude = countK / pixelPerMm / 2;
            result.detail.amplitude = slope;
            result.detail.width = intercept;
            result.detail.height = amplitude;
            break;
        // Any other mode, including NONE, returns the result with only the header and valueType
        // filled.
        default:
            break;
        }
        return result;
    }

    /**
     * 自由曲线
     */
    private MeasureResult buildFreeResult() {
        if (measureType != MeasureType.FREE_MEASURE) {
            return null;
        }
        if (freePath == null) {
            return null;
        }
        // No check for an unfinished path here; the result is built whenever a free path exists.
        MeasureResult result = new MeasureResult();
        result.pointCount = freePath.getGroupId();
        result.count = freePath.getStrokeWidth();
        result.type = MeasureType.FREE_MEASURE;
        result.area = new MeasureResult.AreaData();
        // points2 is assigned by reference, and totalArea receives the current pixelPerMm value;
        // no area is computed in this method.
        result.area.points = freePath.points2;
        result.area.totalArea = pixelPerMm;
        return result;
    }

    /**
     * 角度
     */
    private MeasureResult buildAngleResult() {
        if (measureType != MeasureType.ANGLE_MEASURE) {
            return null;
        }
        if (anglePath == null) {
            return null;
        }
        // getAngle is used as is, with no -1 check and no pixel conversion, and the angle is
        // stored in endTime.
        double angle = anglePath.getAngle();
        MeasureResult result = new MeasureResult();
        result.endTime = angle;
        result.pointCount = anglePath.getGroupId();
        result.count = anglePath.getStrokeWidth();
        result.type = MeasureType.ANGLE_MEASURE;
        return result;
    }

    /**
     * 膈膜厚度
     */
    private MeasureResult buildDiaphragmResult() {
        if (measureType != MeasureType.Diaphragm_Thickness_MEASURE) {
            return null;
        }
        if (diaphragmPath == null) {
            return null;
        }
        // Up to four lengths are read. The first is required; the rest are optional and fill the
        // curve data in pairs, so a partly finished measurement still yields a partial result.
        MeasureResult measureResult = new MeasureResult();
        measureResult.pointCount = diaphragmPath.getGroupId();
        measureResult.count = diaphragmPath.getStrokeWidth();
        measureResult.type = MeasureType.Diaphragm_Thickness_MEASURE;
        MeasureResult.CurveData data = new MeasureResult.CurveData();
        measureResult.curve = data;
        double count1 = diaphragmPath.getLength1();
        double count2 = diaphragmPath.getLength2();
        // Without the first length the whole result is dropped, even though the curve object is
        // already attached.
        if (count1 == -1) {
            return null;
        }
        data.minValue = count1 / pixelPerMm;
        // The second length adds maxValue and a peak from computeDifferenceRatio on the raw pixel
        // lengths. Example at 10 pixels per mm: 30 and 45 give minValue 3 and maxValue 4.5.
        if (count2 != -1) {
            data.maxValue = count2 / pixelPerMm;
            data.peak = diaphragmPath.computeDifferenceRatio(count1, count2);
        }

        double count3 = diaphragmPath.getLength3();
        double count4 = diaphragmPath.getLength4();
        // A missing third length returns what has been filled so far, leaving average, rate and
        // valley unset.
        if (count3 == -1) {
            return measureResult;
        }
        data.average = count3 / pixelPerMm;
        // The third length alone sets average; only with the fourth are rate and valley, computed
        // from lengths three and four, filled in.
        if (count4 == -1) {
            return measureResult;
        }
        data.rate = count4 / pixelPerMm;
        data.valley = diaphragmPath.computeDifferenceRatio(count3, count4);
        return measureResult;
    }

    /**
     * 获取测量后当前曲线的段数
     */
    public int getPathSegmentCount() {
        // Reads the length of the path's points array. Birth process and diaphragm report 0, and
        // ANGLE_MEASURE, which has no case, falls to the default and also gets 0, as does NONE.
        if (measureType != MeasureType.NONE) {
            switch (measureType) {
            case DISTANCE_MEASURE:
                return distancePath.points.length;
            case AREA_MEASURE:
                return areaPath.points.length;
            case PERIMETER_MEASURE:
                return perimeterPath.points.length;
            case VOLUME_MEASURE:
                return volumePath.points.length;
            case FREE_MEASURE:
                return freePath.points.length;
            case DIAMETER_MEASURE:
                return diameterPath.points.length;
            case BIRTH_PROCESS_MEASURE:
                return 0;
            case Diaphragm_Thickness_MEASURE:
                return 0;
            case DISTANCE_MEASURE_Y:
                return yDistancePath.points.length;
            default:
                break;
            }
        }
        return 0;
    }

    /**
     * This and the following setters reach the distance path when one exists and otherwise the
     * diameter path, whatever the current type is. Once a distance path has been created it is
     * never cleared, so from then on the diameter path no longer receives these values.
     */
    public void setScaleValues(ArrayList<Float> scaleValues) {
        if (distancePath != null) {
            distancePath.setScaleValues(scaleValues);
        } else if (diameterPath != null) {
            diameterPath.setScaleValues(scaleValues);
        }
    }

    /**
     * 设置当前长度
     */
    public void setLength(float length) {
        // Same routing as setScaleValues: the length goes to the distance path if present, else
        // the diameter path.
        if (distancePath != null) {
            distancePath.setLength(length);
        } else if (diameterPath != null) {
            diameterPath.setLength(length);
        }
    }

    /**
     * 设置自动适应
     */
    public void clearLength(boolean clear) {
        // Passes the flag to clearLength on the distance path, or on the diameter path when no
        // distance path exists.
        if (distancePath != null) {
            distancePath.clearLength(clear);
        } else if (diameterPath != null) {
            diameterPath.clearLength(clear);
        }
    }

    /**
     * 设置刻度的最大值
     */
    public void setLimit(float limit) {
        // Forwards the limit with the distance-first routing; nothing happens if neither path
        // exists.
        if (distancePath != null) {
            distancePath.setLimit(limit);
        } else if (diameterPath != null) {
            diameterPath.setLimit(limit);
        }
    }

    /**
     * 设置是否显示长度灰阶刻度尺
     */
    public void setAutoScale(boolean autoScale) {
        // Distance path first, diameter path otherwise; with neither, the call has no effect.
        if (distancePath != null) {
            distancePath.setAutoScale(autoScale);
        } else if (diameterPath != null) {
            diameterPath.setAutoScale(autoScale);
        }
    }

    /**
     * Sets whether text is shown on the distance path, or on the diameter path when no distance
     * path exists.
     */
    public void setShowText(boolean showText) {
        if (distancePath != null) {
            distancePath.setShowText(showText);
        } else if (diameterPath != null) {
            diameterPath.setShowText(showText);
        }
    }

    /**
     * The listener type belongs to ListenedDistanceMeasure, yet it is also handed to the diameter
     * path when no distance path exists.
     */
    public void setListener(ListenedDistanceMeasure.DistanceListener listener) {
        if (distancePath != null) {
            distancePath.setListener(listener);
        } else if (diameterPath != null) {
            diameterPath.setListener(listener);
        }
    }
}
