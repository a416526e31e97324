/*
 * Binds the three views of an AvfAdapter row holder by resource id, and sets them back to null on
 * unbind. The constructor must run on the UI thread, and each binding can be unbound only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class AvfAdapter$AvfViewHilder_ViewBinding<T extends AvfAdapter.AvfViewHilder> implements Unbinder {
  protected T target;

  @UiThread
  public AvfAdapter$AvfViewHilder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found is not of the
    // requested type; the quoted text names the field in that error message.
    target.llItemAvf = Utils.findRequiredViewAsType(source, R.id.ll_item_avf, "field 'llItemAvf'", LinearLayout.class);
    target.tvItemAvfName = Utils.findRequiredViewAsType(source, R.id.tv_item_avf_name, "field 'tvItemAvfName'", TextView.class);
    target.rvItemAvf = Utils.findRequiredViewAsType(source, R.id.rv_item_avf, "field 'rvItemAvf'", MyRecvclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llItemAvf = null;
    target.tvItemAvfName = null;
    target.rvItemAvf = null;

    this.target = null;
  }
}
