/*
 * A FrameLayout that sizes and places a VerticalSeekBar, taken only from child 0, so it fills the
 * wrapper's padded height. When the child's useViewRotation returns true, the child is measured
 * with width and height swapped and then turned 90 or 270 degrees, with pivot and translation set
 * so it lies vertically and centred. Otherwise the child is measured directly, with its height set
 * to the padded height, and centred horizontally by a left margin. onMeasure reports the child's
 * size, swapped in the rotated case, plus padding, and onSizeChanged repeats the placement each
 * time the size changes.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        // Both shorter constructors delegate to the three-argument one.
        this(context,null,0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The mode is re-checked on every size change, so a child that changes useViewRotation
        // takes the other path next time.
        if (isChildChecked()) {
            measureChildSwapped(w, h, oldw, oldh);
        } else {
            measureChildDirect(w, h, oldw, oldh);
        }
    }

    private void measureChildDirect(int w, int h, int oldw, int oldh) {
        View view = getChildSeekBar();
        if (view != null) {
            // Include padding
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();

            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            // The child's height is made to fill the padded height; Math.max keeps it at zero when
            // the padding exceeds h.
            lp.height = Math.max(0, h - paddingHeight);
            view.setLayoutParams(lp);

            // Shift the child over based on the new measured width
            view.measure(0, 0);
            // measure(0, 0) is UNSPECIFIED on both axes, so this is the child's natural width;
            // e.g. w = 100, no padding and width 40 give a leftMargin of 30.
            int measuredWidth = view.getMeasuredWidth();
            int boundsWidth = Math.max(0, w - paddingWidth);
            int boundsHeight = Math.max(0, h - paddingHeight);
            int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(boundsWidth, MeasureSpec.AT_MOST);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(boundsHeight, MeasureSpec.EXACTLY);
            view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            // With LEFT|TOP gravity, the left margin alone decides the horizontal position.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = (boundsWidth - measuredWidth) / 2;
            view.setLayoutParams(lp);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void measureChildSwapped(int w, int h, int oldw, int oldh) {
        View view = getChildSeekBar();
        if (view != null) {
            // Include padding on the swapped measure spec
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            // The child will be rotated, so its width is taken from the wrapper's padded height
            // and its height is capped by the padded width.
            int boundsWidth = Math.max(0, h - paddingHeight);
            int boundsHeight = Math.max(0, w - paddingWidth);
            view.measure(MeasureSpec.makeMeasureSpec(boundsWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(boundsHeight, MeasureSpec.AT_MOST));
        }

        // Called even with no seek bar, since layoutRotatedChild checks for null itself.
        layoutRotatedChild(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getChildSeekBar();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact width or no seek bar child, normal FrameLayout measuring is used.
        if (view == null || widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, widthSize - paddingWidth), widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, heightSize - paddingHeight), heightMode);
            int width;
            int height;
            if (isChildChecked()) {
                // For a rotated child, the specs are swapped going in and the measured sizes are
                // swapped coming out, so the wrapper reports the on-screen footprint.
                view.measure(childHeightMeasureSpec, childWidthMeasureSpec);
                width = view.getMeasuredHeight();
                height = view.getMeasuredWidth();
            } else {
                view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            // Adds the padding back and clamps to the parent's spec, with no child state flags
            // passed.
            width = ViewCompat.resolveSizeAndState(width + paddingWidth, widthMeasureSpec, 0);
            height = ViewCompat.resolveSizeAndState(height + paddingHeight, heightMeasureSpec, 0);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Re-applies the rotated layout of the child using the current size.
     */
    void relayoutChild() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    private void layoutRotatedChild(int w, int h) {
        VerticalSeekBar view = getChildSeekBar();
        if (view != null) {
            boolean ltr = ViewCompat.getLayoutDirection(this)
                    == ViewCompat.LAYOUT_DIRECTION_LTR;
            int angle = view.getRotationAngle();
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();

            // Include padding
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();

            // The remaining space is allocated to the left and right of the child
            float remainingSpace = 0.5f * (Math.max(0, w - paddingWidth) - childHeight);

            ViewGroup.LayoutParams childParams = view.getLayoutParams();
            childParams.width = Math.max(0, h - paddingHeight);
            childParams.height = LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(childParams);

            // The pivot is the child's top-left corner in LTR and its top-right corner in RTL,
            // because the child's width is set just above to h - paddingHeight.
            ViewCompat.setPivotX(view, ltr ? 0 : Math.max(0, h - paddingHeight));
            ViewCompat.setPivotY(view, 0);
            // Only 90 and 270 are handled; any other angle leaves the rotation and translation as
            // they were.
            switch (angle) {
                case 90:
                    ViewCompat.setRotation(view, 90);
                    if (ltr) {
                        // Rotating 90 degrees clockwise about the top-left corner swings the bar
                        // left of x = 0 by its height, so shifting by childHeight brings it back
                        // and remainingSpace centres it; e.g. 40 + 30 = 70.
                        ViewCompat.setTranslationX(view, childHeight + remainingSpace);
                        ViewCompat.setTranslationY(view, 0);
                    } else {
                        ViewCompat.setTranslationX(view, -remainingSpace);
                        ViewCompat.setTranslationY(view, childWidth);
                    }
                    break;

                case 270:
                    ViewCompat.setRotation(view, 270);
                    if (ltr) {
                        ViewCompat.setTranslationX(view, remainingSpace);
                        // Rotating 270 degrees about the top-left corner lifts the bar above y = 0
                        // by its width, so shifting down by childWidth puts it back inside.
                        ViewCompat.setTranslationY(view, childWidth);
                    } else {
                        ViewCompat.setTranslationX(view, -(childHeight + remainingSpace));
                        ViewCompat.setTranslationY(view, 0);
                    }
                    break;
            }
        }
    }

    private VerticalSeekBar getChildSeekBar() {
        // Only the first child is considered, and only when it is a VerticalSeekBar; otherwise
        // null is returned.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof VerticalSeekBar ? (VerticalSeekBar) child : null;
    }

    private boolean isChildChecked() {
        VerticalSeekBar view = getChildSeekBar();
        // True only when a seek bar child exists and asks to be rotated as a view.
        return view != null && view.useViewRotation();
    }
}
