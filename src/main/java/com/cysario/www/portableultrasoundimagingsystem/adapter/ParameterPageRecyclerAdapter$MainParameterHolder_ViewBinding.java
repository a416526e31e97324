/*
 * Fills the four view fields of a parameter row holder from the row's view tree, and clears them
 * again. The constructor looks up each view by id and type. unbind nulls the fields and drops the
 * target, so it can run once per binding.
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

public class ParameterPageRecyclerAdapter$MainParameterHolder_ViewBinding<T extends ParameterPageRecyclerAdapter.MainParameterHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ParameterPageRecyclerAdapter$MainParameterHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife throws if the id is missing from the source tree or the view has another type;
    // the quoted text names the field in that error.
    target.tvItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_name, "field 'tvItemMainParameterName'", TextView.class);
    target.tvItemMainParameterNum = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_num, "field 'tvItemMainParameterNum'", TextView.class);
    target.llItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.ll_item_main_parameter_name, "field 'llItemMainParameterName'", LinearLayout.class);
    target.llItemMainParameter = Utils.findRequiredViewAsType(source, R.id.ll_item_main_parameter, "field 'llItemMainParameter'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled only at the end, so a null here marks a binding already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvItemMainParameterName = null;
    target.tvItemMainParameterNum = null;
    target.llItemMainParameterName = null;
    target.llItemMainParameter = null;

    this.target = null;
  }
}
