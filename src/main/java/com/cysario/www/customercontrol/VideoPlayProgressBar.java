/*
 * Draws a horizontal bar with a current-position layer and a selected start/end range, both
 * painted through one progress drawable whose layers are found by id. Setters clamp values into
 * [min, max] and pass them to postProgressUpdate or postSelectedUpdate. On the thread that built
 * the view these apply at once; on any other thread they are queued as pooled PendingUpdate
 * records and drained later on the view's thread by UpdateRunnable or onAttachedToWindow. Applying
 * a progress sets the matching layer's level out of 10000. Applying a range moves the selected
 * layer's left and right bounds.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;

/**
 * Subclasses in this package can react to changes through the four empty hooks near the end of the
 * class.
 */
public class VideoPlayProgressBar extends View {
    private static final String TAG = VideoPlayProgressBar.class.getName();

    /**
     * Progress values share the units of min and max; startAndEndSpacing is the smallest gap
     * setSelectedRangeInternal keeps between selectedStartProgress and selectedEndProgress.
     */
    private int progress, selectedStartProgress, selectedEndProgress, startAndEndSpacing, reserved;
    private int min, max;
    /**
     * Pixel sizes; setProgressDrawable raises barHeight to the drawable's minimum height.
     */
    int thumbWidth, thumbHeight, selectedThumbWidth, barHeight;
    /**
     * minSet and maxSet record whether each bound has been set once, so setMin and setMax clamp
     * against the other bound only after it exists; attached and updatePosted decide whether
     * updateRunnable gets posted.
     */
    private boolean processShow, selectedProcessShow, minSet, maxSet, attached, updatePosted;
    private Paint paint;
    private RectF progressRect;
    private Drawable progressDrawable;
    private AccessibilityRunnable accessibilityRunnable;
    private UpdateRunnable updateRunnable;
    /**
     * Queue of updates made off the owner thread; it is filled and drained while holding the
     * view's monitor.
     */
    private final ArrayList<PendingUpdate> pendingUpdates = new ArrayList<>();
    /**
     * Compared with the caller's thread id in postProgressUpdate and postSelectedUpdate to choose
     * between applying now and queueing.
     */
    private long ownerThreadId; // 创建该控件的线程ID

    public VideoPlayProgressBar(Context context) {
        this(context, null);
    }

    public VideoPlayProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Paint, owner thread and defaults are set first, so the attribute reads below fall back to
     * initDefaults values and every setter sees a valid min and max.
     */
    public VideoPlayProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
        ownerThreadId = Thread.currentThread().getId();
        initDefaults();

        // Each attribute is read with the current field as fallback, so an absent attribute keeps
        // the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayProgressBar, defStyleAttr, defStyleRes);
        Drawable d = a.getDrawable(10);
        if (d != null) {
            setProgressDrawable(d);
        }

        thumbWidth = a.getDimensionPixelSize(20, thumbWidth);
        thumbHeight = a.getDimensionPixelSize(18, thumbHeight);
        selectedThumbWidth = a.getDimensionPixelSize(19, selectedThumbWidth);
        barHeight = a.getDimensionPixelSize(17, barHeight);

