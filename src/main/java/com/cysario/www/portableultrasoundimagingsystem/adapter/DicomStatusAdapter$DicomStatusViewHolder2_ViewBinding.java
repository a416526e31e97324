/*
 * Connects the file-name and status text views of an image row holder to its layout, and later
 * detaches them. The constructor's lookups throw if an id is absent. unbind may run only once,
 * because it nulls target and a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class DicomStatusAdapter$DicomStatusViewHolder2_ViewBinding<T extends DicomStatusAdapter.DicomStatusViewHolder2> implements Unbinder {
  protected T target;

  @UiThread
  public DicomStatusAdapter$DicomStatusViewHolder2_ViewBinding(T target, View source) {
    this.target = target;

    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvFileName = null;
    target.tvStatus = null;

    this.target = null;
  }
}
