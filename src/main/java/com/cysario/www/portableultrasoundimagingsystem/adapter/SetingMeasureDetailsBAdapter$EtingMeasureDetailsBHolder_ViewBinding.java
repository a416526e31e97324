/*
 * Wires the checkbox, spinner and two text views of one measurement-detail row into
 * SetingMeasureDetailsBAdapter.EtingMeasureDetailsBHolder, and unbind releases them.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingMeasureDetailsBAdapter$EtingMeasureDetailsBHolder_ViewBinding implements Unbinder {
  private SetingMeasureDetailsBAdapter.EtingMeasureDetailsBHolder target;

  @UiThread
  public SetingMeasureDetailsBAdapter$EtingMeasureDetailsBHolder_ViewBinding(SetingMeasureDetailsBAdapter.EtingMeasureDetailsBHolder target, View source) {
    this.target = target;

    // Every lookup throws if the row has no view with that id or the view has another type. The
    // row layout must therefore hold a CheckBox, a Spinner and two TextViews under these ids.
    target.cbSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.cb_seting_measure_detaols, "field 'cbSetingMeasureDetaols'", CheckBox.class);
    target.spSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.sp_seting_measure_detaols, "field 'spSetingMeasureDetaols'", Spinner.class);
    target.tvSetingMeasureDetaols1 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols1, "field 'tvSetingMeasureDetaols1'", TextView.class);
    target.tvSetingMeasureDetaols2 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols2, "field 'tvSetingMeasureDetaols2'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetingMeasureDetailsBAdapter.EtingMeasureDetailsBHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above rather than run again,
    // while the local copy still reaches the holder.
    this.target = null;

    target.cbSetingMeasureDetaols = null;
    target.spSetingMeasureDetaols = null;
    target.tvSetingMeasureDetaols1 = null;
    target.tvSetingMeasureDetaols2 = null;
  }
}
