/*
 * Binds the row views of the probe and exam lists to a row holder. The constructor finds the row's
 * text, checkbox and container views in the item view and stores them in the holder's fields, and
 * unbind clears them again. A missing view makes the lookup fail with an exception naming the
 * field.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingMaintenanceProbe$MyViewHolder_ViewBinding<T extends SettingMaintenanceProbe.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettingMaintenanceProbe$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRecycleryItem = Utils.findRequiredViewAsType(source, R.id.tv_recyclery_item, "field 'tvRecycleryItem'", TextView.class);
    target.cbRecycleryItem = Utils.findRequiredViewAsType(source, R.id.cb_recyclery_item, "field 'cbRecycleryItem'", CheckBox.class);
    target.llRecycleryItem = Utils.findRequiredViewAsType(source, R.id.ll_recyclery_item, "field 'llRecycleryItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws, so each binding can be released only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRecycleryItem = null;
    target.cbRecycleryItem = null;
    target.llRecycleryItem = null;

    this.target = null;
  }
}
