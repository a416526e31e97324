/*
 * Binds one list row's holder to its views: the constructor finds the lock icon, the name text and
 * the row container inside the row view and stores them in the holder's fields. unbind clears
 * those fields and the stored target, so it can run only once.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class CheckBodyDialog$CheckBodyAdapterHolder_ViewBinding<T extends CheckBodyDialog.CheckBodyAdapterHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckBodyDialog$CheckBodyAdapterHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is missing or has the
    // wrong type.
    target.ivItemCheckBodyLock = Utils.findRequiredViewAsType(source, R.id.iv_item_check_body_lock, "field 'ivItemCheckBodyLock'", ImageView.class);
    target.tvItemCheckBody = Utils.findRequiredViewAsType(source, R.id.tv_item_check_body_name, "field 'tvItemCheckBody'", TextView.class);
    target.llItemCheckBody = Utils.findRequiredView(source, R.id.ll_item_check_body, "field 'llItemCheckBody'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivItemCheckBodyLock = null;
    target.tvItemCheckBody = null;
    target.llItemCheckBody = null;

    this.target = null;
  }
}
