/*
 * Binds views of SettingWriteIDActivity's layout to its fields and wires two of them to its
 * onClick. The constructor looks up each view by id in source, casts it to the field's type and
 * stores it on target. It keeps the two clickable views so unbind can later detach their
 * listeners. unbind then nulls every bound field and the target, and can run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;

public class SettingWriteIDActivity_ViewBinding<T extends SettingWriteIDActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the read-info button.
   */
  private View readInfoView;

  /**
   * Held only so unbind can remove the click listener from the USB connection image.
   */
  private View usbConnView;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, and the
   * quoted text names the field in that error; this must run on the UI thread.
   */
  @UiThread
  public SettingWriteIDActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvUsbStatus = Utils.findRequiredViewAsType(source, R.id.tv_usb_status, "field 'tvUsbStatus'", TextView.class);
    target.tvIdShowInfo = Utils.findRequiredViewAsType(source, R.id.tv_id_show_info, "field 'tvIdShowInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_read_info, "field 'btReadInfo' and method 'onClick'");
    target.btReadInfo = Utils.castView(view, R.id.bt_read_info, "field 'btReadInfo'", Button.class);
    readInfoView = view;
    // Both listeners forward to the same target.onClick, so the activity tells the two views apart
    // by the View it is passed; the debouncing base class filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_usbConnView, "field 'ivUsbConnView' and method 'onClick'");
    target.ivUsbConnView = Utils.castView(view, R.id.iv_usbConnView, "field 'ivUsbConnView'", ImageView.class);
    usbConnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tv_batteryLevel, "field 'tvBatteryLevel'", TextView.class);
    target.ivBatteryView = Utils.findRequiredViewAsType(source, R.id.iv_batteryView, "field 'ivBatteryView'", ImageView.class);
    target.llSpeechControl = Utils.findRequiredViewAsType(source, R.id.ll_speech_control, "field 'llSpeechControl'", LinearLayout.class);
    target.tvHardwareShowInfo = Utils.findRequiredViewAsType(source, R.id.tv_hardware_show_info, "field 'tvHardwareShowInfo'", TextView.class);
    target.tvProbeID = Utils.findRequiredViewAsType(source, R.id.tv_probe_ID, "field 'tvProbeID'", TextView.class);
    target.tvProbeMsg = Utils.findRequiredViewAsType(source, R.id.tv_probe_msg, "field 'tvProbeMsg'", TextView.class);
    target.rvProbeID = Utils.findRequiredViewAsType(source, R.id.rv_probe_ID, "field 'rvProbeID'", MyRecvclerView.class);
    target.svProbeID = Utils.findRequiredViewAsType(source, R.id.sv_probe_ID, "field 'svProbeID'", ScrollView.class);
    target.tvShowMessage = Utils.findRequiredViewAsType(source, R.id.tv_show_message, "field 'tvShowMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, so unbind must be paired with exactly one
    // construction.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUsbStatus = null;
    target.tvIdShowInfo = null;
    target.btReadInfo = null;
    target.ivUsbConnView = null;
    target.tvBatteryLevel = null;
    target.ivBatteryView = null;
    target.llSpeechControl = null;
    target.tvHardwareShowInfo = null;
    target.tvProbeID = null;
    target.tvProbeMsg = null;
    target.rvProbeID = null;
    target.svProbeID = null;
    target.tvShowMessage = null;

    // Removing the listeners drops the views' references to the anonymous classes, which hold
    // target.
    readInfoView.setOnClickListener(null);
    readInfoView = null;
    usbConnView.setOnClickListener(null);
    usbConnView = null;

    this.target = null;
  }
}
