/*
 * Draws a movable marker line and, when the shared frame is frozen, a 200 by 200 picture centred
 * on the same anchor point. A MarkerDrawer built by createLineShape carries the line, and touch
 * events drag its origin once setCanRecvTouchEvent2 has enabled input; a second finger turns input
 * off again. The FrameState passed to setBitMapStore decides what onDraw shows and which entry of
 * finishTypes CombineBitmap paints. centerPoint is the shared anchor: sizing,
 * setCanRecvTouchEvent, createLineShape and touch handling move it. CombineBitmap flattens the
 * picture and the line into one view-sized bitmap.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.imageengine.Common.MarkerDrawer;
import com.cysario.www.imageengine.Common.Measurable;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.portableultrasoundimagingsystem.BodyMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.FrameState;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class BodyMeasureShortLine extends View {

    /**
     * Source of the frozen flag, the frozen bitmap and the index into finishTypes; onDraw draws
     * nothing and CombineBitmap fails until it is set.
     */
    private FrameState bitmapStore;

    /**
     * Origin of the line shape as read on the last move event; each move touch is compared against
     * it.
     */
    public Point2 touchPoint;

    /**
     * Drawable resource ids indexed by bitmapStore.getIndex(). An index equal to the length means
     * no picture and, in CombineBitmap, no line either.
     */
    public int[] finishTypes = BodyMeasureActivity.getBodyMarkImages();

    // 走査線の表示フラグ
    public boolean lineVisible = false;
    // 走査線の形状
    private MarkerDrawer lineShape = null;
    private int kind;
    // フィンガーペンライン
    private Paint linePaint = null;
    Bitmap combinedBitmap = null;
    // タッチイベントの管理

    private MotionEvent lastMoveEvent = null;
    private MotionEvent downEvent = null;

    /**
     * Style handed to createLineShape; NONE leaves the new shape's style unset.
     */
    private MarkerDrawer.MarkerStyle currentLineType = MarkerDrawer.MarkerStyle.NONE;

    private boolean enabledFlag = false;
    private float touchX, touchY;
    private MarkerType markerType = null;

    private CopyOnWriteArrayList<Measurable> strokes = null;

    private Bitmap sourceBitmap = null;

    private Bitmap scratchBitmap = null;

    /**
     * Gate for all touch input: dispatchTouchEvent drops events while this is false, and only
     * setCanRecvTouchEvent2 can set it true.
     */
    private boolean canRecvTouchEvent = false;

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Anchor for both the line origin and the picture centre. onSizeChanged treats (0,0) as not
     * yet placed.
     */
    Point2 centerPoint = new Point2();
    boolean flag = false;
    private Bitmap backBitmap = null;
    private Canvas backCanvas = null;

    /**
     * Read from the first attribute of the BodyMeasureShortLine styleable, with a default of 0;
     * only the value 1 makes onMeasure square the view.
     */
    private float fixedRatio ;

    public BodyMeasureShortLine(Context context) {
        this(context, null);
    }

    public BodyMeasureShortLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyMeasureShortLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);

        // Attributes are read after init, and the recycle in finally returns the TypedArray even
        // if reading fails.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BodyMeasureShortLine);

        try {
            fixedRatio = ta.getFloat(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    /**
     * Returns the number of entries, which equals the index value that CombineBitmap treats as
     * having no picture.
     */
    public int getFinishType() {
        return finishTypes.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 1080 by 720 spec gives size 720, so a fixedRatio of 1 yields a 720 by 720
        // view.
        int size = widthSize < heightSize ? widthSize : heightSize;

        /*
         * When fixedRatio is 1, measure the view as a square of the smaller side.
         * Otherwise use the full size.
         */
        if (fixedRatio == 1) {
            setMeasuredDimension(size, size);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    public MarkerDrawer.MarkerStyle getmCurrentShortLineType() {
        return currentLineType;
    }

    /**
     * The shape is only rebuilt and redrawn here while lineVisible is set; otherwise the new style
     * takes effect the next time a touch down creates a shape.
     */
    public void setmCurrentShortLineType(MarkerDrawer.MarkerStyle mCurrentShortLineType) {
        this.currentLineType = mCurrentShortLineType;
        if (lineVisible) {
            lineShape = createLineShape(currentLineType, linePaint, centerPoint);
            invalidate();
        }
        if (blankBitmap == null)
            ensureBlankBitmap();
    }

    /**
     * 线条类型
     *
     * @param style
     * @param linePaint
     * @param centerPoint
     * @return
     */
    private MarkerDrawer createLineShape(MarkerDrawer.MarkerStyle style, Paint linePaint, Point2 centerPoint) {
        // A fresh shape is built on each call, bounded by the current view size; before layout
        // both bounds are 0.
        MarkerDrawer prev = new MarkerDrawer();
        prev.setMaxX(this.getWidth());
        prev.setMaxY(this.getHeight());
        prev.setPaint(linePaint);
        switch (style) {
            case o_Line:
                prev.setStyle(MarkerDrawer.MarkerStyle.o_Line);
                break;
            case v_Line:
                prev.setStyle(MarkerDrawer.MarkerStyle.v_Line);
                break;
            case left_line:
                prev.setStyle(MarkerDrawer.MarkerStyle.left_line);
                break;
            case right_Line:
                prev.setStyle(MarkerDrawer.MarkerStyle.right_Line);
                break;
            // NONE falls through with no style set on the shape.
            default:
                break;
        }
        // Overwrites the passed point, which here is the centerPoint field, so any earlier
        // placement is reset to the view centre. For a 400 by 300 view the origin becomes (200,
        // 150).
        centerPoint.x = this.getWidth() / 2;
        centerPoint.y = this.getHeight() / 2;
        prev.setOrigin(centerPoint);
        return prev;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ビューのサイズを確認する
        this.viewWidth = w;
        this.viewHeight = h;
        // Keeps an existing shape's bounds in step with the new size.
        if (lineShape != null) {
            lineShape.setMaxY(viewHeight);
            lineShape.setMaxX(viewWidth);
        }
        // Only an unplaced anchor is centred, so a point set by setCanRecvTouchEvent or by touch
        // survives resizing.
        if (centerPoint.x == 0 && centerPoint.y == 0) {
            centerPoint.x = viewWidth / 2;
            centerPoint.y = viewHeight / 2;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means onTouchEvent never sees the event.
        if (this.canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dismiss = false;
        int action = event.getActionMasked();
        switch (action) {
            // Touch down: the first down builds the shape at the view centre. Later downs pass the
            // finger position straight to dragTo.
            case 0:// 按下触发
                if (downEvent != null && lastMoveEvent != null) {
                    long eventTime = downEvent.getEventTime() - lastMoveEvent.getEventTime();
                    if (eventTime < 1000) {

                    } else if (eventTime == 1000) {

                    } else {

                    }
                }
                if (canRecvTouchEvent) {
                    if (lineShape == null) {
                        // 動線形状がNULLの場合は作成する
                        lineShape = createLineShape(currentLineType,
                                linePaint, centerPoint);
                        touchX = event.getX();
                        touchY = event.getY();
                    } else {
                        touchX = event.getX();
                        touchY = event.getY();
                        Point2 dragStart = new Point2();
                        dragStart.x = (touchX);
                        dragStart.y = (touchY);
                        lineShape.dragTo(dragStart);
                        dismiss = true;
                    }
                    if (lastMoveEvent != downEvent) {
                        downEvent = event;
                    }
                    if (downEvent != null && lastMoveEvent != null) {// 判空
                        long eventTime = downEvent.getEventTime() - lastMoveEvent.getEventTime();
                        if (eventTime < 1000) {

                        } else if (eventTime == 1000) {

                        } else {

                        }
                    }

                }
                break;
            // Move: the shape follows only when the finger is within 200 of its origin as judged
            // by Point2.isWithin, so a drag that starts far from the line does nothing.
            case 2:
                if (lineShape != null) {
                    touchX = event.getX();
                    touchY = event.getY();
                    Point2 dragStart = new Point2();
                    dragStart.x = (touchX);
                    dragStart.y = (touchY);
                    touchPoint = lineShape.getOrigin();
                    if (touchPoint.isWithin(dragStart, 200)) {
                        lineShape.dragTo(dragStart);
                        dismiss = true;
                    }
                    lastMoveEvent = event;
                } else {
                    centerPoint.x = touchX;
                    centerPoint.y = touchY;
                }
                break;
            // Up, cancel and outside all fall through to end the drag with resetDrag.
            case 1:
                // 不做拖动处理
            case 3:
                // 不做拖动处理
            case 4:
                // 不做拖动处理
                if (lineShape != null) {
                    lineShape.resetDrag();
                    dismiss = true;
                }
                break;
            // A second finger switches touch input off, so dispatchTouchEvent rejects the rest of
            // the gesture until setCanRecvTouchEvent2(true) is called.
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.logInfo("TAG", "ACTION_POINTER_DOWN----------");
                this.canRecvTouchEvent = false;
                break;
            default:
                break;
        }

        if (dismiss) {
            // 画面に動線を描画する
            invalidate();
        }
        // Always consumes the event, so the later events of the gesture keep arriving here.
        return true;
    }

    /**
     * View の描画イベント
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapStore == null) {
            return;
        }

        // When the frame is frozen, its bitmap is drawn as a picture at centerPoint and the line
        // is hidden; when live, only the line is drawn.
        if (bitmapStore.isFrozen() && bitmapStore.getBitmap() != null && !bitmapStore.getBitmap().isRecycled()) {
            try {
                drawScaledBitmap(canvas, bitmapStore.getBitmap());

            } catch (Exception e) {
                LogUtils.logError("BodyMeasureShortLine", "BodyMeasureShortLine  -> onDraw() Canvas: trying to use magnification_X recycled bitmap");
            }

        }

        if (this.lineShape != null && !bitmapStore.isFrozen()) {
            this.lineShape.draw(canvas);
        }

    }

    private void drawScaledBitmap(Canvas canvas, Bitmap inputImage) {
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        // Scales any bitmap to 200 by 200. A 400 by 100 source gets factors 0.5 and 2.0, and
        // drawing at (-100, -100) after translating to centerPoint centres it there.
        int height = 200;
        int width = height;
        int bm_w = inputImage.getWidth();
        int bm_h = inputImage.getHeight();
        float scaleWidth = (float) width / bm_w;
        float scaleHeight = (float) height / bm_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(inputImage, 0, 0, bm_w, bm_h, matrix, true);
        canvas.save();
        canvas.translate(centerPoint.x, centerPoint.y);
        canvas.drawBitmap(bitmap, -100, -100, null);
        canvas.restore();
    }

    public void setBitMapStore(FrameState frameState) {
        this.bitmapStore = frameState;
    }

    public boolean getCanRecvTouchEvent() {
        return this.canRecvTouchEvent;
    }

    private Bitmap blankBitmap = null;

    /**
     * Replaces any previous blank bitmap and creates a 1 by 1 one only once the view has a size.
     * Before layout it stays null, and the next style change tries again.
     */
    private void ensureBlankBitmap() {
        if (blankBitmap != null) {
            blankBitmap.recycle();
            blankBitmap = null;
        }
        if (getWidth() == 0 || getHeight() == 0)
            return;
        blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public interface MarkerType {
    }

    public void setkind(int kind) {
        this.kind = kind;
    }

    /**
     * Switches touch input off and parks the anchor 110 in from the right and bottom edges; kind 2
     * moves it to 110 left of the horizontal centre. On a 1080 by 720 view the anchor becomes
     * (970, 610), or (430, 610) for kind 2.
     */
    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = false;
        centerPoint.x = getWidth() - 110;
        centerPoint.y = getHeight() - 110;
        if (kind == 1) {
            centerPoint.x = getWidth() - 110;
        } else if (kind == 2) {
            centerPoint.x = getWidth() / 2 - 110;
        }
    }

    /**
     * The only setter that can enable touch input.
     */
    public void setCanRecvTouchEvent2(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    private Canvas canvasCache = null;
    private boolean ready = false;

    private void init(AttributeSet attrs, int defStyle) {

        strokes = new CopyOnWriteArrayList<Measurable>();

        // Paint shared with every shape that createLineShape builds.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(com.animal.www.PUISColour_32_Animal.R.color.color_bm_Line));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(5);

        // ビュー サイズを確認します。
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    /**
     * Requires bitmapStore to be set and a non-zero view size, since Bitmap.createBitmap rejects a
     * zero dimension. The bitmap returned by the previous call is recycled here, so callers must
     * not keep using it after calling again.
     */
    public Bitmap CombineBitmap() {
        if (combinedBitmap != null) {
            combinedBitmap.recycle();
            combinedBitmap = null;
        }
        combinedBitmap = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        // The picture made by the previous call is recycled before a new one is built.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        int index = bitmapStore.getIndex();

        // An out-of-range index leaves the bitmap transparent. Otherwise the drawable is made
        // square and stretched over the whole view.
        if ((index >= 0) && (index < finishTypes.length)) {
            int finishId = finishTypes[index];

            Drawable drawable = ContextCompat.getDrawable(getContext(), finishId);
            Bitmap inputImage = ImageUtils.toSquareBitmap(drawable);

            if (inputImage != null) {
                sourceBitmap = inputImage;
                canvas.drawBitmap(sourceBitmap, null, rect, paint);
            }
        }
        if (this.lineShape != null) {

            // The line is left out when the index equals the number of pictures.
            if (bitmapStore.getIndex() != finishTypes.length) {

                this.lineShape.draw(canvas);
            }
        } else {
            LogUtils.logError("TAG", "CombineBitmap!~~~~~null~~~~~");
        }

        return combinedBitmap;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }
}
