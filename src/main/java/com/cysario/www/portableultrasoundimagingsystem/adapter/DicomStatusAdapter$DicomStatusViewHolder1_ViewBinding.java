/*
 * Binds the seven view fields of a DicomStatusAdapter check-info row holder to the views in its
 * inflated row, and later releases them. ButterKnife.bind in the holder's constructor leads to the
 * constructor here. Each lookup searches the row view by id and fails if the view is absent.
 * unbind then nulls the fields, and a second call to it fails.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class DicomStatusAdapter$DicomStatusViewHolder1_ViewBinding<T extends DicomStatusAdapter.DicomStatusViewHolder1> implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public DicomStatusAdapter$DicomStatusViewHolder1_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds a view under source by id and casts it to the given class. If the view is
    // missing or has another type, it throws, and the message includes the quoted field name.
    target.tvProbeName = Utils.findRequiredViewAsType(source, R.id.tv_probe_name, "field 'tvProbeName'", TextView.class);
    target.tvBodyName = Utils.findRequiredViewAsType(source, R.id.tv_body_name, "field 'tvBodyName'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_Progress, "field 'pbProgress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_Progress, "field 'tvProgress'", TextView.class);
    target.tvNotSupport = Utils.findRequiredViewAsType(source, R.id.tv_notSupport, "field 'tvNotSupport'", TextView.class);
    target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    target.llErrorInfo = Utils.findRequiredViewAsType(source, R.id.ll_error_info, "field 'llErrorInfo'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProbeName = null;
    target.tvBodyName = null;
    target.pbProgress = null;
    target.tvProgress = null;
    target.tvNotSupport = null;
    target.tvErrorInfo = null;
    target.llErrorInfo = null;

    this.target = null;
  }
}
