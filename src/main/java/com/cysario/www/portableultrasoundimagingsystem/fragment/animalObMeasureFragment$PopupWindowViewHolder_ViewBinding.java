/*
 * Binds the popup view holder of the animal OB measure fragment to its layout. The constructor
 * finds each view by id in the popup root, casts it into the matching holder field, and gives ten
 * views a debouncing click listener that forwards to the holder's onViewClicked. Those clickable
 * views are also kept in private fields so unbind can detach their listeners after it clears the
 * holder's view fields. Build one binding per holder, with the inflated popup root as source, and
 * call unbind at most once.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class animalObMeasureFragment$PopupWindowViewHolder_ViewBinding<T extends animalObMeasureFragment.PopupWindowViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Each of these fields keeps a view that got a click listener, so unbind can remove that
   * listener later; views without a click handler are not kept here.
   */
  private View viewTitle;

  private View viewDiseaseNum;

  private View viewRemark;

  private View viewRemarkNum;

  private View viewDelete;

  private View viewConfirm;

  private View viewNotPregnant;

  private View viewYes;

  private View viewAdd;

  private View viewCancel;

  /**
   * Each lookup throws if the id is missing from source, with the quoted description in the
   * message, so whichever popup layout was inflated must contain every id used below.
   */
  @UiThread
  public animalObMeasureFragment$PopupWindowViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once as a plain View, cast for
    // the field, and the same View is saved for unbind.
    view = Utils.findRequiredView(source, R.id.tv_ob_title, "field 'tvObTitle' and method 'onViewClicked'");
    target.tvObTitle = Utils.castView(view, R.id.tv_ob_title, "field 'tvObTitle'", TextView.class);
    viewTitle = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has been posted and run, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and type-checked in one step; a view of another type
    // under this id throws here.
    target.rbObFemale = Utils.findRequiredViewAsType(source, R.id.rb_ob_female, "field 'rbObFemale'", RadioButton.class);
    target.rbObMale = Utils.findRequiredViewAsType(source, R.id.rb_ob_male, "field 'rbObMale'", RadioButton.class);
    target.rbObUnknow = Utils.findRequiredViewAsType(source, R.id.rb_ob_unknow, "field 'rbObUnknow'", RadioButton.class);
    target.rgObSex = Utils.findRequiredViewAsType(source, R.id.rg_ob_sex, "field 'rgObSex'", RadioGroup.class);
    target.tvObDisease = Utils.findRequiredViewAsType(source, R.id.tv_ob_disease, "field 'tvObDisease'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_disease_num, "field 'tvObDiseaseNum' and method 'onViewClicked'");
    target.tvObDiseaseNum = Utils.castView(view, R.id.tv_ob_disease_num, "field 'tvObDiseaseNum'", TextView.class);
    viewDiseaseNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etObSdisease = Utils.findRequiredViewAsType(source, R.id.et_ob_sdisease, "field 'etObSdisease'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_remark, "field 'tvObRemark' and method 'onViewClicked'");
    target.tvObRemark = Utils.castView(view, R.id.tv_ob_remark, "field 'tvObRemark'", TextView.class);
    viewRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_remark_num, "field 'tvObRemarkNum' and method 'onViewClicked'");
    target.tvObRemarkNum = Utils.castView(view, R.id.tv_ob_remark_num, "field 'tvObRemarkNum'", TextView.class);
    viewRemarkNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etObRemark = Utils.findRequiredViewAsType(source, R.id.et_ob_remark, "field 'etObRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_delete, "field 'tvObDelete' and method 'onViewClicked'");
    target.tvObDelete = Utils.castView(view, R.id.tv_ob_delete, "field 'tvObDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_confirm, "field 'tvObConfirm' and method 'onViewClicked'");
    target.tvObConfirm = Utils.castView(view, R.id.tv_ob_confirm, "field 'tvObConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llObItem = Utils.findRequiredViewAsType(source, R.id.ll_ob_item, "field 'llObItem'", LinearLayout.class);
    target.tvObNum = Utils.findRequiredViewAsType(source, R.id.tv_ob_num, "field 'tvObNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_not_pregnant, "field 'tvObNotPregnant' and method 'onViewClicked'");
    target.tvObNotPregnant = Utils.castView(view, R.id.tv_ob_not_pregnant, "field 'tvObNotPregnant'", TextView.class);
    viewNotPregnant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_yes, "field 'tvObYes' and method 'onViewClicked'");
    target.tvObYes = Utils.castView(view, R.id.tv_ob_yes, "field 'tvObYes'", TextView.class);
    viewYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvObInof = Utils.findRequiredViewAsType(source, R.id.rv_ob_inof, "field 'rvObInof'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_add, "field 'tvObAdd' and method 'onViewClicked'");
    target.tvObAdd = Utils.castView(view, R.id.tv_ob_add, "field 'tvObAdd'", TextView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvObPointout = Utils.findRequiredViewAsType(source, R.id.tv_ob_pointout, "field 'tvObPointout'", TextView.class);
    target.svObPolyembryony = Utils.findRequiredViewAsType(source, R.id.sv_ob_polyembryony, "field 'svObPolyembryony'", LinearLayout.class);
    // The cancel view gets only a click listener; the holder has no field for it, so unbind clears
    // only its listener and the saved view.
    view = Utils.findRequiredView(source, R.id.tv_ob_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears every holder field first, then removes each listener and drops the saved views, and
   * finally nulls target. Each anonymous listener holds target, so leaving it on a view would keep
   * the holder reachable through that view.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call fails loudly here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvObTitle = null;
    target.rbObFemale = null;
    target.rbObMale = null;
    target.rbObUnknow = null;
    target.rgObSex = null;
    target.tvObDisease = null;
    target.tvObDiseaseNum = null;
    target.etObSdisease = null;
    target.tvObRemark = null;
    target.tvObRemarkNum = null;
    target.etObRemark = null;
    target.tvObDelete = null;
    target.tvObConfirm = null;
    target.llObItem = null;
    target.tvObNum = null;
    target.tvObNotPregnant = null;
    target.tvObYes = null;
    target.rvObInof = null;
    target.tvObAdd = null;
    target.tvObPointout = null;
    target.svObPolyembryony = null;

    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewDiseaseNum.setOnClickListener(null);
    viewDiseaseNum = null;
    viewRemark.setOnClickListener(null);
    viewRemark = null;
    viewRemarkNum.setOnClickListener(null);
    viewRemarkNum = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewNotPregnant.setOnClickListener(null);
    viewNotPregnant = null;
    viewYes.setOnClickListener(null);
    viewYes = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
