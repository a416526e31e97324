/*
 * Fills the five view fields of a ParameterShowRecyclerAdapter.MainParameterHolder by looking up
 * each id in the item view, and sets them back to null on unbind. ButterKnife.bind in the holder's
 * constructor creates this binding.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class ParameterShowRecyclerAdapter$MainParameterHolder_ViewBinding<T extends ParameterShowRecyclerAdapter.MainParameterHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: Utils.findRequiredViewAsType throws if the id is absent from source
   * or the view is not of the given class, and the message names the field.
   */
  @UiThread
  public ParameterShowRecyclerAdapter$MainParameterHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvItemMainParameterKind = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_kind, "field 'tvItemMainParameterKind'", TextView.class);
    target.tvItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_name, "field 'tvItemMainParameterName'", TextView.class);
    target.tvItemMainParameterNum = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_num, "field 'tvItemMainParameterNum'", TextView.class);
    target.llItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.ll_item_main_parameter_name, "field 'llItemMainParameterName'", LinearLayout.class);
    target.flItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.fl_item_main_parameter_name, "field 'flItemMainParameterName'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvItemMainParameterKind = null;
    target.tvItemMainParameterName = null;
    target.tvItemMainParameterNum = null;
    target.llItemMainParameterName = null;
    target.flItemMainParameterName = null;

    // Clearing the reference releases the holder and marks this binding as spent.
    this.target = null;
  }
}
