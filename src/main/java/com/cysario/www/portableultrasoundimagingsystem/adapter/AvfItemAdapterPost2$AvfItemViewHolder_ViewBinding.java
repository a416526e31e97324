/*
 * Connects the views of one row in the outer AVF item list to the fields of an AvfItemAdapterPost2
 * row holder, and later disconnects them. Seven views are looked up by id under the row's root
 * view, including the nested list view that can host a stenosis sub-list. unbind() nulls them and
 * drops the target, and a second call throws.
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

public class AvfItemAdapterPost2$AvfItemViewHolder_ViewBinding<T extends AvfItemAdapterPost2.AvfItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AvfItemAdapterPost2$AvfItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rlItemAvf = Utils.findRequiredViewAsType(source, R.id.rl_item_avf, "field 'rlItemAvf'", RelativeLayout.class);
    target.tvItemAvfName = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_name, "field 'tvItemAvfName'", TextView.class);
    target.tvItemAvfValue = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_value, "field 'tvItemAvfValue'", TextView.class);
    target.tvItemAvfUnit = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_unit, "field 'tvItemAvfUnit'", TextView.class);
    target.spItemAvf = Utils.findRequiredViewAsType(source, R.id.sp_avf_measure_item, "field 'spItemAvf'", Spinner.class);
    // The nested list view is bound here. The nested row holder has no such field and binds the
    // LinearLayout wrapper instead.
    target.mrvItemAvfName = Utils.findRequiredViewAsType(source, R.id.mrv_avf_measure_item, "field 'mrvItemAvfName'", MyRecvclerView.class);
    target.etAvfMeasureItem = Utils.findRequiredViewAsType(source, R.id.et_avf_measure_item, "field 'etAvfMeasureItem'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlItemAvf = null;
    target.tvItemAvfName = null;
    target.tvItemAvfValue = null;
    target.tvItemAvfUnit = null;
    target.spItemAvf = null;
    target.mrvItemAvfName = null;
    target.etAvfMeasureItem = null;

    // Clearing the target last is what makes a repeated unbind() fail at the null check above.
    this.target = null;
  }
}
