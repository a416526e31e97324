/*
 * Binds the account list view and the add button of a ManagerSettingAcitvity by id. It attaches no
 * listeners, since the activity sets its own click handler.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class ManagerSettingAcitvity_ViewBinding<T extends ManagerSettingAcitvity> implements Unbinder {
  protected T target;

  @UiThread
  public ManagerSettingAcitvity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'rvUserList'", RecyclerView.class);
    target.btUserAdd = Utils.findRequiredViewAsType(source, R.id.bt_user_add, "field 'btUserAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvUserList = null;
    target.btUserAdd = null;

    this.target = null;
  }
}
