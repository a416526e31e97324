/*
 * Binds SetingNoteActivity's two header rows, two content frames and two arrow icons, and sends
 * clicks on both header rows to onViewClicked. The header views are also kept in private fields so
 * unbind can detach their listeners. unbind clears every field, and after that the object cannot
 * be used again.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetingNoteActivity_ViewBinding<T extends SetingNoteActivity> implements Unbinder {
  protected T target;

  private View bodyMarkView;

  private View textMarkView;

  @UiThread
  public SetingNoteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looked up once and used twice: it is cast into the field and given the click listener. The
    // description text appears in the error if the view is missing.
    view = Utils.findRequiredView(source, R.id.rl_note_seting_bodyMark, "field 'RlNoteSetingBodyMark' and method 'onViewClicked'");
    target.RlNoteSetingBodyMark = Utils.castView(view, R.id.rl_note_seting_bodyMark, "field 'RlNoteSetingBodyMark'", RelativeLayout.class);
    bodyMarkView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable task runs, so
    // rapid taps reach onViewClicked only once per cycle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flNoteSetingBodymarkShow = Utils.findRequiredViewAsType(source, R.id.fl_note_seting_bodymark_show, "field 'flNoteSetingBodymarkShow'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_note_seting_textmark, "field 'RlNoteSetingTextmark' and method 'onViewClicked'");
    target.RlNoteSetingTextmark = Utils.castView(view, R.id.rl_note_seting_textmark, "field 'RlNoteSetingTextmark'", RelativeLayout.class);
    textMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llNoteSetingTextmarkShow = Utils.findRequiredViewAsType(source, R.id.fl_note_seting_textmark_show, "field 'llNoteSetingTextmarkShow'", FrameLayout.class);
    target.ivNoteSetingBodyMark = Utils.findRequiredViewAsType(source, R.id.iv_note_seting_bodyMark, "field 'ivNoteSetingBodyMark'", ImageView.class);
    target.ivNoteSetingTextmark = Utils.findRequiredViewAsType(source, R.id.iv_note_seting_textmark, "field 'ivNoteSetingTextmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.RlNoteSetingBodyMark = null;
    target.flNoteSetingBodymarkShow = null;
    target.RlNoteSetingTextmark = null;
    target.llNoteSetingTextmarkShow = null;
    target.ivNoteSetingBodyMark = null;
    target.ivNoteSetingTextmark = null;

    // Listeners are cleared through the saved header views, because the activity's fields are
    // already null at this point.
    bodyMarkView.setOnClickListener(null);
    bodyMarkView = null;
    textMarkView.setOnClickListener(null);
    textMarkView = null;

    this.target = null;
  }
}
