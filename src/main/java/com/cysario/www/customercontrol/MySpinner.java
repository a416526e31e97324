/*
 * A Spinner that also reports re-selecting the current position. setSelection calls the
 * item-selected listener itself when the position equals the last one passed to setSelection.
 * selectedPosition tracks only positions set through these two methods, starting at 0.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class MySpinner extends Spinner {
    /**
     * Because it starts at 0, a first setSelection(0) is reported at once.
     */
    private int selectedPosition = 0;

    public MySpinner(Context context, int mode) {
        super(context, mode);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        // For example, calling setSelection(2) twice leaves the first call to Spinner, while the
        // second matches and is reported here.
        if (position == selectedPosition && getOnItemSelectedListener() != null) {
            // The id argument is always 0 here, not the adapter's item id.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, 0);
        }
        // The update comes after the check, so the comparison uses the previously set position.
        selectedPosition = position;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // As above, only an unchanged position is reported here; Spinner posts real changes.
        if (position == selectedPosition && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, 0);
        }
        selectedPosition = position;
    }
}
