/*
 * Binds the name label, nested item list and add button of one special-measurement group row into
 * SetingMeasureSpecialAdapter.SpecialMeasureHolder, and unbind drops them.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingMeasureSpecialAdapter$SpecialMeasureHolder_ViewBinding implements Unbinder {
  private SetingMeasureSpecialAdapter.SpecialMeasureHolder target;

  @UiThread
  public SetingMeasureSpecialAdapter$SpecialMeasureHolder_ViewBinding(SetingMeasureSpecialAdapter.SpecialMeasureHolder target, View source) {
    this.target = target;

    target.tvSetingMeasureName = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_name, "field 'tvSetingMeasureName'", TextView.class);
    // The nested list must be a MyRecvclerView in the layout; any other type, like a missing id,
    // makes the lookup throw.
    target.rvSetingMeasureItem = Utils.findRequiredViewAsType(source, R.id.rv_seting_measure_item, "field 'rvSetingMeasureItem'", MyRecvclerView.class);
    target.btSetingMeasureAdd = Utils.findRequiredViewAsType(source, R.id.bt_seting_measure_add, "field 'btSetingMeasureAdd'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetingMeasureSpecialAdapter.SpecialMeasureHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so a repeated unbind is caught by the check above.
    this.target = null;

    target.tvSetingMeasureName = null;
    target.rvSetingMeasureItem = null;
    target.btSetingMeasureAdd = null;
  }
}
