/*
 * Binds the views of an animalObMeasureFragment layout to the fragment's fields through
 * ButterKnife and routes clicks from seven buttons to its single onViewClicked method. The
 * constructor looks up every view under the given source root and assigns it to the target. For
 * each clickable view it also keeps a private reference and attaches a debouncing listener. unbind
 * reverses this by nulling the target's fields, detaching each listener and dropping the target,
 * so it must run once, after the constructor, when the fragment's views are being discarded.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class animalObMeasureFragment_ViewBinding<T extends animalObMeasureFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets this to null, which is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * Each private View field keeps a clickable view only so unbind can remove its listener after
   * the target's matching field has already been cleared.
   */
  private View viewObMesaure;

  private View viewObMesaureRecord;

  private View viewObMesaureCleanAll;

  private View viewObMesaureClean;

  private View viewObMesaureSave;

  private View viewObPolyembryony;

  private View viewMuMesaure;

  @UiThread
  public animalObMeasureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every button follows the same three steps: find the view, cast it to Button for the target
    // field, and keep the uncast view for unbind. The cast throws if the layout declares a
    // different type under this id.
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_save, "field 'btObMesaureSave' and method 'onViewClicked'");
    target.btObMesaureSave = Utils.castView(view, R.id.bt_ob_mesaure_save, "field 'btObMesaureSave'", Button.class);
    viewObMesaureSave = view;
    // The anonymous listener captures target, so it keeps the fragment reachable until unbind
    // removes it; DebouncingOnClickListener filters clicks that repeat in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven buttons call the same method with the clicked view, so onViewClicked has to
        // tell the buttons apart from that view.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_clean, "field 'btObMesaureClean' and method 'onViewClicked'");
    target.btObMesaureClean = Utils.castView(view, R.id.bt_ob_mesaure_clean, "field 'btObMesaureClean'", Button.class);
    viewObMesaureClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_record, "field 'btObMesaureRecord' and method 'onViewClicked'");
    target.btObMesaureRecord = Utils.castView(view, R.id.bt_ob_mesaure_record, "field 'btObMesaureRecord'", Button.class);
    viewObMesaureRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_clean_all, "field 'btObMesaureCleanAll' and method 'onViewClicked'");
    target.btObMesaureCleanAll = Utils.castView(view, R.id.bt_ob_mesaure_clean_all, "field 'btObMesaureCleanAll'", Button.class);
    viewObMesaureCleanAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure, "field 'btObMesaure' and method 'onViewClicked'");
    target.btObMesaure = Utils.castView(view, R.id.bt_ob_mesaure, "field 'btObMesaure'", Button.class);
    viewObMesaure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_polyembryony, "field 'btObPolyembryony' and method 'onViewClicked'");
    target.btObPolyembryony = Utils.castView(view, R.id.bt_ob_polyembryony, "field 'btObPolyembryony'", Button.class);
    viewObPolyembryony = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one call and need no private field,
    // since there is no listener to remove later.
    target.rvObMesaure = Utils.findRequiredViewAsType(source, R.id.rv_ob_mesaure, "field 'rvObMesaure'", MyRecvclerView.class);
    target.llObMesaure = Utils.findRequiredViewAsType(source, R.id.ll_ob_mesaure, "field 'llObMesaure'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_mu_mesaure, "field 'btMuMesaure' and method 'onViewClicked'");
    target.btMuMesaure = Utils.castView(view, R.id.bt_mu_mesaure, "field 'btMuMesaure'", Button.class);
    viewMuMesaure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvMuMesaure = Utils.findRequiredViewAsType(source, R.id.rv_mu_mesaure, "field 'rvMuMesaure'", MyRecvclerView.class);
    target.llMeqMesaure = Utils.findRequiredViewAsType(source, R.id.ll_meq_mesaure, "field 'llMeqMesaure'", LinearLayout.class);
    target.llOb = Utils.findRequiredViewAsType(source, R.id.ll_ob, "field 'llOb'", LinearLayout.class);
    target.llMu = Utils.findRequiredViewAsType(source, R.id.ll_mu, "field 'llMu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, before any null private view field below could be dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment stops holding views from the discarded layout; the private copies stay set
    // until their listeners are removed below.
    target.btObMesaureSave = null;
    target.btObMesaureClean = null;
    target.btObMesaureRecord = null;
    target.btObMesaureCleanAll = null;
    target.btObMesaure = null;
    target.btObPolyembryony = null;
    target.rvObMesaure = null;
    target.llObMesaure = null;
    target.btMuMesaure = null;
    target.rvMuMesaure = null;
    target.llMeqMesaure = null;
    target.llOb = null;
    target.llMu = null;

    // Removing each listener breaks the view-to-fragment reference created by the anonymous
    // listener in the constructor.
    viewObMesaureSave.setOnClickListener(null);
    viewObMesaureSave = null;
    viewObMesaureClean.setOnClickListener(null);
    viewObMesaureClean = null;
    viewObMesaureRecord.setOnClickListener(null);
    viewObMesaureRecord = null;
    viewObMesaureCleanAll.setOnClickListener(null);
    viewObMesaureCleanAll = null;
    viewObMesaure.setOnClickListener(null);
    viewObMesaure = null;
    viewObPolyembryony.setOnClickListener(null);
    viewObPolyembryony = null;
    viewMuMesaure.setOnClickListener(null);
    viewMuMesaure = null;

    // A null target marks the binding as spent for the check at the top of this method.
    this.target = null;
  }
}
