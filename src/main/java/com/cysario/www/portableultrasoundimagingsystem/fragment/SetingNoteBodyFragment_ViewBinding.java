/*
 * Connects the fragment's spinner, grid and button fields to views found by id in the given
 * layout, and sends button clicks to the fragment's onViewClicked. The constructor does the
 * lookups and sets the listener, and unbind undoes both. Each lookup is required, so a missing
 * view or one of the wrong type fails during construction.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingNoteBodyFragment_ViewBinding<T extends SetingNoteBodyFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can take the click listener off the button again.
   */
  private View btDefaultSetingView;

  @UiThread
  public SetingNoteBodyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.spSelectBodypart = Utils.findRequiredViewAsType(source, R.id.sp_select_bodypart, "field 'spSelectBodypart'", Spinner.class);
    target.rvBodyMark = Utils.findRequiredViewAsType(source, R.id.rv_bodyMark, "field 'rvBodyMark'", MyRecvclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting' and method 'onViewClicked'");
    target.btProbeParamDefaultSeting = Utils.castView(view, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting'", Button.class);
    btDefaultSetingView = view;
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target is cleared a second unbind fails here, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spSelectBodypart = null;
    target.rvBodyMark = null;
    target.btProbeParamDefaultSeting = null;

    btDefaultSetingView.setOnClickListener(null);
    btDefaultSetingView = null;

    this.target = null;
  }
}
