/*
 * A touch-driven overlay view for placing, dragging and undoing distance measurements over a
 * background bitmap, keeping finished measurements in an ordered list and the one being edited in
 * a separate field. Touch events build or select paths, and a finished path moves into the list.
 * Completed paths and the background are painted once into an offscreen bitmap that is rebuilt
 * only when flagged. Each frame copies that cache to the screen and then draws the path being
 * edited on top. Calibration, envelope and origin setters push their values into the edited path
 * and usually into every stored path, and also keep values that seed paths created later.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cysario.www.imageengine.Common.MeasureState;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.BasicMeasurePath;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class Measure_PW_View extends BaseMeasureView {
    /**
     * Static, so every instance of this view shares the same depth, size and bitmaps; setting them
     * through one instance changes what all the others see.
     */
    private static double currentDepth;
    private static int viewWidth = 0;
    private static int viewHeight = 0;

    /**
     * Static bitmaps shared by all instances; backUpBitmap is the background painted under stored
     * paths by drawUndoStack.
     */
    private static Bitmap measureBitmap;
    private static Bitmap backUpBitmap;
    private static Bitmap secondaryBitmap;

    /**
     * Values used to build the next path; when a path is being edited, most setters send the value
     * to that path instead of storing it here.
     */
    private int calibrationMode;
    private float calibrationFactor;
    private double measuringRange;
    private double measuringTime;
    private float baseLineY;
    private double maxVelocity;

    public DistanceMeasurePath getmCurrentPath() {
        return currentPath;
    }

    public CopyOnWriteArrayList<DistanceMeasurePath> getmUndoStack() {
        return undoStack;
    }

    public int getmViewWidth() {
        return viewWidth;
    }

    public int getmViewHeight() {
        return viewHeight;
    }

    public double getmCurrentDepth() {
        return currentDepth;
    }

    @Override
    public int getmTouchEventAction() {
        return touchEventAction;
    }
    private Paint finishPathPaint = null;
    private Paint finishTextPaint = null;
    private Paint unfinishPathPaint = null;
    private Paint unfinishTextPaint = null;
    protected Paint buttonPaint = null;
    protected Paint buttonTextPaint = null;
    private Path circlePath;
    private float circleRadius;
    private Paint strokePaint;

    private int strokeWidth = 5;
    private int pointSize = 20;
    private int circleOffset;
    private DistanceMeasurePath currentPath = null;

    /**
     * Mode given to each new path; in PW_F_MEASURE mode a touch reuses an existing F path instead
     * of starting another.
     */
    private DistanceMeasurePath.Mode measureType = DistanceMeasurePath.Mode.PW_DROP_MEASURE;
    /**
     * Stored measurements, oldest first; a path stays here while it is reselected for editing, so
     * it can be both in this list and in currentPath.
     */
    private CopyOnWriteArrayList<DistanceMeasurePath> undoStack = null;
    private Canvas offscreenCanvas = null;
    /**
     * Static cache holding the background and every completed stored path; onDraw copies it to the
     * screen instead of redrawing each path.
     */
    private static Bitmap offscreenBitmap;
    /**
     * Set whenever the cache contents are stale; onDraw repaints the cache once and clears the
     * flag.
     */
    private boolean needsRedraw = false;
    /**
     * trimToMaxCount drops the oldest stored path once this many are held.
     */
    private int maxPathCount = 4;
    /**
     * Last touch phase seen; UP, OUTSIDE and CANCEL are all recorded as ACTION_UP.
     */
    private int touchEventAction = -1;
    private float scale = 1.0F;
    /**
     * Set to 3 while a point is being dragged and reset to 0 on release; dragX and dragY hold the
     * paired point returned during the drag.
     */
    private float dragOffset = 0;
    private float dragX;
    private float dragY;
    private RectF rect = new RectF();

    /**
     * Measure type handed to each new path; setAvf_showKind also pushes it into the edited path
     * and every stored path.
     */
    private com.cysario.www.measure.MeasureType avfShowKind = com.cysario.www.measure.MeasureType.NONE;
    public Measure_PW_View(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public Measure_PW_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public Measure_PW_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @Override
    protected String getTAG() {
        return "Measure_PW_View";
    }

    int finishPathColor;//完成测量的path颜色
    int finishTextColor;//完成测量text颜色
    int unfinishPathColor;//未完成测量的path颜色
    int unfinishTextColor;//未完成测量文本颜色
    int buttonColor;//按钮颜色
    int buttonTextColor;


    /**
     * Called from every constructor, before layout, so getWidth and getHeight return 0 here and
     * viewWidth and viewHeight start at 0 until onSizeChanged runs.
     */
    @Override
    protected void initAttributes(AttributeSet attrs, int defStyle) {
        finishPathColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_finish);
        finishTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_finish);
        unfinishPathColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_unfinish);
        unfinishTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_unfinish);
        buttonColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_button_carnation);
        buttonTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_button_carnation);

        undoStack = new CopyOnWriteArrayList<DistanceMeasurePath>();

        finishPathPaint = new Paint();
        finishPathPaint.setAntiAlias(true);
        finishPathPaint.setColor(finishPathColor);
        finishPathPaint.setStyle(Paint.Style.STROKE);
        finishPathPaint.setStrokeWidth(strokeWidth);

        finishTextPaint = new Paint();
        finishTextPaint.setAntiAlias(true);
        finishTextPaint.setColor(finishTextColor);
        finishTextPaint.setTextSize(30);

        unfinishPathPaint = new Paint();
        unfinishPathPaint.setAntiAlias(true);
        unfinishPathPaint.setColor(unfinishPathColor);
        unfinishPathPaint.setStyle(Paint.Style.STROKE);
        unfinishPathPaint.setStrokeWidth(strokeWidth);

        unfinishTextPaint = new Paint();
        unfinishTextPaint.setAntiAlias(true);
        unfinishTextPaint.setColor(unfinishTextColor);
        unfinishTextPaint.setTextSize(30);

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(buttonColor);
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setStrokeWidth(strokeWidth);

        buttonTextPaint = new Paint();
        buttonTextPaint.setAntiAlias(true);
        buttonTextPaint.setColor(buttonTextColor);
        buttonTextPaint.setTextSize(30);

        // Writes the shared static size, which also resets it for any other instance until their
        // next onSizeChanged.
        viewWidth = getWidth();
        viewHeight = getHeight();

        strokePaint = new Paint();
        strokePaint.setColor(0xAAFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(dpToPx(getContext(), 10));

        // Replaces every paint built above with fresh ones, using 15dp text and a stroke width of
        // 10, and sets the marker size to 100.
        applyStyle(100, 10);
    }

    @Override
    protected BasicMeasurePath getCurrentPath() {
        return currentPath;
    }

    /**
     * Both getters give null when no path is being edited, so callers must check before use.
     */
    @Override
    protected Point2 getCurrentPoint() {
        if (currentPath != null) {
            return currentPath.getCurrentPoint();
        }
        return null;
    }

    @Override
    protected Point2 getLastMovePoint() {
        if (currentPath != null) {
            return currentPath.getAnchorPoint();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: a density of 2.75 and 10dp give 27.5 + 0.5 = 28.0, which
     * truncates to 28.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Stores the depth in the shared static field and re-sends bounds only to the edited path;
     * stored paths keep the depth they already had.
     */
    public void setImageShowDepth(double depth) {
        currentDepth = depth;
        if (currentPath != null) {
            currentPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
    }

    private ImageEngineController imageEngine = null;

    /**
     * Turning touch input off also recycles and drops the shared background, so it must be set
     * again before it shows.
     */
    @Override
    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        super.setCanRecvTouchEvent(canRecvTouchEvent);
        if (!this.canRecvTouchEvent) {
            if (backUpBitmap != null && !backUpBitmap.isRecycled()) {
                backUpBitmap.recycle();
            }
            backUpBitmap = null;
        }
    }

    public boolean getCanRecvTouchEvent() {
        return this.canRecvTouchEvent;
    }

    /**
     * Rebuilds all six paints from the color resources and gives each path its own copies, so a
     * later change to this view's paints does not alter paths already drawn. The finish paints
     * become a path's stroke paints, the unfinish paints its fill paints, and the button paints
     * its selected paints.
     */
    public  void  applyStyle(int pointSize,int strokeWidth) {
        finishPathColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_finish);
        finishTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_finish);
        unfinishPathColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_unfinish);
        unfinishTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_meassure_path_unfinish);
        buttonColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_button_carnation);
        buttonTextColor = getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_button_carnation);

        this.pointSize = pointSize;
        this.strokeWidth = strokeWidth;

        finishPathPaint = new Paint();
        finishPathPaint.setAntiAlias(true);
        finishPathPaint.setColor(finishPathColor);
        finishPathPaint.setStyle(Paint.Style.STROKE);
        finishPathPaint.setStrokeWidth(this.strokeWidth);

        finishTextPaint = new Paint();
        finishTextPaint.setAntiAlias(true);
        finishTextPaint.setColor(finishTextColor);
        finishTextPaint.setTextSize(ImageUtils.dpToPx(15));

        unfinishPathPaint = new Paint();
        unfinishPathPaint.setAntiAlias(true);
        unfinishPathPaint.setColor(unfinishPathColor);
        unfinishPathPaint.setStyle(Paint.Style.STROKE);
        unfinishPathPaint.setStrokeWidth(this.strokeWidth);

        unfinishTextPaint = new Paint();
        unfinishTextPaint.setAntiAlias(true);
        unfinishTextPaint.setColor(unfinishTextColor);
        unfinishTextPaint.setTextSize( ImageUtils.dpToPx(15));

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(buttonColor);
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setStrokeWidth(this.strokeWidth);

        buttonTextPaint = new Paint();
        buttonTextPaint.setAntiAlias(true);
        buttonTextPaint.setColor(buttonTextColor);
        buttonTextPaint.setTextSize(ImageUtils.dpToPx(15));

        // Both the edited path and every stored path get the new marker size and paints; the cache
        // is then rebuilt so stored paths show the new style.
        if (currentPath != null) {
            currentPath.setMarkerSize(this.pointSize);
            Paint newFinishPathPaint = new Paint(finishPathPaint);
            Paint newUnfnishPathPaint = new Paint(unfinishPathPaint);
            TextPaint newFinishTextPaint = new TextPaint(finishTextPaint);
            TextPaint newUnfnishTextPaint = new TextPaint(unfinishTextPaint);
            Paint newPaintButton = new Paint(buttonPaint);
            TextPaint newButtonTextPaint = new TextPaint(buttonTextPaint);

            currentPath.setStrokePaint(newFinishPathPaint);
            currentPath.setFillPaint(newUnfnishPathPaint);
            currentPath.setStrokeTextPaint(newFinishTextPaint);
            currentPath.setFillTextPaint(newUnfnishTextPaint);
            currentPath.setSelectedPaint(newPaintButton);
            currentPath.setSelectedTextPaint(newButtonTextPaint);
        }

        for (int i = 0; i < undoStack.size(); ++i) {
            DistanceMeasurePath path = undoStack.get(i);
            path.setMarkerSize(this.pointSize);

            Paint newFinishPathPaint = new Paint(finishPathPaint);
            Paint newUnfnishPathPaint = new Paint(unfinishPathPaint);
            TextPaint newFinishTextPaint = new TextPaint(finishTextPaint);
            TextPaint newUnfnishTextPaint = new TextPaint(unfinishTextPaint);
            Paint newPaintButton = new Paint(buttonPaint);
            TextPaint newButtonTextPaint = new TextPaint(buttonTextPaint);

            path.setStrokePaint(newFinishPathPaint);
            path.setFillPaint(newUnfnishPathPaint);
            path.setStrokeTextPaint(newFinishTextPaint);
            path.setFillTextPaint(newUnfnishTextPaint);
            path.setSelectedPaint(newPaintButton);
            path.setSelectedTextPaint(newButtonTextPaint);
        }

        needsRedraw = true;
        recreateOffscreen();
        invalidate();
    }

    /**
     * Radius is a quarter of the shorter side, using integer division: a 1080x1920 view gives
     * 1080/4 = 270, and the offset is 540 - 270 = 270.
     */
    private void updateCircle() {
        circleRadius = Math.min(getWidth(), getHeight()) / 4;
        circlePath = new Path();
        circlePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CCW);
        circleOffset = (int) (Math.min(getWidth(), getHeight()) / 2 - circleRadius);
    }


    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private boolean flag = false;

    public Bitmap getBackUpBitmap() {
        return backUpBitmap;
    }

    /**
     * A live bitmap is copied as mutable ARGB_8888, so the view keeps its own background even if
     * the caller recycles theirs. A null or recycled bitmap is stored as it is, and drawUndoStack
     * then skips the background.
     */
    public void setBackUpBitmap(Bitmap backUpBitmap) {
        if (backUpBitmap != null && !backUpBitmap.isRecycled()) {
            Measure_PW_View.backUpBitmap = backUpBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            Measure_PW_View.backUpBitmap = backUpBitmap;
        }
        recreateOffscreen();
        needsRedraw = true;
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bitmap in the shared static field and forces a cache rebuild; drawUndoStack does
     * not draw this bitmap.
     */
    public void setMeasureBitmap(Bitmap MeasureBitmap) {
        Measure_PW_View.measureBitmap = MeasureBitmap;
        recreateOffscreen();
        needsRedraw = true;
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached size keeps the aspect ratio with the longer side capped at 2048. For example,
     * 3000x1500 gives 3000*2048/3000 = 2048 and 1500*2048/3000 = 1024.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int maxSize = Math.max(w, h);
        if (maxSize > 2048) {
            cachedWidth = w * 2048 / maxSize;
            cachedHeight = h * 2048 / maxSize;
        } else {
            cachedWidth = w;
            cachedHeight = h;
        }
        // Rounds each cached side down to a multiple of 4 by clearing the two low bits: 1921
        // becomes 480 << 2 = 1920.
        cachedWidth = (cachedWidth >> 2) << 2;
        cachedHeight = (cachedHeight >> 2) << 2;
        viewWidth = w;
        viewHeight = h;

        if (currentPath != null) {
            currentPath.setBounds(viewWidth, viewHeight, currentDepth);
        }
        updateCircle();
    }

    /**
     * While touch is disabled the event is refused here, so onTouchEvent never runs and the event
     * is left for other views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Always returns true, so the view keeps receiving the MOVE and UP events of every gesture it
     * accepts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean draw = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEventAction = MotionEvent.ACTION_DOWN;
                // With nothing being edited, a touch on a point of any stored path makes that path
                // current and selects the touched point. The first match in list order wins.
                if (currentPath == null) {

                    for (int i = 0; i < undoStack.size(); ++i) {
                        DistanceMeasurePath path = undoStack.get(i);
                        IndexPair indexPair = new IndexPair();
                        if (path.findPointIndex(new Point2(e.getX(), e.getY()), indexPair)) {
                            currentPath = path;
                            currentPath.selectPoint(indexPair);
                            draw = true;
                            needsRedraw = true;
                            recreateOffscreen();
                            break;
                        }
                    }
                } else if (!currentPath.isComplete() && !currentPath.isCurrentPointMoved()) {
                    // An incomplete path whose current point has not been moved can have one of
                    // its own points reselected by touching it.
                    IndexPair indexPair = new IndexPair();
                    if (currentPath.findPointIndex(new Point2(e.getX(), e.getY()), indexPair)) {
                        currentPath.selectPoint(indexPair);
                        draw = true;
                        needsRedraw = true;
                        recreateOffscreen();
                    }
                }

                // When no point was hit, one of three things happens: an F path is reused or a new
                // path is started, a point is appended to the incomplete path, or a drag begins on
                // a path whose current point was moved.
                if (!draw) {
                    if (currentPath == null) {
                        // This loop has no break, so if several stored paths match, the last one
                        // becomes current.
                        for (DistanceMeasurePath path : undoStack) {
                            if (DistanceMeasurePath.Mode.PW_F_MEASURE.equals(measureType) && path.getMode().equals(measureType)) { //F测量只允许一次
                                currentPath = path;
                                IndexPair indexPair = new IndexPair();
                                indexPair.row = currentPath.getGroupId();
                                indexPair.column = 0;
                                currentPath.selectPoint(indexPair);
                                draw = true;
                                needsRedraw = true;
                                recreateOffscreen();
                            }
                        }
                        // Makes room before a new path is created, so with the default limit of 4,
                        // a fifth path first removes the oldest.
                        if (currentPath == null) {
                            trimToMaxCount();
                            currentPath = createMeasurePath(e.getX(), e.getY());
                            draw = true;
                        }
                    } else if (!currentPath.isCurrentPointMoved() && !currentPath.isComplete()) {
                        // Each appended point is reported to the move listener so it can read the
                        // updated path.
                        currentPath.addPoint(new Point2(e.getX(), e.getY()));
                        if(movePointListener!=null) {
                            movePointListener.onMovePoint(currentPath);
                        }

                        draw = true;
                    } else if (currentPath.isCurrentPointMoved()) {
                        // inPath marks a drag in progress; MOVE and UP act only while it is set.
                        inPath = true;
                        if (currentPath != null) {
                            // pairPoint returns the paired point for the touch, or null, in which
                            // case the previous drag coordinates are kept.
                            Point2 pair = currentPath.pairPoint(new Point2(e.getX(), e.getY()));
                            if(movePointListener!=null) {
                                movePointListener.onMovePoint(currentPath);
                            }

                            if (pair != null) {
                                dragX = pair.x;
                                dragY = pair.y;
                                dragOffset = 3.0f;
                            }
                        }
                    }
                }
                break;

            // MOVE events are ignored unless a drag was started on ACTION_DOWN.
            case MotionEvent.ACTION_MOVE:
                touchEventAction = MotionEvent.ACTION_MOVE;
                if (inPath && currentPath != null) {
                    Point2 pair = currentPath.pairPoint(new Point2(e.getX(), e.getY()));
                    if(movePointListener!=null) {
                        movePointListener.onMovePoint(currentPath);
                    }

                    if (pair != null) {
                        dragX = pair.x;
                        dragY = pair.y;
                        dragOffset = 3.0f;
                    }
                    draw = true;
                }
                break;

            // OUTSIDE and CANCEL end a drag the same way a normal release does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                touchEventAction = MotionEvent.ACTION_UP;
                if (inPath && currentPath != null) {
                    this.notifyMeasureOperation(currentPath);
                    // Listeners receive the result before the path's points are cleared and the
                    // path is finished, so they see the measured state.
                    currentPath.clearPoints();
                    finishCurrentPath();
                    draw = true;
                }
                // Reset for every release, even when no drag was active.
                inPath = false;
                dragOffset = 0;
                break;
        }

        if (draw) {
            invalidate();
        }

        return true;
    }
    /**
     * Removes one path at most, and only when nothing is being edited, because removeFirstPath
     * returns early otherwise.
     */
    public void trimToMaxCount(){
        if(undoStack.size() >= maxPathCount){
            removeFirstPath();
        }
    }
    public int getInversion() {
        return this.inversion;
    }

    /**
     * With a path being edited, the value goes only to that path and the stored field keeps its
     * old value for later paths; the next three setters do the same.
     */
    public void setInversion(int inversion) {
        if (currentPath != null) {
            currentPath.setIndex(inversion);
        } else {
            this.inversion = inversion;
        }
    }
    public void setMeasuringTime(int nTime) {
        if (currentPath != null) {
            currentPath.setMeasuringTime(nTime);
        } else {
            this.measuringTime = nTime;
        }

    }

    public void setBaseLine_Y(float y) {
        if (currentPath != null) {
            currentPath.setBaseLineY(y);
        } else {
            this.baseLineY = y;
        }
    }
    public void setMeasuringRange(int nRange) {
        if (currentPath != null) {
            currentPath.setMeasuringRange(nRange);
        } else {
            this.measuringRange = nRange;
        }
    }
    /**
     * The velocity is divided by the view height in pixels, so 200 on an 800-pixel view becomes
     * 0.25 per pixel. The result goes to the edited path, or to the stored field, and to every
     * stored path.
     */
    public void setMaxVelocity(double v) {
        v = v / this.getHeight();
        if (currentPath != null) {
            currentPath.setVelocity(v);
        } else {
            this.maxVelocity = v;
        }

        // The cache is repainted right away with the new velocity and then shown through
        // invalidate.
        for (DistanceMeasurePath s : undoStack) {
            s.setVelocity(v);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        this.invalidate();
    }

    /**
     * Like setMaxVelocity, the factor goes to the edited path or the stored field, and always to
     * every stored path, before the cache is repainted.
     */
    public void setCalibrationFactor(float f) {
        if (currentPath != null) {
            currentPath.setScaleFactor(f);
        } else {
            this.calibrationFactor = f;
        }

        for (DistanceMeasurePath s : undoStack) {
            s.setScaleFactor(f);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        this.invalidate();
    }
    /**
     * Sends the calibration mode to paths as their direction, following the same
     * edited-path-or-field rule, and repaints the cache.
     */
    public void setsetCalibrationMode(int value) {
        if (currentPath != null) {
            currentPath.setDirection(value);
        } else {
            this.calibrationMode = value;
        }

        for (DistanceMeasurePath s : undoStack) {
            s.setDirection(value);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        this.invalidate();
    }
    /**
     * Builds a path from the stored calibration, envelope and origin settings, so values set while
     * another path was being edited do not reach it.
     */
    private DistanceMeasurePath createMeasurePath(float x, float y) {
        DistanceMeasurePath path = new DistanceMeasurePath(avfShowKind,
                inversion,
                calibrationFactor,
                calibrationMode,
                maxVelocity,
                baseLineY,
                measuringRange,
                measuringTime,
                envelopeMaxDataArray,
                envelopeMeanDataArray,
                originX,
                originY,
                bitmapLeft,
                magnification,
                interceptBitmapX);
        path.setMode(measureType);
        // The origin here is the view's bottom-right corner in pixels, set from the current width
        // and height.
        path.setOrigin(new Point2(getWidth(), getHeight()));

        LogUtils.logInfo("Measure_PW_View", "mCurrentMeasureType :" + measureType.toString());
        path.setBounds(viewWidth, viewHeight, currentDepth);
        // Gives the path a 1-based sequence value one past the stored count; renumberPaths later
        // reassigns these by list position.
        path.setStrokeWidth(undoStack.size() + 1);
        path.setMarkerSize(pointSize);

        // Each path gets its own paint copies, the same way applyStyle does, so later style
        // changes only reach it through applyStyle.
        Paint newFinishPathPaint = new Paint(finishPathPaint);
        Paint newUnfnishPathPaint = new Paint(unfinishPathPaint);
        TextPaint newFinishTextPaint = new TextPaint(finishTextPaint);
        TextPaint newUnfnishTextPaint = new TextPaint(unfinishTextPaint);
        Paint newPaintButton = new Paint(buttonPaint);
        TextPaint newButtonTextPaint = new TextPaint(buttonTextPaint);

        path.setStrokePaint(newFinishPathPaint);
        path.setFillPaint(newUnfnishPathPaint);
        path.setStrokeTextPaint(newFinishTextPaint);
        path.setFillTextPaint(newUnfnishTextPaint);
        path.setSelectedPaint(newPaintButton);
        path.setSelectedTextPaint(newButtonTextPaint);
        // The touch point becomes the path's first point.
        path.addPoint(new Point2(x, y));
        return path;
    }

    /**
     * The order matters: the cache is repaired and repainted if needed, then drawn, and the edited
     * path goes last so it is always drawn on top without rebuilding the cache.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a buffer recycled by clearAll or released by onDetachedFromWindow.
        if (offscreenBitmap == null || offscreenBitmap.isRecycled()) {
            recreateOffscreen();
            needsRedraw = true;
        }
        // The cache is repainted only when flagged, so frames during a drag redraw just the edited
        // path.
        if (needsRedraw && offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            drawUndoStack(offscreenCanvas);
            needsRedraw = false;
        }

        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            try {
                drawBitmapFull(canvas, offscreenBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        drawCurrentPath(canvas);
    }

    /**
     * The canvas is detached from the bitmap before recycling; onDraw builds a new cache when the
     * view is drawn again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (offscreenCanvas != null)
            offscreenCanvas.setBitmap(null);
        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
    }

    /**
     * The old buffer is always recycled. When the view has no size yet, the field keeps the
     * recycled bitmap and offscreenCanvas keeps its old target, which is why onDraw checks
     * isRecycled.
     */
    private void recreateOffscreen() {
        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            offscreenBitmap.recycle();
        }
        if (getWidth() != 0  && getHeight() != 0) {
            offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }
    }

    /**
     * Marks the cache stale, replaces the buffer and schedules a frame.
     */
    private void invalidateAll() {
        needsRedraw = true;
        recreateOffscreen();
        invalidate();
    }

    /**
     * Unlike the calibration setters, this does not repaint the cache, so stored paths show the
     * new type on the next rebuild.
     */
    public void setAvf_showKind(com.cysario.www.measure.MeasureType value) {
        if (currentPath != null) {
            currentPath.setMeasureType(value);
        } else {
            this.avfShowKind = value;
        }

        for (DistanceMeasurePath s : undoStack) {
            s.setMeasureType(value);
        }
    }


    /**
     * Called whenever a point is appended or dragged during touch handling.
     */
    public static abstract class MovePointListener{
        public abstract void onMovePoint(DistanceMeasurePath path);
    }
    private MovePointListener movePointListener=null;
    public void setOnMovePoint(MovePointListener listener){
        this.movePointListener = listener;
    }
    /**
     * Returns null once the path is complete, because the field is cleared; an incomplete path
     * stays current and is returned so more points can be added.
     */
    public DistanceMeasurePath finishCurrentPath() {
        if (null == currentPath) {
            return null;
        }
        // Starts point-move state on the path. A path with a moved point takes drag gestures on
        // later touches instead of new points.
        currentPath.beginPointMove();

        if (!undoStack.contains(currentPath)) {
            undoStack.add(currentPath);
        }

        // Only a complete path leaves the editing slot and is painted into the rebuilt cache; an
        // incomplete one stays stored and is drawn live.
        if (currentPath.isComplete()) {
            needsRedraw = true;
            currentPath = null;
            recreateOffscreen();
        }
        invalidate();
        return currentPath;
    }

    /**
     * Removes the edited path from the list and renumbers the remaining ones; calling it with
     * nothing being edited only renumbers.
     */
    public void deleteCurrentPath() {
        undoStack.remove(currentPath);
        currentPath = null;
        renumberPaths();
        invalidate();
    }


    /**
     * After the rebuild the new buffer is recycled, so onDraw allocates a fresh empty cache on the
     * next frame.
     */
    public void clearAll() {
        currentPath = null;
        if (undoStack != null) {
            undoStack.clear();
        }
        invalidateAll();
        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            offscreenBitmap.recycle();
        }
    }

    /**
     * With a path being edited, it is taken out of the list and loses its last point; it is
     * discarded only when no points remain. With nothing being edited, the newest stored path is
     * removed.
     */
    public void undo() {
        if (currentPath != null) {
            if (undoStack.contains(currentPath)) {
                undoStack.remove(currentPath);
            }
            // A path that still has points stays current but is no longer in the list until
            // finishCurrentPath adds it back.
            if (0 == currentPath.removeLastPoint()) {
                currentPath = null;
                renumberPaths();
            }
            invalidateAll();
        } else {
            if (undoStack.size() > 0) {
                undoStack.remove(undoStack.size() - 1);
                invalidateAll();
                return;
            }
            return;
        }
    }

    /**
     * Skipped while a path is being edited, so the stored list does not shift under it.
     */
    public void removeFirstPath() {
        if (currentPath != null) {
            return;
        }
        if (undoStack.size() > 0) {
            undoStack.remove(0);
            renumberPaths();
        }
    }

    /**
     * Sequence values follow list order from 1: after removing the first of three paths, the
     * remaining two get 1 and 2.
     */
    private void renumberPaths() {
        int count = 0;
        for (int i = 0; i < undoStack.size(); ++i) {
            DistanceMeasurePath path = undoStack.get(i);
            path.setStrokeWidth(++count);
        }
        needsRedraw = true;
        recreateOffscreen();
        invalidate();
    }

    /**
     * Stretches the whole bitmap over the view's current bounds, whatever its pixel size.
     */
    private void drawBitmapFull(Canvas canvas, Bitmap bitmap) {
        canvas.drawColor(0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, new RectF(0,0, getWidth(), getHeight()), paint);
    }

    /**
     * Paints the background, scaled to the view, and then every complete stored path in list
     * order, so later paths draw over earlier ones.
     */
    private void drawUndoStack(Canvas canvas) {
        if (backUpBitmap != null && !backUpBitmap.isRecycled()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF drawRect = new RectF(0,0, getWidth(), getHeight());
            try {
                canvas.drawBitmap(backUpBitmap, null, drawRect, paint);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        for (int i = 0; i < undoStack.size(); ++i) {
            DistanceMeasurePath path = undoStack.get(i);

            // Incomplete stored paths are left out of the cache; one of them is visible only while
            // it is the edited path.
            if (path.isComplete()) {
                path.draw(canvas);
            }
        }
    }

    /**
     * Draws straight onto the screen canvas each frame, never into the cache.
     */
    private void drawCurrentPath(Canvas canvas) {
        if (currentPath == null) {
            return;
        }
        currentPath.draw(canvas);
    }

    /**
     * Only affects paths created later and the F-measure checks; it marks the cache stale but
     * schedules no frame.
     */
    public void setMeasureType(DistanceMeasurePath.Mode type) {
        this.measureType = type;
        LogUtils.logInfo("Measure_PW_View", "mCurrentMeasureType :" + this.measureType);
        this.needsRedraw = true;
    }
    private int[] envelopeMaxDataArray;
    private int[] envelopeMeanDataArray;
    private int bitmapLeft;

    /**
     * Stored paths get the array as their left data and the cache is repainted, but no frame is
     * scheduled; the edited path is updated after the repaint.
     */
    public void setEnvelopeMaxDataArray(int[] value) {
        this.envelopeMaxDataArray = value;
        for (DistanceMeasurePath s : undoStack) {
            s.setLeftData(value);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setLeftData(value);
        }
    }
    /**
     * Same sequence as setEnvelopeMaxDataArray, with the mean array going to each path as its
     * right data.
     */
    public void setEnvelopeMeanDataArray(int[] mean) {
        this.envelopeMeanDataArray = mean;
        for (DistanceMeasurePath s : undoStack) {
            s.setRightData(mean);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setRightData(mean);
        }
    }
    /**
     * Each path receives the bitmap left edge through setOrigin(int); the field also seeds paths
     * created later.
     */
    public void setBitmapLeft(int bitmapLeft) {
        this.bitmapLeft = bitmapLeft;
        for (DistanceMeasurePath s : undoStack) {
            s.setOrigin(bitmapLeft);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setOrigin(bitmapLeft);
        }
    }

    public int getBitmapLeft() {
        return bitmapLeft;
    }

    private float originX;
    private float originY;

    /**
     * Unlike the envelope setters, this one ends with invalidate, so the repainted cache is shown
     * at once.
     */
    public void setOrigin(float x, float y) {
        this.originX = x;
        this.originY = y;
        for (DistanceMeasurePath s : undoStack) {
            s.setOriginPosition(x, y);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setOriginPosition(x, y);
        }

        this.invalidate();
    }

    private double[] magnification;
    private int inversion;
    private int interceptBitmapX;

    /**
     * The array is handed to paths as their scale; the cache repaint happens before the edited
     * path is updated.
     */
    public void setMagnification(double[] magnification) {
        this.magnification = magnification;
        for (DistanceMeasurePath s : undoStack) {
            s.setScale(this.magnification);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setScale(this.magnification);
        }
    }

    public double[] getMagnification() {
        return this.magnification;
    }

    /**
     * Handed to every path as its offset and to new paths through createMeasurePath.
     */
    public void setInterceptBitmap_X(int nbitmap_X) {
        this.interceptBitmapX = nbitmap_X;
        for (DistanceMeasurePath s : undoStack) {
            s.setOffset(this.interceptBitmapX);
        }

        recreateOffscreen();
        drawUndoStack(offscreenCanvas);
        if (currentPath != null) {
            currentPath.setOffset(this.interceptBitmapX);
        }
    }

    public int getInterceptBitmap_X() {
        return this.interceptBitmapX;
    }

    /**
     * True only in F mode when no stored path is in F mode, matching the touch rule that reuses an
     * existing F path rather than starting a second one.
     */
    public  boolean canFinishFMeasure() {
        boolean ret = true;
        if (DistanceMeasurePath.Mode.PW_F_MEASURE != measureType) {
            return false;
        }
        for (DistanceMeasurePath s : undoStack) {
            if (s.getMode() == DistanceMeasurePath.Mode.PW_F_MEASURE) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * Creates a one-point path as if touched at (x, y) and finishes it; the result is null when
     * finishCurrentPath finds that path complete.
     */
    public DistanceMeasurePath startPathAt(float x, float y) {
        currentPath = createMeasurePath(x, y);
        finishCurrentPath();
        return currentPath;
    }

    public static interface MeasureOperationListener {
        void onMeasureOperation(MeasureState state);
    }

    private MeasureOperationListener measureOperationListener = null;

    public void setOnMeasureOperationListener(MeasureOperationListener l) {
        this.measureOperationListener = l;
    }

    /**
     * Sends the path's current result, not the path itself, and does nothing if no listener is
     * set.
     */
    private void notifyMeasureOperation(DistanceMeasurePath currentPath) {
        if (currentPath != null && measureOperationListener != null) {
            measureOperationListener.onMeasureOperation(currentPath.getResult());
        }
    }


}
