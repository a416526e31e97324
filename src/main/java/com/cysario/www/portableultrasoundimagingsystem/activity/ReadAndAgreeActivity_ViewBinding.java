/*
 * Binds a ReadAndAgreeActivity's WebView to its field by id and type in the constructor. unbind
 * nulls that field and the held target, and throws if it is called again afterwards.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class ReadAndAgreeActivity_ViewBinding<T extends ReadAndAgreeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadAndAgreeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.wbReadAgree = Utils.findRequiredViewAsType(source, R.id.wb_read_agree, "field 'wbReadAgree'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wbReadAgree = null;

    this.target = null;
  }
}
