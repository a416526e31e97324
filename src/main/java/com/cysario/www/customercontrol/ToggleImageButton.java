/*
 * An image button that draws one of three drawables (default, pressed or checked) as a centred
 * square inside its padding, and behaves either as a momentary group button or as an on/off
 * switch. init reads the drawables, the two animation resource ids, the button type and an initial
 * checked value from styled attributes. onTouchEvent moves the private state on DOWN, UP and
 * CANCEL, and then either starts the check or uncheck animation or invalidates; onDraw picks the
 * drawable that matches the state. setChecked and setCheckedAnimated change checked from code, but
 * a group-type button is forced back to unchecked. While canReceiveTouch is false, every touch is
 * dropped before it reaches onTouchEvent.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class ToggleImageButton extends AppCompatImageButton {

    /**
     * Selects the drawable in onDraw; IsPressed is only entered on ACTION_DOWN and is left on UP
     * or CANCEL.
     */
    private enum ButtonState {
        Default, IsPressed, IsChecked
    }

    ;
    private ToggleImageButton.ButtonState state = ToggleImageButton.ButtonState.Default;
    /**
     * Touch handling treats any value other than 0 as a switch, while getButtonType recognises
     * only 0 and 1.
     */
    private int buttonType = 0; // 0 for buttongroup, 1 for switchbutton
    private Drawable defaultDrawable = null;
    private Drawable pressedDrawable = null;
    private Drawable checkedDrawable = null;
    /**
     * -1 means no animation; every use compares against -1 and falls back to a plain invalidate.
     */
    private int uncheckAnimationId = -1;
    private int checkAnimationId = -1;
    private boolean checked = false;
    private float touchX, touchY;
    private Context context = null;
    /**
     * Holds the ACTION_DOWN point that the switch compares against the release point on ACTION_UP;
     * allocated in init, so it is set before any touch arrives.
     */
    private Point2 touchTracker = null;
    private boolean canReceiveTouch = true;

    public ToggleImageButton(Context context) {
        super(context);
        // Kept for AnimationUtils.loadAnimation in the touch and checked-state code.
        this.context = context;
        init(null, 0);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    /**
     * setCallback on each drawable lets a drawable that changes itself ask this view to redraw.
     */
    private void init(AttributeSet attrs, int defStyle) {
        touchTracker = new Point2();
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ToggleImageButton, defStyle, 0);
        buttonType = a.getInt(
                R.styleable.ToggleImageButton_buttonType,
                0);
        if (a.hasValue(R.styleable.ToggleImageButton_defaultDrawable)) {
            defaultDrawable = a.getDrawable(
                    R.styleable.ToggleImageButton_defaultDrawable);
            defaultDrawable.setCallback(this);
        }
        if (a.hasValue(R.styleable.ToggleImageButton_isPressedDrawable)) {
            pressedDrawable = a.getDrawable(
                    R.styleable.ToggleImageButton_isPressedDrawable);
            pressedDrawable.setCallback(this);
        }
        if (a.hasValue(R.styleable.ToggleImageButton_isCheckedDrawable)) {
            checkedDrawable = a.getDrawable(
                    R.styleable.ToggleImageButton_isCheckedDrawable);
            checkedDrawable.setCallback(this);
        }
        if (a.hasValue(R.styleable.ToggleImageButton_uncheckAnimation)) {
            uncheckAnimationId = a.getResourceId(
                    R.styleable.ToggleImageButton_uncheckAnimation,
                    -1);
        }
        if (a.hasValue(R.styleable.ToggleImageButton_checkAnimation)) {
            checkAnimationId = a.getResourceId(
                    R.styleable.ToggleImageButton_checkAnimation,
                    -1);
        }
        // buttonType is already read at this point, so setChecked ignores this attribute for a
        // group button and leaves it unchecked.
        if (a.hasValue(R.styleable.ToggleImageButton_checked)) {
            setChecked(a.getBoolean(
                    R.styleable.ToggleImageButton_checked,
                    true));
        }
        // The TypedArray is returned to the pool here and must not be read afterwards.
        a.recycle();
    }

    /**
     * Passing false makes the button ignore every touch until true is passed again.
     */
    public void setmCanRecvTouchEvent(boolean modalEvent) {
        this.canReceiveTouch = modalEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When canReceiveTouch is false, the short-circuit skips super, so no listener or
        // onTouchEvent sees the event and false is returned.
        return this.canReceiveTouch && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Animation anim;
        boolean needAnimate = false;
        // getAction is not masked, so only single-pointer DOWN, UP and CANCEL change the state.
        // Every other action goes straight to the base class.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = ToggleImageButton.ButtonState.IsPressed;
                touchX = event.getX();
                touchY = event.getY();
                touchTracker.x = touchX;
                touchTracker.y = touchY;
                // A group button animates on every press, a switch only when it is not already
                // checked; otherwise the press just redraws with the pressed drawable.
                if (buttonType == 0 || !checked)
                    needAnimate = true;
                if (checkAnimationId != -1 && needAnimate) {
                    anim = AnimationUtils.loadAnimation(context, checkAnimationId);
                    clearAnimation();
                    startAnimation(anim);
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A group button never stays checked: every release returns it to Default and
                // plays the uncheck animation if one is set.
                if (buttonType == 0) {
                    state = ToggleImageButton.ButtonState.Default;
                    checked = false;
                    needAnimate = true;
                } else {
                    Point2 temp = new Point2();
                    temp.x = event.getX();
                    temp.y = event.getY();
                    // A release that passes the isWithin check against the press point toggles the
                    // switch, e.g. a checked switch becomes Default and plays the uncheck
                    // animation, while an unchecked one becomes IsChecked and only redraws.
                    if (touchTracker.isWithin(temp, 100f)) {
                        if (checked) {
                            checked = false;
                            state = ToggleImageButton.ButtonState.Default;
                            needAnimate = true;
                        } else {
                            checked = true;
                            state = ToggleImageButton.ButtonState.IsChecked;
                        }
                    } else {
                        // Any other release leaves checked unchanged and only restores the
                        // drawable for it, animating when the switch stays unchecked.
                        if (!checked) {
                            state = ToggleImageButton.ButtonState.Default;
                            needAnimate = true;
                        } else {
                            state = ToggleImageButton.ButtonState.IsChecked;
                        }
                    }
                }
                if (uncheckAnimationId != -1 && needAnimate) {
                    anim = AnimationUtils.loadAnimation(context, uncheckAnimationId);
                    clearAnimation();
                    startAnimation(anim);
                } else {
                    invalidate();
                }
                break;
            // A cancelled press (a parent took the gesture) leaves checked unchanged.
            case MotionEvent.ACTION_CANCEL:
                state = checked ? ToggleImageButton.ButtonState.IsChecked : ToggleImageButton.ButtonState.Default;
                invalidate();
                break;
        }
        // The base class still processes every action, so the View's own click and pressed
        // handling run after the state change.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Example: 200x100 content with no padding takes the first branch, giving l = 50, t = 0
        // and a 100x100 square.
        int l, t, w, h;
        if (contentWidth > contentHeight) // set a square bound centred horizontally
        {
            l = paddingLeft + (contentWidth - contentHeight) / 2;
            t = paddingTop;
            w = h = contentHeight;
        } else// set a square bound centred vertically
        {
            l = paddingLeft;
            t = paddingTop + (contentHeight - contentWidth) / 2;
            w = h = contentWidth;
        }
        // If the drawable for the current state is null, nothing is drawn beyond what super.onDraw
        // painted.
        switch (state) {
            case Default:
                if (defaultDrawable != null) {
                    defaultDrawable.setBounds(l, t, l + w, t + h);
                    defaultDrawable.draw(canvas);
                }
                break;
            case IsPressed:
                if (pressedDrawable != null) {
                    pressedDrawable.setBounds(l, t, l + w, t + h);
                    pressedDrawable.draw(canvas);
                }
                break;
            case IsChecked:
                if (checkedDrawable != null) {
                    checkedDrawable.setBounds(l, t, l + w, t + h);
                    checkedDrawable.draw(canvas);
                }
                break;
        }
    }

    /**
     * Replaces the drawable and redraws; passing null makes the matching state draw nothing.
     */
    public void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
        invalidate();
    }

    public void setIsPressedDrawable(Drawable pressedDrawable) {
        this.pressedDrawable = pressedDrawable;
        invalidate();
    }

    public void setIsCheckedDrawable(Drawable checkedDrawable) {
        this.checkedDrawable = checkedDrawable;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns a code rather than the raw attribute: 0 and 1 map to two distinct codes, and any
     * other value maps to 0.
     */
    public int getButtonType() {
        if (buttonType == 0)
            return 4102;
        else if (buttonType == 1)
            return 4101;
        else
            return 0;
    }

    public void setCheckedAnimated(boolean checked, boolean playAnimation) {
        // A group button is forced to Default and unchecked and returns without invalidate, so the
        // view changes only at its next redraw.
        if (buttonType == 0) {
            state = ToggleImageButton.ButtonState.Default;
            this.checked = false;
            return;
        }
        // Asking for the current value does nothing, not even a redraw.
        if (this.checked == checked) {
            return;
        } else {
            int i;
            // i records the direction: 1 plays the check animation and 2 the uncheck one; with
            // playAnimation false or no matching id, the view just redraws.
            if (this.checked == false && checked == true) {
                i = 1; // to be true
            } else if (this.checked == true && checked == false) { // to be false
                i = 2;
            } else {
                i = -1; // no change
            }
            this.checked = checked;
            if (!this.checked) {
                state = ToggleImageButton.ButtonState.Default;
            } else {
                state = ToggleImageButton.ButtonState.IsChecked;
            }
            if (i != -1 && playAnimation) {
                if (i == 1 && checkAnimationId != -1) {
                    Animation anim = AnimationUtils.loadAnimation(context, checkAnimationId);
                    clearAnimation();
                    startAnimation(anim);
                } else if (i == 2 && uncheckAnimationId != -1) {
                    Animation anim = AnimationUtils.loadAnimation(context, uncheckAnimationId);
                    clearAnimation();
                    startAnimation(anim);
                } else {
                    invalidate();
                }
            } else {
                invalidate();
            }
        }
    }

    /**
     * Follows the same rules as setCheckedAnimated but never animates.
     */
    public void setChecked(boolean checked) {
        if (buttonType == 0) {
            state = ToggleImageButton.ButtonState.Default;
            this.checked = false;
            return;
        }
        if (this.checked == checked) {
            return;
        } else {
            this.checked = checked;
            if (!this.checked) {
                state = ToggleImageButton.ButtonState.Default;
            } else {
                state = ToggleImageButton.ButtonState.IsChecked;
            }
            invalidate();
        }
    }
}
