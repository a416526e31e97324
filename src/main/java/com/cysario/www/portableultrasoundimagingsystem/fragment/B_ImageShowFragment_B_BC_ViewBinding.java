/*
 * Binds the views of an image-display layout to fields of a B_ImageShowFragment_B_BC and routes
 * clicks on three of them to that fragment's onViewClicked. The constructor finds each view in the
 * source view by resource id and assigns it to the target. It also keeps the three clickable views
 * so their listeners can be removed later. unbind, called once when the views are no longer
 * needed, nulls every bound field, detaches the listeners and forgets the target. The constructor
 * is annotated to run on the UI thread, and overrides of unbind are required to call it.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.CenterGridLineView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.MyRelativeLayout;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.VideoPlaySeekBar;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class B_ImageShowFragment_B_BC_ViewBinding<T extends B_ImageShowFragment_B_BC> implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null last, and a null value means the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * The clickable views are held only so unbind can take their listeners off; the same holds for
   * fpsView and playView.
   */
  private View parameterView;

  private View fpsView;

  private View playView;

  @UiThread
  public B_ImageShowFragment_B_BC_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that receives both a field and a listener.
    View view;
    target.rlImageshow2 = Utils.findRequiredViewAsType(source, R.id.rl_imageshow2, "field 'rlImageshow2'", MyRelativeLayout.class);
    target.nvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.nv_b_imageshow2, "field 'nvBImageshow2'", NoteView.class);
    target.bmslBImageshow2 = Utils.findRequiredViewAsType(source, R.id.bmsl_b_imageshow2, "field 'bmslBImageshow2'", BodyMeasureShortLine.class);
    target.llBImageshow2TextChange = Utils.findRequiredViewAsType(source, R.id.ll_b_imageshow2_text_change, "field 'llBImageshow2TextChange'", ImageButton.class);
    target.fbBImageshow2Cancel = Utils.findRequiredViewAsType(source, R.id.fb_b_imageshow2_cancel, "field 'fbBImageshow2Cancel'", ImageButton.class);
    target.fbBImageshow2Ok = Utils.findRequiredViewAsType(source, R.id.fb_b_imageshow2_ok, "field 'fbBImageshow2Ok'", ImageButton.class);
    target.llBImageshow2Fab = Utils.findRequiredViewAsType(source, R.id.ll_b_imageshow2_fab, "field 'llBImageshow2Fab'", LinearLayout.class);
    target.isvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.isv_b_imageshow2, "field 'isvBImageshow2'", ImageShowView.class);
    target.mvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.mv_b_imageshow2, "field 'mvBImageshow2'", MeasureView.class);
    target.ivBImageshowLogoMan = Utils.findRequiredViewAsType(source, R.id.iv_b_imageshow_logo_man, "field 'ivBImageshowLogoMan'", ImageView.class);
    target.slgvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.slgv_b_imageshow2, "field 'slgvBImageshow2'", SamplingGateView.class);
    target.cglvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.cglv_b_imageshow2, "field 'cglvBImageshow2'", CenterGridLineView.class);
    target.ivBImageshow2Parameter = Utils.findRequiredViewAsType(source, R.id.iv_b_imageshow2_parameter, "field 'ivBImageshow2Parameter'", ImageView.class);
    // Looked up untyped, then cast, because the same view is stored in a field and also given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter' and method 'onViewClicked'");
    target.tvBImageshow2Parameter = Utils.castView(view, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter'", TextView.class);
    parameterView = view;
    // The debouncing listener ignores a click arriving before the main thread runs the re-enable
    // step posted after the last one, then calls onViewClicked. That method serves all three
    // clickable views and must tell them apart by id. The listener captures target, keeping the
    // fragment reachable from the view until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_b_imageshow2_fps, "field 'tvBImageshow2Fps' and method 'onViewClicked'");
    target.tvBImageshow2Fps = Utils.castView(view, R.id.tv_b_imageshow2_fps, "field 'tvBImageshow2Fps'", TextView.class);
    fpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvBImageshow2LineNumber = Utils.findRequiredViewAsType(source, R.id.tv_b_imageshow2_lineNumber, "field 'tvBImageshow2LineNumber'", TextView.class);
    target.sbBImageshow2LineNumber = Utils.findRequiredViewAsType(source, R.id.sb_b_imageshow2_lineNumber, "field 'sbBImageshow2LineNumber'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.ImageButtonPlay, "field 'ImageButtonPlay' and method 'onViewClicked'");
    target.ImageButtonPlay = Utils.castView(view, R.id.ImageButtonPlay, "field 'ImageButtonPlay'", ImageButton.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Plain typed fields from here on; no listeners are attached to them.
    target.ReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.ReplaySeekBar, "field 'ReplaySeekBar'", VideoPlaySeekBar.class);
    target.tvPlayNum = Utils.findRequiredViewAsType(source, R.id.tv_PlayNum, "field 'tvPlayNum'", TextView.class);
    target.rlReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.rl_ReplaySeekBar, "field 'rlReplaySeekBar'", MyLinearLayout.class);
    target.mrvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.mrv_b_imageshow2, "field 'mrvBImageshow2'", MyRecvclerView.class);
    target.rlBImageshowB = Utils.findRequiredViewAsType(source, R.id.rl_b_imageshow_b, "field 'rlBImageshowB'", RelativeLayout.class);
    target.flBottomButton = Utils.findRequiredViewAsType(source, R.id.fl_bottom_button, "field 'flBottomButton'", FrameLayout.class);
    target.depthShowTextView = Utils.findRequiredViewAsType(source, R.id.depthShowTextView, "field 'depthShowTextView'", TextView.class);
  }

  /**
   * Nulls fields, then listeners, then target; calling it again throws IllegalStateException from
   * the check below.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rlImageshow2 = null;
    target.nvBImageshow2 = null;
    target.bmslBImageshow2 = null;
    target.llBImageshow2TextChange = null;
    target.fbBImageshow2Cancel = null;
    target.fbBImageshow2Ok = null;
    target.llBImageshow2Fab = null;
    target.isvBImageshow2 = null;
    target.mvBImageshow2 = null;
    target.ivBImageshowLogoMan = null;
    target.slgvBImageshow2 = null;
    target.cglvBImageshow2 = null;
    target.ivBImageshow2Parameter = null;
    target.tvBImageshow2Parameter = null;
    target.tvBImageshow2Fps = null;
    target.tvBImageshow2LineNumber = null;
    target.sbBImageshow2LineNumber = null;
    target.ImageButtonPlay = null;
    target.ReplaySeekBar = null;
    target.tvPlayNum = null;
    target.rlReplaySeekBar = null;
    target.mrvBImageshow2 = null;
    target.rlBImageshowB = null;
    target.flBottomButton = null;
    target.depthShowTextView = null;

    // Clearing each listener drops the view's reference to the captured fragment.
    parameterView.setOnClickListener(null);
    parameterView = null;
    fpsView.setOnClickListener(null);
    fpsView = null;
    playView.setOnClickListener(null);
    playView = null;

    // Cleared last so a failure part way leaves the binding still marked as bound.
    this.target = null;
  }
}
