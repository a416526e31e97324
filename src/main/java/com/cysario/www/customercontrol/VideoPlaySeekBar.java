/*
 * Implements a video seek bar on top of VideoPlayProgressBar with three draggable thumbs: one for
 * the playback position and a start and an end thumb bounding a selected range. A touch picks the
 * closest thumb with nearestThumb and remembers it in pressedThumb. Each later move goes through
 * moveThumb, which turns the x position into a value and writes it to either the progress or the
 * selected range. tracking and pressedThumb are set at touch down and cleared by initDefaults, and
 * the listener is told when tracking starts and stops. Thumb bounds are computed by layoutThumb
 * when the size changes and moved by positionThumb when the superclass reports a layer change.
 * drawThumbs then paints the thumbs, and a pressed overlay, over the bar.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsSeekBar;

import com.cysario.www.util.ImageUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class VideoPlaySeekBar extends VideoPlayProgressBar {

    private static final String TAG = VideoPlayProgressBar.class.getName();

    /**
     * When enabled, moveThumb slows horizontal movement as the finger moves vertically away from
     * the bar's middle; when disabled, the thumb follows the raw x position.
     */
    public void setUserVariableSpeed(boolean userVariableSpeed) {
        this.userVariableSpeed = userVariableSpeed;
    }

    private boolean userVariableSpeed=true;
    /**
     * When false, onTouchEvent returns false for every event, so touches pass to the parent.
     */
    boolean touchEnabled=true;
    private ThumbChangeListener listener;
    /**
     * Set to 1.0 by the constructor; drawableStateChanged only dims the progress drawable when
     * this is below 1.
     */
    private float disabledAlpha;
    private Drawable thumb;
    /**
     * The thumb being dragged in the current gesture; null between gestures once initDefaults has
     * run.
     */
    private Drawable pressedThumb;
    /**
     * The thumb of the most recently finished gesture, read by getLastProcessType.
     */
    private Drawable lastPressedThumb;
    /**
     * Horizontal overhang in pixels of the main thumb past each end of the track, normally half
     * the thumb width so that the thumb's center can reach the track ends.
     */
    private int thumbOffset;
    private Drawable tickMark;
    /**
     * Step applied by onKeyDown for each arrow, plus or minus key press.
     */
    private int keyProgressIncrement=1;

    private Drawable startThumb;
    private Drawable endThumb;
    /**
     * Overhang shared by the start and end thumbs; set by whichever of setStartThumb and
     * setEndThumb ran last.
     */
    private int edgeThumbOffset;

    private float touchDownX;
    /**
     * Horizontal distance in pixels a move must exceed, while not tracking, before it is handled
     * as a new touch down.
     */
    private int touchSlop;
    /**
     * True from updateDrawableState until initDefaults, marking an active drag.
     */
    private boolean tracking;
    /**
     * The last x produced by the variable-speed mapping; each move adds its scaled delta to this,
     * clamped to the view width.
     */
    private float smoothedX;

    /**
     * Overlays drawn on top of the matching thumb while the view is pressed; each is clamped to
     * the same size as the thumbs.
     */
    private Drawable thumbPressedOverlay;
    private Drawable startThumbPressedOverlay;
    private Drawable endThumbPressedOverlay;
    /**
     * On touch, this offset plus the scaled value from the position of the
     * touch will form the progress value. Usually 0.
     */
    float progressBase;
    /**
     * Raw x of the previous event in the drag; 0 means the drag has no previous event yet, so the
     * next moveThumb seeds smoothedX from the raw x.
     */
    private float dragStartX;
    /**
     * Identifies which thumb a listener callback concerns; null_type means no thumb is pressed.
     */
    public enum ThumbType {
        process_Type,
        selectedStartprocess_Type,
        selectedEndprocess_Type,
        null_type
    }
    /**
     * Drawables are read from the styled attributes by index, and every drawable attribute must be
     * present, since each result is used without a null check.
     */
    public VideoPlaySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarVideoPlay, defStyleAttr, defStyleRes);
        // Upper limit for drawable size: the result of ImageUtils.dpToPx(60). Only the width is
        // compared, but an oversized drawable is scaled to a square of this size on both axes.
        int maxWitdhHeight=ImageUtils.dpToPx(60.0F);
        Drawable thumb1 = a.getDrawable(4);
        if(thumb1.getIntrinsicWidth()>maxWitdhHeight){
            thumb1=ImageUtils.scaleDrawable(getResources(),thumb1,maxWitdhHeight,maxWitdhHeight);
        }
        setThumb(thumb1);
        Drawable startThumb1 = a.getDrawable(2);
        if(startThumb1.getIntrinsicWidth()>maxWitdhHeight){
            startThumb1=ImageUtils.scaleDrawable(getResources(),startThumb1,maxWitdhHeight,maxWitdhHeight);
        }
        setStartThumb(startThumb1);
        Drawable endThumb1 = a.getDrawable(0);
        if(endThumb1.getIntrinsicWidth()>maxWitdhHeight){
            endThumb1=ImageUtils.scaleDrawable(getResources(),endThumb1,maxWitdhHeight,maxWitdhHeight);
        }
        setEndThumb(endThumb1);

        // The pressed overlays are kept in fields only; unlike the thumbs, they get no callback
        // and no layout direction.
        thumbPressedOverlay = a.getDrawable(6);
        if(thumbPressedOverlay.getIntrinsicWidth()>maxWitdhHeight){
            thumbPressedOverlay=ImageUtils.scaleDrawable(getResources(),thumbPressedOverlay,maxWitdhHeight,maxWitdhHeight);
        }
        startThumbPressedOverlay = a.getDrawable(3);
        if(startThumbPressedOverlay.getIntrinsicWidth()>maxWitdhHeight){
            startThumbPressedOverlay=ImageUtils.scaleDrawable(getResources(),startThumbPressedOverlay,maxWitdhHeight,maxWitdhHeight);
        }
        endThumbPressedOverlay = a.getDrawable(1);
        if(endThumbPressedOverlay.getIntrinsicWidth()>maxWitdhHeight){
            endThumbPressedOverlay=ImageUtils.scaleDrawable(getResources(),endThumbPressedOverlay,maxWitdhHeight,maxWitdhHeight);
        }

        // Must run after setThumb: the default is the current thumbOffset, which setThumb has just
        // set to half the thumb's width.
        setThumbOffset(a.getDimensionPixelOffset(
                5, getThumbOffset()));
        a.recycle();

        disabledAlpha = 1.0f;

        final ViewConfiguration config = ViewConfiguration.get(context);
        // Scaled for the screen density, so the slop is the same physical distance on every
        // device.
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * Each shorter constructor passes null or 0 defaults down to the four-argument constructor,
     * where all setup happens.
     */
    public VideoPlaySeekBar(Context context) {
        this(context, null);
    }
    public VideoPlaySeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoPlaySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Define the drawable used for the thumb.
     *
     * @param thumb
     *            Drawable representing the thumb
     */
    public void setThumb(Drawable thumb) {
        // needUpdate is true only when an earlier, different thumb is replaced; on the first call
        // from the constructor it stays false, so no layout is attempted before the view has a
        // size.
        boolean needUpdate;
        // This way, calling setThumb again with the same bitmap will result in
        // it recalculating thumbOffset (if for example the bounds of the
        // drawable changed)
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection() && Build.VERSION.SDK_INT>=23) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // Recomputed on every call, overriding any value given earlier through setThumbOffset;
            // a 40 px wide thumb gives an offset of 20.
            thumbOffset = thumb.getIntrinsicWidth()/2;
            // this.thumb still holds the old drawable here, so the size comparison must run before
            // the assignment below.
            if (needUpdate
                    && (thumb.getIntrinsicWidth() != this.thumb
                    .getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumb
                    .getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.thumb = thumb;

        invalidate();

        // When a thumb is replaced, the new one is laid out at the current view size and given the
        // view's drawable state; otherwise it would keep empty bounds until the next size change.
        if (needUpdate) {
            layoutThumb(getWidth(),getHeight(),this.thumb);
            if (thumb != null && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * @return The drawable used for the thumb.
     *
     * @see #setThumb(Drawable)
     */
    public Drawable getThumb() {
        return thumb;
    }

    /**
     * Define the drawable used for the start thumb.
     *
     * @param thumb
     *            Drawable representing the start thumb
     */
    public void setStartThumb(Drawable thumb) {
        // Works like setThumb, but for the start thumb of the selected range.
        boolean needUpdate;
        if (this.startThumb != null && thumb != this.startThumb) {
            this.startThumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection() && Build.VERSION.SDK_INT>=23) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // Writes the shared edge offset, which setEndThumb also writes, so both edge thumbs
            // use the half width of the thumb set last.
            edgeThumbOffset = thumb.getIntrinsicWidth()/2;
            if (needUpdate
                    && (thumb.getIntrinsicWidth() != this.startThumb
                    .getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.startThumb
                    .getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.startThumb = thumb;

        invalidate();

        if (needUpdate) {
            layoutThumb(getWidth(),getHeight(),this.startThumb);
            if (thumb != null && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * @return The drawable that will be drawn at the start.
     *
     * @see #setStartThumb(Drawable)
     */
    public Drawable getStartThumb() {
        return this.startThumb;
    }

    /**
     * Define the drawable used for the end thumb.
     *
     * @param thumb
     *            Drawable representing the end thumb
     */
    public void setEndThumb(Drawable thumb) {
        // Works like setStartThumb, but for the end thumb of the selected range.
        boolean needUpdate;
        if (this.endThumb != null && thumb != this.endThumb) {
            this.endThumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection() && Build.VERSION.SDK_INT>=23) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            edgeThumbOffset = thumb.getIntrinsicWidth()/2;
            if (needUpdate
                    && (thumb.getIntrinsicWidth() != this.endThumb
                    .getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.endThumb
                    .getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.endThumb = thumb;

        invalidate();

        if (needUpdate) {
            layoutThumb(getWidth(),getHeight(),this.endThumb);
            if (thumb != null && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * @return The drawable that will be drawn at the end.
     *
     * @see #setEndThumb(Drawable)
     */
    public Drawable getEndThumb() {
        return this.endThumb;
    }

    /**
     * Returns the thumb offset in pixels.
     *
     * @return The offset amount in pixels.
     */
    public int getThumbOffset() {
        return thumbOffset;
    }

    /**
     * Sets the thumb offset that allows the thumb to extend out of the range of
     * the track.
     *
     * @param thumbOffset
     *            The offset amount in pixels.
     */
    public void setThumbOffset(int thumbOffset) {
        // Only redraws; the thumb bounds are not recomputed until the next positionThumb call, and
        // the next setThumb replaces this value.
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    /**
     * Sets the listener notified of thumb tracking and progress changes.
     *
     * @param listener The thumb change listener.
     */
    public void setOnSeekBarChangeListener(ThumbChangeListener listener) {
        // Only one listener is kept; setting a new one replaces the previous one, and null stops
        // the callbacks.
        this.listener = listener;
    }

    /**
     * Returns the amount of progress changed via the arrow keys.
     */
    public int getKeyProgressIncrement() {
        return keyProgressIncrement;
    }

    @Override
    public synchronized void setMin(int min) {
        super.setMin(min);
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
    }

    /**
     * Lists the thumbs and tick mark so that invalidations they send through setCallback(this)
     * redraw this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == thumb || who == startThumb || who == endThumb || who == tickMark || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null)
            thumb.jumpToCurrentState();
        if (startThumb != null)
            startThumb.jumpToCurrentState();
        if (endThumb != null)
            endThumb.jumpToCurrentState();

        if (tickMark != null)
            tickMark.jumpToCurrentState();
    }

    @Override
    protected void drawableStateChanged() {
        // Pushes the view's drawable state (pressed, enabled and so on) to each stateful drawable.
        // A drawable is invalidated only when setState reports that its look changed.
        super.drawableStateChanged();
        Drawable progressDrawable = getProgressDrawable();
        // With disabledAlpha at 0.5, a disabled bar would get alpha (int)(255 * 0.5) = 127.
        if (progressDrawable != null && disabledAlpha < 1.0f) {
            progressDrawable.setAlpha(isEnabled() ? 0xFF : (int) (0xFF * disabledAlpha));
        }

        final int[] state = getDrawableState();

        Drawable thumb = this.thumb;
        if ((thumb != null) && thumb.isStateful()  && thumb.setState(state)) {
            invalidateDrawable(thumb);
        }
        Drawable startThumb = this.startThumb;
        if ((startThumb != null) && startThumb.isStateful() && startThumb.setState(state)) {
            invalidateDrawable(startThumb);
        }
        Drawable endThumb = this.endThumb;
        if ((endThumb != null) && endThumb.isStateful() && endThumb.setState(state)) {
            invalidateDrawable(endThumb);
        }
        if ((tickMark != null) && tickMark.isStateful() && tickMark.setState(state)) {
            invalidateDrawable(tickMark);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Moves each thumb's hotspot to the touch point, for ripple-style feedback.
        super.drawableHotspotChanged(x, y);
        if (thumb != null)
            thumb.setHotspot(x, y);
        if (startThumb != null)
            startThumb.setHotspot(x, y);
        if (endThumb != null)
            endThumb.setHotspot(x, y);
    }

    /**
     * When the playback progress layer changes, the main thumb is moved to that level, which is
     * used as its 0-to-1 scale. Integer.MIN_VALUE keeps its existing top and bottom.
     */
    @Override
    void onLayerLevelChanged(int layerID, float level){
        super.onLayerLevelChanged(layerID,level);
        if(layerID == com.animal.www.PUISColour_32_Animal.R.id.vp_progress) {
            Drawable thumb = this.thumb;
            if (thumb != null) {
                positionThumb(getWidth(),thumb,level,Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    /**
     * When the selected range layer changes, the start and end thumbs move to the new start and
     * end fractions; their vertical bounds stay unchanged.
     */
    @Override
    void onLayerBoundsChanged(int layerID, float start, float end) {
        super.onLayerBoundsChanged(layerID,start,end);
        if(layerID == com.animal.www.PUISColour_32_Animal.R.id.vp_selectedProgress){
            Drawable startThumb = this.startThumb;
            if (startThumb != null) {
                positionThumb(getWidth(),startThumb,start,Integer.MIN_VALUE);
                invalidate();
            }
            Drawable endThumb = this.endThumb;
            if (endThumb != null) {
                positionThumb(getWidth(),endThumb,end,Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    /**
     * Every size change lays out the bar and all three thumbs, both vertically and horizontally,
     * from their current values.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);

        layoutThumb(w,h,this.thumb);
        layoutThumb(w,h,this.startThumb);
        layoutThumb(w,h,this.endThumb);
    }

    /**
     * Returns the drawable's current value as a fraction of min..max: with min 0, max 200 and a
     * progress of 50, the main thumb gets 0.25. When max is not above min, it returns 0.
     */
    private float setCurrentDrawable(Drawable dr) {
        float scale=0;
        int max=getMax();
        int min=getMin();
        int range = max - min;
        int drMax=0;

        if (range > 0) {
            if (dr == this.thumb) {
                drMax=getProgress();
            } else if (dr == this.startThumb) {
                drMax=getSelectedStartProgress();
            } else if (dr == this.getEndThumb()) {
                drMax=getSelectedEndProgress();
            }
            scale= (float) (drMax - min) / (float) range;
        }
        return scale;
    }

    /**
     * Centers the bar and the thumb vertically within the height minus the vertical padding, then
     * places the thumb horizontally from its current value. Offsets are relative to the top
     * padding, which drawThumbs adds back by translating.
     */
    private void layoutThumb(int width,int height,Drawable dr) {
        int paddingHeight=getPaddingTop() + getPaddingBottom();
        int contentHeight=height-paddingHeight;
        int right=width;
        int left=0;
        Drawable bar=getCurrentDrawable();
        // The bar is never taller than the content area.
        int barMax = Math.min(barHeight, contentHeight);
        int barfixed=barMax;

        int drHeight = (dr == null) ? 0 : dr.getIntrinsicHeight();
        int barOffset, drawableOffset;

        // With a content height of 100, a bar of 10 and a thumb of 40: the thumb's top is (100 -
        // 40) / 2 = 30 and the bar's top is (40 - 10) / 2 + 30 = 45, so both share the same
        // center.
        if (drHeight > barfixed) {
            drawableOffset = (contentHeight - drHeight) / 2;
            barOffset = ((drHeight - barfixed) / 2) + drawableOffset;
        } else {
            // When the bar is at least as tall as the thumb, the bar is centered first and the
            // thumb is centered inside it.
            barOffset = (contentHeight - barfixed) / 2;
            drawableOffset = ((barfixed - drHeight) / 2) + barOffset;
        }

        if (bar != null) {
            // The bar spans from 0 to the content width; its bounds are reset on each of the three
            // layoutThumb calls made by onSizeChanged.
            bar.setBounds(left, barOffset, right - getPaddingRight() - getPaddingLeft(), barOffset + barfixed);
        }

        if (dr != null) {
            float scale = setCurrentDrawable(dr);
            positionThumb(width, dr, scale, drawableOffset);
        }

    }

    /**
     * Turns a 0-to-1 scale into thumb bounds. The travel is the content width minus the thumb
     * width plus twice the overhang. With a width of 500, padding of 20 on each side, a 40 px
     * thumb and an offset of 20: 460 - 40 + 40 = 460. A scale of 0.5 then gives left = 230 and
     * right = 270. drawThumbs translates these by 20 - 20 = 0, so the thumb's center at 250 is the
     * view's center.
     */
    private void positionThumb(int width, Drawable dr, float scale, int offset)
    {
        int pwidth=width;
        int available=pwidth - getPaddingLeft() - getPaddingRight();
        final int dw=dr.getIntrinsicWidth();
        final int dh=dr.getIntrinsicHeight();

        available-=dw;

        // The start and end thumbs use their own offset
        int usedOffset = thumbOffset;
        if(dr==endThumb||dr==startThumb){
            usedOffset = edgeThumbOffset;
        }

        // The extra space for the thumb to move on the track
        available+=usedOffset * 2;

        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values.
        final int thumbPos=(int)(scale * available+0.5f);

        final int top;
        final int bottom;
        // Integer.MIN_VALUE is a sentinel meaning only the horizontal position changes and the
        // current vertical bounds are kept.
        if(offset == Integer.MIN_VALUE)
        {
            final Rect oldBounds=dr.getBounds();
            top=oldBounds.top;
            bottom=oldBounds.bottom;
        }
        else
        {
            top=offset;
            bottom=offset + dh;
        }


        final int left=thumbPos;
        final int right=left + dw;

        final Drawable background=getBackground();
        if(background != null)
        {
            // Applies the same shift that drawThumbs applies to the canvas, so the background
            // hotspot lines up with the thumb as drawn, in view coordinates.
            final int offsetX = getPaddingLeft() - usedOffset;

            final int offsetY=getPaddingTop();

            background.setHotspotBounds(left + offsetX,top + offsetY,right + offsetX,
                    bottom + offsetY);
        }

        dr.setBounds(left, top, right, bottom);

    }

    /**
     * Thumbs are drawn after the superclass content, so they appear on top of the bar.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawThumbs(canvas);

    }

    @Override
    void drawProgress(Canvas canvas) {
        final Drawable thumb = this.thumb;
        super.drawProgress(canvas);
        drawTickMarks(canvas);
    }

    /**
     * Draws max - min + 1 marks spaced evenly across the content width, along the vertical middle.
     * With min 0, max 4 and a content width of 400, the spacing is 100 and marks sit at 0, 100,
     * ..., 400 past the left padding. Nothing is drawn when the range is 1 or less.
     */
    protected void drawTickMarks(Canvas canvas) {
        if (tickMark != null) {
            final int count = getMax() - getMin();
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A negative intrinsic size (no intrinsic size) falls back to a half size of 1,
                // giving a 2 px mark.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);

                final float spacing = (float) (getWidth() - getPaddingRight()
                        - getPaddingLeft())
                        / count;
                final int saveCount = canvas.save();
                canvas.translate(getPaddingLeft(), getHeight() / 2);
                // The canvas is shifted once per mark, and restoreToCount undoes all the shifts
                // together.
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * The main thumb is drawn only when getProcessShow() is true, and the edge thumbs only when
     * getSelectedProcessShow() is true. Each translation cancels the overhang that positionThumb
     * added. The pressed overlay is drawn last, so it covers its thumb.
     */
    void drawThumbs(Canvas canvas) {
        if (thumb != null&&getProcessShow()) {
            final int saveCount = canvas.save();
            // Translate the padding. For the x, we need to allow the thumb
            // to draw in its extra space
            canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        if (startThumb != null&&getSelectedProcessShow()) {
            final int saveCount = canvas.save();
            // Translate the padding. For the x, we need to allow the thumb
            // to draw in its extra space
            canvas.translate(getPaddingLeft() - edgeThumbOffset, getPaddingTop());
            startThumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        if (endThumb != null&&getSelectedProcessShow()) {
            final int saveCount = canvas.save();
            // Translate the padding. For the x, we need to allow the thumb
            // to draw in its extra space
            canvas.translate(getPaddingLeft() - edgeThumbOffset, getPaddingTop());
            endThumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        // The overlay is chosen by pressedThumb; a press that hit no thumb leaves pressedThumb
        // null, so normally no overlay is drawn.
        if(isPressed()){
            if (pressedThumb == thumb ) {
                if (thumbPressedOverlay != null) {
                    final int saveCount = canvas.save();
                    canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
                    // Copying the thumb's bounds makes the overlay cover the same area under the
                    // same translation.
                    thumbPressedOverlay.setBounds(thumb.getBounds());
                    thumbPressedOverlay.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }else if(pressedThumb == startThumb ) {
                if (startThumbPressedOverlay != null) {
                    final int saveCount = canvas.save();
                    canvas.translate(getPaddingLeft() - edgeThumbOffset, getPaddingTop());
                    startThumbPressedOverlay.setBounds(startThumb.getBounds());
                    startThumbPressedOverlay.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }else if(pressedThumb == endThumb ) {
                if (endThumbPressedOverlay != null) {
                    final int saveCount = canvas.save();
                    // Setting the bounds before the translate gives the same result as in the
                    // other branches, because bounds do not depend on the canvas matrix.
                    endThumbPressedOverlay.setBounds(endThumb.getBounds());
                    canvas.translate(getPaddingLeft() - edgeThumbOffset, getPaddingTop());
                    endThumbPressedOverlay.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }
    }


    /**
     * The desired size comes from the current drawable, bounded by size fields held in the
     * superclass, plus padding. resolveSizeAndState then fits it to the parent's measure specs.
     * Without a current drawable, only the padding is requested.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawable();
        // This local holds the thumb drawable's height and hides the field of the same name; the
        // width formula below uses the field explicitly through this.
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();


        int dw = 0;
        int dh = 0;
        if (d != null) {
            dw = Math.max(thumbWidth, Math.min(this.thumbHeight, d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(selectedThumbWidth, Math.min(barHeight, d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed while touch and the view are enabled, so the whole gesture comes
        // here; otherwise false lets the parent handle it.
        if ((touchEnabled)&&isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // onTouchDown sets tracking through updateDrawableState, so a gesture that
                    // began with ACTION_DOWN here always takes this branch. moveThumb gets
                    // pressedThumb, which is null when the down missed every thumb, so the drag
                    // then changes no value.
                    if (tracking) {
                        moveThumb(event,pressedThumb);
                    } else {
                        final float x = event.getX();
                        // Without tracking, a horizontal move past the slop from touchDownX is
                        // handled as a fresh touch down.
                        if (Math.abs(x - touchDownX) > touchSlop * 1) {
                            onTouchDown(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The final move is applied before initDefaults, because initDefaults clears
                    // pressedThumb, which the move needs.
                    if (tracking) {
                        moveThumb(event,pressedThumb);
                        initDefaults();
                        setPressed(false);
                    } else {
                        // Touch up when we never crossed the touch slop threshold
                        // should
                        // be interpreted as a tap-seek to that location.
                        updateDrawableState();
                        // A tap that never started tracking still notifies the listener of a
                        // start, applies one move, and then ends tracking.
                        moveThumb(event,pressedThumb);
                        initDefaults();
                    }
                    // ProgressBar doesn't know to repaint the thumb drawable
                    // in its inactive state when the touch stops (because the
                    // value has not apparently changed)
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends tracking without a final move, so each value stays where the
                    // last move put it.
                    if (tracking) {
                        initDefaults();
                        setPressed(false);
                    }
                    invalidate(); // see above explanation
                    break;

                default:
                    break;
            }

            return true;
        }
        return false;
    }
    /**
     * Returns 1 for the main thumb, 2 for the start thumb, 3 for the end thumb, or 0 when none is
     * close enough. The main thumb's squared distance is divided by 1.5, which favors it when
     * thumbs overlap. With a touch size of 30 px, the main thumb is accepted up to 45 px away (d²
     * / 1.5 < 1.5 × 900) and the edge thumbs up to 30 px.
     */
    public int nearestThumb(Point touchPoint,Point progressPoint,Point startPoint,Point endPoint,float thumbSizeForTouchinPixels) {
        float fudgeno=1.5f;
        float progressDist = ((touchPoint.x - progressPoint.x) * (touchPoint.x - progressPoint.x)+(touchPoint.y - progressPoint.y) * (touchPoint.y - progressPoint.y))/fudgeno;//fudge the progressBar
        float startDist = ((touchPoint.x - startPoint.x) * (touchPoint.x - startPoint.x)+ (touchPoint.y - startPoint.y) * (touchPoint.y - startPoint.y));
        float endDist = ((touchPoint.x - endPoint.x) * (touchPoint.x - endPoint.x) + (touchPoint.y - endPoint.y) * (touchPoint.y - endPoint.y));
        // squared distances are compared against the squared touch size
        float min = Math.min(progressDist, Math.min(endDist, startDist));
        int nearestCircle = 0;
        // On equal distances the checks favor the main thumb, then the start thumb, then the end
        // thumb.
        if (min == progressDist ) {
            nearestCircle = 1;
            // If the main thumb is nearest but outside its wider limit, the tighter check below
            // also fails, and 0 is returned.
            if(min <((thumbSizeForTouchinPixels) * (thumbSizeForTouchinPixels)*1.5))
                return 1;
        } else if ((min == startDist)) {
            nearestCircle = 2;
        } else if ((min == endDist)) {
            nearestCircle = 3;
        }
        if(min < (thumbSizeForTouchinPixels) * (thumbSizeForTouchinPixels))
            return nearestCircle;
        else
            return 0;
    }
    /**
     * Marks the view pressed, selects the thumb within 30 dp of the touch, and moves that thumb
     * straight to the finger.
     */
    private void onTouchDown(MotionEvent event) {
        setPressed(true);

        Point touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        Point progressPoint = getProgressPoint();
        Point startPoint = getSelectedStartProgressPoint();
        Point endPoint = getSelectedEndProgressPoint();
        int drawableType = nearestThumb(touchPoint,
                progressPoint,
                startPoint,
                endPoint, ImageUtils.dpToPx(30.0F));
        Drawable drawable = null;
        if (drawableType == 1) {
            drawable = thumb;
        } else if (drawableType == 2) {
            drawable = startThumb;
        } else if (drawableType == 3) {
            drawable = endThumb;
        }

        // pressedThumb changes only when a thumb was hit; a miss leaves it as it was, which after
        // initDefaults is null.
        if (drawable != null) {
            invalidate(drawable.getBounds());
            pressedThumb = drawable;
        }
        // Resets the variable-speed baseline, so the first moveThumb starts smoothedX at the touch
        // x instead of carrying over the last drag.
        dragStartX=0;
        // Runs after pressedThumb is set, so the listener's start callback reports the correct
        // thumb type.
        updateDrawableState();
        // Given the local drawable, not pressedThumb; on a miss it is null and only the background
        // hotspot moves.
        moveThumb(event,drawable);
        // Stops scrolling parents from taking over the drag once it has started.
        disallowParentIntercept();
    }

    private void setBackgroundHotspot(float x, float y) {
        final Drawable background = getBackground();
        if(background != null) {
            background.setHotspot(x, y);
        }
    }

    /**
     * Maps the touch x to a value for the given thumb. With variable speed on, the horizontal
     * delta since the previous event is divided by a factor that grows with vertical distance from
     * the middle. For a height of 100, y = -50 gives |−100| / 50 = 2, and y = -100 gives 3, raised
     * to 3 × 2 = 6, so the thumb moves one sixth as fast.
     */
    private void moveThumb(MotionEvent event,Drawable dr) {
        int drHeight=Math.round(event.getY());
        float x=Math.round(event.getX());
        float scaling = 1f;
        if(userVariableSpeed) {
            //fudge the x position and give it more emphasis based on the vertical position, this allows finer control of the position the further upwards we go
            int halfWidth = getHeight() / 2;
            //variable speed of thumb, depending on vertical position, further up => slower
            scaling = Math.max(1, Math.abs(drHeight - halfWidth) / (float) halfWidth);
            // Factors above 2 are multiplied by (factor - 1), so the slowdown grows faster than
            // the distance.
            if (scaling > 2) {
                scaling *= scaling - 1;
            }
            x = event.getX();

           // 0 marks a drag with no previous event, so the first move places the value exactly at
           // the finger.
           if(dragStartX==0) {
               dragStartX = x;
               smoothedX=x;
           }
            float deltaX = x - dragStartX;
            float value = smoothedX + (deltaX / scaling);
            dragStartX = x;
            // The smoothed x is kept within 0..width, so dragging past an edge never builds up an
            // offset beyond it.
            x = Math.max(0,  value);
            x = Math.min(getWidth(), x);
            smoothedX=x;
        }

            int width=getWidth();
            int available=width - getPaddingLeft() - getPaddingRight();

            float scale;
            float progress=0;

            // Positions in the left or right padding clamp to the ends. Only positions inside the
            // track add progressBase.
            if(x < (getPaddingLeft())){
                scale=0;
            }
            else if (x > width - getPaddingRight()){
                scale=1;
            }
            else {
                // With a width of 500 and padding of 20 on each side, x = 250 gives (250 - 20) /
                // 460 = 0.5. Since the thumb's overhang is half its width, positionThumb puts the
                // thumb's center back under this x.
                scale=(x - getPaddingLeft()) / (float)available ;
                // progress for thumb
                progress=progressBase;
            }

            final int max=getMax();
            final int min=getMin();
            final int range=max - min;

            // The value is scale × (max - min) plus any progressBase. With min 0 and max 200, a
            // scale of 0.5 gives 100.
            progress += scale * range;

            setBackgroundHotspot(x, drHeight);
            if (dr!=null) {
                if (dr == thumb) {
                    // The progress is between min and max, so we round. The progress displayed is not
                    // necessarily the same as the value sent in
                    setProgressInternal(Math.round(progress), true, false);
                } else if (dr == startThumb) {
                    // Moving the start thumb keeps the current end of the range, and moving the
                    // end thumb keeps the current start.
                    setSelectedRangeInternal(
                            Math.round(progress),
                            getSelectedEndProgress(), true, false);
                } else if (dr == endThumb) {
                    setSelectedRangeInternal(getSelectedStartProgress(),
                            Math.round(progress), true, false);
                }

            }

    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Despite its name, this starts tracking and reports the start to the listener, with the type
     * of the pressed thumb, or null_type when none is pressed.
     */
    void updateDrawableState() {
        tracking=true;
        if(listener != null) {
            ThumbType thumbType=ThumbType.null_type;
            if(pressedThumb==thumb){
                thumbType=ThumbType.process_Type;
            }else if(pressedThumb==startThumb){
                thumbType=ThumbType.selectedStartprocess_Type;
            }else if(pressedThumb==endThumb){
                thumbType=ThumbType.selectedEndprocess_Type;
            }
            listener.onThumbTrackingStarted(this, thumbType);
        }
    }

    /**
     * Ends tracking, reports the stop with the pressed thumb's type, then saves that thumb for
     * getLastProcessType before clearing pressedThumb.
     */
    void initDefaults() {
        tracking=false;
        if(listener != null) {
            ThumbType thumbType=ThumbType.null_type;
            if(pressedThumb==thumb){
                thumbType=ThumbType.process_Type;
            }else if(pressedThumb==startThumb){
                thumbType=ThumbType.selectedStartprocess_Type;
            }else if(pressedThumb==endThumb){
                thumbType=ThumbType.selectedEndprocess_Type;
            }
            listener.onThumbTrackingStopped(this, thumbType);
        }
        lastPressedThumb=pressedThumb;
        pressedThumb = null;
    }

    /**
     * Keys change only the main playback progress: left and minus step down, and plus, equals and
     * right step up. With a progress of 50 and an increment of 1, left gives 49. Unhandled keys,
     * or keys that produce no change, go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {

            int increment = keyProgressIncrement;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    //$FALL-THROUGH$
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (setProgressInternal(getProgress() + increment, true, true)) {
                        initPaint();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No-op called after a key changes the progress; other classes in the package may override it.
     */
    void initPaint(){
    }

    /**
     * Reports the view as a standard seek bar, so accessibility services offer seek-bar actions.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return AbsSeekBar.class.getName();
    }

    /**
     * Only redraws; the thumb bounds are not recomputed for the new direction.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (thumb != null) {
            invalidate();
        }
    }
    /**
     * Passes progress changes to the listener. The reported value is the id argument when the main
     * thumb or no thumb is pressed, and 0 when an edge thumb is pressed. The time value is not
     * passed on.
     */
    @Override
    void onProgressChanged(float newVideoProgressPositionInAbsoluteSecond,boolean fromUser,int id){
        super.onProgressChanged(newVideoProgressPositionInAbsoluteSecond, fromUser,id);
        if(listener != null) {
            ThumbType thumbType=ThumbType.null_type;
            int progress=id;
            if(pressedThumb==thumb){
                thumbType=ThumbType.process_Type;
            }else if(pressedThumb==startThumb){
                thumbType=ThumbType.selectedStartprocess_Type;
                progress=0;
            }else if(pressedThumb==endThumb){
                thumbType=ThumbType.selectedEndprocess_Type;
                progress=0;
            }else {
                thumbType=ThumbType.process_Type;
            }
            listener.onThumbTracking(this, thumbType,progress,fromUser);
        }
    }
    /**
     * Passes range changes to the listener as the pressed thumb's type and value; the main thumb
     * reports 0. With no thumb pressed, two callbacks fire, first for the start and then for the
     * end.
     */
    @Override
    void onSelectedProgressChanged(float newVideoActualProgressPositionInAbsoluteSecond,boolean fromUser,int startSelectedProgress,int endSelectedProgress){
        super.onSelectedProgressChanged(newVideoActualProgressPositionInAbsoluteSecond, fromUser,startSelectedProgress,endSelectedProgress);
        if(listener != null) {

            ThumbType thumbType = ThumbType.null_type;
            int progress=0;
            if(pressedThumb==thumb){
                thumbType=ThumbType.process_Type;
            }else if(pressedThumb==startThumb){
                thumbType=ThumbType.selectedStartprocess_Type;
                progress=startSelectedProgress;
            }else if(pressedThumb==endThumb){
                thumbType=ThumbType.selectedEndprocess_Type;
                progress=endSelectedProgress;
            }else {
                thumbType = ThumbType.selectedStartprocess_Type;
                progress=startSelectedProgress;
                listener.onThumbTracking(this, thumbType, progress, fromUser);
                thumbType=ThumbType.selectedEndprocess_Type;
                progress=endSelectedProgress;
            }
            listener.onThumbTracking(this, thumbType,progress,fromUser);

        }
    }
    /**
     * Returns null_type before any gesture has ended, and after a gesture that hit no thumb.
     */
    public ThumbType getLastProcessType(){
        ThumbType thumbType = ThumbType.null_type;
        if(lastPressedThumb==thumb){
            thumbType=ThumbType.process_Type;
        }else if(lastPressedThumb==startThumb){
            thumbType=ThumbType.selectedStartprocess_Type;
        }else if(lastPressedThumb==endThumb){
            thumbType=ThumbType.selectedEndprocess_Type;
        }
        return thumbType;
    }

    /**
     * Callbacks for one gesture arrive in order: started at touch down or tap, tracking for each
     * value change, and stopped at release or cancel. onThumbTracking can also fire for changes
     * that are not from touch, as fromUser indicates.
     */
    public interface ThumbChangeListener {
        void onThumbTrackingStarted(VideoPlayProgressBar seekBar, ThumbType thumbType);

        void onThumbTracking(VideoPlayProgressBar seekBar, ThumbType thumbType, int progress, boolean fromUser);

        /**
         * Notification that the user has finished a touch gesture as well as
         * continuous drags (e.g. scrolling a progressbar thumb).
         *
         * @param seekBar
         *            The SeekBar in which the touch gesture began
         */
        void onThumbTrackingStopped(VideoPlayProgressBar seekBar, ThumbType thumbType);
    }

}
