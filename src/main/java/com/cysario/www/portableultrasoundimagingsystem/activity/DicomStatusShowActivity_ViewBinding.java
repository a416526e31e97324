/*
 * Binds an inflated layout to a DicomStatusShowActivity: it looks up a list view and three text
 * views by id, stores them in the target's fields, and sends clicks on the message title and the
 * try-again button to the target's onViewClicked. Every lookup is required, so a missing id or a
 * wrong view type fails at bind time. unbind clears the fields and detaches both listeners, and it
 * works only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class DicomStatusShowActivity_ViewBinding<T extends DicomStatusShowActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener. The target field holds the same view,
   * cast to TextView.
   */
  private View msgTitleView;

  private View tryAgainView;

  @UiThread
  public DicomStatusShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvDicomSend = Utils.findRequiredViewAsType(source, R.id.rv_dicom_send, "field 'rvDicomSend'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_dicom_msg_title, "field 'tvDicomMsgTitle' and method 'onViewClicked'");
    target.tvDicomMsgTitle = Utils.castView(view, R.id.tv_dicom_msg_title, "field 'tvDicomMsgTitle'", TextView.class);
    msgTitleView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has
    // finished dispatching, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dicom_try_again, "field 'tvDicomTryAgain' and method 'onViewClicked'");
    target.tvDicomTryAgain = Utils.castView(view, R.id.tv_dicom_try_again, "field 'tvDicomTryAgain'", Button.class);
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDicomMsg = Utils.findRequiredViewAsType(source, R.id.tv_dicom_msg, "field 'tvDicomMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws instead of
    // dereferencing the view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvDicomSend = null;
    target.tvDicomMsgTitle = null;
    target.tvDicomTryAgain = null;
    target.tvDicomMsg = null;

    msgTitleView.setOnClickListener(null);
    msgTitleView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;

    this.target = null;
  }
}
