/*
 * Binds the views of one manager-setting row to the matching fields of its view holder and clears
 * them again on unbind. The constructor looks up each view by id and type, and fails if a required
 * view is missing or has another class. unbind sets the same fields and the holder reference to
 * null, so it can run only once.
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

public class ManagerSettingAdapter$ManagerSettingViewHolder_ViewBinding<T extends ManagerSettingAdapter.ManagerSettingViewHolder> implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null after unbind.
   */
  protected T holder;

  @UiThread
  public ManagerSettingAdapter$ManagerSettingViewHolder_ViewBinding(T holder, View view) {
    this.holder = holder;

    // Each lookup passes the field name in its description, so a failure message says which field
    // the missing or mistyped view was meant for.
    holder.llManmageTitle = Utils.findRequiredViewAsType(view, R.id.ll_manmage_title, "field 'llManmageTitle'", LinearLayout.class);
    holder.itemManagerNum = Utils.findRequiredViewAsType(view, R.id.item_manager_num, "field 'itemManagerNum'", TextView.class);
    holder.itemManagerName = Utils.findRequiredViewAsType(view, R.id.item_manager_name, "field 'itemManagerName'", TextView.class);
    holder.itemManagerIsManmage = Utils.findRequiredViewAsType(view, R.id.item_manager_isManmage, "field 'itemManagerIsManmage'", TextView.class);
    holder.itemManagerChangePassword = Utils.findRequiredViewAsType(view, R.id.item_manager_change_password, "field 'itemManagerChangePassword'", TextView.class);
    holder.itemManagerDelete = Utils.findRequiredViewAsType(view, R.id.item_manager_delete, "field 'itemManagerDelete'", TextView.class);
    holder.llManmageData = Utils.findRequiredViewAsType(view, R.id.ll_manmage_data, "field 'llManmageData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    // A second unbind throws, because the first one has already cleared the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.llManmageTitle = null;
    holder.itemManagerNum = null;
    holder.itemManagerName = null;
    holder.itemManagerIsManmage = null;
    holder.itemManagerChangePassword = null;
    holder.itemManagerDelete = null;
    holder.llManmageData = null;

    // Clearing the reference marks this binding as spent and stops it from keeping the holder
    // alive.
    this.holder = null;
  }
}
