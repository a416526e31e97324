/*
 * Draws the ultrasound sampling gates over the image and lets the user move them by touch, mouse
 * hover, key presses or coordinates passed in from outside. Six gate objects live in static
 * fields, so every instance shares them. The per-instance showKind picks which gates are drawn,
 * while the static showFlags marks which of them are active and follow drags. Flags sit in three
 * nibbles (path A in 0xf, surround box in 0xf0, M mode in 0xf00), and each nibble is tested
 * through its mask. The same view also draws the depth ruler with its focus marker, the puncture
 * guidance lines and the needle-enhancement line. Listeners created in initPaths copy one gate's
 * changes onto its partner gate when samplingAreaFollows is set.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.imageengine.Common.AngleSamplingGate;
import com.cysario.www.imageengine.Common.ConvexSamplingGate;
import com.cysario.www.imageengine.Common.LinearSamplingGate;
import com.cysario.www.imageengine.Common.LinearSamplingGatePath;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.SamplingGatePath;
import com.cysario.www.imageengine.Common.SamplingGatePath2;
import com.cysario.www.imageengine.Common.measure.BasePath;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.KeyEventUtil;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SamplingGateView extends View {
    /**
     * Last MotionEvent action seen by any instance: ACTION_DOWN, ACTION_MOVE or ACTION_UP from
     * onTouchEvent, or a key action from handleKeyUp. handleTouchCoordinates refuses to move the
     * gate while this holds ACTION_MOVE.
     */
    private static int touchState = -1;

    /**
     * Returns the shared static touch state rather than a per-view value, so two instances see the
     * same action.
     */
    public int getmTouchEventAction() {
        return touchState;
    }

    //default mode
    public static int SHOW_DEFAULT = 0x1000;
    //path mode a
    public static int FLAG_GRID = 0x1;
    /**
     * The path A flags are tested only through MASK_PATH_A, so a value such as 0x21 carries one
     * path A flag and one surround flag at the same time.
     */
    public static int FLAG_ANGLE = 0x2;
    /**
     * Masks pick out one nibble each, e.g. 0x21 & 0xf = 0x1 (FLAG_GRID) and 0x21 & 0xf0 = 0x20
     * (FLAG_LINEAR). SHOW_DEFAULT (0x1000) lies outside all three masks, so every masked test
     * fails for it and no gate matches.
     */
    public static int MASK_PATH_A = 0xf;
    //surround mode
    public static int FLAG_CONVEX = 0x10;
    /**
     * FLAG_CONVEX and FLAG_LINEAR share the 0xf0 nibble, so at most one of them can be selected at
     * a time.
     */
    public static int FLAG_LINEAR = 0x20;
    /**
     * Used both on showKind (what is drawn) and on showFlags (what is active).
     */
    public static int MASK_LINEAR_CONVEX = 0xf0;
    //M mode
    public static int FLAG_M_CONVEX = 0x100;
    /**
     * The M-mode flags share the 0xf00 nibble in the same way.
     */
    public static int FLAG_M_LINEAR = 0x200;
    /**
     * Selects the M-mode nibble of showKind or showFlags.
     */
    public static int MASK_M = 0xf00;

    //path实体类
    private static SamplingGatePath gridPath;
    /**
     * These gate objects are static and are created only by the first instance's initPaths, so
     * later instances reuse the same objects along with their position, colour and first-touch
     * state.
     */
    private static SamplingGatePath2 angleMeasurePath;
    /**
     * Convex surround box. It is paired with angleMeasurePath through the follow listeners.
     */
    private static ConvexSamplingGate convexGatePath;
    /**
     * Linear surround box. It is paired with gridPath through the follow listeners.
     */
    private static LinearSamplingGatePath linearGatePath;
    /**
     * M-mode gate for the convex layout, shown when showKind carries FLAG_M_CONVEX.
     */
    private static AngleSamplingGate convexMPath;
    /**
     * M-mode gate for the linear layout, shown when showKind carries FLAG_M_LINEAR.
     */
    private static LinearSamplingGate linearMPath;
    //当前激活的路径
    private static int showFlags = FLAG_GRID;
    /**
     * Compared in ACTION_UP with ImagingStateManager's current mode. Focus taps are handled only
     * for the pairs 49 with 1 or 49, and 50 with 50.
     */
    private int showImageMode = 1;

    //当前显示模式
    private int showKind = FLAG_GRID;
    //是否能显示
    private boolean canShow = false;

    /**
     * Gates dispatchTouchEvent, handleKeyUp, hover translation and dispatchSelfTouch. While false
     * the view ignores all of these inputs.
     */
    private boolean canRecvTouch = false;
    /**
     * When false, a drag reshapes the envelope of the shown path A gate instead of moving gates.
     * It also disables hover dragging and the onGateReleased callback.
     */
    private boolean canMovePath = true;

    //取样区域是否联动
    public boolean samplingAreaFollows = false;
    /**
     * When false, a tap starts an envelope drag on both path A gates and a longer press resets
     * their envelope mode. When true, ACTION_UP leaves the envelopes alone.
     */
    private boolean canMeasureVelocity;
    //切换显示Path
    private int showPathKind = FLAG_GRID;
    //是否显示包络
    private boolean canShowEnvelope = false;

    /**
     * Read by all four follow listeners. Each listener returns at once while this is false.
     */
    public boolean isSamplingAreaFollows() {
        return samplingAreaFollows;
    }

    public void setSamplingAreaFollows(boolean samplingAreaFollows) {
        this.samplingAreaFollows = samplingAreaFollows;
    }

    /**
     * Returns the shared static box, so every instance hands out the same object.
     */
    public ConvexSamplingGate getSamplingGatePathColour_convex() {
        return convexGatePath;
    }

    /**
     * Same shared linear box that the follow listeners and setImageSize work on.
     */
    public LinearSamplingGatePath getSamplingGatePathColour_linear() {
        return linearGatePath;
    }

    /**
     * Static because the M-mode gates are static fields.
     */
    public static AngleSamplingGate getSamplingGatePathM_convex() {
        return convexMPath;
    }

    /**
     * Static accessor for the shared linear M gate.
     */
    public static LinearSamplingGate getSamplingGatePathM_linear() {
        return linearMPath;
    }

    //当前深度
    double currentDepth;
    /**
     * Image size given to setViewRangeAndShowDepth. Its larger side sets imageScale.
     */
    int imageWidth;
    /**
     * Image height given to setViewRangeAndShowDepth. Compared with imageWidth to choose the side
     * used for imageScale.
     */
    int imageHeight;
    //可选聚焦位置(B方式时)
    private float optionalFocusSelect;
    //正在使用的聚焦位置
    private float optionalFocusUse;
    /**
     * When true, the focus arrow is drawn at optionalFocusUse, taps on the ruler can change the
     * focus, and focus changes are reported to clickListener.
     */
    private boolean useOptionalFocus;
    //聚焦状态
    private int focusStatus;
    //聚焦矩形
    private Rect focusRect;
    /**
     * Index into focusAreaLevels. Level 6 is drawn as a range between entries 6 and 7; any other
     * level is drawn as a single depth.
     */
    private int focusAreaLevel;
    //当前深度聚焦区
    private float[] focusAreaLevels;

    /**
     * Stores the selected focus without redrawing or notifying anyone.
     */
    public void setOptionalFocus_selete(float optionalFocus) {
        this.optionalFocusSelect = optionalFocus;
    }

    /**
     * Stores the focus in use without redrawing or notifying anyone. updateFocusPosition is the
     * variant that notifies.
     */
    public void setOptionalFocus_use(float optionalFocus) {
        this.optionalFocusUse = optionalFocus;
    }

    //图像左边
    public int imageLeft;
    //图像右边
    public int imageRight;
    //图像下边
    public int imageBottom;
    //刻度尺是否需要放在图像区域内
    public boolean imageWide;
    /**
     * Larger image side divided by REFERENCE_SIZE. It scales the ruler tick length and width.
     */
    public float imageScale = 1.0f;
    //1个大刻度表示长度cm,1个小刻度默认表示长度0.5cm
    public float primaryDepthStep = 1.0f;
    /**
     * Minor tick step in the same depth unit as currentDepth. The minor positions that fall on a
     * multiple of primaryDepthStep are not drawn.
     */
    public float secondaryDepthStep = 0.5f;
    //刻度实际起始位置
    public float scaleMarksStartPos = 0;
    /**
     * Image side length at which ruler sizes are used unscaled. A 1280-pixel image gives
     * imageScale 0.5, so the 30-pixel major tick becomes 15 pixels.
     */
    final int REFERENCE_SIZE = 2560;
    //大刻度长度
    private int scaleLength = 30;
    //刻度线宽度
    private int scaleWidth = 15;

    /**
     * Only stored here. ACTION_UP compares it with the imaging mode before handling focus taps.
     */
    public void setShowImageMode(int showImageMode) {
        this.showImageMode = showImageMode;
    }

    //穿刺引导中心位置
    protected Point2 pgCenter = new Point2();
    //穿刺引导线的起点
    protected Point2 pgLeft = new Point2();
    //穿刺引导线的终点
    protected Point2 pgRight = new Point2();
    //双线时两侧的偏移量
    protected Point2 pgOffset = new Point2();
    //穿刺引导十字标记大小
    float markerSize = ImageUtils.dpToPx(30.0f);
    //穿刺引导线虚线效果
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{markerSize / 7.5f, markerSize / 7.5f},
            markerSize / 7.5f);
    //针增强开关
    protected boolean envelopeVisible;
    //针增强线起点
    protected Point2 neStartPoint = new Point2();
    //针增强线终点
    protected Point2 neEndPoint = new Point2();
    /**
     * Kept with the other needle-enhancement points. The drawing code shown uses only neStartPoint
     * and neEndPoint.
     */
    protected Point2 neAnchor = new Point2();
    //针增强角度
    protected float neAngle = 0f;
    //针增强等级
    protected float neLevel = 0f;
    //针增强图标
    private Bitmap needleBitmap;

    /**
     * Displayed image size from setImageSize. drawNeedle uses it to span the needle line and to
     * find the image's left or right edge.
     */
    private int displayImageWidth;
    /**
     * Displayed image height, also the vertical length of the needle line.
     */
    private int displayImageHeight;
    //onTouch记录的上一次x轴位置
    private float lastTouchX = 0f;
    //onTouch记录的上一次Y轴位置
    private float lastTouchY = 0f;
    //按下时的位置
    private float downX = 0f;
    /**
     * downX and downY also serve as the reference point for the box gates' moves, and hover
     * handling overwrites them.
     */
    private float downY = 0f;
    /**
     * Pointer id of index 0 at ACTION_DOWN. MOVE and UP are processed only while index 0 still has
     * this id.
     */
    private int activePointerId;
    //按下的时间
    private long touchDownTime = 0;
    //按下时激活的路径
    private int savedShowFlags = SHOW_DEFAULT;

    //刻度尺监听器
    OnScaleMarksChangeListener scaleMarksListener;

    /**
     * The follow listeners are kept in fields so that onDetachedFromWindow can remove the exact
     * instances registered in initPaths.
     */
    private SamplingGatePath.PathListener volumeListener;
    /**
     * Relays angle-path changes to the convex box.
     */
    private SamplingGatePath2.PathChangeListener positionChangeListener;
    /**
     * Relays linear-box changes to the grid.
     */
    private LinearSamplingGatePath.GateChangeListener rangeChangeListener;
    /**
     * Relays convex-box changes to the angle path.
     */
    private ConvexSamplingGate.OnGateChangeListener ddListener;

    //探头参数
    private ProbeInfo mUSProbeInfo;
    /**
     * Highlight colour given to active gates by applyShowFlags. Inactive gates are set to white.
     */
    private int tickColor;
    /**
     * Static, so puncture guidance set through setPgInfo is drawn by every instance.
     */
    private static PunctureGuidance.ProbeDefaultPGInfo mProbeDefaultPGInfo;

    /**
     * Every constructor ends in initPaths, which creates the shared gates if needed and registers
     * this instance's follow listeners.
     */
    public SamplingGateView(Context context) {
        super(context);
        // Runs before layout, so getWidth() and getHeight() are still 0 inside initPaths.
        initPaths();
    }

    /**
     * Constructor used when the view is inflated from a layout.
     */
    public SamplingGateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the other constructors.
        initPaths();
    }

    /**
     * Constructor that also takes a style attribute.
     */
    public SamplingGateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup as the other constructors.
        initPaths();
    }

    //按外部给定的坐标移动取样门
    public boolean handleTouchCoordinates(float[] values) {
        // values[0..2] are x, y and a height in image units, scaled into view pixels by the image
        // coefficients. values[4] receives the result, so the array needs at least five entries.
        float svx = values[0] * ImageShowView.getImageCoeffcient_X();
        float svy = values[1] * ImageShowView.getImageCoeffcient_Y();
        float sveight = values[2] * ImageShowView.getImageCoeffcient_Y();
        // Shifts x by the left image boundary, which moves left of imageLeft by the ruler length
        // when the ruler overlaps the image.
        svx += getImageLeftBoundary();

        // Acts only while the grid and the linear box are both shown and no drag is running.
        // Otherwise it returns false and leaves values untouched.
        if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR
                && getmTouchEventAction() != MotionEvent.ACTION_MOVE) {
            //暂存 当前激活的路径
            int _mode = showFlags;
            // Makes the grid the only active gate for the move, then puts back the saved flags.
            // The highlight and the box refresh that applyShowFlags performs are run twice as a
            // result.
            applyShowFlags(FLAG_GRID, 31);
            //获取取样门中心位置
            Point2 coordinates = gridPath.getCenterPoint();
            // Offset from the current centre to the target. A centre at (200,300) and a target at
            // (260,280) give dx 60 and dy -20.
            float dx = svx - coordinates.x;
            float dy = svy - coordinates.y;
            //将取样门中心移动到目标位置
            gridPath.moveCentreBy(dx, dy, true);
            //恢复激活的路径
            applyShowFlags(_mode, 31);
            //把高度换算成深度
            double depth = gridPath.pixelsToDepth(sveight);
            // Hands the height, converted to depth by the grid, back to the caller in the shared
            // array.
            values[4] = (float) depth;

            LogUtils.logInfo("SamplingGateView", "onMyTouchEvent   : " + Arrays.toString(values) + "   svx:" + svx + "  svy:" + svy + "  sveight:" + sveight + "  coordinates:" + coordinates + "  dx:" + dx + "  dy:" + dy);
            // Reads the centre again after the move so the log shows both old and new positions.
            Point2 coordinates1 = gridPath.getCenterPoint();
            LogUtils.logInfo("SamplingGateView", "onMyTouchEvent   : " + Arrays
                    .toString(values) + "   svx:" + svx + "  svy:" + svy + "  sveight:" + sveight + "  coordinates:" + coordinates + "  newCoordinates:" +
                    coordinates1);
            // true tells the caller the gate was moved and values[4] was filled.
            return true;
        }
        // No move happened, and values[4] keeps its old content.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Switches on getAction(), not getActionMasked(). Secondary-pointer actions that carry a
        // pointer index therefore reach the default case and are consumed unprocessed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down time, active flags and position are recorded so ACTION_UP can tell a tap
                // from a drag and see whether the press switched the active gate.
                touchDownTime = System.currentTimeMillis();
                // If ACTION_DOWN changes the active gate below, ACTION_UP will no longer forward
                // the tap to the surround box.
                savedShowFlags = showFlags;
                downX = event.getX();
                downY = event.getY();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Gate picking by hit test happens only while ImagingStateManager reports mode 35.
                // In other modes the active gate stays as it was.
                if (ImagingStateManager.getCurrentMode() == 35) {
                    if ((gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID)) {
                        // A 0 from hitTestFrame makes the grid the only active gate. Otherwise, if
                        // the grid was active, the linear box is tested and becomes active on a 0
                        // from handleTouch.
                        if (gridPath.hitTestFrame(new Point2(event.getX(), event.getY())) == 0) {
                            applyShowFlags(FLAG_GRID, 12);
                            linearGatePath.refresh(false);
                        } else if (linearGatePath != null && (showFlags & MASK_PATH_A) == FLAG_GRID) {
                            // The final false is passed to the box's handleTouch here, while
                            // ACTION_UP passes true for a tap.
                            if (linearGatePath.handleTouch(new Point2(event.getX(), event.getY()), false) == 0) {
                                applyShowFlags(FLAG_LINEAR, 13);
                            }
                        }
                    }
                    // Same picking for the angle path and the convex box: a hit on the angle path
                    // activates it, otherwise the convex box is tested.
                    if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                        if (angleMeasurePath.hitTest(new Point2(event.getX(), event.getY())) == 0) {
                            applyShowFlags(FLAG_ANGLE, 14);
                            // Passes a default Point2 and true to the convex box when the angle
                            // path is picked.
                            convexGatePath.handleClick(new Point2(), true);
                        } else if (convexGatePath != null && (showFlags & MASK_PATH_A) == FLAG_ANGLE) {
                            // A 0 from the convex box's handleClick makes FLAG_CONVEX the only
                            // active flag.
                            if (convexGatePath.handleClick(new Point2(event.getX(), event.getY()), false) == 0) {
                                applyShowFlags(FLAG_CONVEX, 15);
                            }
                        }
                    }
                }

                // Logs the press position.
                LogUtils.logInfo("SamplingGateView", "ACTION_DOWN;" + downX + ":" + downY);

                // Stored statically, so other instances see ACTION_DOWN as well.
                touchState = MotionEvent.ACTION_DOWN;
                // Later MOVE and UP events are matched against this id.
                this.activePointerId = event.getPointerId(0);
                // Returning true claims the gesture, so MOVE and UP are delivered to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Events are ignored once the first pointer is no longer the one pressed at
                // ACTION_DOWN.
                if (this.activePointerId == event.getPointerId(0)) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // Deltas are taken since the last event, not since the press. Moving from
                    // (100,100) to (104,97) gives dx 4 and dy -3.
                    float dx = touchX - lastTouchX;
                    float dy = touchY - lastTouchY;
                    LogUtils.logInfo("SamplingGateView", "ACTION_MOVE;" + dx + ":" + dy);
                    // Stored before moving the gates so the next event again yields an incremental
                    // delta.
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    // This branch runs when moving is disabled or the delta is zero. It reshapes
                    // the envelope of whichever path A gate is shown and reports its radii.
                    if (!canMovePath || (dx == 0 && dy == 0)) {
                        // Uses showKind, so the shown grid is reshaped even when it is not the
                        // active gate.
                        if ((showKind & MASK_PATH_A) == FLAG_GRID && gridPath != null) {
                            gridPath.dragEnvelope(dx, dy);
                            // The listener is told only when one is registered.
                            if (envelopeChangeListener != null) {
                                envelopeChangeListener.onEnvelopeChanged(gridPath.getEnvelopeRadii());
                            }
                        }
                        // Same envelope drag for the angle path when it is shown.
                        if ((showKind & MASK_PATH_A) == FLAG_ANGLE && angleMeasurePath != null) {
                            angleMeasurePath.dragEnvelope(dx, dy);
                            if (envelopeChangeListener != null) {
                                envelopeChangeListener.onEnvelopeChanged(angleMeasurePath.getEnvelopeRadii());
                            }
                        }
                        // Redraws so the new envelope is visible.
                        invalidate();
                    } else {
                        // Moves every active gate by the same delta. After setShowKind(FLAG_GRID |
                        // FLAG_LINEAR), showFlags holds both flags, so the grid and the box move
                        // together.
                        if (gridPath != null && (showFlags & MASK_PATH_A) == FLAG_GRID) {
                            gridPath.moveCentreBy(dx, dy, true);
                        }
                        if (angleMeasurePath != null && (showFlags & MASK_PATH_A) == FLAG_ANGLE) {
                            // The final true is passed with the move for the angle path, as it is
                            // for the grid.
                            angleMeasurePath.moveBy(dx, dy, true);
                        }
                        if (linearMPath != null && (showFlags & MASK_M) == FLAG_M_LINEAR) {
                            // M gates take only the delta.
                            linearMPath.changePosition(dx, dy);
                        }
                        if (convexMPath != null && (showFlags & MASK_M) == FLAG_M_CONVEX) {
                            // The convex M gate likewise takes only the delta.
                            convexMPath.changePosition(dx, dy);
                        }
                        if (convexGatePath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                            // Surround boxes also get the current touch point and the press point,
                            // which the box code can use to tell an edge drag from a body drag.
                            convexGatePath.changePosition(dx, dy, touchX, touchY, new Point2(downX, downY), true);
                        }
                        if (linearGatePath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                            // The linear box gets the same extra arguments as the convex box.
                            linearGatePath.moveGate(dx, dy, touchX, touchY, new Point2(downX, downY), true);
                        }
                        // The listener gets the incremental delta, not a position.
                        if (samplingGateChangeListener != null) {
                            samplingGateChangeListener.onGateMoved(dx, dy);
                        }
                        // Redraws after all active gates have moved.
                        invalidate();
                    }
                }
                // Marks the shared state as moving, which makes handleTouchCoordinates skip its
                // work.
                touchState = MotionEvent.ACTION_MOVE;
                // MOVE returns here and skips the release callback below.
                return true;

            case MotionEvent.ACTION_UP:
                if (this.activePointerId == event.getPointerId(0)) {
                    // Focus taps count only for the mode pairs 49 with 1 or 49, and 50 with 50,
                    // and only with a click listener registered.
                    if (((showImageMode == 49
                            && (ImagingStateManager.getCurrentMode() == 1 ||
                            ImagingStateManager.getCurrentMode() == 49))
                            || (showImageMode == 50
                            && ImagingStateManager.getCurrentMode() == 50))
                            && clickListener != null) {
                        // Focus is never changed by tapping while the activity's autoMode is set.
                        if (!cysaRioImageShowMainActivity.autoMode) {
                            float upx_x = event.getX();
                            float upx_y = event.getY();
                            // Outside the adjust states 1 and 2, a press and release that both
                            // land in focusRect enter an adjust state. focusRect is assigned only
                            // by drawScaleMarks.
                            if (getFocusStatus() != 1 && getFocusStatus() != 2) {
                                //点中聚焦标记时进入聚焦调节状态
                                if (focusRect.contains((int) downX, (int) downY) && focusRect.contains((int) upx_x, (int) upx_y)) {
                                    // State 2 (range display) is chosen for level 6 when no
                                    // optional focus is in use yet. Every other case gets state 1
                                    // (arrow).
                                    if (!isUseOptionalFocus() && focusAreaLevel == 6 && getFocusStatus() != 1) {
                                        setFocusStatus(2);
                                    } else {
                                        setFocusStatus(1);
                                    }
                                    // Turns on optional focus, so later status and position
                                    // changes are reported to the listener.
                                    setUseOptionalFocus(true);
                                    invalidate();
                                }
                            } else {
                                //聚焦调节状态下,点击位置即为新的聚焦深度
                                float ratio = (float) ((getHeight() - getPaddingTop() - getPaddingBottom() - scaleMarksStartPos) / currentDepth);
                                float position = (upx_y - scaleMarksStartPos) / ratio;
                                //改变可选聚焦位置
                                updateFocusPosition(clampFocus(position, true), true);
                                //重置控制
                                setFocusStatus(0);
                                //重绘
                                invalidate();
                            }
                        }
                    }

                    // A tap moves less than 15 pixels on each axis and lasts under 200 ms.
                    if (Math.abs(event.getX() - downX) < 15 && Math.abs(event.getY() - downY) < 15 && (System.currentTimeMillis() - touchDownTime) < 200) {
                        // The box gets the click only if ACTION_DOWN left the active gate
                        // unchanged.
                        if (savedShowFlags == showFlags && convexGatePath != null) {
                            if (!cysaRioImageShowMainActivity.autoMode && (showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                                convexGatePath.handleClick(new Point2(event.getX(), event.getY()), true);
                                // Resetting savedShowFlags makes the equality test for the linear
                                // box fail, so at most one box handles a given tap.
                                savedShowFlags = SHOW_DEFAULT;
                            }
                        }

                        // Same rule for the linear box, which is reached only when the convex box
                        // did not take the tap.
                        if (savedShowFlags == showFlags && linearGatePath != null) {
                            if (!cysaRioImageShowMainActivity.autoMode && (showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                                // true here is passed as the tap's final value, against false for
                                // the hit test in ACTION_DOWN.
                                linearGatePath.handleTouch(new Point2(event.getX(), event.getY()),
                                        true);
                                savedShowFlags = SHOW_DEFAULT;
                            }
                        }
                        // A tap starts an envelope drag anchored at the press point on both path A
                        // gates, whether they are shown or not.
                        if (!canMeasureVelocity) {
                            gridPath.startEnvelopeDrag(downX, downY);
                            angleMeasurePath.beginEnvelopeDrag(downX, downY);
                        }
                        // The tap is reported after any box has handled it.
                        if (clickListener != null) {
                            clickListener.onSamplingViewTapped(this);
                        }
                        invalidate();
                    } else {
                        if (!canMeasureVelocity) {
                            gridPath.setEnvelopeMode(0);
                            angleMeasurePath.setDragMode(0);
                            invalidate();
                        }
                    }
                }
                // UP, CANCEL and OUTSIDE all continue to the release callback and the state update
                // below.
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel and outside events skip all gate handling but still run the release code
            // below.
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                // Other actions, such as secondary-pointer events, are consumed without changing
                // touchState.
                return true;
        }
        // Release is reported only after a move of more than 5 pixels from the press point on
        // either axis, and only while paths may move.
        if (samplingGateChangeListener != null && canMovePath && (Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5)) {
            samplingGateChangeListener.onGateReleased(event.getX(), event.getY());
        }
        // Every action that reaches this point, including cancel, records ACTION_UP.
        touchState = MotionEvent.ACTION_UP;
        return true;
    }


    /**
     * drawScaleMarks calls this with the distance from the view's right edge to the end of the
     * major ticks, and with 0.
     */
    public interface OnScaleMarksChangeListener {
        void onScaleMarksChanged(float scaleMarksStartPos, float scaleMarksStartPos1);
    }

    private void initPaths() {
        // Lets the view take focus in touch mode, so key events can reach handleKeyUp.
        setFocusableInTouchMode(true);
        // The gates are created only once per process. Width, height and currentDepth are still 0
        // here, so the gates get real sizes later from setImageSize and setViewRangeAndShowDepth.
        if (gridPath == null) {
            gridPath = new SamplingGatePath(getWidth(), getHeight(), getWidth(),
                    getHeight());
            angleMeasurePath = new SamplingGatePath2(currentDepth);
            convexGatePath = new ConvexSamplingGate(currentDepth);
            linearGatePath = new LinearSamplingGatePath(currentDepth);
            convexMPath = new AngleSamplingGate(currentDepth);
            linearMPath = new LinearSamplingGate(currentDepth);
        }
        //取样门变化时,联动线阵取样框
        volumeListener = new SamplingGatePath.PathListener() {
            @Override
            public void onPathChanged(float dx, float dy, Point2 centre, Point2 topLeft,
                                      Point2 topRight, Point2 bottomRight,
                                      Point2 bottomLeft, int mode) {
                if (!isSamplingAreaFollows()) {
                    return;
                }
                // Tests showFlags, so only a grid moved as the active gate is relayed.
                if (gridPath != null && (showFlags & MASK_PATH_A) == FLAG_GRID) {
                    if (linearGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR
                            && (showFlags & MASK_LINEAR_CONVEX) != FLAG_LINEAR) {
                        // The box is adjusted from the grid's delta, centre, four corners and
                        // mode.
                        linearGatePath.clampGate(dx, dy, centre, topLeft, topRight, bottomRight,
                                bottomLeft, mode);
                    }
                }
            }
        };
        // Hands this instance's relay to the shared grid.
        gridPath.setVolumePath(volumeListener);
        // Relays angle-path changes to the convex box under the same one-way rule: the angle path
        // active, the convex box shown but not active.
        positionChangeListener = new SamplingGatePath2.PathChangeListener() {
            @Override
            public void onPathChanged(float dx, float dy, Point2 centre, double leftRadian,
                                      double rightRadian) {
                if (!isSamplingAreaFollows()) {
                    return;
                }
                if (convexGatePath != null && (showFlags & MASK_PATH_A) == FLAG_ANGLE) {
                    if (convexGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX
                            && (showFlags & MASK_LINEAR_CONVEX) != FLAG_CONVEX) {
                        // The box is dragged along the arc given by the angle path's centre and
                        // its left and right radians.
                        convexGatePath.dragOnArc(dx, dy, centre, leftRadian, rightRadian);
                    }
                }
            }
        };
        // Registers the relay with the shared angle path.
        angleMeasurePath.setVolumePath(positionChangeListener);

        // Relays linear-box changes to the grid when the box is active and the grid is shown but
        // inactive.
        rangeChangeListener = new LinearSamplingGatePath.GateChangeListener() {
            @Override
            public void onGateChanged(float dx, float dy, Point2 centre, Point2 topLeft,
                                      Point2 topRight, Point2 bottomRight,
                                      Point2 bottomLeft, Point2 outerCircleCenter,
                                      double startAngle,
                                      double sweepAngle, double inRadius, int mode) {
                if (!isSamplingAreaFollows()) {
                    return;
                }
                if (gridPath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                    if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID
                            && (showFlags & MASK_PATH_A) != FLAG_GRID) {
                        // The grid takes the box's full geometry: corners, outer circle centre,
                        // angles and inner radius.
                        gridPath.changePosition(dx, dy, centre, topLeft, topRight, bottomRight,
                                bottomLeft, outerCircleCenter, startAngle, sweepAngle, inRadius,
                                mode);
                    }
                }
            }
        };
        // Registers the relay with the shared linear box.
        linearGatePath.setVolumePath(rangeChangeListener);

        // Relays convex-box changes to the angle path when the box is active and the angle path is
        // shown but inactive.
        ddListener = new ConvexSamplingGate.OnGateChangeListener() {
            @Override
            public void onGateChanged(float dx, float dy, Point2 centre, Point2 edge,
                                      double startAngle, double sweepAngle,
                                      double inRadius, double outRadius, double width) {
                if (!isSamplingAreaFollows()) {
                    return;
                }
                if (angleMeasurePath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                    if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE
                            && (showFlags & MASK_PATH_A) != FLAG_ANGLE) {
                        // The angle path is rotated to match the box's centre, edge point, angles,
                        // radii and width.
                        angleMeasurePath.rotateToPoint(dx, dy, centre, edge, startAngle,
                                sweepAngle, inRadius, outRadius, width);
                    }
                }
            }
        };
        // Registers the relay with the shared convex box.
        convexGatePath.setVolumePath(ddListener);
    }

    /**
     * The gates are static and outlive this view, so its relays are removed to stop them acting on
     * a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gridPath != null) {
            gridPath.removeListener(volumeListener);
        }
        if (angleMeasurePath != null) {
            angleMeasurePath.removeListener(positionChangeListener);
        }
        if (linearGatePath != null) {
            linearGatePath.removeListener(rangeChangeListener);
        }
        if (convexGatePath != null) {
            convexGatePath.removeListener(ddListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gates are drawn first and the ruler, guidance and needle on top.
        super.onDraw(canvas);

        // While canShow is false no gate is drawn, but the ruler, guidance and needle are still
        // drawn.
        if (canShow) {
            //显示取样路径线
            if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID) {
                gridPath.draw(canvas);
            }
            if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                angleMeasurePath.draw(canvas);
            }

            // M gates use drawGate rather than draw.
            if (linearMPath != null && (showKind & MASK_M) == FLAG_M_LINEAR) {
                linearMPath.drawGate(canvas);
            }
            if (convexMPath != null && (showKind & MASK_M) == FLAG_M_CONVEX) {
                convexMPath.drawGate(canvas);
            }

            // At most one surround box is drawn, since both flags share one nibble.
            if (linearGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                linearGatePath.draw(canvas);
            }

            if (convexGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                convexGatePath.draw(canvas);
            }

        }


        //画刻度尺
        canvas.save();
        // drawScaleMarks may rotate the canvas for the focus arrow, so it runs between save and
        // restore.
        drawScaleMarks(canvas);
        // Removes the arrow rotation before the guidance is drawn.
        canvas.restore();
        //画穿刺引导线
        canvas.save();
        // The guidance draws on the unrotated canvas.
        drawPunctureGuidance(canvas);
        canvas.restore();
        //画针增强线
        canvas.save();
        // drawNeedle scales and rotates the canvas for the icon, and the restore below clears
        // that.
        drawNeedle(canvas);
        // Leaves the canvas in its original state.
        canvas.restore();
    }

    /**
     * Depth units per pixel over the ruler span. A height of 1000, a start of 0 and a depth of 10
     * give 0.01. It also refreshes scaleMarksStartPos as a side effect.
     */
    public float getfStep() {
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        scaleMarksStartPos = computeScaleStart(viewHeight);
        float scaleDepth = (viewHeight - scaleMarksStartPos);
        return (float) (currentDepth / scaleDepth);
    }

    //聚焦状态
    public int getFocusStatus() {
        return focusStatus;
    }

    /**
     * The listener is told only while optional focus is in use. setUseOptionalFocus(false) sets
     * the status to 0 without any callback.
     */
    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
        if (isUseOptionalFocus() && clickListener != null) {
            clickListener.onFocusStatusChanged(this.focusStatus);
        }
    }

    private void drawScaleMarks(Canvas canvas) {
        // imageRight stays 0 until setImageSize has run, so no ruler is drawn before that.
        if (imageRight <= 0) {
            return;
        }
        int rulerWidth = imageRight;//刻度尺的x位置,在图像右边
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // No ruler is drawn for a zero depth or before layout.
        if (currentDepth <= 0 || viewHeight <= 0) {
            return;
        }
        scaleMarksStartPos = computeScaleStart(viewHeight);
        canvas.drawColor(Color.TRANSPARENT);
        // True when the depth is a whole number of major steps, such as 12 % 1 == 0. In that case
        // an extra major tick is drawn at the bottom, because the loop below stops short of the
        // end.
        boolean isInteger = ((currentDepth % primaryDepthStep) == 0);
        //刻度尺刻度总跨度
        float scaleDepth = viewHeight - scaleMarksStartPos;
        //大刻度像素级间距
        float stepDepth = (float) (scaleDepth / currentDepth * primaryDepthStep);
        //大刻度当前长度
        int width = (int) (scaleLength * imageScale);
        //大刻度当前宽度
        int height = (int) (scaleWidth * imageScale);
        // Major ticks are stepDepth pixels apart. A view height of 1000, a start of 40 and a depth
        // of 12 give a span of 960 and 80 pixels per 1-unit step.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_tick_mark1));
        paint.setStrokeWidth(height);
        //半径
        int radius = height / 2;
        // Each tick is a thick line capped with circles of half the stroke width. delta moves the
        // line start a quarter stroke inside the ruler edge.
        int delta = radius / 2;//中心偏移
        int x = rulerWidth + delta;//大刻度线起点x轴位置
        int endX = rulerWidth + width;//大刻度线终点x轴位置
        float endY = 0f;
        float y = 0f;
        // Ticks start at scaleMarksStartPos and stop while y is still below the span.
        // Floating-point adding can also drop or keep the last tick near the bottom.
        while (y < scaleDepth) {
            endY = y + scaleMarksStartPos;
            //大刻度线
            canvas.drawLine(x, endY, endX, endY, paint);
            //大刻度线起点
            canvas.drawCircle(x, endY, radius, paint);
            //大刻度线终点
            canvas.drawCircle(endX, endY, radius, paint);

            y += stepDepth;
        }
        //最深处刚好是整刻度时补画最后一个大刻度
        if (isInteger) {
            // Uses the last pixel row so the bottom tick stays inside the view.
            endY = viewHeight - 1;
            canvas.drawLine(x, endY, endX, endY, paint);
            canvas.drawCircle(x, endY, radius, paint);
            canvas.drawCircle(endX, endY, radius, paint);

        }

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.color_tick_mark1));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(ImageUtils.dpToPx(20.0f));
        //小刻度像素级间距
        float step2Depth = (float) (scaleDepth / currentDepth * secondaryDepthStep);
        // Counts minor positions so that major positions can be skipped by arithmetic rather than
        // by comparing floats.
        int index = 0;
        paint.setStrokeWidth(height);
        paint.setColor(getResources().getColor(R.color.color_tick_mark));
        float x2;
        // With the ruler over the image, minor dots sit at the outer end of the major ticks.
        // Otherwise they sit at imageRight.
        if (imageWide) {
            x2 = imageRight + imageScale * 30.0f - delta;
        } else {
            x2 = imageRight;
        }
        //小刻度,与大刻度重合的位置不画
        y = 0f;
        while (y < scaleDepth) {
            // Skips positions that land on a major step. With steps 0.5 and 1, indices 1, 3, 5
            // (depths 0.5, 1.5, 2.5) are drawn and the even ones are skipped.
            if ((index * secondaryDepthStep % primaryDepthStep) != 0) {
                canvas.drawCircle(x2, scaleMarksStartPos + y, radius, paint);
            }
            y += step2Depth;
            index++;
        }
        // After the loop index is one past the last dot. If that position is not a major step, a
        // dot is added on the bottom row unless the last major tick already sits there.
        if ((index * secondaryDepthStep % primaryDepthStep) != 0) {
            float lastY = viewHeight - 1;
            if (endY != lastY) {
                canvas.drawCircle(x2, lastY, radius, paint);
            }
        }

        // Reports how far from the view's right edge the major ticks end.
        if (scaleMarksListener != null) {
            scaleMarksListener.onScaleMarksChanged(getRight() - endX, 0);
        }
        // The focus mark is filled in the normal colour while optional focus is idle, drawn as an
        // outline in the highlight colour while being adjusted, and filled in a third colour when
        // optional focus is off.
        Paint paint2 = new Paint();
        if (isUseOptionalFocus()) {
            if (getFocusStatus() == 0) {
                paint2.setColor(getResources().getColor(R.color.color_tick_mark));
                paint2.setStyle(Paint.Style.FILL);
            } else {
                paint2.setColor(getResources().getColor(R.color.color_tick_mark1));
                paint2.setStyle(Paint.Style.STROKE);
            }
        } else {
            paint2.setColor(getResources().getColor(R.color.color_tick_mark2));
            paint2.setStyle(Paint.Style.FILL);
        }
        paint2.setStrokeWidth(3);
        // At least eight levels are required because level 6 also reads entry 7. Entries are
        // divided by 10, so an entry of 45 means depth 4.5.
        if (focusAreaLevels != null && focusAreaLevels.length >= 8) {
            float upDepth;
            float downDepth;
            // Level 6 spans entries 6 to 7. Any other level uses one entry for both ends, which
            // collapses the range to a point.
            if (focusAreaLevel == 6) {
                downDepth = focusAreaLevels[focusAreaLevel] / 10f;
                upDepth = focusAreaLevels[focusAreaLevel + 1] / 10f;
            } else {
                downDepth = focusAreaLevels[focusAreaLevel] / 10f;
                upDepth = focusAreaLevels[focusAreaLevel] / 10f;
            }
            // Converts depths to y positions. With px 80 and start 40, a depth of 3 maps to 280.
            float px = (float) (scaleDepth / currentDepth);
            float py1 = scaleMarksStartPos + downDepth * px;
            float py2 = upDepth * px + scaleMarksStartPos;
            int xx = radius;
            // Without optional focus the focus follows the midpoint of the area. Entries 30 and 60
            // with px 80 give y 280 and 520, and a midpoint depth of 4.5.
            if (!isUseOptionalFocus()) {
                updateFocusPosition(clampFocus(((py1 + py2) / 2.0f - scaleMarksStartPos) / px, true), true);
            }

            // The focus mark sits at the view's right edge when the ruler overlaps the image.
            // Otherwise it sits just inside imageRight.
            float px2;
            if (imageWide) {
                px2 = getWidth() - 1.5f;
            } else {
                px2 = imageRight - radius - 1.5f - 0.5f;
            }
            // The range bracket is drawn for level 6 unless optional focus is on and not in state
            // 2. Its hit box spans the bracket height and 2*(width+height) on each side.
            if (focusAreaLevel == 6 && (!isUseOptionalFocus() || getFocusStatus() == 2)) {
                //聚焦区域范围显示
                canvas.drawLine(px2 - height, py1, px2 + height, py1, paint2);
                canvas.drawLine(px2 - height, py2, px2 + height, py2, paint2);
                canvas.drawLine(px2, py1, px2, py2, paint2);
                int halfRectWidth = (width + height) * 2;
                // The bracket rectangle is what ACTION_UP tests for a press that opens focus
                // adjustment.
                focusRect = new Rect((int) px2 - halfRectWidth,
                        (int) py1,
                        (int) px2 + halfRectWidth,
                        (int) py2);
            } else {
                //聚焦点箭头显示
                int guideLength = width + height;
                // In adjust state 1 the arrow is twice as long and its tip moves by the full
                // stroke width instead of half of it.
                float arrowLength = guideLength;
                if (isUseOptionalFocus()) {
                    if (getFocusStatus() == 1) {
                        arrowLength = guideLength * 2;
                        paint2.setStrokeWidth(2);
                        xx = height;
                    } else {
                        paint2.setStrokeWidth(1);
                    }
                    // With optional focus, the arrow points at the chosen depth instead of the
                    // area midpoint.
                    py1 = optionalFocusUse * px + scaleMarksStartPos;
                    py2 = optionalFocusUse * px + scaleMarksStartPos;
                } else {
                    paint2.setStrokeWidth(1);
                }
                float rotation;
                float px3;
                // Turning the canvas by -180 degrees about the tip makes the arrow point left when
                // the ruler is on the image's right edge.
                if (imageWide) {
                    //箭头朝左
                    rotation = -180.0f;
                    px3 = px2 - xx / 2;
                } else {
                    px3 = xx / 2 + px2;
                    rotation = 0f;
                }
                // The arrow is a triangle with its tip at px3. A length of 45 puts the back
                // corners about 40.8 pixels behind the tip and 19 pixels above and below it.
                float xxx = (float) (arrowLength * Math.cos(0.4363323129985824));
                float yyy = (float) (arrowLength * Math.sin(0.4363323129985824));
                float arrowY = (py1 + py2) / 2;
                //箭头张角固定25度
                canvas.rotate(rotation, px3, arrowY);
                Path path = new Path();
                path.moveTo(px3, arrowY);
                path.lineTo(xxx + px3, arrowY + yyy);
                path.lineTo(xxx + px3, arrowY - yyy);
                path.lineTo(px3, arrowY);
                path.close();
                canvas.drawPath(path, paint2);
                // A generous hit box, 4 guide lengths wide and 2 high on each side, that ACTION_UP
                // tests before entering focus adjustment.
                focusRect = new Rect((int) px2 - guideLength * 4,
                        (int) py1 - guideLength * 2,
                        (int) px2 + guideLength * 4,
                        (int) py2 + guideLength * 2);
            }

        }
    }

    public void setScaleMarksChangeListener(OnScaleMarksChangeListener onScaleMarksChangeListener) {
        this.scaleMarksListener = onScaleMarksChangeListener;
    }

    //存储穿刺引导参数
    public static void setPgInfo(PunctureGuidance.ProbeDefaultPGInfo pgInfo) {
        // Stored statically, so all instances draw the same guidance.
        mProbeDefaultPGInfo = pgInfo;
    }

    private void drawPunctureGuidance(Canvas canvas) {

        // Nothing is drawn without guidance info or while it is switched off.
        if (mProbeDefaultPGInfo == null || !mProbeDefaultPGInfo.isTurnON()) {
            return;
        }
        PunctureGuidance.PGInfo info = mProbeDefaultPGInfo.getDefaultPGInfo();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (currentDepth <= 0 || viewHeight <= 0) {
            return;
        }
        scaleMarksStartPos = computeScaleStart(viewHeight);
        //每毫米对应的像素数
        float viewHeightF = viewHeight;
        // Pixels per millimetre along the depth. A height of 1000, a start of 40 and a depth of 12
        // cm give 960/120 = 8.
        double scaleY = (viewHeightF - scaleMarksStartPos) / (currentDepth * 10.0);
        float pgXDis = info.getDeltaXDis();
        float pgDis = info.getPGDis();
        // The guide centre is horizontally centred in the padded area, at the guidance distance
        // below the ruler start.
        pgCenter.x = viewWidth / 2;
        pgCenter.y = (float) (pgDis * scaleY + scaleMarksStartPos);
        Paint paint = new Paint();
        paint.setStrokeWidth(ImageUtils.dpToPx(1.0f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.color_tick_mark1));
        paint.setPathEffect(dashEffect);
        double rad = info.getPGAngle() * Math.PI / 180.0;
        Path path = new Path();
        // An angled guide is a line through the centre that ends on the image's left and right
        // edges. Its vertical reach is half the image width divided by tan(angle); 800 pixels wide
        // at 45 degrees reaches 400 pixels up and down.
        if (rad != 0) {
            // Half the channel width in pixels. Dividing by cos(angle) turns it into the
            // horizontal gap to each parallel line.
            float puncutureRoadLength = (float) (info.getPGDia() * scaleY) / 2.0f;
            //双线时两侧的水平偏移
            pgOffset.set(puncutureRoadLength / Math.cos(rad), 0.0);
            double r = Math.tan(rad);
            //引导线两端落在图像左右边上
            pgLeft.x = imageLeft;
            pgRight.x = imageRight;
            // Integer division halves the image width before dividing by the tangent.
            double pgLeftOffset = ((imageRight - imageLeft) / 2) / r;

            pgLeft.y = (float) (pgCenter.y - pgLeftOffset);
            pgRight.y = (float) (pgCenter.y + pgLeftOffset);

        } else {
            // At angle 0 the guide is a full-height vertical line moved left of centre by the x
            // distance in pixels.
            double xOffset = pgXDis * scaleY;
            pgOffset.set(0.0, 0.0);
            pgLeft.x = (float) (pgCenter.x - xOffset);
            pgRight.x = (float) (pgCenter.x - xOffset);
            pgLeft.y = 0;
            pgRight.y = viewHeightF;

        }
        // With no offset, a single line is drawn. An angled guide gets a cross of markerSize at
        // the centre; the vertical case also draws a centre line.
        if (pgOffset.x == 0 && pgOffset.y == 0) {
            path.moveTo(pgLeft.x, pgLeft.y);
            path.lineTo(pgRight.x, pgRight.y);
            if (rad != 0) {
                path.moveTo(pgCenter.x - markerSize, pgCenter.y);
                path.lineTo(pgCenter.x + markerSize, pgCenter.y);
                path.moveTo(pgCenter.x, pgCenter.y - markerSize);
                path.lineTo(pgCenter.x, pgCenter.y + markerSize);
            } else {
                path.moveTo(pgCenter.x, pgLeft.y);
                path.lineTo(pgCenter.x, pgRight.y);
            }
        } else {
            // With a channel width, two parallel lines are drawn, shifted left and right by the
            // offset.
            path.moveTo(pgLeft.x - pgOffset.x, pgLeft.y + pgOffset.y);
            path.lineTo(pgRight.x - pgOffset.x, pgRight.y + pgOffset.y);
            path.moveTo(pgLeft.x + pgOffset.x, pgLeft.y - pgOffset.y);
            path.lineTo(pgRight.x + pgOffset.x, pgRight.y - pgOffset.y);
        }
        LogUtils.logDebug("SamplingGateView", "ReSetUSGuided  AuxiliaireSLP :" + pgLeft.toString() + "   AuxiliaireSRP :" + pgRight.toString() + "   AuxiliaireSCP :"+pgCenter.toString()+"   info.getPGAngle() :"+info.getPGAngle());

        // The dash effect set on paint makes every guide line dashed.
        canvas.drawPath(path, paint);
    }

    //返回针增强角度
    public float getNE_Angle() {
        return neAngle;
    }

    //设置针增强角度
    public void setNeedleAngle(float angle, boolean renew) {
        // The icon is decoded lazily at half resolution once the view has a height, and decoded
        // again if it was recycled.
        if (getHeight() > 0 && (needleBitmap == null || needleBitmap.isRecycled())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inDither = true;

            needleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.needle_enhancement, options);
        }
        // The angle is stored even when no redraw is asked for.
        neAngle = angle;
        if (renew) {
            invalidate();
        }
    }

    //返回针增强等级
    public float getNE_Level() {
        return neLevel;
    }

    //设置针增强开关和等级
    public void setEnvelope(boolean visible, float level, boolean renew) {
        // Both values are stored; drawNeedle draws nothing while the level is 0 or the line is
        // hidden.
        envelopeVisible = visible;
        neLevel = level;
        if (renew) {
            invalidate();
        }
    }

    //返回针增强图标
    public Bitmap getEN_Icon() {
        return needleBitmap;
    }

    public boolean isEnvelopeVisible() {
        return envelopeVisible;
    }

    private void drawNeedle(Canvas canvas) {
        // Nothing is drawn for level 0 or when hidden. Angle 0 also returns below.
        if (neLevel == 0.0f || !envelopeVisible) {
            return;
        }
        int bottom = displayImageHeight;
        int source = displayImageWidth;
        //角度为负画在图像右侧,为正画在图像左侧
        double angle = Math.tan(neAngle * Math.PI / 180.0);
        if (neAngle < 0) {
            neStartPoint.x = getWidth() / 2 + source / 2;
            neStartPoint.y = 0;
            neEndPoint.x = (float) (neStartPoint.x + bottom * angle);
            neEndPoint.y = bottom;
        } else if (neAngle > 0) {
            neStartPoint.x = getWidth() / 2 - source / 2;
            neStartPoint.y = 0;
            neEndPoint.x = (float) (neStartPoint.x + bottom * angle);
            neEndPoint.y = bottom;
        } else {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawLine(neStartPoint.x, neStartPoint.y, neEndPoint.x, neEndPoint.y, paint);

        if (needleBitmap != null && !needleBitmap.isRecycled()) {
            if (neAngle < 0) {
                // The icon is placed at imageLeft but no closer to the edge than its own width,
                // mirrored about that point and then turned by the angle.
                int x = imageLeft < needleBitmap.getWidth() ? needleBitmap.getWidth() : imageLeft;
                int y = needleBitmap.getWidth() / 2 + needleBitmap.getHeight();
                canvas.scale(-1, 1, x, y);
                canvas.rotate(neAngle, x, y);
                canvas.drawBitmap(needleBitmap, x, y - needleBitmap.getHeight() / 2, paint);
            } else if (neAngle > 0) {
                // The icon is placed at imageRight but kept at least its own width from the right
                // edge, then turned the opposite way.
                int x = imageRight > getWidth() - needleBitmap.getWidth() ? getWidth() - needleBitmap.getWidth() : imageRight;
                int y = needleBitmap.getWidth() / 2 + needleBitmap.getHeight();
                canvas.rotate(-neAngle, x, y);
                canvas.drawBitmap(needleBitmap, x, y - needleBitmap.getHeight() / 2, paint);
            }
        }
    }

    public void setmCanShowEnvelope(boolean canShowEnvelope) {
        this.canShowEnvelope = canShowEnvelope;
        // The setting reaches only the path A gate currently shown. The other gate picks it up
        // only on a later call.
        if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID) {
            gridPath.setEnvelopeEnabled(canShowEnvelope);
        }
        if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
            angleMeasurePath.setEnvelopeEnabled(canShowEnvelope);
        }
        invalidate();
    }

    public void setCanRecvTouchEvent(boolean canRecvTouch) {
        this.canRecvTouch = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Real touches are dropped for one second after a mouse hover move, so hover dragging and
        // touch do not act at once.
        if (System.currentTimeMillis()-hoverTime<1000){
            return false;
        }else if (canRecvTouch) {
            // Only when touch is allowed does the event go through the normal dispatch to
            // onTouchEvent.
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setCanMovePath(boolean canMovePath) {
        // Redraws right away, although moving affects only the next drag.
        this.canMovePath = canMovePath;
        invalidate();
    }

    public void setCanMeasuringVelocity(boolean mBAutoMoveArea) {
        // Decides whether taps in ACTION_UP start or reset envelope drags.
        this.canMeasureVelocity = mBAutoMoveArea;
    }

    public int getShowPathkind() {
        return showPathKind;
    }


    public void setShowPathkind(int showPathKind) {
        this.showPathKind = showPathKind;
    }

    public void applyShowFlags(int flags, int i) {
        // showFlags is static, so this changes the active gate for every instance. It replaces all
        // three groups at once rather than one nibble.
        SamplingGateView.showFlags = flags;
        //先全部恢复默认颜色,再给激活的路径设置刻度颜色
        gridPath.setColor(Color.WHITE);
        angleMeasurePath.setColor(Color.WHITE);
        convexGatePath.setColor(Color.WHITE);
        linearGatePath.setColor(Color.WHITE);
        tickColor = getResources().getColor(R.color.color_tick_mark1);
        if (gridPath != null && (showFlags & MASK_PATH_A) == FLAG_GRID) {
            gridPath.setColor(tickColor);
        }
        if (angleMeasurePath != null && (showFlags & MASK_PATH_A) == FLAG_ANGLE) {
            angleMeasurePath.setColor(tickColor);
        }
        if (convexGatePath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
            convexGatePath.setColor(tickColor);
            // Active boxes are refreshed with false after being highlighted.
            convexGatePath.refresh(false);
        }
        if (linearGatePath != null && (showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
            linearGatePath.setColor(tickColor);
            linearGatePath.refresh(false);
        }

        if (linearMPath != null && (showFlags & MASK_M) == FLAG_M_LINEAR) {
            linearMPath.setColor(tickColor);
        }

        if (convexMPath != null && (showFlags & MASK_M) == FLAG_M_CONVEX) {
            convexMPath.setColor(tickColor);
        }
    }

    public int getShowKind() {
        // While hidden, SHOW_DEFAULT is reported so that callers' masked tests match no gate.
        if (canShow) {
            return showKind;
        }
        return SHOW_DEFAULT;
    }

    //是否能显示
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
        // Resets the kind on every call, so setShowKind must follow for any gate to appear again.
        showKind = SHOW_DEFAULT;
        invalidate();
    }


    /**
     * 设置取样框显示类型
     *
     * @param kind
     */
    public void setShowKind(int kind) {
        // Clears the ready state of all six gates, shown or not, before switching.
        gridPath.setReady(false);
        angleMeasurePath.setReady(false);
        convexGatePath.setReady(false);
        linearGatePath.setReady(false);
        convexMPath.setReady(false);
        linearMPath.setReady(false);

        // showKind and showFlags both become kind, so every shown gate also starts active.
        this.showKind = kind;
        //启用工作方式
        applyShowFlags(kind, 11);
        invalidate();
    }


    public boolean isUseOptionalFocus() {
        return useOptionalFocus;
    }

    public void setUseOptionalFocus(boolean useOptionalFocus) {
        this.useOptionalFocus = useOptionalFocus;
        // Turning optional focus off also leaves any adjust state, without telling the listener.
        if (!useOptionalFocus) {
            focusStatus = 0;
        }
    }

    /**
     * The lower bound is focusAreaLevels[0]/10. The upper bound is currentDepth when update is
     * true, otherwise focusAreaLevels[5]/10. With entries 10 and 80, 0.5 becomes 1.0 and 9 becomes
     * 8.0 (update false). Null levels leave the value as it is.
     */
    private float clampFocus(float position, boolean update) {
        if (focusAreaLevels != null) {
            if (position < focusAreaLevels[0] / 10f) {
                position = focusAreaLevels[0] / 10f;
            }
            if (update) {
                if (position > currentDepth) {
                    position = (float) currentDepth;
                }
            } else {
                if (position > focusAreaLevels[5] / 10f) {
                    position = focusAreaLevels[5] / 10f;
                }
            }
        }
        return position;
    }

    public void updateFocusPosition(float position, boolean moveSelect) {
        // A position equal to the one in use changes nothing and sends no callback.
        if (optionalFocusUse != position) {
            // moveSelect moves the selected focus along with the one in use. Otherwise only the
            // focus in use changes.
            if (moveSelect) {
                optionalFocusSelect = position;
                optionalFocusUse = position;
            } else {
                optionalFocusUse = position;
            }
            // The listener gets the new position in use and the selected one, but only while
            // optional focus is on.
            if (isUseOptionalFocus() && clickListener != null) {
                clickListener.onOptionalFocusChanged(position, optionalFocusSelect);
            }
        }
    }

    /**
     * Receives the envelope radii after each envelope drag step.
     */
    public interface OnEnvelopeChangeListener {
        void onEnvelopeChanged(float[] radii);
    }

    /**
     * onGateMoved gets incremental deltas during a drag; onGateReleased gets the release point.
     */
    public interface OnSamplingGateChangeListener {
        void onGateMoved(float x, float y);

        void onGateReleased(float x, float y);
    }

    /**
     * Taps, focus position changes and focus status changes arrive here.
     */
    public interface OnSamplingClickListener {
        void onSamplingViewTapped(View view);

        boolean onOptionalFocusChanged(float focusUse, float focusSelect);

        boolean onFocusStatusChanged(int focus);
    }

    /**
     * Set once per instance and used by onTouchEvent for envelope drags.
     */
    private OnEnvelopeChangeListener envelopeChangeListener;
    /**
     * Set once per instance and used by onTouchEvent for gate moves and releases.
     */
    private OnSamplingGateChangeListener samplingGateChangeListener;
    /**
     * Also required for focus tapping in ACTION_UP to work at all.
     */
    private OnSamplingClickListener clickListener;

    /**
     * Replaces any earlier envelope listener.
     */
    public void setOnEnvelopeChangeListener(OnEnvelopeChangeListener envelopeChangeListener) {
        this.envelopeChangeListener = envelopeChangeListener;
    }

    /**
     * Replaces any earlier gate listener.
     */
    public void setOnSamplingGateChangeListener(OnSamplingGateChangeListener gateChangeListener) {
        this.samplingGateChangeListener = gateChangeListener;
    }

    /**
     * Replaces any earlier click listener.
     */
    public void setMyOnClickListener(OnSamplingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Depth set by setViewRangeAndShowDepth, in the ruler's unit.
     */
    public double getmCurrentDepth() {
        return currentDepth;
    }

    /**
     * No redraw; the new step shows on the next draw.
     */
    public void setPrimaryDepthStep(float primaryDepthStep) {
        this.primaryDepthStep = primaryDepthStep;
    }

    public float getSecondaryDepthStep() {
        return secondaryDepthStep;
    }

    /**
     * No redraw; the new step shows on the next draw.
     */
    public void setSecondaryDepthStep(float secondaryDepthStep) {
        this.secondaryDepthStep = secondaryDepthStep;
    }


    public void setScaleMarksStartPos(int scaleMarksStartPos) {
        // drawScaleMarks, getfStep and drawPunctureGuidance recompute this value, so the stored
        // value lasts only until the next of those calls.
        this.scaleMarksStartPos = scaleMarksStartPos;
    }

    /**
     * May hold a value from the last ruler draw or depth update.
     */
    public float getScaleMarksStartPos() {
        return scaleMarksStartPos;
    }

    /**
     * 功能:设置实际深度和实际图像长宽
     *
     * @param depth       实际深度
     * @param imageWidth  图像实际宽
     * @param imageHeight 图像实际高
     */
    public void setViewRangeAndShowDepth(double depth, int imageWidth, int imageHeight) {
        LogUtils.logInfo("SamplingGateView", "pointCentral  setViewRangeAndShowDepth mImageViewHeight:" + imageHeight + "     imageWidth:" + imageWidth + "     depth:" + depth);
        // The depth is stored first so the ruler start and the gate ranges below use it.
        this.currentDepth = depth;
        // Refits the selected focus into the range from focusAreaLevels[0]/10 to
        // focusAreaLevels[5]/10 without changing the selected value.
        updateFocusPosition(clampFocus(optionalFocusSelect, false), false);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Recomputed because a curved probe's top offset depends on the depth.
        scaleMarksStartPos = computeScaleStart(getHeight() - getPaddingTop() - getPaddingBottom());
        // A 1920×1080 image gives imageScale 0.75.
        if (imageHeight > imageWidth) {
            imageScale = imageHeight * 1.0f / (float) REFERENCE_SIZE;
        } else {
            imageScale = imageWidth * 1.0f / (float) REFERENCE_SIZE;
        }

        if (gridPath != null) {
            // Each gate is reconfigured only if it is shown or still in its first-touch state, so
            // hidden gates that were already touched keep their old range.
            if (gridPath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_GRID) {
                gridPath.setViewRangeAndDepth(imageWidth, imageHeight, this.currentDepth);
            }
        }

        if (angleMeasurePath != null) {
            if (angleMeasurePath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                angleMeasurePath.setViewRange(imageWidth, imageHeight, this.currentDepth);
            }
        }

        if (linearMPath != null) {
            if (linearMPath.isFirstTouch() || (showKind & MASK_M) == FLAG_M_LINEAR) {
                linearMPath.setViewRangeAndShowDepth(imageWidth, imageHeight, this.currentDepth);
            }
        }

        if (convexMPath != null) {
            if (convexMPath.isFirstTouch() || (showKind & MASK_M) == FLAG_M_CONVEX) {
                convexMPath.setViewRangeAndShowDepth(imageWidth, imageHeight, this.currentDepth);

            }
        }
        if (linearGatePath != null) {
            if (linearGatePath.isFirstTouch() || (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                // Only the linear box triggers a redraw here.
                linearGatePath.configure(imageWidth, imageHeight, this.currentDepth);
                invalidate();
            }
        }
        if (convexGatePath != null) {
            if (convexGatePath.isFirstTouch() || (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                convexGatePath.configure(imageWidth, imageHeight, this.currentDepth);
            }
        }
    }

    /**
     * 设置取样框大小
     *
     * @param sampleSize
     * @param isa
     */
    public void setDatumPosition(int sampleSize, boolean isa) {
        // The sample size goes to both path A gates, shown or not. isa makes the shown one the
        // sole active gate.
        if (gridPath != null) {
            gridPath.setSampleSize(sampleSize);
            if (isa && (showKind & MASK_PATH_A) == FLAG_GRID) {
                applyShowFlags(FLAG_GRID, 16);
            }
        }
        if (angleMeasurePath != null) {
            angleMeasurePath.setDepthLevel(sampleSize);
            if (isa && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                applyShowFlags(FLAG_ANGLE, 17);
            }
        }

        invalidate();
    }


    public void setMeasureDagle(int dagle) {
        // Only the shown path A gate takes the angle.
        if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID) {
            gridPath.setGateAngle(dagle);
        }

        if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
            angleMeasurePath.setAngleBias(dagle);
        }
        invalidate();
    }

    public void moveGates(float dx, float dy) {
        // Sets the envelope radius of both path A gates from the two values, whether or not they
        // are shown.
        if (gridPath != null) {
            gridPath.setEnvelopeRadius(dx, dy);
        }
        if (angleMeasurePath != null) {
            angleMeasurePath.setEnvelopeRadius(dx, dy);
        }
        invalidate();
    }


    /**
     * -999 means no path A gate is shown.
     */
    public int getMeasureDagle() {
        if ((showKind & MASK_PATH_A) == FLAG_GRID && gridPath != null) {
            return gridPath.getGateAngle();
        }
        if ((showKind & MASK_PATH_A) == FLAG_ANGLE && angleMeasurePath != null) {
            return angleMeasurePath.getAngleBias();
        }
        return -999;
    }

    /**
     * 设置取样门的偏转
     *
     * @param position
     */
    public void selectGate(int position, boolean mBPaintX) {
        // The tilt is applied if the grid is shown or still first-touch. It becomes the
        // highlighted active gate only when mBPaintX is set, setTilt returns true and the grid is
        // shown.
        if (gridPath != null) {
            if (gridPath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_GRID) {
                boolean result = gridPath.setTilt(position);
                if ((mBPaintX)) {
                    if (result && (showKind & MASK_PATH_A) == FLAG_GRID) {
                        applyShowFlags(FLAG_GRID, 18);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * Tests run in a fixed order and the first match wins. A kind with no matching flag, such as
     * SHOW_DEFAULT, returns the convex box's centre.
     */
    public Point2 getGatePoint(int kind) {
        if ((kind & MASK_PATH_A) == FLAG_GRID) {
            return gridPath.getCenterPoint();
        } else if ((kind & MASK_M) == FLAG_M_LINEAR) {
            return linearMPath.getCenterPoint();
        } else if ((kind & MASK_M) == FLAG_M_CONVEX) {
            return convexMPath.getCenterPoint();
        } else if ((kind & MASK_PATH_A) == FLAG_ANGLE) {
            return angleMeasurePath.getCenterPoint();
        } else if ((kind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
            return linearGatePath.getCenterPoint();
        } else {
            return convexGatePath.getCenterPoint();
        }
    }

    /**
     * The angle path is chosen for path A angle, then the convex M gate. Any other kind falls back
     * to the grid's tilt.
     */
    public int getDatumDagle() {
        if ((showKind & MASK_PATH_A) == FLAG_ANGLE) {
            return angleMeasurePath.getAngleDegrees();
        } else if ((showKind & MASK_M) == FLAG_M_CONVEX) {
            return convexMPath.getAngle();
        } else {
            return gridPath.getTiltDegrees();
        }
    }


    /**
     * Any kind without FLAG_GRID in path A reads the angle path's level.
     */
    public int getSamplingGateGear() {
        if ((showKind & MASK_PATH_A) == FLAG_GRID) {
            return gridPath.getSampleSize();

        } else {
            return angleMeasurePath.getDepthLevel();
        }
    }

    /**
     * 设置线阵取样框的偏转角度
     */
    public void setDeflectionAngle_C(int angle) {
        // The angle always goes to the box. The box becomes the active gate only if it accepted
        // the angle and is shown.
        if (linearGatePath != null) {
            boolean result = linearGatePath.setAngle(angle);
            if (result && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                applyShowFlags(FLAG_LINEAR, 19);
            }

            invalidate();
        }
    }


    /**
     * Parameters of the shared convex box, whatever is shown.
     */
    public double[] getSamplingFrameParam_S() {
        return convexGatePath.getGateParams();
    }


    /**
     * Metrics of the shared linear box, whatever is shown.
     */
    public double[] getSamplingFrameParam_Q() {
        return linearGatePath.getGateMetrics();
    }

    /**
     * Also used by computeScaleStart, so the ruler start shifts on the next draw for a curved
     * probe.
     */
    public void setProbeInfo(ProbeInfo usProbeInfo) {
        this.mUSProbeInfo = usProbeInfo;
        if (convexGatePath != null) {
            convexGatePath.setProbeParams(mUSProbeInfo);
        }
        if (angleMeasurePath != null) {
            angleMeasurePath.setProbeParams(mUSProbeInfo);
        }
        if (convexMPath != null) {
            convexMPath.setProbeParams(mUSProbeInfo);
        }
        invalidate();
    }


    /**
     * New levels may move the allowed range, so the selected focus is refitted right away.
     */
    public void setCurrentFocusArea(float[] focusAreaLevels) {
        this.focusAreaLevels = focusAreaLevels;
        updateFocusPosition(clampFocus(optionalFocusSelect, false), false);
    }

    public void setFocusArea_level(int level) {
        // No redraw; the new level shows on the next ruler draw.
        focusAreaLevel = level;
    }

    /**
     * With the ruler over the image, the boundary moves out by the ruler length. imageLeft 40 at
     * scale 0.75 gives 40 − 22.5 = 17.
     */
    public long getImageLeftBoundary() {
        if (imageWide) {
            return (long) (imageLeft - scaleLength * imageScale);
        }
        return imageLeft;
    }

    public long getImageRightBoundary() {
        // Mirrors the left boundary on the right.
        if (imageWide) {
            return (long) (imageRight + scaleLength * imageScale);
        }
        return imageRight;
    }

    /**
     * Height of the displayed image, set by setImageSize.
     */
    public double getImageBottomBoundary() {
        return imageBottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void updateGlobeRect() {
        // The local visible rectangle is turned into absolute, ordered coordinates. Left −20 and
        // right 500 become 20..500.
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        rect.set(Math.min(Math.abs(rect.left), Math.abs(rect.right)), Math.min(Math.abs(rect.top
        ), Math.abs(rect.bottom)), Math.max(Math.abs(rect.left), Math.abs(rect.right)),
                Math.max(Math.abs(rect.top), Math.abs(rect.bottom)));
        LogUtils.logInfo("SamplingGateView", "setGlobeRect :" + rect.toString());
        // The same shown-or-first-touch rule as in setViewRangeAndShowDepth decides which gates
        // get the new rectangle.
        if (gridPath != null) {
            if (gridPath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_GRID) {
                gridPath.setImageRect(rect);
            }
        }
        if (angleMeasurePath != null) {
            if (angleMeasurePath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                angleMeasurePath.setBounds(rect);
            }
        }
        if (linearGatePath != null) {
            if (linearGatePath.isFirstTouch()|| (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                linearGatePath.onBoundsChanged(rect);
            }
        }
        if (convexGatePath != null) {
            if (convexGatePath.isFirstTouch()|| (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                convexGatePath.onBoundsChanged(rect);
            }
        }
        if (linearMPath != null) {
            if (linearMPath.isFirstTouch()|| (showKind & MASK_M) == FLAG_M_LINEAR) {
                linearMPath.setImageRect(rect);
            }
        }
        if (convexMPath != null) {
            if (convexMPath.isFirstTouch()|| (showKind & MASK_M) == FLAG_M_CONVEX) {
                convexMPath.setImageRect(rect);
            }
        }
    }

    public int getmImageWidth() {
        return displayImageWidth;
    }

    public int getmImageHeight() {
        return displayImageHeight;
    }

    public void setImageSize(int width, int height) {
        // The visible rectangle is pushed to the gates before the new size so they resize against
        // current bounds.
        updateGlobeRect();
        this.displayImageWidth = width;
        this.displayImageHeight = height;
        // Which branch runs depends on whether a surround box is active. In each branch the last
        // applyShowFlags call decides the single active gate: the convex box or the linear box
        // here, the angle path or the grid below.
        if ((showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR || (showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
            if (gridPath != null) {
                if (gridPath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_GRID) {
                    // While a box is active, the path A gates are resized with false and the boxes
                    // with true. The else branch does the reverse.
                    gridPath.setImageSize(width, height, false);
                }
            }
            if (angleMeasurePath != null) {
                if (angleMeasurePath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                    angleMeasurePath.scaleView(width, height, false);
                }
            }
            if (linearGatePath != null) {
                if (linearGatePath.isFirstTouch() || (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                    applyShowFlags(FLAG_LINEAR, 20);
                    linearGatePath.setSize(width, height, true);
                }
            }
            if (convexGatePath != null) {
                if (convexGatePath.isFirstTouch() || (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                    applyShowFlags(FLAG_CONVEX, 21);
                    convexGatePath.zoom(width, height, true);
                }
            }
        } else {
            if (linearGatePath != null) {
                if (linearGatePath.isFirstTouch() || (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                    linearGatePath.setSize(width, height, false);
                }
            }
            if (convexGatePath != null) {
                if (convexGatePath.isFirstTouch()|| (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                    convexGatePath.zoom(width, height, false);
                }
            }
            if (gridPath != null) {
                if (gridPath.isFirstTouch()|| (showKind & MASK_PATH_A) == FLAG_GRID) {
                    applyShowFlags(FLAG_GRID, 22);
                    gridPath.setImageSize(width, height, true);
                }
            }
            if (angleMeasurePath != null) {
                if (angleMeasurePath.isFirstTouch() || (showKind & MASK_PATH_A) == FLAG_ANGLE) {
                    applyShowFlags(FLAG_ANGLE, 23);
                    angleMeasurePath.scaleView(width, height, true);
                }
            }
        }

        if (linearMPath != null) {
            if (linearMPath.isFirstTouch()|| (showKind & MASK_M) == FLAG_M_LINEAR) {
                linearMPath.setViewSize(width, height);
            }
        }
        if (convexMPath != null) {
            if (convexMPath.isFirstTouch()|| (showKind & MASK_M) == FLAG_M_CONVEX) {
                convexMPath.setViewSize(width, height);
            }
        }
        // Spare width beside the image. A 1000-pixel view, a 900-pixel image and scale 0.5 give
        // 100 > 15, so the image spans 50..950 and the ruler sits outside it. imageScale comes
        // from setViewRangeAndShowDepth, so that call should come first.
        double padding = getWidth() - width;
        if (padding > scaleLength * imageScale) {
            //两侧空白足够放下刻度尺
            double halfExtra = padding / 2.0;
            imageLeft = (int) halfExtra;
            imageRight = (int) (getWidth() - halfExtra);
            imageWide = false;
        } else {
            // Without spare room, the image bounds are inset by the ruler length plus half the
            // tick width, and the ruler is drawn over the image.
            imageLeft = (int) (scaleLength * imageScale) + (int) (scaleWidth * imageScale) / 2;
            imageRight = (int) (getWidth() - scaleLength * imageScale - (int) (scaleWidth * imageScale) / 2);
            imageWide = true;
        }
        LogUtils.logInfo("SamplingGateView", "setImageSize : imageWidth:  " + width + "  imageHeight:  " + height);
        LogUtils.logInfo("SamplingGateView", "setImageSize : imageLeftBoundary:  w" + imageLeft + "  :  " + imageRight + "  : " + getWidth() + " : " + getWidth());
        // Bottom edge of the image, returned by getImageBottomBoundary.
        imageBottom = height;

        invalidate();
    }


    // 计算刻度尺的起始位置
    public float computeScaleStart(int viewHeight) {
        //凸阵探头需考虑曲率半径带来的顶部偏移
        if (mUSProbeInfo != null && mUSProbeInfo.radiusCurvature != 0) {
            // For a curved probe, beta is half the arc angle and h is the arc's depth below its
            // ends, R(1 − cos β), divided by 10. With R 60 and pith×focusNum 38.4, h ≈ 0.305; at
            // depth 12 over 1000 pixels the start is about 24.8 pixels. Without a curved probe it
            // is 0.
            double beta = mUSProbeInfo.pith * mUSProbeInfo.focusNum / mUSProbeInfo.radiusCurvature / 2.0f;
            double h = mUSProbeInfo.radiusCurvature - mUSProbeInfo.radiusCurvature * Math.cos(beta);
            h = h / 10.0;
            double pixelRatio = (currentDepth + h) / viewHeight;
            return (float) (h / pixelRatio);
        }
        return 0.0f;
    }

    public void setPositionChangeListener(BasePath.OnPointsChangedListener pathChangeListener) {
        // The same point listener goes to all six gates, shown or not.
        angleMeasurePath.setAreaPath(pathChangeListener);
        gridPath.setAreaPath(pathChangeListener);
        convexGatePath.setAreaPath(pathChangeListener);
        linearGatePath.setAreaPath(pathChangeListener);
        convexMPath.setAreaPath(pathChangeListener);
        linearMPath.setAreaPath(pathChangeListener);
    }

    public void setOnImageSizeChangeListener(BasePath.OnValuesChangedListener rangeListener) {
        // One value listener is registered through each gate class's static setVolumePath, so it
        // applies across instances.
        SamplingGatePath2.setVolumePath(rangeListener);
        SamplingGatePath.setVolumePath(rangeListener);
        ConvexSamplingGate.setVolumePath(rangeListener);
        LinearSamplingGatePath.setVolumePath(rangeListener);
        AngleSamplingGate.setVolumePath(rangeListener);
        LinearSamplingGate.setVolumePath(rangeListener);
    }

    public void resetFirstTouch() {
        // Marks all six gates as first-touch, so the next size, range or rectangle update reaches
        // hidden gates too.
        angleMeasurePath.setFirstTouch(true);
        gridPath.setFirstTouch(true);
        convexGatePath.setFirstTouch(true);
        linearGatePath.setFirstTouch(true);
        convexMPath.setFirstTouch(true);
        linearMPath.setFirstTouch(true);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        LogUtils.logInfo("SamplingGateView", "收到的事件  onKeyUp:  keyCode " + keyCode);
        // Keys are handled only while touch is allowed. super.onKeyUp runs in every case.
        if (canRecvTouch) {
            final int action = event.getAction();
            // Locks the same monitor as the synchronized onHoverEvent, so key taps and hover drags
            // do not run at the same time.
            synchronized (SamplingGateView.this) {
                if (KeyEventUtil.isValidKey(keyCode, event)) {
                    switch (KeyEventUtil.mapKeyCode(keyCode, event)) {
                        // Mapped key 13 acts only on its first press and ignores auto-repeats.
                        case 13:
                            if (event.getRepeatCount() == 0) {
                                LinkedHashMap<BasePath, Integer> paths = getCurrentPaths();
                                BasePath currentPath = getCurrentPath();
                                if (paths != null && paths.size() > 0) {
                                    // With one gate shown, that gate is tapped at keyPoint even if
                                    // it is not active.
                                    if (paths.size() == 1) {
                                        BasePath cp = paths.keySet().iterator().next();
                                        if (cp != null) {
                                            cp.onTap(keyPoint);
                                            touchState = action;
                                        }
                                    } else if (currentPath != null) {
                                        // With several gates shown, the active one is tapped. A
                                        // result of 3 (outside mode 36) moves activity to the next
                                        // shown gate in getCurrentPaths order.
                                        int res = currentPath.onTap(keyPoint);
                                        //切换到下一个显示的路径
                                        if (res == 3 && ImagingStateManager.getCurrentMode() != 36) {
                                            List<BasePath> keys = new ArrayList<>();
                                            keys.addAll(paths.keySet());
                                            for (int j = 0; j < keys.size(); j++) {
                                                if (currentPath == keys.get(j)) {
                                                    pathCycleIndex++;
                                                    // The modulo wraps around. With the grid and the
                                                    // linear box shown and the grid active, the box
                                                    // becomes active; from the box it goes back to the
                                                    // grid.
                                                    Integer kind = paths.get(keys.get((j + 1) % keys.size()));
                                                    if (kind != null) {
                                                        applyShowFlags(kind, -1);
                                                    }
                                                }
                                            }
                                        }
                                        touchState = action;
                                    }
                                    invalidate();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Counts how many times the active gate has been cycled by key.
     */
    int pathCycleIndex = 0;

    /**
     * Point passed to onTap for key taps.
     */
    Point2 keyPoint;


    /**
     * Time of the last mouse hover move, read by dispatchTouchEvent.
     */
    long hoverTime;
    MotionEvent lastHoverEvent;
    boolean hoverActive;
    float hoverLastRawX;
    float hoverLastRawY;
    /**
     * Created on first use, on the thread that handles hover, to run the delayed synthetic
     * release.
     */
    Handler hoverHandler;


    @Override
    public synchronized boolean onHoverEvent(MotionEvent event) {
        hoverActive = true;
        boolean result;
        // Any hover other than a move, or hovering while touch or moving is off, clears the
        // tracking so the next move starts fresh.
        if ((event.getAction() != MotionEvent.ACTION_HOVER_MOVE) || !canRecvTouch||!canMovePath) {
            hoverLastRawX = 0;
            hoverLastRawY = 0;
            lastHoverEvent = null;
        } else {
            lastHoverEvent = event;
            if (KeyEventUtil.isMouseEvent(event)) {
                hoverTime = System.currentTimeMillis();
            }
            BasePath currentPath = getCurrentPath();
            // Hover drags only the active gate, and only while that gate is selected.
            if (currentPath != null && currentPath.isSelected() && currentPath.getCenterPoint() != null) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Raw screen coordinates minus the view's screen position give view-local
                // coordinates.
                float hoverCurrentRawX = lastHoverEvent.getRawX() - x;
                float hoverCurrentRawY = lastHoverEvent.getRawY() - y;
                //把悬停移动转换成拖动事件
                if ((hoverLastRawX != 0 || hoverLastRawY != 0) && lastHoverEvent != null) {
                    int lastAction = getmTouchEventAction();
                    float dx = lastHoverEvent.getRawX() - hoverLastRawX;
                    float dy = lastHoverEvent.getRawY() - hoverLastRawY;
                    // lastTouchX is set to current minus delta so onTouchEvent computes that same
                    // delta. A raw 500 then 510 with the view at x 100 gives a local 410, a
                    // lastTouchX of 400 and dx 10.
                    lastTouchX = hoverCurrentRawX - dx;
                    lastTouchY = hoverCurrentRawY - dy;
                    // The press point follows the pointer, so a later synthetic release measures
                    // its 10-pixel offset from here.
                    downX = hoverCurrentRawX;
                    downY = hoverCurrentRawY;
                    Log.i("SamplingGateView", "onHoverEvent x: " + dx + "   y:" + dy + "  Action:" + MotionEvent.actionToString(lastHoverEvent.getAction()));
                    // A synthetic ACTION_MOVE at the local position, using the hover event's meta
                    // state.
                    MotionEvent currentHoverEvent = MotionEvent.obtain(0,
                            System.currentTimeMillis(),
                            MotionEvent.ACTION_MOVE,
                            hoverCurrentRawX,
                            hoverCurrentRawY,
                            lastHoverEvent.getMetaState());
                    // Sent through dispatchSelfTouch, which skips the one-second hover lockout in
                    // dispatchTouchEvent.
                    dispatchSelfTouch(currentHoverEvent);
                    // onTouchEvent set the state to MOVE, so the state from before the replay is
                    // put back.
                    touchState = lastAction;
                    if(hoverHandler==null){
                        hoverHandler=new Handler();
                    }
                    // Each hover move puts off the synthetic release, so it fires 200 ms after the
                    // pointer stops.
                    hoverHandler.removeCallbacks(longPressRunnable);

                    hoverHandler.postDelayed(longPressRunnable, 200);
                }
            }
            // The raw position is saved on every hover move, even when no gate is selected, as the
            // base for the next delta.
            if (lastHoverEvent != null) {
                hoverLastRawX = lastHoverEvent.getRawX();
                hoverLastRawY = lastHoverEvent.getRawY();
            }
        }
        // The normal hover handling still runs after any replay.
        result = super.onHoverEvent(event);
        return result;
    }

    //悬停停止后模拟抬起事件
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // A synthetic release 10 pixels from the last press point on each axis. That is beyond
            // the 5-pixel threshold, so onGateReleased fires while moving is allowed.
            MotionEvent currentHoverEvent = MotionEvent.obtain(0,
                    System.currentTimeMillis(),
                    MotionEvent.ACTION_UP,
                    downX + 10,
                    downY + 10,
                    0);
            // Goes through dispatchSelfTouch, like the hover moves.
            dispatchSelfTouch(currentHoverEvent);
        }
    };

    public boolean dispatchSelfTouch(MotionEvent ev) {
        // Only the canRecvTouch check applies here, not the hover lockout.
        if (canRecvTouch) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    private LinkedHashMap<BasePath, Integer> getCurrentPaths() {
        // Lists every shown gate with its flag in a fixed insertion order: grid, angle, M linear,
        // M convex, convex, linear. Key cycling follows this order.
        LinkedHashMap<BasePath, Integer> paths = new LinkedHashMap<>();
        if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID) {
            paths.put(gridPath, FLAG_GRID);
        }
        if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
            paths.put(angleMeasurePath, FLAG_ANGLE);
        }
        if (linearMPath != null && (showKind & MASK_M) == FLAG_M_LINEAR) {
            paths.put(linearMPath, FLAG_M_LINEAR);
        }
        if (convexMPath != null && (showKind & MASK_M) == FLAG_M_CONVEX) {
            paths.put(convexMPath, FLAG_M_CONVEX);
        }
        if (convexGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
            paths.put(convexGatePath, FLAG_CONVEX);
        }
        if (linearGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
            paths.put(linearGatePath, FLAG_LINEAR);
        }
        return paths;
    }

    private BasePath getCurrentPath() {
        // Collects the gates that are both shown and active, in the same order, and returns the
        // first one, or null when no shown gate is active.
        List<BasePath> list = new ArrayList<>();
        if (gridPath != null && (showKind & MASK_PATH_A) == FLAG_GRID) {
            if ((showFlags & MASK_PATH_A) == FLAG_GRID) {
                list.add(gridPath);
            }
        }
        if (angleMeasurePath != null && (showKind & MASK_PATH_A) == FLAG_ANGLE) {
            if ((showFlags & MASK_PATH_A) == FLAG_ANGLE) {
                list.add(angleMeasurePath);
            }
        }

        if (linearMPath != null && (showKind & MASK_M) == FLAG_M_LINEAR) {
            if ((showFlags & MASK_M) == FLAG_M_LINEAR) {
                list.add(linearMPath);
            }
        }
        if (convexMPath != null && (showKind & MASK_M) == FLAG_M_CONVEX) {
            if ((showFlags & MASK_M) == FLAG_M_CONVEX) {
                list.add(convexMPath);
            }
        }
        if (convexGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
            if ((showFlags & MASK_LINEAR_CONVEX) == FLAG_CONVEX) {
                list.add(convexGatePath);
            }
        }
        if (linearGatePath != null && (showKind & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
            if ((showFlags & MASK_LINEAR_CONVEX) == FLAG_LINEAR) {
                list.add(linearGatePath);
            }
        }
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j) != null) {
                return list.get(j);
            }
        }

        return null;
    }
}
