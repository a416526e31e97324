/*
 * Connects SettingStorage's annotated fields to the views of its layout and routes clicks on the
 * date-choose and two clean buttons to onViewClicked. The constructor looks up every view by id;
 * unbind reverses it, clearing the fields and click listeners so the activity and views stop
 * referring to each other.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Typed on T so the same binding serves SettingStorage and any subclass.
 */
public class SettingStorage_ViewBinding<T extends SettingStorage> implements Unbinder {
  protected T target;

  /**
   * Button views kept apart from the typed fields so unbind can detach their listeners.
   */
  private View viewTimeChoose;

  private View viewCleanInfo;

  private View viewCleanOther;

  @UiThread
  public SettingStorage_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent from the layout or the
    // view has another type.
    target.tvStorageImage = Utils.findRequiredViewAsType(source, R.id.tv_storage_image, "field 'tvStorageImage'", TextView.class);
    target.tvStorageVideo = Utils.findRequiredViewAsType(source, R.id.tv_storage_video, "field 'tvStorageVideo'", TextView.class);
    target.tvStorageOther = Utils.findRequiredViewAsType(source, R.id.tv_storage_other, "field 'tvStorageOther'", TextView.class);
    target.tvStorageAvailable = Utils.findRequiredViewAsType(source, R.id.tv_storage_available, "field 'tvStorageAvailable'", TextView.class);
    target.rbTimeWeek = Utils.findRequiredViewAsType(source, R.id.rb_time_week, "field 'rbTimeWeek'", RadioButton.class);
    target.rbTimeMonth = Utils.findRequiredViewAsType(source, R.id.rb_time_month, "field 'rbTimeMonth'", RadioButton.class);
    target.rbTimeYear = Utils.findRequiredViewAsType(source, R.id.rb_time_year, "field 'rbTimeYear'", RadioButton.class);
    target.rbTimeChoose = Utils.findRequiredViewAsType(source, R.id.rb_time_choose, "field 'rbTimeChoose'", RadioButton.class);
    target.rgTimeSearch = Utils.findRequiredViewAsType(source, R.id.rg_time_search, "field 'rgTimeSearch'", RadioGroup.class);
    target.tvTimeChoose = Utils.findRequiredViewAsType(source, R.id.tv_time_choose, "field 'tvTimeChoose'", TextView.class);
    // Buttons are found as plain views first and then cast, since the same view also receives a
    // click listener.
    view = Utils.findRequiredView(source, R.id.bt_time_choose, "field 'btTimeChoose' and method 'onViewClicked'");
    target.btTimeChoose = Utils.castView(view, R.id.bt_time_choose, "field 'btTimeChoose'", Button.class);
    viewTimeChoose = view;
    // ButterKnife's debouncing listener drops clicks that come right after another one, so quick
    // double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCleanProphesy = Utils.findRequiredViewAsType(source, R.id.tv_clean_prophesy, "field 'tvCleanProphesy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_clean_inof, "field 'btToClean' and method 'onViewClicked'");
    target.btToClean = Utils.castView(view, R.id.bt_clean_inof, "field 'btToClean'", Button.class);
    viewCleanInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clean_other, "field 'btCleanOther' and method 'onViewClicked'");
    target.btCleanOther = Utils.castView(view, R.id.bt_clean_other, "field 'btCleanOther'", Button.class);
    viewCleanOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the activity holds no views after unbind.
    target.tvStorageImage = null;
    target.tvStorageVideo = null;
    target.tvStorageOther = null;
    target.tvStorageAvailable = null;
    target.rbTimeWeek = null;
    target.rbTimeMonth = null;
    target.rbTimeYear = null;
    target.rbTimeChoose = null;
    target.rgTimeSearch = null;
    target.tvTimeChoose = null;
    target.btTimeChoose = null;
    target.tvCleanProphesy = null;
    target.btToClean = null;
    target.btCleanOther = null;

    // Listeners are removed so the buttons stop calling into the activity.
    viewTimeChoose.setOnClickListener(null);
    viewTimeChoose = null;
    viewCleanInfo.setOnClickListener(null);
    viewCleanInfo = null;
    viewCleanOther.setOnClickListener(null);
    viewCleanOther = null;

    this.target = null;
  }
}
