/*
 * Connects SettingMaintenance to its layout. Six buttons get both a field and a click listener
 * that routes to the activity's onViewClicked. Eight checkboxes and the bt_clear_open_num button
 * are only stored in fields, so any handling for them lives in the activity. unbind reverses this
 * by nulling the fifteen fields and removing the six listeners, and it throws if called twice.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingMaintenance_ViewBinding<T extends SettingMaintenance> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is held here so that unbind can remove its listener after the target's
   * fields are cleared.
   */
  private View viewSoftwareUpgrade;

  private View viewHardwareUpgrading;

  private View viewHardwareReadBack;

  private View viewConfigureProbe;

  private View viewShowDesktop;

  private View viewFirmwareUpgrading;

  /**
   * Every lookup is required: a view id absent from the layout stops construction with an
   * exception naming the field.
   */
  @UiThread
  public SettingMaintenance_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView split lookup from typing, so one view reference serves both
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.bt_software_upgrade, "field 'btSoftwareUpgrade' and method 'onViewClicked'");
    target.btSoftwareUpgrade = Utils.castView(view, R.id.bt_software_upgrade, "field 'btSoftwareUpgrade'", Button.class);
    viewSoftwareUpgrade = view;
    // Clicks pass through a debouncing listener, which ignores a repeat that arrives before the
    // previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hardware_upgrading, "field 'btHardwareUpgrading' and method 'onViewClicked'");
    target.btHardwareUpgrading = Utils.castView(view, R.id.bt_hardware_upgrading, "field 'btHardwareUpgrading'", Button.class);
    viewHardwareUpgrading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hardware_read_back, "field 'btHardwareReadBack' and method 'onViewClicked'");
    target.btHardwareReadBack = Utils.castView(view, R.id.bt_hardware_read_back, "field 'btHardwareReadBack'", Button.class);
    viewHardwareReadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_configure_probe, "field 'btConfigureProbe' and method 'onViewClicked'");
    target.btConfigureProbe = Utils.castView(view, R.id.bt_configure_probe, "field 'btConfigureProbe'", Button.class);
    viewConfigureProbe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This checkbox sits between the button bindings but gets no listener; the order of the
    // lookups does not change the result.
    target.cbAutomaticRecognitionUSBProbe = Utils.findRequiredViewAsType(source, R.id.cb_automatic_recognition_USB_probe, "field 'cbAutomaticRecognitionUSBProbe'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_Show_Desktop, "field 'btShowDesktop' and method 'onViewClicked'");
    target.btShowDesktop = Utils.castView(view, R.id.bt_Show_Desktop, "field 'btShowDesktop'", Button.class);
    viewShowDesktop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_Firmware_upgrading, "field 'btFirmwareUpgrading' and method 'onViewClicked'");
    target.btFirmwareUpgrading = Utils.castView(view, R.id.bt_Firmware_upgrading, "field 'btFirmwareUpgrading'", Button.class);
    viewFirmwareUpgrading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbShowInofWindow = Utils.findRequiredViewAsType(source, R.id.cb_show_inof_window, "field 'cbShowInofWindow'", CheckBox.class);
    target.cbOpenCFDA = Utils.findRequiredViewAsType(source, R.id.cb_open_cfda, "field 'cbOpenCFDA'", CheckBox.class);
    target.cbLikeWindows = Utils.findRequiredViewAsType(source, R.id.cb_like_windows, "field 'cbLikeWindows'", CheckBox.class);
    target.cb_open_aotAV = Utils.findRequiredViewAsType(source, R.id.cb_open_aotAV, "field 'cb_open_aotAV'", CheckBox.class);
    target.cb_open_aotPRF = Utils.findRequiredViewAsType(source, R.id.cb_open_aotPRF, "field 'cb_open_aotPRF'", CheckBox.class);
    // A button like the six above, but no listener is set on it here.
    target.bt_clear_open_num = Utils.findRequiredViewAsType(source, R.id.bt_clear_open_num, "field 'bt_clear_open_num'", Button.class);
    target.cbStopSaveVideoBefore = Utils.findRequiredViewAsType(source, R.id.cb_stop_SaveVideoBefore, "field 'cbStopSaveVideoBefore'", CheckBox.class);
    target.cbUseFreezeButton = Utils.findRequiredViewAsType(source, R.id.cb_use_freeze_Button, "field 'cbUseFreezeButton'", CheckBox.class);
  }

  /**
   * Clearing happens in two groups: first the fields on the target, then the listeners on the kept
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btSoftwareUpgrade = null;
    target.btHardwareUpgrading = null;
    target.btHardwareReadBack = null;
    target.btConfigureProbe = null;
    target.cbAutomaticRecognitionUSBProbe = null;
    target.btShowDesktop = null;
    target.btFirmwareUpgrading = null;
    target.cbShowInofWindow = null;
    target.cbOpenCFDA = null;
    target.cbLikeWindows = null;
    target.cb_open_aotAV = null;
    target.cb_open_aotPRF = null;
    target.bt_clear_open_num = null;
    target.cbStopSaveVideoBefore = null;
    target.cbUseFreezeButton = null;

    // Removing the listeners drops the anonymous classes that hold the target, so these views no
    // longer reach the activity.
    viewSoftwareUpgrade.setOnClickListener(null);
    viewSoftwareUpgrade = null;
    viewHardwareUpgrading.setOnClickListener(null);
    viewHardwareUpgrading = null;
    viewHardwareReadBack.setOnClickListener(null);
    viewHardwareReadBack = null;
    viewConfigureProbe.setOnClickListener(null);
    viewConfigureProbe = null;
    viewShowDesktop.setOnClickListener(null);
    viewShowDesktop = null;
    viewFirmwareUpgrading.setOnClickListener(null);
    viewFirmwareUpgrading = null;

    this.target = null;
  }
}
