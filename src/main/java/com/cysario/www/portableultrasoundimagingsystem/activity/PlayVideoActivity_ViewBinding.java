/*
 * Binds three views of a PlayVideoActivity to its fields. The constructor looks up each view in
 * the source view by id and checks its type. unbind nulls those fields and drops the held target,
 * so the views are not kept after teardown.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PlayVideoActivity_ViewBinding<T extends PlayVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlayVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vvPlayVideo = Utils.findRequiredViewAsType(source, R.id.vv_play_video, "field 'vvPlayVideo'", VideoView.class);
    target.tvActivityShare = Utils.findRequiredViewAsType(source, R.id.iv_activity_share, "field 'tvActivityShare'", ImageView.class);
    target.ivActivityVideo = Utils.findRequiredViewAsType(source, R.id.iv_activity_video, "field 'ivActivityVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vvPlayVideo = null;
    target.tvActivityShare = null;
    target.ivActivityVideo = null;

    this.target = null;
  }
}
