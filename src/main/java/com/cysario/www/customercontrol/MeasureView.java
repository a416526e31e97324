/*
 * Draws measurement paths over an image and turns touches into MeasurePathManager objects. On
 * ACTION_DOWN the view adds a point to the active measure, selects a point or a stored measure, or
 * creates a new measure. ACTION_MOVE drags the grabbed point, and lifting after a drag moves the
 * measure into measureList. Completed stored measures are painted once into an off-screen overlay
 * bitmap, repainted only when needsRedraw is set after recreateOverlay. The active measure is
 * drawn straight onto the canvas each frame, and a circular magnifier shows a zoomed, flipped copy
 * of the image during drags. Settings such as scale values, limits, flips and paints are pushed to
 * the active measure and to each stored one, and changes are reported through OperationListener.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.imageengine.H264Mp4Encoder;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Measurable;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.birthprocess.BirthProcessPath;
import com.cysario.www.imageengine.Common.measure.BasicMeasurePath;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.imageengine.Common.measure.ListenedDistanceMeasure;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.Common.measure.MeasureSelection;
import com.cysario.www.imageengine.Common.measure.VolumeMeasure;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath2;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 测量类
 */

public class MeasureView extends BaseMeasureView {

    /**
     * Static, like the other settings in this group, so every MeasureView instance shares one
     * value; createMeasure copies it into each new measure through setLimit.
     */
    private static float distanceRatio;
    /**
     * Last value given to setCircleDiameter; createMeasure does not apply it, so a measure created
     * later keeps its own length until setCircleDiameter is called again.
     */
    private static float circleDiameter;
    /**
     * The caller's list object itself is stored and handed to each measure through setScaleValues,
     * in setCircleDiameters and in createMeasure.
     */
    private static ArrayList<Float> catheterDiameters;//导管尺寸
    /**
     * Passed to buildResult and setShowText; changing it alone redraws nothing in existing
     * measures until their next buildResult or setShowText call.
     */
    private static boolean showCentralCircle;
    private static boolean useDistanceRatio;
    /**
     * Given to each measure through setListener; clearSelection also calls it with -1 when no
     * active or stored measure exists.
     */
    private static ListenedDistanceMeasure.DistanceListener distanceChangeListener;

    /**
     * updateAmplifier puts the magnifier on the left for modeCenter; any other value, modeRight
     * included, places it right of the view's middle.
     */
    public static int modeCenter = 2;
    public static int modeRight = 1;
    /**
     * Read by each instance's showMode field initializer, so a change here affects only views
     * constructed afterwards.
     */
    public static int defaultShowMode;//默认显示模式
    private int showMode = defaultShowMode;//显示模式

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /**
     * Every constructor runs initAttributes after the base constructor, once this class's field
     * initializers have run, which builds the paints and a fresh empty measureList.
     */
    public MeasureView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public MeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private int showImageMode = 1;

    public void setShowImageMode(int showImageMode) {
        this.showImageMode = showImageMode;
    }


    /**
     * Static, so one measure bitmap is shared by all instances; setMeasureBitmap replaces it and
     * forces an overlay rebuild.
     */
    private static Bitmap measureBitmap, markBitmap;//测量界面的图案工件
    /**
     * Read by setMeasureType and handleTouch through
     * ImagingStateManager.isAnimalOrUroOrChestMeasure, so set it before setMeasureType for the
     * area-measure rule to see the new mode.
     */
    private MeasureType measureMode;

    public double getPhysicalDelta() {
        return physicalDelta;
    }

    /**
     * Only the int is stored; the existing paints keep their old colour until initAttributes or
     * setStrokeAndPointSize builds new ones.
     */
    public void setFinishColor(int finishColor) {
        this.finishColor = finishColor;
    }

    /**
     * Depth per view pixel below the top offset, computed in setImageShowDepth; depth 100 over a
     * height of 1000 with offset 200 gives 100 / 800 = 0.125.
     */
    private double physicalDelta;

    public int getmViewWidth() {
        return viewWidth;
    }

    public int getmViewHeight() {
        return viewHeight;
    }

    public double getmCurrentDepth() {
        return currentDepth;
    }

    /**
     * lastTouchAction is static, and UP, CANCEL and OUTSIDE are all recorded as ACTION_UP, so this
     * returns DOWN, MOVE, UP or -1 before any touch.
     */
    @Override
    public int getmTouchEventAction() {
        return lastTouchAction;
    }

    /**
     * Only stored here; setMeasureType and the ACTION_DOWN branch consult it later.
     */
    public void setMeasureMode(MeasureType measureMode){
        this.measureMode = measureMode;
    }

    /**
     * strokeWidth sets the stroke of the path paints; pointSize is handed to each measure through
     * setPathWidth. Both change only through setStrokeAndPointSize.
     */
    private int strokeWidth = 5;
    private int pointSize = 20;

    //onDraw  Attributes
    private int finishColor = getResources().getColor(R.color.color_meassure_path_finish);
    private int unfinishColor = getResources().getColor(R.color.color_meassure_path_unfinish);
    /**
     * Template paints: each measure receives its own copies made with the Paint and TextPaint copy
     * constructors, so a measure that alters its paint does not change these or other measures'
     * paints.
     */
    private Paint finishPaint = null;
    private Paint finishTextPaint = null;
    private Paint unfinishPaint = null;
    private Paint unfinishTextPaint = null;

    /**
     * Callbacks fired by the view; the notify helpers skip them while no listener is set.
     */
    public interface OperationListener {
        void onClear();

        /**
         * Receives the selected index of the removed measure, read before the remaining measures
         * are renumbered.
         */
        void onRemove(int number);

        void onLayoutChanged(int x, int y, int scaledW, int scaledH);//onSizeChanged重绘完成回调

        /**
         * Fired only when a new DIAMETER_MEASURE is created on ACTION_DOWN, with that touch
         * position.
         */
        void onStartMeasure(MeasurePathManager.MeasureType measureType, float x, float y);

        /**
         * completed is false for live updates while a measure is edited or rescaled, and true once
         * finishCurrentMeasure sees the measure complete.
         */
        void onResult(MeasureResult result, boolean completed);

        /**
         * Receives the filter passed to clearMeasures unchanged, which may be null.
         */
        void onFilter(MeasureSelection.Filter<MeasurePathManager.MeasureType> filter);

        /**
         * Receives the view's own list, not a copy, together with the measure active at that
         * moment (possibly null); fired after every renumbering.
         */
        void onListChanged(CopyOnWriteArrayList<MeasurePathManager> measureList, MeasurePathManager currentMeasure);

        /**
         * Queried on ACTION_DOWN in animal, uro or chest mode; a null result or a path ID of 0
         * leaves the touch free to start a new measure.
         */
        MeasureResultShow getResultShow();
    }

    private OperationListener operationListener = null;

    public void setOnMeasureOperationListener(OperationListener inListener) {
        operationListener = inListener;
    }

