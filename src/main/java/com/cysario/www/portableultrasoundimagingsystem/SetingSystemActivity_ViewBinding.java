/*
 * Connects SetingSystemActivity's bound views and click handling. Six views are stored in the
 * activity's fields. Seven views get a listener that calls onViewClicked: the five field buttons
 * plus the Display and Bluetooth buttons. Each clickable view is also kept in a private field so
 * unbind can remove its listener, and unbind nulls all of them, after which the binding cannot be
 * used.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetingSystemActivity_ViewBinding<T extends SetingSystemActivity> implements Unbinder {
  protected T target;

  /**
   * Private references to each clickable view, kept only so unbind can detach listeners. Display
   * and Bluetooth exist only here, since the activity has no fields for them.
   */
  private View wifiView;

  private View languageView;

  private View systemTimeView;

  private View hdmiView;

  private View storageView;

  private View displayView;

  private View bluetoothView;

  @UiThread
  public SetingSystemActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description names both the field and the method, so the
    // error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.bt_setting_WIFI, "field 'btSettingWIFI' and method 'onViewClicked'");
    target.btSettingWIFI = Utils.castView(view, R.id.bt_setting_WIFI, "field 'btSettingWIFI'", Button.class);
    wifiView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable task runs,
    // which limits a rapid burst of taps to one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting_Language, "field 'btSettingLanguage' and method 'onViewClicked'");
    target.btSettingLanguage = Utils.castView(view, R.id.bt_setting_Language, "field 'btSettingLanguage'", Button.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting_SystemTime, "field 'btSettingSystemTime' and method 'onViewClicked'");
    target.btSettingSystemTime = Utils.castView(view, R.id.bt_setting_SystemTime, "field 'btSettingSystemTime'", Button.class);
    systemTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting_HDMI, "field 'btSettingHDMI' and method 'onViewClicked'");
    target.btSettingHDMI = Utils.castView(view, R.id.bt_setting_HDMI, "field 'btSettingHDMI'", Button.class);
    hdmiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This layout has no click handler, so it is only located and type-checked.
    target.llSystemSeting = Utils.findRequiredViewAsType(source, R.id.ll_system_seting, "field 'llSystemSeting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_setting_storage, "field 'btSettingStorage' and method 'onViewClicked'");
    target.btSettingStorage = Utils.castView(view, R.id.bt_setting_storage, "field 'btSettingStorage'", Button.class);
    storageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Method-only binding: the view must exist, but its type is not checked and nothing is stored
    // on the activity.
    view = Utils.findRequiredView(source, R.id.bt_setting_Display, "method 'onViewClicked'");
    displayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting_Bluetooth, "method 'onViewClicked'");
    bluetoothView = view;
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
    // Calling unbind twice throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btSettingWIFI = null;
    target.btSettingLanguage = null;
    target.btSettingSystemTime = null;
    target.btSettingHDMI = null;
    target.llSystemSeting = null;
    target.btSettingStorage = null;

    // All seven listeners are removed, so the views no longer call back into the activity.
    wifiView.setOnClickListener(null);
    wifiView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    systemTimeView.setOnClickListener(null);
    systemTimeView = null;
    hdmiView.setOnClickListener(null);
    hdmiView = null;
    storageView.setOnClickListener(null);
    storageView = null;
    displayView.setOnClickListener(null);
    displayView = null;
    bluetoothView.setOnClickListener(null);
    bluetoothView = null;

    this.target = null;
  }
}
