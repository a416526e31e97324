/*
 * Adds no behaviour to ImageView. Each constructor forwards to the matching superclass one, so
 * code and layouts create it like a plain ImageView.
 */
package com.cysario.www.customercontrol.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a stored image or PDF page.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
