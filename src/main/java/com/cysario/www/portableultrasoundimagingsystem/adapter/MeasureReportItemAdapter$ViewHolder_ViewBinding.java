/*
 * Fills the view fields of a MeasureReportItemAdapter.ViewHolder from its row layout and clears
 * them again on unbind. The constructor looks up each id in source and casts the view to the
 * field's declared type. ButterKnife's findRequiredViewAsType throws if a view is missing or has
 * another type, and names the field in the message. unbind sets every field and the stored target
 * to null, so a second call throws IllegalStateException.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MeasureReportItemAdapter$ViewHolder_ViewBinding<T extends MeasureReportItemAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound; it is null once unbind has run.
   */
  protected T target;

  @UiThread
  public MeasureReportItemAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cbMeasureReportName = Utils.findRequiredViewAsType(source, R.id.cb_measure_report_name, "field 'cbMeasureReportName'", TextView.class);
    target.tvMeasureReportTime = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_time, "field 'tvMeasureReportTime'", TextView.class);
    target.tvMeasureReportRemarks = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_remarks, "field 'tvMeasureReportRemarks'", TextView.class);
    target.tvMeasureReportOther = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_other, "field 'tvMeasureReportOther'", TextView.class);
    target.tvMeasureReportNum = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_num, "field 'tvMeasureReportNum'", TextView.class);
    // The three nested lists are looked up as the custom MyRecvclerView type, so the layout must
    // declare them as that class.
    target.rvObMeasureReport = Utils.findRequiredViewAsType(source, R.id.rv_ob_measure_report, "field 'rvObMeasureReport'", MyRecvclerView.class);
    target.rvMeqMeasureReportNotes = Utils.findRequiredViewAsType(source, R.id.rv_meq_measure_notes, "field 'rvMeqMeasureReportNotes'", MyRecvclerView.class);
    target.rvMeqMeasureReport = Utils.findRequiredViewAsType(source, R.id.rv_meq_measure_img, "field 'rvMeqMeasureReport'", MyRecvclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbMeasureReportName = null;
    target.tvMeasureReportTime = null;
    target.tvMeasureReportRemarks = null;
    target.tvMeasureReportOther = null;
    target.tvMeasureReportNum = null;
    target.rvObMeasureReport = null;
    target.rvMeqMeasureReportNotes = null;
    target.rvMeqMeasureReport = null;

    this.target = null;
  }
}
