/*
 * Binds the single checkbox of a special-measurement item row into
 * SetingMeasureSpecialItemAdapter.SpecialItemMeasureHolder and releases it in unbind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingMeasureSpecialItemAdapter$SpecialItemMeasureHolder_ViewBinding implements Unbinder {
  private SetingMeasureSpecialItemAdapter.SpecialItemMeasureHolder target;

  @UiThread
  public SetingMeasureSpecialItemAdapter$SpecialItemMeasureHolder_ViewBinding(SetingMeasureSpecialItemAdapter.SpecialItemMeasureHolder target, View source) {
    this.target = target;

    // This is the same checkbox id the B detail rows bind, and the lookup throws if it is missing
    // or not a CheckBox.
    target.cbSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.cb_seting_measure_detaols, "field 'cbSetingMeasureDetaols'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetingMeasureSpecialItemAdapter.SpecialItemMeasureHolder target = this.target;
    // A second unbind throws here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSetingMeasureDetaols = null;
  }
}