        // Order matters: min before max lets setMax clamp against min, both come before progress
        // and the range so those are clamped into the final bounds, and spacing precedes the range
        // so setSelectedRange enforces it.
        setMin(a.getInt(8, min));
        setMax(a.getInt(7, max));
        setProgress(a.getInt(9, progress));
        setStartAndEndSpacing(a.getInt(16, startAndEndSpacing));
        setSelectedRange(a.getInt(15, selectedStartProgress), a.getInt(13, selectedEndProgress));
        setProcessShow(a.getBoolean(11, processShow));
        setSelectedProcessShow(a.getBoolean(14, selectedProcessShow));
        // The TypedArray must be returned after the last read.
        a.recycle();
    }

    /**
     * Only a real change reposts the current progress, which re-applies the layer level so the bar
     * shows either its level or 0.
     */
    public synchronized void setProcessShow(boolean processShow) {
        if (this.processShow != processShow) {
            this.processShow = processShow;
            postProgressUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_progress, progress, false, false);
        }
    }

    public synchronized boolean getProcessShow() {
        return processShow;
    }

    public synchronized void setSelectedProcessShow(boolean selectedProcessShow) {
        if (this.selectedProcessShow != selectedProcessShow) {
            this.selectedProcessShow = selectedProcessShow;
            postSelectedUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress, selectedStartProgress, selectedEndProgress, false, false);
        }
    }

    public synchronized boolean getSelectedProcessShow() {
        return selectedProcessShow;
    }

    /**
     * Negative spacing is rejected with false. If the current range no longer fits the new
     * spacing, the end is pushed out to start plus spacing. The result is true only when that
     * range change took effect, so changing the spacing alone returns false. Example: range 10..20
     * with max 100, spacing set to 15 gives 20 − 15 = 5 < 10, so the end becomes 25 and true is
     * returned.
     */
    public synchronized boolean setStartAndEndSpacing(int intervalProgress) {
        if (intervalProgress < 0) {
            return false;
        }
        boolean flag = false;
        if (this.startAndEndSpacing != intervalProgress) {
            this.startAndEndSpacing = intervalProgress;
            if (selectedEndProgress - this.startAndEndSpacing < selectedStartProgress) {
                int endProgress = selectedStartProgress + this.startAndEndSpacing;
                flag = setSelectedRangeInternal(selectedStartProgress, endProgress, false, false);
            }
        }
        return flag;
    }

    public synchronized void setProgress(int progress) {
        setProgressInternal(progress, false, false);
    }

    public synchronized int getProgress(){
        return progress;
    }

    /**
     * Maps progress linearly onto the content width, offset by the left padding, at mid-height.
     * Example: min 0, max 100, progress 25, width 420, padding 10 on each side gives 0.25 × 400 +
     * 10 = 110. An empty or negative range puts the point at the left padding.
     */
    public synchronized Point getProgressPoint() {
        int progress;
        int y;
        int barCount = max - min;
        float barRate = 0;
        if (barCount > 0) {
            barRate = ((float) (this.progress - min) / barCount);
        }
        progress = (int) (barRate * (getWidth() - getPaddingRight() - getPaddingLeft()) + getPaddingLeft());
        y = getHeight() / 2;
        return new Point(progress, y);
    }

    /**
     * An out-of-range value is reset to min, not clamped to the nearer bound: with min 0 and max
     * 100, 150 becomes 0. An unchanged value returns false without posting.
     */
    synchronized boolean setProgressInternal(int progress, boolean fromUser, boolean animate) {
        if (progress < min || progress > max) {
            progress = min;
        }
        if (progress == this.progress) {
            return false;
        }
        this.progress = progress;
        postProgressUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_progress, this.progress, fromUser, animate);
        return true;
    }

    public synchronized void setSelectedRange(int startProgress, int endProgress) {
        setSelectedRangeInternal(startProgress, endProgress, false, false);
    }

    public synchronized boolean setSelectedStartProgress(int startProgress) {
        return setSelectedRangeInternal(startProgress, selectedEndProgress, false, false);
    }

    public synchronized boolean setSelectedEndProgress(int endProgress) {
        return setSelectedRangeInternal(selectedStartProgress, endProgress, false, false);
    }

    public synchronized int getSelectedStartProgress(){
        return selectedStartProgress;
    }

    /**
     * Same mapping as getProgressPoint, but for the range start, placed at three quarters of the
     * height; integer math means a height of 50 gives y 37.
     */
    public synchronized Point getSelectedStartProgressPoint() {
        int progress;
        int y;
        int barCount = max - min;
        float barRate = 0;
        if (barCount > 0) {
            barRate = ((float) (selectedStartProgress - min) / barCount);
        }
        progress = (int) (barRate * (getWidth() - getPaddingRight() - getPaddingLeft()) + getPaddingLeft());
        y = getHeight() * 3 / 4;
        return new Point(progress, y);
    }

    public synchronized int getSelectedEndProgress(){
        return selectedEndProgress;
    }

    /**
     * Counterpart of getSelectedStartProgressPoint for the range end.
     */
    public synchronized Point getSelectedEndProgressPoint(){
        int progress;
        int y;
        int barCount = max - min;
        float barRate = 0;
        if (barCount > 0) {
            barRate = ((float) (selectedEndProgress - min) / barCount);
        }
        progress = (int) (barRate * (getWidth() - getPaddingRight() - getPaddingLeft()) + getPaddingLeft());
        y = getHeight() * 3 / 4;
        return new Point(progress, y);
    }

    public synchronized int getStartAndEndSpacing() {
        return startAndEndSpacing;
    }

    /**
     * Start is raised to min and end lowered to max; the second pair of checks then resets any
     * value still outside [min, max] to min, such as a start above max or an end below min.
     */
    public synchronized boolean setSelectedRangeInternal(int startProgress, int endProgress, boolean fromUser, boolean animate) {
        if(startProgress < min) {
            startProgress = min;
        }
        if(endProgress > max) {
            endProgress = max;
        }
        if (startProgress < min || startProgress > max) {
            startProgress = min;
        }
        if (endProgress < min || endProgress > max) {
            endProgress = min;
        }
        // When the gap is below startAndEndSpacing, only the side that moved is adjusted: a moved
        // start is pulled back to end minus spacing, and a moved end is pushed to start plus
        // spacing. If both sides moved, or neither did, the call is refused. Example with spacing
        // 5 and range 10..30: setSelectedStartProgress(28) gives 30 − 5 = 25 < 28, so the start
        // becomes 25.
        if (endProgress - startAndEndSpacing < startProgress) {
            if (startProgress != selectedStartProgress && endProgress == selectedEndProgress) {
                startProgress = endProgress - startAndEndSpacing;
            } else if (startProgress == selectedStartProgress && endProgress != selectedEndProgress) {
                endProgress = selectedStartProgress + startAndEndSpacing;
            } else {
                return false;
            }
        }
        // An unchanged range posts nothing, so callers get false.
        if (startProgress == selectedStartProgress && endProgress == selectedEndProgress) {
            return false;
        }
        selectedStartProgress = startProgress;
        selectedEndProgress = endProgress;
        postSelectedUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress, selectedStartProgress, selectedEndProgress, fromUser, animate);
        return true;
    }

    /**
     * On the owner thread the bounds are applied at once with callbacks. Elsewhere a pooled record
     * holding these argument values is queued. A single updateRunnable is posted only while
     * attached and when none is pending; while detached, the queue waits for onAttachedToWindow.
     */
    private synchronized void postSelectedUpdate(final int id, final int selectedStartProgress, final int selectedEndProgress, final boolean fromUser, final boolean animate) {
        if (ownerThreadId == Thread.currentThread().getId()) {
            applySelectedUpdate(id, selectedStartProgress, selectedEndProgress, fromUser, true, animate);
        } else {
            if (updateRunnable == null) {
                updateRunnable = new UpdateRunnable();
            }
            final PendingUpdate update = PendingUpdate.obtainSelected(id, selectedStartProgress, selectedEndProgress, fromUser, animate);
            pendingUpdates.add(update);

            if (attached && !updatePosted) {
                post(updateRunnable);
                updatePosted = true;
            }
        }
    }

    /**
     * Converts start and end into fractions of the range and passes them to applyLayerBounds with
     * a level rate of 1. Example: min 0, max 200 and range 50..150 give 0.25 and 0.75.
     * onSelectedProgressChanged runs only for the selected-layer id and only when callBackToApp is
     * true.
     */
    private synchronized void applySelectedUpdate(int id, int selectedStartProgress, int selectedEndProgress, boolean fromUser, boolean callBackToApp, boolean animate) {
        final int range = max - min;
        final int selectedProgress = Math.abs(selectedEndProgress - selectedStartProgress);
        float rateStart = 0;
        if (range > 0) {
            rateStart = ((float) (selectedStartProgress - min) / range);
        }
        float rateEnd = 0;
        if (range > 0) {
            rateEnd = ((float) (selectedEndProgress - min) / range);
        }
        float rate = 1;
        final boolean isSelected = id == com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress;
        applyLayerBounds(id, rate, rateStart, rateEnd);
        if (isSelected && callBackToApp) {
            onSelectedProgressChanged(rate, fromUser, selectedStartProgress, selectedEndProgress);
        }
    }

    /**
     * Targets the layer with this id inside a LayerDrawable, falling back to the whole drawable
     * when no such layer exists or the drawable is not layered. With no drawable at all the view
     * is just invalidated.
     */
    private void applyLayerBounds(int id, float rate, float rateStart, float rateEnd) {
        boolean isLayerDrawable = mCurrentDrawable instanceof LayerDrawable;
        Drawable target = null;
        if(isLayerDrawable) {
            target = ((LayerDrawable) mCurrentDrawable).findDrawableByLayerId(id);
            if(target == null) {
                target = mCurrentDrawable;
            }
        } else {
            target = mCurrentDrawable;
        }
        if (target != null) {
            int level = (int) (rate * MAX_LEVEL);
            Rect bounds = mCurrentDrawable.getBounds();
            // Bounds are in content coordinates because drawProgress translates the canvas by the
            // padding first. Example: width 400 with fractions 0.25..0.75 gives left 100 and right
            // 300, keeping the top and bottom of mCurrentDrawable.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int right = (int) (width * rateEnd);
            target.setBounds((int) (width * rateStart), bounds.top, right, bounds.bottom);
            // The level is the full 10000 when selectedProcessShow is on, and 0 otherwise.
            if(selectedProcessShow) {
                target.setLevel(level);
            } else {
                target.setLevel(0);
            }
        } else {
            invalidate();
        }
        onLayerBoundsChanged(id, rateStart, rateEnd);
    }

    /**
     * Until max has been set once, the value is stored without clamping or reposting. After that,
     * min is capped at max. A change drags progress up to the new min and reposts it, so the layer
     * level follows the new range; postInvalidate schedules a redraw from any thread.
     */
    public synchronized void setMin(int min) {
        if (maxSet && min > max) {
            min = max;
        }
        minSet = true;
        if (maxSet && min != this.min) {
            this.min = min;
            postInvalidate();

            // 确保当前进度
            if (progress < min) {
                progress = min;
            }
            postProgressUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_progress, progress, false, false);
        } else {
            this.min = min;
        }
    }

    public synchronized int getMin(){
        return min;
    }

    /**
     * Mirror of setMin: once min is known, max is raised to at least min, so with min 10 setMax(5)
     * stores 10. A change caps progress at the new max before reposting it.
     */
    public synchronized void setMax(int max) {
        if (minSet && max < min) {
            max = min;
        }
        maxSet = true;
        if (minSet && max != this.max) {
            this.max = max;
            postInvalidate();

            // 确保当前进度
            if (progress > max) {
                progress = max;
            }
            postProgressUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_progress, progress, false, false);
        } else {
            this.max = max;
        }
    }

    public synchronized int getMax(){
        return max;
    }

    /**
     * Uses the same owner-thread split as postSelectedUpdate. Both share pendingUpdates and the
     * one updateRunnable, so progress and range updates are applied in the order they were made.
     */
    private synchronized void postProgressUpdate(int id, int progress, boolean fromUser, boolean animate) {
        if (ownerThreadId == Thread.currentThread().getId()) {
            applyProgressUpdate(id, progress, fromUser, true, animate);
        } else {
            if (updateRunnable == null) {
                updateRunnable = new UpdateRunnable();
            }
            final PendingUpdate update = PendingUpdate.obtainProgress(id, progress, fromUser, animate);
            pendingUpdates.add(update);

            if (attached && !updatePosted) {
                post(updateRunnable);
                updatePosted = true;
            }
        }
    }

    /**
     * The drawable actually drawn, leveled and resized; setProgressDrawable keeps it the same as
     * progressDrawable.
     */
    Drawable mCurrentDrawable;
    /**
     * Drawable level scale: a fraction of 1 maps to 10000.
     */
    private static final int MAX_LEVEL = 10000;

    Drawable getCurrentDrawable() {
        return mCurrentDrawable;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    /**
     * Replacing the drawable clears the old one's callback and scheduled runnables. The new one
     * takes this view as its callback, so invalidateDrawable routes its redraws here, and it
     * receives the view's layout direction and state. The bar height grows to the drawable's
     * minimum height, which triggers a new layout. Bounds, state, level and range are then
     * re-applied to the new drawable without calling the app hooks.
     */
    public void setProgressDrawable(Drawable progressDrawable) {
        if (this.progressDrawable != progressDrawable) {
            if (this.progressDrawable != null) {
                this.progressDrawable.setCallback(null);
                unscheduleDrawable(this.progressDrawable);
            }

            this.progressDrawable = progressDrawable;
            if (progressDrawable != null) {
                progressDrawable.setCallback(this);
                // Drawable.setLayoutDirection exists only from API 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    progressDrawable.setLayoutDirection(getLayoutDirection());
                }
                if (progressDrawable.isStateful()) {
                    progressDrawable.setState(getDrawableState());
                }
                final int drawableHeight = progressDrawable.getMinimumHeight();
                if (barHeight < drawableHeight) {
                    barHeight = drawableHeight;
                    requestLayout();
                }
            }
            setCurrentDrawable(progressDrawable);
            postInvalidate();
            updateTrackBounds(getWidth(), getHeight());
            updateDrawableState();
            applyProgressUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_progress, progress, false, false, false);
            applySelectedUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress, selectedStartProgress, selectedEndProgress, false, false, false);
        }
    }

    /**
     * Scale is the progress fraction of the range and is 0 when the range is empty. Example: min
     * 0, max 100 and progress 40 give 0.4, which becomes level 4000 in applyLayerLevel.
     * onProgressChanged runs only for the progress layer id when callBackToApp is set.
     */
    private synchronized void applyProgressUpdate(int id, int progress, boolean fromUser, boolean callBackToApp, boolean animate) {
        final int range = max - min;
        float scale = 0;
        if (range > 0) {
            scale = ((float)(progress - min) / range);
        }
        final boolean isProgress = id == com.animal.www.PUISColour_32_Animal.R.id.vp_progress;
        applyLayerLevel(id, scale);
        if (isProgress && callBackToApp) {
            onProgressChanged(scale, fromUser, progress);
        }
    }

    /**
     * The outgoing drawable is hidden. The incoming one is visible only if the window is visible
     * and the view and its ancestors are shown; passing false means neither is restarted.
     */
    private void setCurrentDrawable(Drawable newDrawable) {
        final Drawable oldDrawable = mCurrentDrawable;
        mCurrentDrawable = newDrawable;
        if (oldDrawable != mCurrentDrawable) {
            if (oldDrawable != null) {
                oldDrawable.setVisible(false, false);
            }
            if (mCurrentDrawable != null) {
                final boolean visible = getWindowVisibility() == VISIBLE && isShown();
                mCurrentDrawable.setVisible(visible, false);
            }
        }
    }

    /**
     * Also fires on the first layout, which is when the drawable first gets real bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateTrackBounds(w, h);
    }

    /**
     * paddingLeft and paddingTop here hold the horizontal and vertical padding sums. The drawable
     * spans the content area from (0, 0), and padding is applied at draw time. setSelectedRange
     * posts nothing when values are unchanged, so the range bounds, which depend on the width, are
     * re-applied explicitly afterward.
     */
    private void updateTrackBounds(int w, int h) {
        int paddingLeft = getPaddingLeft() + getPaddingRight();
        int paddingTop = getPaddingTop() + getPaddingBottom();
        int barAreaWidth = w - paddingLeft;
        int barAreaHeight = h - paddingTop;
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, barAreaWidth, barAreaHeight);
            setSelectedRange(selectedStartProgress, selectedEndProgress);
            applySelectedUpdate(com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress, selectedStartProgress, selectedEndProgress, false, false, false);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    /**
     * Pushes the view's current state set to a stateful drawable, and redraws only when the
     * drawable reports that its appearance changed.
     */
    private void updateDrawableState() {
        int[] drawableState = getDrawableState();
        boolean changed = false;
        final Drawable progressDrawable = this.progressDrawable;
        if (progressDrawable != null && progressDrawable.isStateful()) {
            changed |= progressDrawable.setState(drawableState);
        }
        if (changed) {
            invalidate();
        }
    }

    /**
     * The drawable's bounds are in content coordinates, so the dirty rectangle is shifted by
     * scroll and padding into view coordinates. Drawables this view doesn't own get the default
     * handling.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (verifyDrawable(dr)) {
            final Rect dirty = dr.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

    /**
     * Claiming progressDrawable lets the framework accept its invalidation and scheduling calls
     * for this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    /**
     * Defaults used when no attribute overrides them: range 0..100, all positions 0, and both
     * layers shown.
     */
    private void initDefaults() {
        min = 0;
        max = 100;
        progress = 0;
        selectedStartProgress = 0;
        selectedEndProgress = 0;
        reserved = 0;
        startAndEndSpacing = 0;
        thumbWidth = 24;
        thumbHeight = 48;
        selectedThumbWidth = 24;
        barHeight = 48;
        processShow = true;
        selectedProcessShow = true;
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        progressRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    /**
     * The canvas is shifted by the left and top padding and restored to the saved count afterward,
     * so later drawing is unaffected.
     */
    void drawProgress(Canvas canvas) {
        Drawable d = mCurrentDrawable;
        if (d != null) {
            final int count = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Sets the drawable level according to the specified progress.
     *
     * @param id the layer ID to update
     * @param scale the progress value in the range [0,1]
     */
    private void applyLayerLevel(int id, float scale) {
        // The layer lookup falls back to the whole drawable, the same way as in applyLayerBounds.
        boolean isLayerDrawable = mCurrentDrawable instanceof LayerDrawable;
        Drawable target = null;
        if(isLayerDrawable) {
            target = ((LayerDrawable) mCurrentDrawable).findDrawableByLayerId(id);
            if(target == null) {
                target = mCurrentDrawable;
            }
        } else {
            target = mCurrentDrawable;
        }
        if (target != null) {
            // Example: scale 0.4 gives level 4000. With processShow off the level is forced to 0
            // while the stored progress is kept.
            int level = (int) (scale * MAX_LEVEL);
            if(processShow) {
                target.setLevel(level);
            } else {
                target.setLevel(0);
            }
        } else {
            // invalidate the whole view
            invalidate();
        }
        onLayerLevelChanged(id, scale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updates queued while detached are drained here under the same lock the setters use, with
        // callbacks. attached is set under that lock once the queue is drained, so an off-thread
        // update that arrives later is posted.
        if (pendingUpdates != null) {
            synchronized (VideoPlayProgressBar.this) {
                final int count = pendingUpdates.size();
                for (int i = 0; i < count; i++) {
                    final PendingUpdate update = pendingUpdates.get(i);
                    if (update.id == com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress) {
                        applySelectedUpdate(update.id, update.selectedStartProgress, update.selectedEndProgress, update.fromUser, true, update.animate);
                    } else {
                        applyProgressUpdate(update.id, update.progress, update.fromUser, true, update.animate);
                    }
                    // Each record goes back to the shared pool once applied, so it must not be
                    // read afterward.
                    update.recycle();
                }
                pendingUpdates.clear();
                attached = true;
            }
        }
    }

    /**
     * Pending runnables are removed. Clearing updatePosted lets a new post happen after
     * reattachment, while queued records stay in pendingUpdates for onAttachedToWindow to drain.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (updateRunnable != null) {
            removeCallbacks(updateRunnable);
            updatePosted = false;
        }
        if (accessibilityRunnable != null) {
            removeCallbacks(accessibilityRunnable);
        }
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * onProgressChanged and onSelectedProgressChanged run only for updates applied with
     * callBackToApp; the two layer hooks run on every apply.
     */
    void onProgressChanged(float scale, boolean fromUser, int progress) {}

    void onSelectedProgressChanged(float scale, boolean fromUser, int start, int end) {}

    void onLayerLevelChanged(int id, float scale) {}

    void onLayerBoundsChanged(int id, float start, float end) {}

    /**
     * Reusable record for one queued update: progress records fill progress, and range records
     * fill the start and end fields. Fields a record's kind doesn't set may keep values from
     * earlier use, but the drain reads only those matching the id.
     */
    private static class PendingUpdate {
        private static final Pools.SynchronizedPool<PendingUpdate> pool = new Pools.SynchronizedPool<>(24);
        public int id;
        public int progress;
        public int selectedStartProgress, selectedEndProgress;
        public boolean fromUser;
        public boolean animate;

        /**
         * acquire returns null when the pool holds no spare, in which case a new record is made.
         */
        public static PendingUpdate obtainProgress(int id, int progress, boolean fromUser, boolean animate) {
            PendingUpdate update = pool.acquire();
            if (update == null) {
                update = new PendingUpdate();
            }
            update.id = id;
            update.progress = progress;
            update.fromUser = fromUser;
            update.animate = animate;
            return update;
        }

        public static PendingUpdate obtainSelected(int id, int selectedStartProgress, int selectedEndProgress, boolean fromUser, boolean animate) {
            PendingUpdate update = pool.acquire();
            if (update == null) {
                update = new PendingUpdate();
            }
            update.id = id;
            update.selectedStartProgress = selectedStartProgress;
            update.selectedEndProgress = selectedEndProgress;
            update.fromUser = fromUser;
            update.animate = animate;
            return update;
        }

        /**
         * When the pool already holds 24 spares, the released record is simply dropped.
         */
        public void recycle() {
            pool.release(this);
        }
    }

    /**
     * Runs on the view's thread after post and drains the whole queue under the view's monitor
     * with app callbacks. Updates queued before it takes the lock are included in the same run.
     * Clearing updatePosted lets the next off-thread update schedule a new run.
     */
    private class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (VideoPlayProgressBar.this) {
                final int count = pendingUpdates.size();
                for (int i = 0; i < count; i++) {
                    final PendingUpdate update = pendingUpdates.get(i);
                    if (update.id == com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress) {
                        applySelectedUpdate(update.id, update.selectedStartProgress, update.selectedEndProgress, update.fromUser, true, update.animate);
                    } else {
                        applyProgressUpdate(update.id, update.progress, update.fromUser, true, update.animate);
                    }
                    update.recycle();
                }
                pendingUpdates.clear();
                updatePosted = false;
            }
        }
    }

    /**
     * Sends a selection accessibility event for the view held in its view field.
     */
    private class AccessibilityRunnable implements Runnable {
        VideoPlayProgressBar view;

        @Override
        public void run() {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }
}
