/*
 * Turns hover moves and a key press into synthetic touch events for a measuring view whose path
 * and points come from subclasses. Each hover move records the screen position, time and meta
 * state. If the current path reports its point as moved, that position is made view-local, copied
 * into the current and last-move points, and sent as a synthetic ACTION_MOVE. Once
 * setCanRecvTouchEvent(true) is called, handleKeyEvent turns key code 13 into a down/up tap at the
 * last hover position. Real touches within 1000 ms of a hover move are dropped, while
 * dispatchMotion passes synthetic events straight to the View superclass.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.BasicMeasurePath;
import com.cysario.www.util.KeyEventUtil;
import com.cysario.www.util.LogUtils;

public abstract class BaseMeasureView extends View {
    /**
     * This class only ever sets this to true, on a hover move over a moved path point.
     */
    protected boolean inPath = false;

    public BaseMeasureView(Context context) {
        this(context, null);
    }

    public BaseMeasureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes runs inside the superclass constructor, so implementations must not rely on
     * subclass field initializers having run yet.
     */
    public BaseMeasureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initAttributes(attrs, defStyleAttr);
        setFocusableInTouchMode(true);
        LogUtils.logInfo(getTAG(), "收到的事件  BaseMeasureView:");
    }


    /**
     * 初始化属性
     */
    protected abstract void initAttributes(@Nullable AttributeSet attrs, int defStyleAttr);

    protected abstract String getTAG();


    /**
     * Reads the static touchAction shared by every instance; this class never assigns it, so it
     * stays -1 unless a subclass does.
     */
    public int getmTouchEventAction() {
        return touchAction;
    }


    protected abstract BasicMeasurePath getCurrentPath();

    protected abstract Point2 getCurrentPoint();

    protected abstract Point2 getLastMovePoint();

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        // Clearing the stored hover event on each change means a key tap does nothing until a new
        // hover move arrives, instead of landing on an old position.
        if (this.canRecvTouchEvent != canRecvTouchEvent) {
            lastHoverEvent = null;
        }
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    protected boolean canRecvTouchEvent = false;
    /**
     * Set by every hover event and cleared by the next key tap; lastRawX/lastRawY are screen
     * coordinates and lastHoverTime feeds the touch filter.
     */
    boolean hoverPending;
    MotionEvent lastHoverEvent;
    float lastRawX, lastRawY;
    long lastHoverTime;
    int metaState;

    @Override
    public synchronized boolean onHoverEvent(MotionEvent event) {
        hoverPending = true;
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            lastHoverEvent = event;
            MotionEvent lastEvent = lastHoverEvent;
            metaState = lastEvent.getMetaState();
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            lastHoverTime = System.currentTimeMillis();
            final BasicMeasurePath currentPath = getCurrentPath();
            if (currentPath != null && currentPath.isCurrentPointMoved()) {
                inPath = true;
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                int x0 = loc[0], y0 = loc[1];
                // Screen to view-local: raw (500, 300) with the view at screen (100, 50) gives
                // (400, 250).
                final float rawX = lastRawX - x0, rawY = lastRawY - y0;
                final Point2 currentPoint = getCurrentPoint();
                final Point2 lastMovePoint = getLastMovePoint();
                // The points are updated only when both exist, but the move below is dispatched
                // either way.
                if (lastMovePoint != null && currentPoint != null) {
                    currentPoint.set(rawX, rawY);
                    lastMovePoint.set(rawX, rawY);
                }
                // Goes through dispatchMotion because lastHoverTime was just set, so
                // dispatchTouchEvent would drop this event.
                dispatchMotion(MotionEvent.obtain(0
                        , System.currentTimeMillis()
                        , MotionEvent.ACTION_MOVE
                        , rawX, rawY, metaState
                ));
            }
        } else {
            // Any other hover action, such as enter or exit, clears the position, so key taps are
            // ignored until the next hover move.
            lastHoverEvent = null;
            lastRawX = 0;
            lastRawY = 0;
        }
        return super.onHoverEvent(event);
    }

    protected static int touchAction = -1;

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (!canRecvTouchEvent) return false;
        // Simulate a tap (down + up) at the last hover position
        final int action = event.getAction();
        synchronized (this) {
            if (!KeyEventUtil.isValidKey(keyCode, event))
                return false;
            switch (KeyEventUtil.mapKeyCode(keyCode, event)) {
                case 13:
                    // A held key's auto-repeats fall through to return false, so a press makes
                    // only one tap.
                    if (event.getRepeatCount() != 0) break;
                    if (lastHoverEvent != null) {
                        // A key-down is refused while the shared touchAction is ACTION_MOVE.
                        if (touchAction == MotionEvent.ACTION_MOVE && action == MotionEvent.ACTION_DOWN)
                            return false;
                        int[] loc = new int[2];
                        MotionEvent handled0, handled1;
                        getLocationOnScreen(loc);
                        int x0 = loc[0], y0 = loc[1];
                        // Both branches build the same down/up pair at the view-local hover
                        // position; the first also clears hoverPending.
                        if (hoverPending) {
                            hoverPending = false;
                            float rawX = lastRawX - x0, rawY = lastRawY - y0;
                            handled0 = MotionEvent.obtain(0, System.currentTimeMillis(), MotionEvent.ACTION_DOWN, rawX, rawY, metaState);
                            handled1 = MotionEvent.obtain(0, System.currentTimeMillis(), MotionEvent.ACTION_UP, rawX, rawY, metaState);
                        } else {
                            final float rawX = lastRawX - x0, rawY = lastRawY - y0;
                            handled0 = MotionEvent.obtain(0, System.currentTimeMillis(), MotionEvent.ACTION_DOWN, rawX, rawY, metaState);
                            handled1 = MotionEvent.obtain(0, System.currentTimeMillis(), MotionEvent.ACTION_UP, rawX, rawY, metaState);
                        }
                        // Down is sent before up, and the result of the up dispatch is returned.
                        dispatchMotion(handled0);
                        return dispatchMotion(handled1);
                    }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hover at t=10,000 ms: a touch at 10,600 returns false unhandled, and one at 11,100 is
        // processed normally.
        if (System.currentTimeMillis() - lastHoverTime < 1000)
            return false;
        else return super.dispatchTouchEvent(event);
    }

    public boolean dispatchMotion(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
