/*
 * Holds per-frame state: an index, a bitmap, frozen and visible flags, and a Point2 settings
 * value. Each is read and written through plain accessors, except settings, which has none and is
 * reached only as a package-level field.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;

import com.cysario.www.imageengine.Common.Point2;

/**
 * 图片的一些状态：索引、Bitmap、是否冻结
 */
public class FrameState {
    Bitmap bitmap = null;
    /**
     * Index of this frame; each instance keeps its own.
     */
    int index;
    boolean frozen = false, visible = false;
    Point2 settings = null;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only the field's reference changes; the previous bitmap is neither recycled nor otherwise
     * released here.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap = null;
        }
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
