/*
 * Connects the dialog holder to the dialog layout. The constructor looks up fourteen views by id
 * and stores them in the holder's fields. On six of them it installs a click listener that
 * forwards to the holder's onViewClicked: the close text and the add, delete, modify, cancel and
 * confirm buttons. Each of those six views is also kept in a private field of its own. unbind
 * clears the holder fields, then detaches the listeners through the kept views, then drops the
 * target; it works once and throws if called again.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class CheckBodyDialog$CheckBodyDialogViewHolder_ViewBinding<T extends CheckBodyDialog.CheckBodyDialogViewHolder> implements Unbinder {
  /**
   * Holder being filled; a null value here marks the binding as already cleared.
   */
  protected T target;

  /**
   * Keeps the cancel button so unbind can remove its listener after the holder field is nulled.
   */
  private View view2131296453;

  /**
   * Keeps the add button for unbind.
   */
  private View view2131296400;

  /**
   * Keeps the confirm button for unbind.
   */
  private View view2131296454;

  /**
   * Keeps the modify button for unbind.
   */
  private View view2131296402;

  /**
   * Keeps the close text for unbind.
   */
  private View view2131297779;

  /**
   * Keeps the delete button for unbind.
   */
  private View view2131296401;

  /**
   * Runs on the main thread; if a view is missing it stops midway, and fields filled before that
   * point stay set.
   */
  @UiThread
  public CheckBodyDialog$CheckBodyDialogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.etCheckBodyTitle = Utils.findRequiredViewAsType(source, R.id.et_check_body_title, "field 'etCheckBodyTitle'", TextView.class);
    // Reused for each clickable lookup; its value is copied into a kept field before the next
    // lookup overwrites it.
    View view;
    // The description names both the field and the click method, so an error for a missing view
    // mentions both.
    view = Utils.findRequiredView(source, R.id.tv_new_check_body_close, "field 'tvCheckBodyClose' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before it is stored.
    target.tvCheckBodyClose = Utils.castView(view, R.id.tv_new_check_body_close, "field 'tvCheckBodyClose'", TextView.class);
    view2131297779 = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, which tells the buttons apart by the clicked
        // view's id, so p0 must be passed through unchanged.
        target.onViewClicked(p0);
      }
    });
    target.etCheckBodyNameList = Utils.findRequiredViewAsType(source, R.id.et_check_body_name_list, "field 'etCheckBodyNameList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_check_body_add, "field 'btCheckBodyAdd' and method 'onViewClicked'");
    target.btCheckBodyAdd = Utils.castView(view, R.id.bt_check_body_add, "field 'btCheckBodyAdd'", Button.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_check_body_delete, "field 'btCheckBodyDelete' and method 'onViewClicked'");
    target.btCheckBodyDelete = Utils.castView(view, R.id.bt_check_body_delete, "field 'btCheckBodyDelete'", Button.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_check_body_modify, "field 'btCheckBodyModify' and method 'onViewClicked'");
    target.btCheckBodyModify = Utils.castView(view, R.id.bt_check_body_modify, "field 'btCheckBodyModify'", Button.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCheckBodyEdit = Utils.findRequiredViewAsType(source, R.id.ll_check_body_edit, "field 'llCheckBodyEdit'", LinearLayout.class);
    // The first panel is stored as a plain ViewGroup, while the second panel is a LinearLayout.
    target.llCheckBodyShow1 = Utils.findRequiredViewAsType(source, R.id.ll_check_body_show1, "field 'llCheckBodyShow1'", ViewGroup.class);
    target.etCheckBodyName = Utils.findRequiredViewAsType(source, R.id.et_check_body_name, "field 'etCheckBodyName'", EditText.class);
    target.llCheckBodyNewName = Utils.findRequiredViewAsType(source, R.id.ll_check_body_new_name, "field 'llCheckBodyNewName'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_new_check_body_cancel, "field 'btNewCheckBodyCancel' and method 'onViewClicked'");
    target.btNewCheckBodyCancel = Utils.castView(view, R.id.bt_new_check_body_cancel, "field 'btNewCheckBodyCancel'", Button.class);
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_new_check_body_confirm, "field 'btNewCheckBodyConfirm' and method 'onViewClicked'");
    target.btNewCheckBodyConfirm = Utils.castView(view, R.id.bt_new_check_body_confirm, "field 'btNewCheckBodyConfirm'", Button.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCheckBodyShow2 = Utils.findRequiredViewAsType(source, R.id.ll_check_body_show2, "field 'llCheckBodyShow2'", LinearLayout.class);
    target.rlCheckBodyShow = Utils.findRequiredViewAsType(source, R.id.rl_check_body_show, "field 'rlCheckBodyShow'", RelativeLayout.class);
  }

  /**
   * Clears in three steps: holder fields first, then each kept view's listener and reference, then
   * target. Afterwards these views no longer reach onViewClicked.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCheckBodyTitle = null;
    target.tvCheckBodyClose = null;
    target.etCheckBodyNameList = null;
    target.btCheckBodyAdd = null;
    target.btCheckBodyDelete = null;
    target.btCheckBodyModify = null;
    target.llCheckBodyEdit = null;
    target.llCheckBodyShow1 = null;
    target.etCheckBodyName = null;
    target.llCheckBodyNewName = null;
    target.btNewCheckBodyCancel = null;
    target.btNewCheckBodyConfirm = null;
    target.llCheckBodyShow2 = null;
    target.rlCheckBodyShow = null;

    // Listeners are removed through the kept views because the holder fields were nulled just
    // above.
    view2131297779.setOnClickListener(null);
    view2131297779 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;

    // Nulled last, so if an earlier step throws, target stays set and unbind can be called again.
    this.target = null;
  }
}
