/*
 * A FrameLayout that derives one side from the other through a fixed ratio. In mode 0 with an
 * exact width, height = width / ratio; in mode 1 with an exact height, width = height * ratio.
 * flipRatio swaps multiply and divide. Children are then measured to exactly the inner size. Any
 * other mode and spec combination falls back to plain FrameLayout measuring.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class RatioLayout extends FrameLayout {

    /**
     * The constructor always overwrites this, with 1 when the attribute is absent.
     */
    private float ratio = 2.43f;
    private int relativeMode = 0;
    private boolean flipRatio;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices follow the attribute order of the RatioLayout styleable: 0 is read as the flip
        // flag, 1 as the ratio, 2 as the mode.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = typedArray.getFloat(1, 1);
        flipRatio = typedArray.getBoolean(0, false);
        relativeMode = typedArray.getInt(2, 0);
        typedArray.recycle();

    }

    /**
     * Neither setter requests a layout, so new values apply at the next measure pass.
     */
    public void setPicRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRelative(int relative) {
        this.relativeMode = relative;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if (wMode == MeasureSpec.EXACTLY && relativeMode == 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 972 with ratio 2.43 gives height 400; with flip set it gives 972 * 2.43 +
            // 0.5, truncated to 2362.
            height = (int) (width / ratio + 0.5f);
            if (flipRatio) {
                height = (int) (width * ratio + 0.5f);
            }
            setMeasuredDimension(width, height);

            // Children get the size minus padding: 972 wide with 10 px on each side gives 952.
            int childWidth = width - getPaddingLeft() - getPaddingRight();
            int childHeight = height - getPaddingBottom() - getPaddingTop();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }

        } else if (hMode == MeasureSpec.EXACTLY && relativeMode == 1) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // A height of 400 with ratio 2.43 gives width 972; with flip set it gives 165.
            width = (int) (height * ratio + 0.5);
            if (flipRatio) {
                width = (int) (height / ratio + 0.5);
            }
            setMeasuredDimension(width, height);

            int childWidth = width - getPaddingLeft() - getPaddingRight();
            int childHeight = height - getPaddingBottom() - getPaddingTop();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }

        } else {
            // Covers non-exact specs and any mode other than 0 or 1.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
