/*
 * Adds nothing to EditText. Its three constructors pass creation from code, from XML, and with a
 * style attribute straight to the superclass.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used by the account and patient-name fields.
 */
public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
