/*
 * Sets and clears the view fields of an OB report row holder. The constructor looks each view up
 * by id in the row and stores it. unbind nulls every field and then the holder reference, so a
 * second unbind throws.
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

/**
 * ButterKnife binding for OBReportAdapter.OBMeasureShowImgHolder. It fills the six annotated
 * fields from the item_ob_report row view.
 */
public class OBReportAdapter$OBMeasureShowImgHolder_ViewBinding<T extends OBReportAdapter.OBMeasureShowImgHolder> implements Unbinder {
  protected T holder;

  @UiThread
  public OBReportAdapter$OBMeasureShowImgHolder_ViewBinding(T holder, View view) {
    this.holder = holder;

    holder.ctvMeasurenum = Utils.findRequiredViewAsType(view, R.id.ctv_measure_num, "field 'ctvMeasurenum'", CheckedTextView.class);
    // The view under this id must be a MyRecvclerView, or the lookup throws.
    holder.rvMeasureReportImg = Utils.findRequiredViewAsType(view, R.id.rv_measure_report_img, "field 'rvMeasureReportImg'", MyRecvclerView.class);
    holder.tvMeasureReportSex = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_sex, "field 'tvMeasureReportSex'", TextView.class);
    holder.tvMeasureReportRemark = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_remark, "field 'tvMeasureReportRemark'", TextView.class);
    holder.tvMeasureReportDisease = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_disease, "field 'tvMeasureReportDisease'", TextView.class);
    // Two ids differ only by a trailing s: tv_measure_report_remarks goes to
    // tvMeasureReportReport, and tv_measure_report_remark goes to tvMeasureReportRemark.
    holder.tvMeasureReportReport = Utils.findRequiredViewAsType(view, R.id.tv_measure_report_remarks, "field 'tvMeasureReportReport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.ctvMeasurenum = null;
    holder.rvMeasureReportImg = null;
    holder.tvMeasureReportSex = null;
    holder.tvMeasureReportRemark = null;
    holder.tvMeasureReportDisease = null;
    holder.tvMeasureReportReport = null;

    this.holder = null;
  }
}
