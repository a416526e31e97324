/*
 * Binds the views of an image-display layout to fields of a B_ImageShowFragment2 and routes clicks
 * on five of them to that fragment's onViewClicked. The constructor looks up each view in the
 * source view by resource id and stores it in the target's fields. It also keeps its own reference
 * to each clickable view. unbind must then be called once, when the views are no longer needed; it
 * nulls the target's fields, removes the listeners and drops the target. The constructor is
 * annotated to run on the UI thread, and a subclass overriding unbind is required to call it.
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

public class B_ImageShowFragment2_ViewBinding<T extends B_ImageShowFragment2> implements Unbinder {
  /**
   * The fragment whose fields are filled; it doubles as the bound flag, since unbind clears it
   * last and refuses to run when it is already null.
   */
  protected T target;

  /**
   * The clickable views are kept here only so unbind can remove the listeners it attached; the
   * same holds for the four View fields below.
   */
  private View parameterView;

  private View fpsView;

  private View playView;

  private View playBackView;

  private View playAdvanceView;

  @UiThread
  public B_ImageShowFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a click listener.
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
    // Fetched as a plain View first because the same object is both cast into the field and given
    // a listener; the description names both uses so a missing view reports each.
    view = Utils.findRequiredView(source, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter' and method 'onViewClicked'");
    target.tvBImageshow2Parameter = Utils.castView(view, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter'", TextView.class);
    parameterView = view;
    // The debouncing listener drops a click that arrives before the main thread has run the
    // re-enable step posted after the previous click. It then forwards to onViewClicked, which is
    // shared by all five clickable views and must tell them apart by the clicked view's id. The
    // anonymous class captures target, so the view holds the fragment until unbind clears the
    // listener.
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
    target.ReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.ReplaySeekBar, "field 'ReplaySeekBar'", VideoPlaySeekBar.class);
    target.tvPlayNum = Utils.findRequiredViewAsType(source, R.id.tv_PlayNum, "field 'tvPlayNum'", TextView.class);
    target.rlReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.rl_ReplaySeekBar, "field 'rlReplaySeekBar'", MyLinearLayout.class);
    // Bound as a field only; this binding attaches no listener to it.
    target.ibVideoPlayExtended = Utils.findRequiredViewAsType(source, R.id.ib_video_play_extended, "field 'ibVideoPlayExtended'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ib_video_play_back, "field 'ibVideoPlayBack' and method 'onViewClicked'");
    target.ibVideoPlayBack = Utils.castView(view, R.id.ib_video_play_back, "field 'ibVideoPlayBack'", ImageButton.class);
    playBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_video_play_advance, "field 'ibVideoPlayAdvance' and method 'onViewClicked'");
    target.ibVideoPlayAdvance = Utils.castView(view, R.id.ib_video_play_advance, "field 'ibVideoPlayAdvance'", ImageButton.class);
    playAdvanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining lookups are plain typed fields with no listeners.
    target.mrvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.mrv_b_imageshow2, "field 'mrvBImageshow2'", MyRecvclerView.class);
    target.rlBImageshowB = Utils.findRequiredViewAsType(source, R.id.rl_b_imageshow_b, "field 'rlBImageshowB'", RelativeLayout.class);
    target.flBottomButton = Utils.findRequiredViewAsType(source, R.id.fl_bottom_button, "field 'flBottomButton'", FrameLayout.class);
    target.depthShowTextView = Utils.findRequiredViewAsType(source, R.id.depthShowTextView, "field 'depthShowTextView'", TextView.class);
  }

  /**
   * Clears fields first, then listeners, then target; a second call fails at the null check with
   * IllegalStateException.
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
    target.ibVideoPlayExtended = null;
    target.ibVideoPlayBack = null;
    target.ibVideoPlayAdvance = null;
    target.mrvBImageshow2 = null;
    target.rlBImageshowB = null;
    target.flBottomButton = null;
    target.depthShowTextView = null;

    // Removing each listener breaks the link from the view to the captured target, so a view that
    // outlives the fragment does not keep it reachable.
    parameterView.setOnClickListener(null);
    parameterView = null;
    fpsView.setOnClickListener(null);
    fpsView = null;
    playView.setOnClickListener(null);
    playView = null;
    playBackView.setOnClickListener(null);
    playBackView = null;
    playAdvanceView.setOnClickListener(null);
    playAdvanceView = null;

    // Cleared last, so if an earlier step throws, the binding still counts as bound.
    this.target = null;
  }
}
