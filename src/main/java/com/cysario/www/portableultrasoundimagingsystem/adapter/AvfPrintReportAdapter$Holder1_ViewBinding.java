/*
 * Butter Knife view binding for the adapter's Holder1 row holder. The constructor finds six child
 * views of an inflated row by ID and stores them in the holder's fields, and unbind sets those
 * fields back to null. The stored target also records whether the binding still holds views, so a
 * binding can be unbound only once.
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

public class AvfPrintReportAdapter$Holder1_ViewBinding<T extends AvfPrintReportAdapter.Holder1>
		implements Unbinder {
	/**
	 * Holder whose fields are filled; unbind sets it to null, which is how a second unbind is
	 * detected.
	 */
	protected T target;

	@UiThread
	public AvfPrintReportAdapter$Holder1_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the ID is absent from source or the view is not of the given
		// class, and the quoted field name goes into that error message.
		target.tvPrintItemAvfReportName = Utils.findRequiredViewAsType(source,
				R.id.tv_print_item_avf_report_name, "field 'tvPrintItemAvfReportName'", TextView.class);
		target.tvPrintItemAvfReportItem = Utils.findRequiredViewAsType(source,
				R.id.tv_print_item_avf_report_item, "field 'tvPrintItemAvfReportItem'", TextView.class);
		target.tvPrintItemAvfReportValue = Utils.findRequiredViewAsType(source,
				R.id.tv_print_item_avf_report_value, "field 'tvPrintItemAvfReportValue'", TextView.class);
		target.tvPrintItemAvfReportLor = Utils.findRequiredViewAsType(source,
				R.id.tv_print_item_avf_report_lor, "field 'tvPrintItemAvfReportLor'", TextView.class);
		target.tvPrintItemAvfReportTourniquet = Utils.findRequiredViewAsType(source,
				R.id.tv_print_item_avf_report_tourniquet, "field 'tvPrintItemAvfReportTourniquet'", TextView.class);
		target.llItemAvfReport = Utils.findRequiredViewAsType(source,
				R.id.ll_item_avf_report, "field 'llItemAvfReport'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is read and nulled before the fields are cleared, so any repeated call throws
		// IllegalStateException.
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvPrintItemAvfReportName = null;
		target.tvPrintItemAvfReportItem = null;
		target.tvPrintItemAvfReportValue = null;
		target.tvPrintItemAvfReportLor = null;
		target.tvPrintItemAvfReportTourniquet = null;
		target.llItemAvfReport = null;
	}
}
