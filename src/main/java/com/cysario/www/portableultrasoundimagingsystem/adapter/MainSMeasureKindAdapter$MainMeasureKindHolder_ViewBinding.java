/*
 * Binds the three views of one measure-kind row into MainSMeasureKindAdapter.MainMeasureKindHolder
 * and releases them again. The constructor fills the holder's fields and unbind sets them back to
 * null, after which this binding cannot be used again.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MainSMeasureKindAdapter$MainMeasureKindHolder_ViewBinding<T extends MainSMeasureKindAdapter.MainMeasureKindHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MainSMeasureKindAdapter$MainMeasureKindHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with that id or the view is of another type, so
        // the row layout must contain all three.
        target.tvMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.tv_main_measure_kind, "field 'tvMainMeasureKind'", TextView.class);
        target.cbMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.cb_main_measure_kind, "field 'cbMainMeasureKind'", CheckBox.class);
        target.llMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.ll_main_measure_kind, "field 'llMainMeasureKind'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMainMeasureKind = null;
        target.cbMainMeasureKind = null;
        target.llMainMeasureKind = null;

        this.target = null;
    }
}
