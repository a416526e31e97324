/*
 * Binds the seven views of an AvfItemAdapter row holder by resource id onto its fields and sets
 * all of them back to null on unbind, after which the binding holds no target. The constructor
 * needs the UI thread, and a binding can be unbound only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class AvfItemAdapter$AvfItemViewHolder_ViewBinding<T extends AvfItemAdapter.AvfItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AvfItemAdapter$AvfItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the found view is not of the given
    // type, naming the field in the message.
    target.rlItemAvf = Utils.findRequiredViewAsType(source, R.id.rl_item_avf, "field 'rlItemAvf'", RelativeLayout.class);
    target.tvItemAvfName = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_name, "field 'tvItemAvfName'", TextView.class);
    target.tvItemAvfValue = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_value, "field 'tvItemAvfValue'", TextView.class);
    target.tvItemAvfUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_unit, "field 'tvItemAvfUnit'", TextView.class);
    target.spItemAvf = Utils.findRequiredViewAsType(source, R.id.sp_avf_measure_item, "field 'spItemAvf'", Spinner.class);
    target.mrvItemAvfName = Utils.findRequiredViewAsType(source, R.id.mrv_avf_measure_item, "field 'mrvItemAvfName'", MyRecvclerView.class);
    target.etAvfMeasureItem = Utils.findRequiredViewAsType(source, R.id.et_avf_measure_item, "field 'etAvfMeasureItem'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is treated as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the holder drop its references to the row's views.
    target.rlItemAvf = null;
    target.tvItemAvfName = null;
    target.tvItemAvfValue = null;
    target.tvItemAvfUnit = null;
    target.spItemAvf = null;
    target.mrvItemAvfName = null;
    target.etAvfMeasureItem = null;

    this.target = null;
  }
}
