/*
 * Connects the views of one measurement-report row to its view holder. The constructor finds each
 * view by id and required type, including the nested list for check items, and unbind sets them
 * back to null. A lookup fails at construction if a view is absent or has a different class, so
 * the layout and the holder must agree. After unbind the holder reference is cleared, and calling
 * unbind again throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MeasureReportAdapter$ViewHolder_ViewBinding<T extends MeasureReportAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled; it is null once unbind has run.
   */
  protected T holder;

  @UiThread
  public MeasureReportAdapter$ViewHolder_ViewBinding(T holder, View view) {
    this.holder = holder;

    // The kind label is looked up as a CheckedTextView, which matches the type of the holder's
    // field.
    holder.tvMeasureReportKind = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_kind, "field 'tvMeasureReportKind'", CheckedTextView.class);
    holder.tvMeasureReportCreateTime = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_create_time, "field 'tvMeasureReportCreateTime'", TextView.class);
    holder.tvMeasureReportId = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_id, "field 'tvMeasureReportId'", TextView.class);
    holder.tvMeasureReportName = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_name, "field 'tvMeasureReportName'", TextView.class);
    holder.tvMeasureReportGender = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_gender, "field 'tvMeasureReportGender'", TextView.class);
    holder.tvMeasureReportAge = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_age, "field 'tvMeasureReportAge'", TextView.class);
    holder.tvMeasureReportBirth = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_birth, "field 'tvMeasureReportBirth'", TextView.class);
    holder.tvMeasureReportRemarks = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_remarks, "field 'tvMeasureReportRemarks'", TextView.class);
    holder.tvMeasureReportOther = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_other, "field 'tvMeasureReportOther'", TextView.class);
    // Nested list view that shows one report's check items, typed as MyRecvclerView.
    holder.rvMeasureCheckItem = Utils.findRequiredViewAsType(view, R.id.rv_measure_check_item, "field 'rvMeasureCheckItem'", MyRecvclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    // Guards against a second unbind, since the first one cleared the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.tvMeasureReportKind = null;
    holder.tvMeasureReportCreateTime = null;
    holder.tvMeasureReportId = null;
    holder.tvMeasureReportName = null;
    holder.tvMeasureReportGender = null;
    holder.tvMeasureReportAge = null;
    holder.tvMeasureReportBirth = null;
    holder.tvMeasureReportRemarks = null;
    holder.tvMeasureReportOther = null;
    holder.rvMeasureCheckItem = null;

    // Dropping the holder reference marks this binding as spent and stops it from keeping the
    // holder alive.
    this.holder = null;
  }
}
