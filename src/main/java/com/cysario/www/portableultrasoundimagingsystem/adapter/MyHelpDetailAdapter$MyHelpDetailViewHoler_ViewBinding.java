/*
 * Connects MyHelpDetailAdapter.MyHelpDetailViewHoler to the title and data text views of its row,
 * and lets unbind drop those references again.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyHelpDetailAdapter$MyHelpDetailViewHoler_ViewBinding implements Unbinder {
  private MyHelpDetailAdapter.MyHelpDetailViewHoler target;

  @UiThread
  public MyHelpDetailAdapter$MyHelpDetailViewHoler_ViewBinding(MyHelpDetailAdapter.MyHelpDetailViewHoler target, View source) {
    this.target = target;

    // Throws if the row lacks either id or holds something other than a TextView under it.
    target.tvMyhelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_myhelp_title, "field 'tvMyhelpTitle'", TextView.class);
    target.tvMyhelpData = Utils.findRequiredViewAsType(source, R.id.tv_myhelp_data, "field 'tvMyhelpData'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MyHelpDetailAdapter.MyHelpDetailViewHoler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws at the check above instead of
    // running twice.
    this.target = null;

    target.tvMyhelpTitle = null;
    target.tvMyhelpData = null;
  }
}
