/*
 * Binds the child number, sex, disease, remarks and row container views of an animal OB
 * measurement row into an OBMeasureViewHolder and clears them again. unbind nulls every bound
 * field and the target, and may run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class AnimalOBMeasureAdapter$OBMeasureViewHolder_ViewBinding<T extends AnimalOBMeasureAdapter.OBMeasureViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AnimalOBMeasureAdapter$OBMeasureViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if tv_child_num is missing under source or is not a TextView. The quoted field
        // name appears in the error.
        target.tvChildNum = Utils.findRequiredViewAsType(source, R.id.tv_child_num, "field 'tvChildNum'", TextView.class);
        target.tvChildSex = Utils.findRequiredViewAsType(source, R.id.tv_child_sex, "field 'tvChildSex'", TextView.class);
        target.tvChildDisease = Utils.findRequiredViewAsType(source, R.id.tv_child_disease, "field 'tvChildDisease'", TextView.class);
        target.tvChildRemarks = Utils.findRequiredViewAsType(source, R.id.tv_child_remarks, "field 'tvChildRemarks'", TextView.class);
        target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child, "field 'llChild'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvChildNum = null;
        target.tvChildSex = null;
        target.tvChildDisease = null;
        target.tvChildRemarks = null;
        target.llChild = null;

        // Dropping the holder reference also arms the check above.
        this.target = null;
    }
}
