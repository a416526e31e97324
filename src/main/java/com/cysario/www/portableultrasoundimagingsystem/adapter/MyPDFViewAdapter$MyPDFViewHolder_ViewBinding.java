/*
 * Attaches the single PhotoView of a PDF page row to MyPDFViewAdapter.MyPDFViewHolder and detaches
 * it in unbind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.photoview.PhotoView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyPDFViewAdapter$MyPDFViewHolder_ViewBinding implements Unbinder {
  private MyPDFViewAdapter.MyPDFViewHolder target;

  @UiThread
  public MyPDFViewAdapter$MyPDFViewHolder_ViewBinding(MyPDFViewAdapter.MyPDFViewHolder target, View source) {
    this.target = target;

    // Throws when source has no view with this id or the view is not a PhotoView.
    target.ivMyPdfview = Utils.findRequiredViewAsType(source, R.id.iv_my_pdfview, "field 'ivMyPdfview'", PhotoView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MyPDFViewAdapter.MyPDFViewHolder target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMyPdfview = null;
  }
}
