/*
 * Butter Knife view binding for the adapter's ViewHolder. The constructor finds the five patient
 * header text views (time, name, gender, ID and age) in the given row by ID and assigns them to
 * the holder, and unbind clears them again.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class AvfPrintReportAdapter$ViewHolder_ViewBinding<T extends AvfPrintReportAdapter.ViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public AvfPrintReportAdapter$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// A missing ID or a view of another type makes the lookup throw, and the error message
		// names the field.
		target.tvAvfReportTime = Utils.findRequiredViewAsType(source,
				R.id.tv_print_avf_report_time, "field 'tvAvfReportTime'", TextView.class);
		target.tvAvfReportName = Utils.findRequiredViewAsType(source,
				R.id.tv_print_avf_report_name, "field 'tvAvfReportName'", TextView.class);
		target.tvAvfReportGender = Utils.findRequiredViewAsType(source,
				R.id.tv_print_avf_report_gender, "field 'tvAvfReportGender'", TextView.class);
		target.tvAvfReportId = Utils.findRequiredViewAsType(source,
				R.id.tv_print_avf_report_id, "field 'tvAvfReportId'", TextView.class);
		target.tvAvfReportAge = Utils.findRequiredViewAsType(source,
				R.id.tv_print_avf_report_age, "field 'tvAvfReportAge'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// Because target is cleared first, only the first unbind succeeds and later calls throw
		// IllegalStateException.
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvAvfReportTime = null;
		target.tvAvfReportName = null;
		target.tvAvfReportGender = null;
		target.tvAvfReportId = null;
		target.tvAvfReportAge = null;
	}
}
