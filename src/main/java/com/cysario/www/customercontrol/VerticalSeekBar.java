package com.cysario.www.customercontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that is turned upright by the VerticalSeekBarWrapper holding it. The wrapper measures
 * it with swapped axes and rotates it by getRotationAngle; outside a wrapper it stays horizontal.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * 90 turns the bar clockwise, so its minimum is at the top.
     */
    private final int rotationAngle = 90;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int getRotationAngle() {
        return rotationAngle;
    }

    /**
     * True when a wrapper is the parent, since only the wrapper applies the rotation.
     */
    boolean useViewRotation() {
        return !isInEditMode() && getParent() instanceof VerticalSeekBarWrapper;
    }
}
