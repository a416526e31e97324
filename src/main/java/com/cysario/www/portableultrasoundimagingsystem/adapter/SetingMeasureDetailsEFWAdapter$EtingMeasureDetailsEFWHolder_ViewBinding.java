/*
 * Binds a linear layout and two text views of one EFW detail row into
 * SetingMeasureDetailsEFWAdapter.EtingMeasureDetailsEFWHolder, and unbind clears them.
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

public class SetingMeasureDetailsEFWAdapter$EtingMeasureDetailsEFWHolder_ViewBinding implements Unbinder {
  private SetingMeasureDetailsEFWAdapter.EtingMeasureDetailsEFWHolder target;

  @UiThread
  public SetingMeasureDetailsEFWAdapter$EtingMeasureDetailsEFWHolder_ViewBinding(SetingMeasureDetailsEFWAdapter.EtingMeasureDetailsEFWHolder target, View source) {
    this.target = target;

    // Throws if the row has no view under an id or the view is not of the named type. The two text
    // ids are the same ones the B detail rows bind.
    target.llSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.ll_seting_measure_detaols, "field 'llSetingMeasureDetaols'", LinearLayout.class);
    target.tvSetingMeasureDetaols1 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols1, "field 'tvSetingMeasureDetaols1'", TextView.class);
    target.tvSetingMeasureDetaols2 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols2, "field 'tvSetingMeasureDetaols2'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetingMeasureDetailsEFWAdapter.EtingMeasureDetailsEFWHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, a second unbind fails the null check above; the local copy is still
    // used to clear the fields below.
    this.target = null;

    target.llSetingMeasureDetaols = null;
    target.tvSetingMeasureDetaols1 = null;
    target.tvSetingMeasureDetaols2 = null;
  }
}
