/*
 * Connects the views of a SettingMaintenanceFirmware screen to that object's fields and unhooks
 * them again. The constructor looks up each required view in `source` by id, casts it, and stores
 * it in the target. The two buttons also get a click listener that forwards to
 * `target.onViewClicked`. `unbind` must follow the constructor exactly once: it clears the fields,
 * removes the listeners and drops the target, and a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingMaintenanceFirmware_ViewBinding<T extends SettingMaintenanceFirmware> implements Unbinder {
  /**
   * Holds the bound object until unbind; null afterwards is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Kept separately from the target's field so unbind can still reach this view to remove its
   * listener.
   */
  private View viewFirmwareSelectFile;
  private View viewFirmwareToUpgrading;

  @UiThread
  public SettingMaintenanceFirmware_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text only labels the field in that error.
    target.tvFirmwareFilePath = Utils.findRequiredViewAsType(source, R.id.tv_firmware_file_path, "field 'tvFirmwareFilePath'", TextView.class);
    // Looked up once as a plain View so the same instance serves both the cast field and the
    // listener below.
    view = Utils.findRequiredView(source, R.id.bt_firmware_select_file, "field 'btFirmwareSelectFile' and method 'onViewClicked'");
    target.btFirmwareSelectFile = Utils.castView(view, R.id.bt_firmware_select_file, "field 'btFirmwareSelectFile'", Button.class);
    viewFirmwareSelectFile = view;
    // The debouncing listener suppresses a second click that arrives while one is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons call the same method, which has to tell them apart by the view passed in.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_firmware_to_upgrading, "field 'btToUpgrading' and method 'onViewClicked'");
    target.btToUpgrading = Utils.castView(view, R.id.bt_firmware_to_upgrading, "field 'btToUpgrading'", Button.class);
    viewFirmwareToUpgrading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFirmwareUsbStatus = Utils.findRequiredViewAsType(source, R.id.tv_firmware_usb_status, "field 'tvFirmwareUsbStatus'", TextView.class);
    target.tvFirmwareShowMessage = Utils.findRequiredViewAsType(source, R.id.tv_firmware_show_message, "field 'tvFirmwareShowMessage'", TextView.class);
    target.svFirmwareShowMessage = Utils.findRequiredViewAsType(source, R.id.sv_firmware_show_message, "field 'svFirmwareShowMessage'", ScrollView.class);
    target.tvFirmwarePid = Utils.findRequiredViewAsType(source, R.id.tv_firmware_pid, "field 'tvFirmwarePid'", TextView.class);
    target.tvFirmwareVid = Utils.findRequiredViewAsType(source, R.id.tv_firmware_vid, "field 'tvFirmwareVid'", TextView.class);
    target.tvFirmwareHardWareNO = Utils.findRequiredViewAsType(source, R.id.tv_firmware_HardWare_NO, "field 'tvFirmwareHardWareNO'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after clearing, fails here instead of working on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the target's references to the view hierarchy.
    target.tvFirmwareFilePath = null;
    target.btFirmwareSelectFile = null;
    target.btToUpgrading = null;
    target.tvFirmwareUsbStatus = null;
    target.tvFirmwareShowMessage = null;
    target.svFirmwareShowMessage = null;
    target.tvFirmwarePid = null;
    target.tvFirmwareVid = null;
    target.tvFirmwareHardWareNO = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture the
    // target.
    viewFirmwareSelectFile.setOnClickListener(null);
    viewFirmwareSelectFile = null;
    viewFirmwareToUpgrading.setOnClickListener(null);
    viewFirmwareToUpgrading = null;

    // Cleared last so that a later call trips the check above.
    this.target = null;
  }
}
