/*
 * Binds the eight views of an AVF report data row into an AVFReportAdapter.AVFReportHolder and
 * later clears them. The constructor looks up each view by id under the source view and writes it
 * into the matching holder field. unbind nulls those same fields and drops the target. It must
 * follow construction and may run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class AVFReportAdapter$AVFReportHolder_ViewBinding<T extends AVFReportAdapter.AVFReportHolder> implements Unbinder {
    /**
     * Holder whose fields are filled. It is null after unbind, which is how a second unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public AVFReportAdapter$AVFReportHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is absent under source or the view is not
        // of the given class. The quoted text names the field in that error.
        target.tvItemAvfReportName = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_name, "field 'tvItemAvfReportName'", TextView.class);
        target.tvItemAvfReportItem = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_item, "field 'tvItemAvfReportItem'", TextView.class);
        target.tvItemAvfReportValue = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_value, "field 'tvItemAvfReportValue'", TextView.class);
        target.ivItemAvfReportLor = Utils.findRequiredViewAsType(source, R.id.iv_item_avf_report_lor, "field 'ivItemAvfReportLor'", ImageView.class);
        target.tvItemAvfReportLor = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_lor, "field 'tvItemAvfReportLor'", TextView.class);
        target.ivItemAvfReportTourniquet = Utils.findRequiredViewAsType(source, R.id.iv_item_avf_report_tourniquet, "field 'ivItemAvfReportTourniquet'", ImageView.class);
        target.tvItemAvfReportTourniquet = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_report_tourniquet, "field 'tvItemAvfReportTourniquet'", TextView.class);
        target.llItemAvfReport = Utils.findRequiredViewAsType(source, R.id.ll_item_avf_report, "field 'llItemAvfReport'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvItemAvfReportName = null;
        target.tvItemAvfReportItem = null;
        target.tvItemAvfReportValue = null;
        target.ivItemAvfReportLor = null;
        target.tvItemAvfReportLor = null;
        target.ivItemAvfReportTourniquet = null;
        target.tvItemAvfReportTourniquet = null;
        target.llItemAvfReport = null;

        // Dropping the reference last lets the holder be collected and arms the check above.
        this.target = null;
    }
}
