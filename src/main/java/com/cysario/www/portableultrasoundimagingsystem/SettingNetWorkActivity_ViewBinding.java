/*
 * Connects SettingNetWorkActivity's annotated fields and click method to its inflated views. The
 * constructor looks up each view by id in source and assigns it to the target's field. It fails if
 * a view is missing or has the wrong type. The four buttons get debounced listeners that forward
 * to onViewClicked, and the binding keeps their views so unbind can detach them. unbind clears
 * every field and listener, and a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyEditText;

public class SettingNetWorkActivity_ViewBinding<T extends SettingNetWorkActivity> implements Unbinder {
  protected T target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View networkTestView;
  private View networkSaveView;
  private View accountSaveView;
  private View accountTestView;

  @UiThread
  public SettingNetWorkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error.
    target.atvNetworkName = Utils.findRequiredViewAsType(source, R.id.atv_network_name, "field 'atvNetworkName'", EditText.class);
    target.atvNetworkAddress = Utils.findRequiredViewAsType(source, R.id.atv_network_address, "field 'atvNetworkAddress'", EditText.class);
    target.atvNetworkPort = Utils.findRequiredViewAsType(source, R.id.atv_network_port, "field 'atvNetworkPort'", EditText.class);
    // Buttons are found and cast in two steps because the same view is needed both for the field
    // and for the listener.
    view = Utils.findRequiredView(source, R.id.bt_network_test, "field 'btNetworkTest' and method 'onViewClicked'");
    target.btNetworkTest = Utils.castView(view, R.id.bt_network_test, "field 'btNetworkTest'", Button.class);
    networkTestView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a double tap does not start a test twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llNetwork = Utils.findRequiredViewAsType(source, R.id.ll_network, "field 'llNetwork'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_network_save, "field 'btNetworkSave' and method 'onViewClicked'");
    target.btNetworkSave = Utils.castView(view, R.id.bt_network_save, "field 'btNetworkSave'", Button.class);
    networkSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.atvAccountName = Utils.findRequiredViewAsType(source, R.id.atv_account_name, "field 'atvAccountName'", MyEditText.class);
    target.atvAccountPassword = Utils.findRequiredViewAsType(source, R.id.atv_account_password, "field 'atvAccountPassword'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_account_save, "field 'btAccountSave' and method 'onViewClicked'");
    target.btAccountSave = Utils.castView(view, R.id.bt_account_save, "field 'btAccountSave'", Button.class);
    accountSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_account_test, "field 'btAccountTest' and method 'onViewClicked'");
    target.btAccountTest = Utils.castView(view, R.id.bt_account_test, "field 'btAccountTest'", Button.class);
    accountTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlShareAccount = Utils.findRequiredViewAsType(source, R.id.rl_share_account, "field 'rlShareAccount'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so calling unbind a second time lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.atvNetworkName = null;
    target.atvNetworkAddress = null;
    target.atvNetworkPort = null;
    target.btNetworkTest = null;
    target.llNetwork = null;
    target.btNetworkSave = null;
    target.atvAccountName = null;
    target.atvAccountPassword = null;
    target.btAccountSave = null;
    target.btAccountTest = null;
    target.rlShareAccount = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    networkTestView.setOnClickListener(null);
    networkTestView = null;
    networkSaveView.setOnClickListener(null);
    networkSaveView = null;
    accountSaveView.setOnClickListener(null);
    accountSaveView = null;
    accountTestView.setOnClickListener(null);
    accountTestView = null;

    // Cleared last, so that target being null reliably marks the binding as already released.
    this.target = null;
  }
}
