/*
 * Connects the views of an inflated layout to the fields of a SetingNoteTextFragment and routes
 * clicks on eight of them to the fragment's single onViewClicked handler. The constructor looks up
 * each view by resource id, casts it to the field's type and assigns it. For each clickable view
 * it also keeps the view in a private field and attaches a debouncing click listener. unbind later
 * reverses that work and may run only once per binding, after which the fragment's view fields are
 * null again.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingNoteTextFragment_ViewBinding<T extends SetingNoteTextFragment> implements Unbinder {
  protected T target;

  /**
   * Each private View field mirrors one clickable view only so that unbind can detach its
   * listener; the fragment's own fields are cleared separately.
   */
  private View llTextNoteUpView;

  private View llTextNoteDownView;

  private View btTextNoteAddView;

  private View btTextNoteDelView;

  private View btTextNoteModifyView;

  private View btTextNoteInView;

  private View btTextNoteOutView;

  private View btTextNoteRestoreView;

  /**
   * Runs on the main thread. Every lookup is a required one, so if source lacks any of these ids,
   * or a view has the wrong type, ButterKnife throws IllegalStateException with the description
   * string. The fragment therefore fails at bind time rather than later on a null field.
   */
  @UiThread
  public SetingNoteTextFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable that is reused for each clickable view: the view is fetched untyped first
    // so the same reference can be cast into the fragment field, stored for unbind and given a
    // listener.
    View view;
    target.spSelectBodypart = Utils.findRequiredViewAsType(source, R.id.sp_select_bodypart, "field 'spSelectBodypart'", Spinner.class);
    target.rvTextNote = Utils.findRequiredViewAsType(source, R.id.rv_text_note, "field 'rvTextNote'", MyRecvclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_text_note_up, "field 'llTextNoteUp' and method 'onViewClicked'");
    target.llTextNoteUp = Utils.castView(view, R.id.ll_text_note_up, "field 'llTextNoteUp'", LinearLayout.class);
    llTextNoteUpView = view;
    // All eight listeners forward to the same onViewClicked, so the fragment must tell the views
    // apart by p0's id. The debouncing base class keeps a rapid repeat click from reaching the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_text_note_down, "field 'llTextNoteDown' and method 'onViewClicked'");
    target.llTextNoteDown = Utils.castView(view, R.id.ll_text_note_down, "field 'llTextNoteDown'", LinearLayout.class);
    llTextNoteDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etTextNote = Utils.findRequiredViewAsType(source, R.id.et_text_note, "field 'etTextNote'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_text_note_add, "field 'btTextNoteAdd' and method 'onViewClicked'");
    target.btTextNoteAdd = Utils.castView(view, R.id.bt_text_note_add, "field 'btTextNoteAdd'", Button.class);
    btTextNoteAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_text_note_del, "field 'btTextNoteDel' and method 'onViewClicked'");
    target.btTextNoteDel = Utils.castView(view, R.id.bt_text_note_del, "field 'btTextNoteDel'", Button.class);
    btTextNoteDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_text_note_modify, "field 'btTextNoteModify' and method 'onViewClicked'");
    target.btTextNoteModify = Utils.castView(view, R.id.bt_text_note_modify, "field 'btTextNoteModify'", Button.class);
    btTextNoteModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_text_note_in, "field 'btTextNoteIn' and method 'onViewClicked'");
    target.btTextNoteIn = Utils.castView(view, R.id.bt_text_note_in, "field 'btTextNoteIn'", Button.class);
    btTextNoteInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id is bt_text_note_export while the fragment field is btTextNoteOut, so renaming
    // either one must keep this pairing.
    view = Utils.findRequiredView(source, R.id.bt_text_note_export, "field 'btTextNoteOut' and method 'onViewClicked'");
    target.btTextNoteOut = Utils.castView(view, R.id.bt_text_note_export, "field 'btTextNoteOut'", Button.class);
    btTextNoteOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_text_note_restore, "field 'btTextNoteRestore' and method 'onViewClicked'");
    target.btTextNoteRestore = Utils.castView(view, R.id.bt_text_note_restore, "field 'btTextNoteRestore'", Button.class);
    btTextNoteRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view references lets the old view hierarchy be collected while the
    // fragment instance itself lives on.
    target.spSelectBodypart = null;
    target.rvTextNote = null;
    target.llTextNoteUp = null;
    target.llTextNoteDown = null;
    target.etTextNote = null;
    target.btTextNoteAdd = null;
    target.btTextNoteDel = null;
    target.btTextNoteModify = null;
    target.btTextNoteIn = null;
    target.btTextNoteOut = null;
    target.btTextNoteRestore = null;

    // Each anonymous listener captures target, so it is removed before the stored view reference
    // is dropped.
    llTextNoteUpView.setOnClickListener(null);
    llTextNoteUpView = null;
    llTextNoteDownView.setOnClickListener(null);
    llTextNoteDownView = null;
    btTextNoteAddView.setOnClickListener(null);
    btTextNoteAddView = null;
    btTextNoteDelView.setOnClickListener(null);
    btTextNoteDelView = null;
    btTextNoteModifyView.setOnClickListener(null);
    btTextNoteModifyView = null;
    btTextNoteInView.setOnClickListener(null);
    btTextNoteInView = null;
    btTextNoteOutView.setOnClickListener(null);
    btTextNoteOutView = null;
    btTextNoteRestoreView.setOnClickListener(null);
    btTextNoteRestoreView = null;

    // Clearing target last marks this binding as spent for the check above.
    this.target = null;
  }
}
