/*
 * Binds the single name TextView of an AVF report title row into an AVFReportTitleHolder and
 * clears it again. unbind may run only once after construction.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class AVFReportAdapter$AVFReportTitleHolder_ViewBinding<T extends AVFReportAdapter.AVFReportTitleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AVFReportAdapter$AVFReportTitleHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if tv_item_avf_report_title_name is missing or not a TextView.
        target.tvItemAvfReportName = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_title_name, "field 'tvItemAvfReportName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvItemAvfReportName = null;

        this.target = null;
    }
}