    /**
     * The type given to each new measure by createMeasure; measures whose type is NONE are skipped
     * when drawing and when renumbering.
     */
    private MeasurePathManager.MeasureType measureType = MeasurePathManager.MeasureType.NONE;
    /**
     * These sub-modes are copied into a measure only when createMeasure runs, so changing them
     * does not alter stored measures.
     */
    private VolumeMeasurePath2.VolumeMeasureType volumeMeasureType = VolumeMeasurePath2.VolumeMeasureType.NONE;

    private VolumeMeasurePath.MeasureMode angleMeasureType = VolumeMeasurePath.MeasureMode.NONE;
    private VolumeMeasure.VolumeMeasureType extraMeasureType = VolumeMeasure.VolumeMeasureType.NONE;
    private BirthProcessPath.PointState birthProcessMeasureType = BirthProcessPath.PointState.NONE;

    public BirthProcessPath.PointState getBirthProcessMeasureType(){
        return birthProcessMeasureType;
    }

    public MeasurePathManager.MeasureType getMeasureType() {
        return measureType;
    }

    public VolumeMeasurePath2.VolumeMeasureType getVolumeMeasureType() {
        return volumeMeasureType;
    }

    /**
     * Once the type is stored, an in-progress measure is closed out so that the next touch creates
     * a measure of the new kind.
     */
    public void setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType type) {
        volumeMeasureType = type;

        // finishCurrentMeasure clears activeMeasure only when the measure is complete; if it is
        // still set it is incomplete, and cancelCurrentMeasure drops it unless its type is exempt
        // there.
        if (activeMeasure != null) {
            finishCurrentMeasure();
            if (activeMeasure != null) {
                cancelCurrentMeasure();
            }
        }

        // recreateOverlay swaps in a blank overlay and needsRedraw makes the next onDraw repaint
        // the completed measures into it; invalidate schedules that onDraw.
        needsRedraw = true;
        recreateOverlay();
        invalidate();
    }

    public VolumeMeasurePath.MeasureMode getAngleMeasureType() {
        return angleMeasureType;
    }

    /**
     * Same close-out and redraw sequence as setVolumeMeasureType, for the angle sub-mode.
     */
    public void setAngleMeasureType(VolumeMeasurePath.MeasureMode type) {
        angleMeasureType = type;

        if (activeMeasure != null) {
            finishCurrentMeasure();
            if (activeMeasure != null) {
                cancelCurrentMeasure();
            }
        }

        needsRedraw = true;
        recreateOverlay();
        invalidate();
    }

    /**
     * Same close-out and redraw sequence, for the mode later passed to setDiaphragmMode.
     */
    public void setExtraMeasureType(VolumeMeasure.VolumeMeasureType type) {
        extraMeasureType = type;

        if (activeMeasure != null) {
            finishCurrentMeasure();
            if (activeMeasure != null) {
                cancelCurrentMeasure();
            }
        }

        needsRedraw = true;
        recreateOverlay();
        invalidate();
    }


    /**
     * Static, so the value is shared by all instances and survives a view being recreated.
     */
    private static int lastTouchAction = -1;
    public void setMeasureType(MeasurePathManager.MeasureType type) {
        measureType = type;

        // An area request becomes FREE_MEASURE when the stored area preference equals 258 and the
        // measure mode is not one accepted by isAnimalOrUroOrChestMeasure; every other area
        // request stays AREA_MEASURE.
        if (type.equals(MeasurePathManager.MeasureType.AREA_MEASURE)){
            int areaModel = PreferenceUtils.getMeasureArea();
            if (areaModel == 258
                    && !ImagingStateManager.isAnimalOrUroOrChestMeasure(this.measureMode)) {
                measureType = MeasurePathManager.MeasureType.FREE_MEASURE;
            } else {
                measureType = type;
            }
        }

        // Closes out the current measure, as in the sub-mode setters, so the new type applies from
        // the next touch.
        if (activeMeasure != null) {
            finishCurrentMeasure();
            if (activeMeasure != null) {
                cancelCurrentMeasure();
            }
        }
        needsRedraw = true;
        // Leaving birth-process mode closes its popup. The dismissal is posted to run later on the
        // view's UI thread queue, and the field is checked again inside the Runnable because it
        // may be cleared before the Runnable runs.
        if (!measureType.equals(MeasurePathManager.MeasureType.BIRTH_PROCESS_MEASURE)){
            if (birthProcessPopup != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (birthProcessPopup != null) {
                            birthProcessPopup.dismiss();
                        }
                    }
                });
            }
        }
        recreateOverlay();
        invalidate();
    }

    private BirthProcessPopupWindow birthProcessPopup;
    /**
     * An active birth-process measure is attached at once; measures created later get the popup
     * from createMeasure.
     */
    public void setBirthProcessPopupWindow(BirthProcessPopupWindow birthProcessPopup){
        this.birthProcessPopup = birthProcessPopup;
        if (activeMeasure != null && activeMeasure.getMeasureType().equals(MeasurePathManager.MeasureType.BIRTH_PROCESS_MEASURE)){
            activeMeasure.attachView(birthProcessPopup,this);
        }
    }

    /**
     * Magnifier state: amplifierPath is a circle of amplifierRadius drawn at local origin, and
     * amplifierX is its left edge, set by updateAmplifier.
     */
    private Path amplifierPath;
    private float amplifierRadius;
    private Paint amplifierBorderPaint;
    /**
     * A value of 1 mirrors that axis in setFlippedBitmap; both are passed to every measure through
     * setScaleX and setScaleY.
     */
    private int flipHorizontal, flipVertical;
    private int amplifierX;
    private ShapeDrawable amplifierDrawable;

    /**
     * The list is stored and pushed to the active measure and to every stored measure, then the
     * overlay is rebuilt so completed measures show the new values.
     */
    public void setCircleDiameters(ArrayList<Float> list) {
        catheterDiameters = list;

        if (activeMeasure != null) {
            activeMeasure.setScaleValues(list);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.setScaleValues(list);
        }

        needsRedraw = true;
        recreateOverlay();
        invalidate();
    }

    /**
     * Applies the length to each measure and reports each rebuilt result through onResult with
     * completed false. The return value is true when at least one measure, active or stored,
     * exists, and false otherwise.
     */
    public boolean setCircleDiameter(float diameter) {
        circleDiameter = diameter;

        boolean updated = false;
        if (activeMeasure != null) {
            activeMeasure.setLength(diameter);
            MeasureResult res = activeMeasure.buildResult(showCentralCircle);
            notifyResult(res, false);
            updated = true;
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.setLength(diameter);
            MeasureResult result = path.buildResult(showCentralCircle);
            notifyResult(result, false);
            updated = true;
        }

        needsRedraw = true;
        recreateOverlay();
        invalidate();

        return updated;
    }

    /**
     * Only invalidates: the overlay keeps its current drawing of completed measures until
     * needsRedraw is next set together with recreateOverlay.
     */
    public void setDistanceRatio(float ratio) {
        distanceRatio = ratio;

        if (activeMeasure != null) {
            activeMeasure.setLimit(ratio);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.setLimit(ratio);
        }

        invalidate();
    }

    /**
     * handleTouch calls this with false after every event it finishes handling.
     */
    public void setShowPoints(boolean show) {
        if (activeMeasure != null) {
            activeMeasure.clearLength(show);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.clearLength(show);
        }
    }

    /**
     * Applies the flag to each measure through setAutoScale; createMeasure passes it on to new
     * ones.
     */
    public void setUseDistanceRatio(boolean use) {
        useDistanceRatio = use;

        if (activeMeasure != null) {
            activeMeasure.setAutoScale(use);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.setAutoScale(use);
        }

        invalidate();
    }

    /**
     * Handed to each measure through setListener; clearSelection also calls it directly.
     */
    public void setDistanceChangeListener(ListenedDistanceMeasure.DistanceListener mListener) {
        distanceChangeListener = mListener;

        if (activeMeasure != null) {
            activeMeasure.setListener(mListener);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager path = measureList.get(i);
            path.setListener(mListener);
        }

        invalidate();
    }

    /**
     * Only the flag changes; existing measures use it at their next buildResult or setShowText
     * call.
     */
    public void setShowCentralCircle(boolean enable) {
        showCentralCircle = enable;

        invalidate();
    }

    public ArrayList<Float> getCatheterDiameters() {
        return catheterDiameters;
    }

    public float getCircleDiameter() {
        return circleDiameter;
    }


    public float getDistanceRatio() {
        return distanceRatio;
    }

    /**
     * Rebuilds the colours and paints and replaces measureList with a new empty list, so calling
     * it again drops every stored measure.
     */
    @Override
    protected void initAttributes(AttributeSet attrs, int defStyle) {

        unfinishColor = getResources().getColor(R.color.color_meassure_path_unfinish);
        finishColor = getResources().getColor(R.color.color_meassure_path_finish);
        measureList = new CopyOnWriteArrayList<>();

        finishPaint = new Paint();
        finishPaint.setAntiAlias(true);
        finishPaint.setColor(finishColor);
        finishPaint.setStyle(Paint.Style.STROKE);
        finishPaint.setStrokeWidth(strokeWidth);

        finishTextPaint = new Paint();
        finishTextPaint.setAntiAlias(true);
        finishTextPaint.setColor(finishColor);
        finishTextPaint.setTextSize(30);

        unfinishPaint = new Paint();
        unfinishPaint.setAntiAlias(true);
        unfinishPaint.setColor(unfinishColor);
        unfinishPaint.setStyle(Paint.Style.STROKE);
        unfinishPaint.setStrokeWidth(strokeWidth);

        unfinishTextPaint = new Paint();
        unfinishTextPaint.setAntiAlias(true);
        unfinishTextPaint.setColor(unfinishColor);
        unfinishTextPaint.setTextSize(30);


        // Before layout getWidth and getHeight return 0; onSizeChanged stores the real size later.
        viewWidth = getWidth();
        viewHeight = getHeight();


        // Semi-transparent white ring, 10 dp wide, drawn around the magnifier at the end of
        // onDraw.
        amplifierBorderPaint = new Paint();
        amplifierBorderPaint.setColor(0xAAFFFFFF);
        amplifierBorderPaint.setStyle(Paint.Style.STROKE);
        amplifierBorderPaint.setAntiAlias(true);
        amplifierBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        amplifierBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        amplifierBorderPaint.setStrokeWidth(dpToPx(getContext(), 10));
    }

    /**
     * Adds 0.5 before the cast to round to the nearest pixel: density 2.625 times 10 dp gives
     * 26.25, plus 0.5 is 26.75, truncated to 26.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5f);
    }

    private double currentDepth;
    private double imageTopOffset;
    /**
     * Only the active measure receives the new range; stored measures keep their earlier depth,
     * while measures created later get it from createMeasure.
     */
    public void setImageShowDepth(double depth,double topOffset) {
        currentDepth = depth;
        imageTopOffset = topOffset;

        if (activeMeasure != null){
            activeMeasure.setViewRangeAndShowDepth(viewWidth,viewHeight,currentDepth,imageTopOffset);
        }

        // Double division, so an image height of zero gives Infinity instead of throwing.
        physicalDelta = currentDepth / (viewHeight - topOffset);

        LogUtils.logInfo("MeasureView", "setImageShowDepth  mCurrentDepth: " + currentDepth + " mImageViewHeight:" + (viewHeight - topOffset));
    }

    /**
     * Upper bound on stored measures, applied by limitMeasureCount before a new one is created;
     * some modes lower it to 1.
     */
    private int maxMeasureCount = 4;

    /**
     * When touch is turned off, passing null clears backUpBitmap, so the magnifier image stays
     * until a new bitmap arrives; the stored flip values are left as they were.
     */
    @Override
    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        super.setCanRecvTouchEvent(canRecvTouchEvent);
        if (!super.canRecvTouchEvent) {
            setFlippedBitmap(null, 1, 1);
        }
    }

    public boolean getCanRecvTouchEvent() {
        return super.canRecvTouchEvent;
    }

    /**
     * amplifierZoom 0 hides the magnifier and 3 shows it, giving a scale rate of 3 / 2 = 1.5 for
     * both the image and the overlay inside it.
     */
    private float amplifierBaseZoom = 2;
    private float amplifierZoom = 0;

    /**
     * Mirrored, bordered copy built by setFlippedBitmap, or the value it was last given when that
     * bitmap was null or recycled.
     */
    private Bitmap backUpBitmap = null;

    /**
     * Replaced in setFlippedBitmap and reused by onDraw to slide the magnifier shader under the
     * touch point.
     */
    Matrix shaderMatrix = new Matrix();

    private boolean isoBMeasurementPattern;
    public void setIsoBMeasurementPattern(boolean enable) {
        isoBMeasurementPattern = enable;
    }

    public Bitmap getBackUpBitmap() {
        return backUpBitmap;
    }

    /**
     * Rebuilds all four template paints with the new stroke width, then gives fresh copies to the
     * active measure and to every stored measure whose type is not NONE.
     */
    public void setStrokeAndPointSize(int point, int stroke){
        pointSize = point;
        strokeWidth = stroke;
        finishPaint =  new Paint();
        finishPaint.setAntiAlias(true);
        finishPaint.setColor(finishColor);
        finishPaint.setStyle(Paint.Style.STROKE);
        finishPaint.setStrokeWidth(strokeWidth);

        finishTextPaint = new Paint();
        finishTextPaint.setAntiAlias(true);
        finishTextPaint.setColor(finishColor);
        finishTextPaint.setTextSize(30);

        unfinishPaint = new Paint();
        unfinishPaint.setAntiAlias(true);
        unfinishPaint.setColor(unfinishColor);
        unfinishPaint.setStyle(Paint.Style.STROKE);
        unfinishPaint.setStrokeWidth(strokeWidth);

        unfinishTextPaint = new Paint();
        unfinishTextPaint.setAntiAlias(true);
        unfinishTextPaint.setColor(unfinishColor);
        unfinishTextPaint.setTextSize(30);
        // As in createMeasure, the finished paint goes to drawPathPaint and the unfinished paint
        // to drawLabelPaint, and likewise for the text paints.
        if (activeMeasure != null){
            activeMeasure.setPathWidth(pointSize);
            Paint finishPaintTemp = new Paint(finishPaint);
            Paint unFinishPaintTemp = new Paint(unfinishPaint);
            TextPaint finishPaintTextTemp = new TextPaint(finishTextPaint);
            TextPaint unFinishPaintTextTemp = new TextPaint(unfinishTextPaint);
            activeMeasure.drawPathPaint(finishPaintTemp);
            activeMeasure.drawLabelPaint(unFinishPaintTemp);
            activeMeasure.drawPathTextPaint(finishPaintTextTemp);
            activeMeasure.drawLabelTextPaint(unFinishPaintTextTemp);
        }
        for (int index = 0; index < measureList.size();index++){
            MeasurePathManager path = measureList.get(index);
            if (path.getMeasureType() == MeasurePathManager.MeasureType.NONE){
                continue;
            }
            path.setPathWidth(pointSize);
            Paint finishPaintTemp = new Paint(finishPaint);
            Paint unFinishPaintTemp = new Paint(unfinishPaint);
            TextPaint finishPaintTextTemp = new TextPaint(finishTextPaint);
            TextPaint unFinishPaintTextTemp = new TextPaint(unfinishTextPaint);
            path.drawPathPaint(finishPaintTemp);
            path.drawLabelPaint(unFinishPaintTemp);
            path.drawPathTextPaint(finishPaintTextTemp);
            path.drawLabelTextPaint(unFinishPaintTextTemp);
        }
        needsRedraw = true;
        recreateOverlay();
        invalidate();

    }

    /**
     * Called from onSizeChanged. The radius is a quarter of the smaller side, using integer
     * division: in a 1600 by 900 view the radius is 225, amplifierX is 450 - 225 + 800 = 1025 for
     * modeRight, and 225 for modeCenter.
     */
    private void updateAmplifier() {

        amplifierRadius = Math.min(getWidth(), getHeight()) / 4;
        amplifierPath = new Path();
        amplifierPath.addCircle(amplifierRadius, amplifierRadius, amplifierRadius, Path.Direction.CCW);

        if(showMode == modeRight) {
            amplifierX = (int)(Math.min(getWidth(), getHeight()) /2 - amplifierRadius + getWidth()/2);
        } else if(showMode == modeCenter) {
            amplifierX = (int)(Math.min(getWidth(), getHeight()) /2 - amplifierRadius);
        } else {
            amplifierX = (int)(Math.min(getWidth(), getHeight()) /2 - amplifierRadius + getWidth()/2);
        }
    }


    public void setMarkBitmap(Bitmap mark){
    }

    /**
     * Only a bitmap that is present and not recycled updates the flips, the mirrored copy and the
     * magnifier shader; any other argument is just stored in backUpBitmap.
     */
    public void setFlippedBitmap(Bitmap bitmap, int flipH, int flipV) {
        if (bitmap != null && !bitmap.isRecycled()) {
            flipHorizontal = flipH;
            flipVertical = flipV;

            if (activeMeasure != null) {
                activeMeasure.setScaleX(flipH);
                activeMeasure.setScaleY(flipV);
            }
            for (int i = 0; i < measureList.size(); i++) {
                MeasurePathManager path = measureList.get(i);
                path.setScaleX(flipH);
                path.setScaleY(flipV);
            }

            Matrix flip = new Matrix();
            // Scale -1 mirrors an axis when its flip value is 1; any other value leaves that axis
            // unmirrored.
            flip.postScale(flipH == 1 ? -1 : 1,
                    flipV == 1 ? -1 : 1);

            backUpBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);

            ImageUtils.drawBorder(backUpBitmap);

            shaderMatrix = new Matrix();

            //放大镜逻辑
            amplifierZoom = 3;
            float amplifierScaleRate = amplifierZoom / amplifierBaseZoom;
            // The copy is scaled by 3 / 2: a 1000 by 800 image becomes 1500 by 1200, matching the
            // scale the magnifier applies to the overlay in onDraw.
            Bitmap amplifierImage = Bitmap.createScaledBitmap(backUpBitmap,
                    (int) (backUpBitmap.getWidth() * amplifierScaleRate),
                    (int) (backUpBitmap.getHeight() * amplifierScaleRate), true);
            BitmapShader shader = new BitmapShader(amplifierImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            amplifierDrawable = new ShapeDrawable(new OvalShape());
            Paint paint = amplifierDrawable.getPaint();
            paint.setShader(shader);
            // amplifierZoom was raised only to compute the scale, and is reset so that the
            // magnifier stays hidden until a drag sets it again.
            amplifierZoom = 0;
        } else {
            backUpBitmap = bitmap;
        }

        recreateOverlay();
        needsRedraw = true;
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMeasureBitmap(Bitmap bitmap) {
        measureBitmap = bitmap;
        needsRedraw = true;
        recreateOverlay();
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the size reported to onLayoutChanged; the overlay bitmap itself always uses the
     * full view size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        int max = Math.max(w, h);
        // The longer side is capped at 2048 and the other side scaled to match: 3000 by 1500 gives
        // 2048 by 1500 * 2048 / 3000 = 1024.
        if (max > 2048) {
            scaledWidth = w * 2048 / max;
            scaledHeight = h * 2048 / max;
        } else {
            scaledWidth = w;
            scaledHeight = h;
        }

        // The shifts clear the two low bits, rounding each side down to a multiple of 4: 1083
        // becomes 1080.
        scaledWidth = scaledWidth >> 2;
        scaledWidth = scaledWidth << 2;
        scaledHeight = scaledHeight >> 2;
        scaledHeight = scaledHeight << 2;

        if (operationListener != null) {
            operationListener.onLayoutChanged(w, h, scaledWidth, scaledHeight);
        }

        // Stored after the listener call; createMeasure and setImageShowDepth read these values.
        viewWidth = w;
        viewHeight = h;

        if (activeMeasure != null) {
            activeMeasure.setViewRangeAndShowDepth(viewWidth, viewHeight, currentDepth, imageTopOffset);
        }

        updateAmplifier();
    }

    /**
     * Touches from the view go through handleTouch, which is public so that events can also be fed
     * in from elsewhere.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event, true);
    }

    /**
     * While touch is disabled the event is not consumed, so onTouchEvent is not reached and the
     * event goes back to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    private int scaledWidth;
    private int scaledHeight;

    /**
     * Processes one touch event and always consumes it. ACTION_DOWN may select a point of the
     * active measure, select a stored measure, extend the active measure or create a new one; MOVE
     * drags a grabbed point; UP finishes a drag.
     */
    public boolean handleTouch(MotionEvent event, boolean isManualEvent) {
        Log.i("MeasureView", "onTouchEvent x: " + event.getX() + "   y:" + event.getY() + "  Action:" +
                MotionEvent.actionToString(event.getAction()));
        boolean updated = false;
        // getAction is not masked, so secondary-pointer actions, which carry a pointer index,
        // match no case and only reach setShowPoints(false).
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAction = MotionEvent.ACTION_DOWN;
                boolean newMeasurement = true;
                // Inside the active measure only, and only while it is neither complete nor
                // closed, a hit on an existing point selects that point instead of adding one.
                if (activeMeasure != null) {
                    if (!activeMeasure.isComplete() && !activeMeasure.isClosed()) {// 未完成的测量
                        IndexPair touched = new IndexPair();
                        //判断一下为了标记第几个点
                        if (activeMeasure.hitTestPoint(new Point2(event.getX(), event.getY()), touched)) {
                            newMeasurement = false;
                            updated = true;
                            activeMeasure.hitTestPath(touched);
                            needsRedraw = true;
                            recreateOverlay();
                        }
                    }
                } else {
                    //判断是否点中已有的测量
                    for (int i = 0; i < measureList.size(); i++) {
                        MeasurePathManager measure = measureList.get(i);
                        IndexPair touched = new IndexPair();
                        if (measure.hitTestPoint(new Point2(event.getX(), event.getY()), touched)) {
                            //当前选中的图形
                            int number = measure.getSelectedIndex();
                            //输入选中图形，相关结果，界面显示
                            if (MyApplication.getMeasureItemMap() != null) {
                                Iterator<String> iterator = MyApplication.getMeasureItemMap().keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();

                                    MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean measureItem = MyApplication.getMeasureItemMap().get(key);
                                    // Only the first map entry whose PathID equals the measure's
                                    // selected index is used; its fields are copied into the
                                    // shared selected item.
                                    if (measureItem.PathID == number) {
                                            animalOBbean.OBSelectedMeasureItemBean temp = MyApplication.getObSelectedItem();
                                            temp.AuthorName       = measureItem.AuthorName;
                                            temp.Name_ZH          = measureItem.AuthorNameZH;
                                            temp.SelectedPath     = measureItem.SelectedPath   ;
                                            temp.PathID           = measureItem.PathID;
                                        LogUtils.logInfo("MeasureView", "onTouchEvent获取到的measurePathID:  " + number);
                                        // 存储选中的测量项，用于更新
                                        animalOBbean obBeanTemp = cysaRioImageShowMainActivity.instance.animalMeasureFragment.getObAdapter().getAnimalBean();
                                        for (int item = 0; item < obBeanTemp.OB_SelectedMeasureItem.size(); item++) {
                                            animalOBbean.OBSelectedMeasureItemBean selectTemp = obBeanTemp.OB_SelectedMeasureItem.get(item);
                                            // Matches by AuthorName against either the English or
                                            // the Chinese name, clears that item's result and
                                            // reselects it in the adapter.
                                            if (measureItem.AuthorName.equals(selectTemp.Name) || measureItem.AuthorName.equals(selectTemp.Name_ZH)) {
                                                selectTemp.MeasurementResult = "";
                                                LogUtils.logInfo("MeasureView", "onTouchEvent获取到的measurePathID setSelectDate:  " + selectTemp.Name + " " + selectTemp.AuthorName + " " + selectTemp.Name_ZH);
                                                cysaRioImageShowMainActivity.instance.animalMeasureFragment.getObAdapter().selectMeasureItem(selectTemp);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }


                            activeMeasure = measure;
                            newMeasurement = false;
                            updated = true;
                            activeMeasure.hitTestPath(touched);
                            needsRedraw = true;
                            recreateOverlay();
                            break;
                        }

                    }

                    // The touch hit nothing. In animal, uro or chest mode, with no item chosen,
                    // the event is consumed without creating anything, and setShowPoints is
                    // skipped because of the early return.
                    if (newMeasurement && ImagingStateManager.isAnimalOrUroOrChestMeasure(measureMode)) {
                        //如果点击的时候未选中项目，直接返回
                        if(TextUtils.isEmpty(MyApplication.getObSelectedItem().AuthorName)){
                            return true;
                        }
                        //选中下侧详细测量结果位置

                        MeasureResultShow resultShow = operationListener.getResultShow();
                        if (resultShow != null) {
                            int pathID = resultShow.getPathID();
                            LogUtils.logError("MeasureView", "onTouchEvent获取到的PathID:ShowID  " + pathID + ":" + showPathId);
                            // A nonzero path ID reactivates the stored measure with that selected
                            // index and selects its last segment: 3 segments give column 2, and no
                            // segments give 0.
                            if (pathID != 0) {
                                for (int index = 0; index < measureList.size(); index++) {
                                    MeasurePathManager measure = measureList.get(index);
                                    if (measure.getSelectedIndex() == pathID) {
                                        activeMeasure = measure;
                                        newMeasurement = false;
                                        updated = true;
                                        IndexPair pairTouch = new IndexPair();
                                        pairTouch.row = measure.getSelectedIndex();
                                        int pathCount = measure.getPathSegmentCount();
                                        pairTouch.column = pathCount > 0 ? pathCount - 1 : 0;
                                        activeMeasure.hitTestPath(pairTouch);
                                        needsRedraw = true;
                                        recreateOverlay();
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                if (newMeasurement) {
                    if (activeMeasure == null) {
                        // Trimming runs first, so the new measure's colour index in createMeasure
                        // counts only the measures that remain.
                        limitMeasureCount();
                        activeMeasure = createMeasure(event.getX(), event.getY());
                        if (measureType.equals(MeasurePathManager.MeasureType.DIAMETER_MEASURE)) {
                            operationListener.onStartMeasure(
                                    MeasurePathManager.MeasureType.DIAMETER_MEASURE, event.getX(), event.getY());
                        }
                        updated = true;
                    } else {
                        if (!activeMeasure.isClosed() && !activeMeasure.isComplete()) {
                            // When addPoint returns 2 the touch turns into a drag: inPath is set
                            // and the magnifier is centred on the point that movePoint returns.
                            int actionTestCase = activeMeasure.addPoint(new Point2(event.getX(), event.getY()));
                            if (actionTestCase == 2) {
                                inPath = true;
                                if (activeMeasure != null) {
                                    Point2 point = activeMeasure.movePoint(new Point2(event.getX(), event.getY()));
                                    if (point != null) {
                                        touchX = point.x;
                                        touchY = point.y;
                                        amplifierZoom = 3;
                                    }
                                }
                            }
                            // Free measures get no live result; the other types report theirs with
                            // completed false.
                            if (activeMeasure != null && activeMeasure.getMeasureType() != MeasurePathManager.MeasureType.FREE_MEASURE) {
                                MeasureResult result = activeMeasure.buildResult(showCentralCircle);
                                notifyResult(result, false);
                            }
                            updated = true;
                        } else if (activeMeasure.isClosed()) {
                            inPath = true;
                            if (activeMeasure != null) {
                                Point2 point = activeMeasure.movePoint(new Point2(event.getX(), event.getY()));
                                if (point != null) {
                                    touchX = point.x;
                                    touchY = point.y;
                                    amplifierZoom = 3;
                                }
                                if (activeMeasure.getMeasureType() != MeasurePathManager.MeasureType.FREE_MEASURE) {
                                    MeasureResult result = activeMeasure.buildResult(showCentralCircle);
                                    notifyResult(result, false);
                                }
                            }
                        }
                    }
                }
                // When the result has a positive ratio, the overlay is rebuilt and clearSelection
                // moves text display to the active measure.
                if (activeMeasure != null && activeMeasure.buildResult(true) != null
                        && activeMeasure.buildResult(showCentralCircle).ratio > 0) {
                    needsRedraw = true;
                    recreateOverlay();
                    clearSelection();
                }
                // newMeasurement also stays true when the touch added a point to the active
                // measure, so onClear fires in that case too.
                if (newMeasurement) {
                    operationListener.onClear();
                }

                break;
            // Only a drag is finished on lift. A measure that is being built tap by tap stays
            // active, because inPath is false for it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                lastTouchAction = MotionEvent.ACTION_UP;
                if (inPath && activeMeasure != null) {
                    activeMeasure.resetPoints();
                    finishCurrentMeasure();
                    updated = true;
                }
                inPath = false;
                // Hides the magnifier, but the view is redrawn only when a drag just ended and set
                // updated.
                amplifierZoom = 0;

                break;
            // Moves have an effect only after a DOWN has started a drag; each step reports a live
            // result except for free measures.
            case MotionEvent.ACTION_MOVE:
                LogUtils.logInfo("MeasureView", "ACTION_MOVE  X:" + event.getRawX() + "  Y:" + event.getRawY());
                lastTouchAction = MotionEvent.ACTION_MOVE;
                if (inPath && activeMeasure != null) {
                    Point2 point = activeMeasure.movePoint(new Point2(event.getX(), event.getY()));
                    if (point != null) {
                        touchX = point.x;
                        touchY = point.y;
                        amplifierZoom = 3;
                    }
                    if (activeMeasure.getMeasureType() != MeasurePathManager.MeasureType.FREE_MEASURE) {
                        MeasureResult result = activeMeasure.buildResult(showCentralCircle);
                        notifyResult(result, false);
                    }
                    updated = true;
                }
                break;
        }

        if (updated) {
            invalidate();
        }

        setShowPoints(false);
        // Returning true even for ignored actions keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Turns off text on every stored measure, then turns it back on for the active measure or,
     * with none active, for the last stored one.
     */
    private void clearSelection() {
        MeasurePathManager selected = null;
        for (int i = 0; i < measureList.size(); i++) {
            selected = measureList.get(i);
            selected.setShowText(false);
        }
        if (activeMeasure != null) {
            activeMeasure.setShowText(showCentralCircle);
        } else if (selected != null) {
            selected.setShowText(showCentralCircle);
        }

        // Both are null only when the list is empty and nothing is active; the listener then
        // receives -1.
        if (selected == null && activeMeasure == null && distanceChangeListener != null) {
            distanceChangeListener.onDistanceChanged(-1);
        }
    }

    private float touchX, touchY;


    /**
     * Precondition: no measure is active, because removeOldestMeasure removes nothing while one
     * is, and the loop would then never shrink the list.
     */
    public void limitMeasureCount() {

        int maxSize = maxMeasureCount;
        // The cap falls to 1 while the previous measure type is not NONE or the current type is
        // DIAMETER_MEASURE. With the usual cap of 4 and 4 stored measures, one is removed and 3
        // remain.
        if (!ImagingStateManager.getPreviousMeasureType().equals(MeasureType.NONE)
                || measureType.equals(MeasurePathManager.MeasureType.DIAMETER_MEASURE)) {
            maxSize = 1;
        }
        while (measureList.size() >= maxSize) {
            removeOldestMeasure();
        }

    }

    /**
     * Builds a measure configured from the view's current settings and starts it at the touch
     * point; it joins measureList only when finishCurrentMeasure runs.
     */
    private MeasurePathManager createMeasure(float x, float y) {
        MeasurePathManager measure = new MeasurePathManager();
        measure.setPathContext(new Point2(getWidth(), getHeight()));
        measure.setBirthProcessMode(measureType);
        measure.setScaleX(flipHorizontal);
        measure.setScaleY(flipVertical);
        //子测量模式
        measure.setVolumeShape(volumeMeasureType);
        //围产期测量类型
        measure.setBirthProcessState(birthProcessMeasureType);
        if (measureType.equals(MeasurePathManager.MeasureType.BIRTH_PROCESS_MEASURE)){
            measure.attachView(birthProcessPopup,this);
        }
        measure.setViewRangeAndShowDepth(viewWidth, viewHeight, currentDepth, imageTopOffset);


        measure.setShowText(showCentralCircle);
        measure.setShowText(showCentralCircle);
        measure.setScaleValues(catheterDiameters);
        measure.setLimit(distanceRatio);
        measure.setAutoScale(useDistanceRatio);

        measure.setListener(distanceChangeListener);

        //子测量模式
        measure.setAngleMode(angleMeasureType);
        measure.setDiaphragmMode(extraMeasureType);

        // The colour index follows the list size: with 2 stored measures the new one gets 3, the
        // same number renumberMeasures would give it.
        int newIndex = measureList.size();
        measure.setPathColor(newIndex+1);
        measure.setPathWidth(pointSize);

        Paint finishPaintTemp = new Paint(finishPaint);
        Paint unFinishPaintTemp = new Paint(unfinishPaint);
        TextPaint finishPaintTextTemp = new TextPaint(finishTextPaint);
        TextPaint unFinishPaintTextTemp = new TextPaint(unfinishTextPaint);
        measure.drawPathPaint(finishPaintTemp);
        measure.drawLabelPaint(unFinishPaintTemp);
        measure.drawPathTextPaint(finishPaintTextTemp);
        measure.drawLabelTextPaint(unFinishPaintTextTemp);

        measure.addPoint(new Point2(x, y));

        return measure;
    }

    /**
     * Draws in layers: the cached overlay of completed measures, scaled to the view; the active
     * measure, drawn directly; and, during drags, the magnifier.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay may be missing or recycled after onDetachedFromWindow, clearMeasures or a
        // layout with zero size; a new blank one is made here.
        if (overlayBitmap == null || overlayBitmap.isRecycled()) {
            recreateOverlay();
        }

        // Cleared after painting, so later frames reuse the overlay until some call sets
        // needsRedraw again together with recreateOverlay.
        if (needsRedraw) {

            drawMeasures(overlayCanvas);
            needsRedraw = false;
        }

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            try {
                drawScaledBitmap(canvas, overlayBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawActiveMeasure(canvas);



        if (amplifierZoom > 0) {
            float amplifierScaleRate = amplifierZoom / amplifierBaseZoom;

            canvas.save();

            float amplifierVerticalY         = 0;
            // A touch in the upper half puts the magnifier at the bottom edge: height 900 and
            // radius 225 give y = 450. Otherwise it sits at the top.
            if ((touchY <= getHeight()/2)) {
                amplifierVerticalY = (getHeight() - amplifierRadius * 2);
            }

            // Keeps the circle inside the view horizontally by pinning its left edge at width - 2r
            // when amplifierX is too far right.
            if(amplifierX > (getWidth() - amplifierRadius * 2)) {
                LogUtils.logInfo("MeasureView", "   mAmplifierHorizonX:" + amplifierX + "     getWidth():"+
                        getWidth() + "  mAmplifierRadius*2:"+(amplifierRadius * 2));
                canvas.translate((getWidth() - amplifierRadius * 2), amplifierVerticalY);
            } else {
                canvas.translate(amplifierX, amplifierVerticalY);

            }


            // All later drawing in this block is confined to the circle, whose background is
            // filled black first.
            canvas.clipPath(amplifierPath);
            canvas.drawColor(0xFF000000);

            // The shift moves the touched pixel of the 1.5x image to the circle centre: a touch at
            // (400, 300) with r 225 gives (225 - 600, 225 - 450), so image pixel (600, 450) lands
            // on (225, 225). modeRight first subtracts half the view width from touchX.
            if (amplifierDrawable != null) {
                if(showMode == modeRight) {
                    shaderMatrix.setTranslate(
                            amplifierRadius - (touchX - getWidth()/2) * amplifierScaleRate,
                            amplifierRadius - touchY * amplifierScaleRate);
                } else {
                    shaderMatrix.setTranslate(
                            amplifierRadius - touchX * amplifierScaleRate,
                            amplifierRadius - touchY * amplifierScaleRate);
                }

                amplifierDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);
                amplifierDrawable.setBounds(0, 0, (int) (amplifierRadius * 2), (int) (amplifierRadius * 2));
                amplifierDrawable.draw(canvas);
            }

            // With scale s, translating by -touchX + r / s maps touchX to s * (r / s) = r, so the
            // measures drawn here line up with the zoomed image under the centre.
            canvas.save();
            canvas.scale(amplifierScaleRate, amplifierScaleRate);
            canvas.translate(
                    -touchX + amplifierRadius / amplifierScaleRate,
                    -touchY + amplifierRadius / amplifierScaleRate);

            if (overlayBitmap != null && overlayBitmap.isRecycled()) {
                recreateOverlay();
            }
            if (needsRedraw) {
                drawMeasures(overlayCanvas);
                needsRedraw = false;
            }

            if (overlayBitmap != null) {
                drawScaledBitmap(canvas, overlayBitmap);
            }
            drawActiveMeasure(canvas);

            // The inner restore drops the zoom before the ring is drawn in circle coordinates; the
            // outer restore removes the clip and the offset.
            canvas.restore();
            drawCircle(canvas, amplifierRadius, amplifierRadius, amplifierRadius, amplifierBorderPaint);
            canvas.restore();
        }

    }

    public static void drawCircle(Canvas canvas,float cx, float cy, float radius, Paint paint){
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * Releases the overlay and marks it dirty, so the next onDraw after reattaching builds and
     * paints a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (overlayCanvas != null) {
            overlayCanvas.setBitmap(null);
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
            needsRedraw = true;
        }
    }

    /**
     * The old overlay is always recycled. When the view has no size, no new bitmap is made and the
     * field keeps the recycled one, which onDraw notices through isRecycled.
     */
    private void recreateOverlay() {
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }

        if (getWidth() != 0 && getHeight() != 0) {
            overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
    }

    /**
     * Marks the overlay dirty, updates text selection, swaps in a blank overlay and schedules
     * onDraw to repaint it.
     */
    private void refreshAll() {
        needsRedraw = true;
        clearSelection();
        recreateOverlay();
        invalidate();
    }

    /**
     * Adds the active measure to measureList even when it is incomplete; only a complete measure
     * stops being active and is reported with completed true.
     */
    public void finishCurrentMeasure() {
        if (activeMeasure == null) {
            return;
        }

        activeMeasure.getPointTotal();

        if (!measureList.contains(activeMeasure)) {
            measureList.add(activeMeasure);
        }

        if (activeMeasure.isComplete()) {

            // The result is built before activeMeasure is cleared, because afterwards the measure
            // is reachable only through measureList.
            MeasureResult result = activeMeasure.buildResult(showCentralCircle);
            needsRedraw = true;

            activeMeasure = null;
            recreateOverlay();


            if (result != null) {
                notifyResult(result, true);
                if (result.total == 0 && result.offset == 0 && result.ratio == 0) {
                    MeasureResult.ValueData detail = result.detail;
                }
            }
        }

        invalidate();
    }

    public void cancelCurrentMeasure() {
        // Diaphragm thickness measures and volume measures of any shape other than ellipse are
        // never cancelled here, so they stay active and listed.
        if (activeMeasure != null &&
                activeMeasure.getMeasureType() != MeasurePathManager.MeasureType.Diaphragm_Thickness_MEASURE
                && !(activeMeasure.getMeasureType() == MeasurePathManager.MeasureType.VOLUME_MEASURE
                && activeMeasure.getVolumeShape() != VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_VOLUME_MEASURE
        )
                ) {
            measureList.remove(activeMeasure);
            renumberMeasures();

            activeMeasure = null;
            invalidate();
        }
    }

    /**
     * A null filter, an all-items filter, or one with no items clears every measure. An exclusive
     * filter keeps only the listed types, and any other filter removes the listed types.
     */
    public void clearMeasures(MeasureSelection.Filter<MeasurePathManager.MeasureType> filter) {
        HashSet<MeasurePathManager.MeasureType> types;
        if (filter != null && !filter.isAll() && filter.getItems() != null && filter.getItems().size() > 0) {
            types = filter.getItems();
        } else {
            types = null;
        }

        if (measureList != null) {
            if (types != null) {
                Iterator<MeasurePathManager> iterator = measureList.iterator();
                // Matches are gathered first and removed afterwards, so the list is not changed
                // while it is being walked.
                ArrayList<MeasurePathManager> removed = new ArrayList<>();
                while (iterator.hasNext()) {
                    MeasurePathManager measure = iterator.next();
                    if (measure != null) {
                        MeasurePathManager.MeasureType type = measure.getMeasureType();
                        // 保留模式下删除不在集合中的测量，否则删除集合中的测量
                        if (filter.isExclusive()) {
                            if (!types.contains(type)) {
                                removed.add(measure);
                            }
                            continue;
                        }
                        if (types.contains(type)) {
                            removed.add(measure);
                        }
                    }
                }
                for (int i = 0; i < removed.size(); i++) {
                    measureList.remove(removed.get(i));
                }
            } else {
                measureList.clear();
                activeMeasure = null;
            }
        }

        // The active measure is dropped under the same rule, even when it was never added to
        // measureList.
        if (activeMeasure != null) {
            if (types != null) {
                if (filter.isExclusive()) {
                    if (!types.contains(activeMeasure.getMeasureType())) {
                        activeMeasure = null;
                    }
                } else if (types.contains(activeMeasure.getMeasureType())) {
                    activeMeasure = null;
                }
            } else {
                activeMeasure = null;
            }
        }

        renumberMeasures();
        refreshAll();
        notifyFilterChanged(filter);
        // The overlay just built by refreshAll is recycled; onDraw sees that it is recycled and
        // builds and repaints a new one, since needsRedraw is still set.
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }
    }

    /**
     * With an active measure, it leaves the list and null is returned; it stays active while it
     * still has points. Otherwise the last stored measure is removed, reported to onRemove and
     * returned. An empty list gives null.
     */
    public Measurable undoLastMeasure() {
        if (activeMeasure != null) {
            // Removal from the list also means the measure is no longer drawn from the overlay;
            // while it keeps points it is still drawn directly as the active measure.
            if (measureList.contains(activeMeasure)) {
                measureList.remove(activeMeasure);
            }
            if (activeMeasure.getPointCount() == 0) {
                activeMeasure = null;
            }

            refreshAll();
            renumberMeasures();

            return null;
        } else {
            if (measureList.size() > 0) {
                // The removed measure's selected index is reported before renumberMeasures
                // recolours the others.
                MeasurePathManager last = measureList.remove(measureList.size() - 1);
                notifyRemoved(last.getSelectedIndex());
                refreshAll();
                renumberMeasures();
                return last;
            } else if (measureList.size() > 0) {
                Measurable last = measureList.remove(measureList.size() - 1);
                refreshAll();
                renumberMeasures();
                return last;
            }
        }

        return null;
    }

    /**
     * Finds the measure whose selected index equals pathIndex; if several match, the last one
     * found is removed. An empty list or no match changes nothing.
     */
    public void removeMeasureById(int pathIndex) {
        if(measureList.size()<1)
            return;
        int countPath =-1;

        for( int index = 0; index < measureList.size(); index++){
            MeasurePathManager path = measureList.get(index);
            int selectedNumber = path.getSelectedIndex();
            if (selectedNumber == pathIndex){
                countPath = index;
            }
        }
        if (countPath == -1){
            return;
        }

        measureList.remove(countPath);
        notifyRemoved(pathIndex);
        renumberMeasures();

        refreshAll();
    }

    /**
     * Does nothing while a measure is active. The removed measure is reported to onRemove.
     */
    public void removeOldestMeasure() {
        if (activeMeasure != null) {
            return;
        }
        if (measureList.size() > 0) {
            MeasurePathManager oldest = measureList.remove(0);
            notifyRemoved(oldest.getSelectedIndex());
            renumberMeasures();
        }

    }

    /**
     * Gives consecutive colour numbers from 1, skipping NONE measures: a list [A, NONE, B] gives A
     * 1 and B 2, and an active measure outside the list gets 3. It then rebuilds the overlay and
     * reports the list.
     */
    private void renumberMeasures() {

        int count = 0;
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager measure = measureList.get(i);
            if (measure.getMeasureType() == MeasurePathManager.MeasureType.NONE) {
                continue;
            }
            count++;
            measure.setPathColor(count);

        }

        if (activeMeasure != null && !measureList.contains(activeMeasure)) {
            activeMeasure.setPathColor(count + 1);
        }
        needsRedraw = true;
        recreateOverlay();
        invalidate();

        notifyMeasureList(measureList);
    }

    /**
     * A null source rectangle takes the whole bitmap and stretches it over the view; under the
     * scaled magnifier canvas the same call draws it zoomed.
     */
    private void drawScaledBitmap(Canvas canvas, Bitmap scaleBitmap) {
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src = null;
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(scaleBitmap, src, dst, paint);
    }

    /**
     * Created in initAttributes. Holds every measure passed through finishCurrentMeasure,
     * including ones that are not yet complete, in creation order; index 0 is the oldest.
     */
    private CopyOnWriteArrayList<MeasurePathManager> measureList = null;

    /**
     * Paints only complete measures whose type is not NONE; incomplete ones are shown only while
     * active, through drawActiveMeasure.
     */
    private void drawMeasures(Canvas canvas) {
        if (backUpBitmap != null && !backUpBitmap.isRecycled()) {
            backUpBitmap.setHasAlpha(true);
        }
        for (int i = 0; i < measureList.size(); i++) {
            MeasurePathManager measure = measureList.get(i);
            if (measure.getMeasureType() == MeasurePathManager.MeasureType.NONE) {
                continue;
            }
            //只绘制已完成的测量
            if (!measure.isComplete()) {
                continue;
            }
            measure.drawPath(canvas);

        }

    }

    /**
     * Drawn on every frame straight onto the given canvas, so edits appear without rebuilding the
     * overlay.
     */
    private void drawActiveMeasure(Canvas canvas) {
        if (activeMeasure == null || activeMeasure.getMeasureType() == MeasurePathManager.MeasureType.NONE) {
            return;
        }
        activeMeasure.drawPath(canvas);
    }

    private void notifyResult(MeasureResult result, boolean finished) {
        if (operationListener != null) {
            operationListener.onResult(result, finished);
        }
    }

    private void notifyRemoved(int number) {
        if (operationListener != null) {
            operationListener.onRemove(number);
        }
    }

    private void notifyMeasureList(CopyOnWriteArrayList<MeasurePathManager> list) {
        if (operationListener != null) {
            operationListener.onListChanged(list, activeMeasure);
        }
    }

    private void notifyFilterChanged(MeasureSelection.Filter<MeasurePathManager.MeasureType> filter) {
        if (operationListener != null) {
            operationListener.onFilter(filter);
        }
    }

    @Override
    protected BasicMeasurePath getCurrentPath() {
        // These overrides give the base view the active measure's current path, its current end
        // point and its start point, or null when nothing is active.
        if (activeMeasure != null) {
            return activeMeasure.getCurrentPath();
        }
        return null;
    }

    @Override
    protected Point2 getCurrentPoint() {
        if (activeMeasure != null) {
            return activeMeasure.getCurrentEndPoint();
        }
        return null;
    }

    @Override
    protected Point2 getLastMovePoint() {
        if (activeMeasure != null) {
            return activeMeasure.getStartPoint();
        }
        return null;
    }

    @Override
    protected String getTAG() {
        return "MeasureView";
    }

    /**
     * Creates a two-point measure from (x, y) to (xRemote, yRemote), reports its interim result
     * and finishes it. Any measure active beforehand is replaced without being finished.
     */
    public MeasurePathManager addMeasure(float x, float y, float xRemote, float yRemote) {
        activeMeasure = createMeasure(x, y);
        activeMeasure.getPointTotal();
        clearSelection();
        activeMeasure.clearLength(false);
        activeMeasure.addPoint(new Point2(xRemote, yRemote));
        MeasureResult result = activeMeasure.buildResult(showCentralCircle);
        notifyResult(result, false);
        finishCurrentMeasure();
        // Returns null when finishing completed the measure; otherwise returns the measure, which
        // is still active and now listed.
        return activeMeasure;
    }

    private MeasurePathManager activeMeasure = null;
    private Bitmap overlayBitmap = null;
    private Canvas overlayCanvas = null;
    /**
     * Set together with recreateOverlay whenever stored measures change; onDraw clears it after
     * painting them into the overlay.
     */
    private boolean needsRedraw = false;

    private int viewWidth = 0;
    private int viewHeight = 0;


    private RectF drawRect = new RectF();
    private boolean hasPendingFlag = false;
    private H264Mp4Encoder imageEngine = null;
    int showPathId;
}
