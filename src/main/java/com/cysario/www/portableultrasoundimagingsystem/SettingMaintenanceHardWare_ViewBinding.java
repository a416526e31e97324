/*
 * Connects the views of a `SettingMaintenanceHardWare` screen to its twelve annotated fields and
 * unhooks them again. The constructor is run when the activity calls `ButterKnife.bind`. It looks
 * up each required view in `source` by id and casts it into the target. The five buttons also get
 * a debouncing click listener that forwards to `target.onViewClicked`. `unbind` clears every
 * field, removes each listener and drops the target; a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingMaintenanceHardWare_ViewBinding<T extends SettingMaintenanceHardWare> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each button view is kept here as well as in the target, so unbind can still remove its
   * listener after nulling the field.
   */
  private View viewSelectFile;

  private View viewToUpgrading;

  private View viewCleanMessage;

  private View viewNeedingAttentionShow;

  private View viewNeedingAttentionClose;

  @UiThread
  public SettingMaintenanceHardWare_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes the lookup throw; the quoted text only names the field
    // in that error.
    target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'tvFilePath'", TextView.class);
    // Looked up once as a plain View and then cast, so the field and the listener share one
    // instance.
    view = Utils.findRequiredView(source, R.id.bt_select_file, "field 'btSelectFile' and method 'onViewClicked'");
    target.btSelectFile = Utils.castView(view, R.id.bt_select_file, "field 'btSelectFile'", Button.class);
    viewSelectFile = view;
    // Quick repeated taps are collapsed into a single click, which reduces repeated file pickers
    // or upgrade starts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five buttons reach the same method, which switches on the view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_firmware_to_upgrading, "field 'btToUpgrading' and method 'onViewClicked'");
    target.btToUpgrading = Utils.castView(view, R.id.bt_firmware_to_upgrading, "field 'btToUpgrading'", Button.class);
    viewToUpgrading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_firmware_clean_message, "field 'btCleanMessage' and method 'onViewClicked'");
    target.btCleanMessage = Utils.castView(view, R.id.bt_firmware_clean_message, "field 'btCleanMessage'", Button.class);
    viewCleanMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvShowMessage = Utils.findRequiredViewAsType(source, R.id.tv_show_message, "field 'tvShowMessage'", TextView.class);
    target.svShowMessage = Utils.findRequiredViewAsType(source, R.id.sv_show_message, "field 'svShowMessage'", ScrollView.class);
    target.prbUpgrading = Utils.findRequiredViewAsType(source, R.id.prb_upgrading, "field 'prbUpgrading'", ProgressBar.class);
    target.tvUsbStatus = Utils.findRequiredViewAsType(source, R.id.tv_usb_status, "field 'tvUsbStatus'", TextView.class);
    // The show and close buttons toggle the notes panel bound just below.
    view = Utils.findRequiredView(source, R.id.bt_needing_attention_show, "field 'btNeedingAttentionShow' and method 'onViewClicked'");
    target.btNeedingAttentionShow = Utils.castView(view, R.id.bt_needing_attention_show, "field 'btNeedingAttentionShow'", Button.class);
    viewNeedingAttentionShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_needing_attention_close, "field 'btNeedingAttentionClose' and method 'onViewClicked'");
    target.btNeedingAttentionClose = Utils.castView(view, R.id.bt_needing_attention_close, "field 'btNeedingAttentionClose'", Button.class);
    viewNeedingAttentionClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.svNeedingAttention = Utils.findRequiredViewAsType(source, R.id.sv_needing_attention, "field 'svNeedingAttention'", ScrollView.class);
    // Bound last, after the activity's other views.
    target.HardWareV = Utils.findRequiredViewAsType(source, R.id.tv_HardWareV, "field 'HardWareV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind rather than clearing a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references to the views.
    target.tvFilePath = null;
    target.btSelectFile = null;
    target.btToUpgrading = null;
    target.btCleanMessage = null;
    target.tvShowMessage = null;
    target.svShowMessage = null;
    target.prbUpgrading = null;
    target.tvUsbStatus = null;
    target.btNeedingAttentionShow = null;
    target.btNeedingAttentionClose = null;
    target.svNeedingAttention = null;
    target.HardWareV = null;

    // Removing the listeners frees the anonymous classes, which hold the target.
    viewSelectFile.setOnClickListener(null);
    viewSelectFile = null;
    viewToUpgrading.setOnClickListener(null);
    viewToUpgrading = null;
    viewCleanMessage.setOnClickListener(null);
    viewCleanMessage = null;
    viewNeedingAttentionShow.setOnClickListener(null);
    viewNeedingAttentionShow = null;
    viewNeedingAttentionClose.setOnClickListener(null);
    viewNeedingAttentionClose = null;

    // Cleared last so that any later call trips the guard.
    this.target = null;
  }
}
