/*
 * Connects a MyViewHolder to the three views of one list row. The constructor looks up the image,
 * text and row container by id and stores them in the holder. unbind clears those fields and the
 * holder reference, and throws if it is called twice.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class MyAlertDialog$MyViewHolder_ViewBinding<T extends MyAlertDialog.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyAlertDialog$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks one of these ids, or uses another view
    // class, throws here.
    target.ivRecycleryItem = Utils.findRequiredViewAsType(source, R.id.iv_recyclery_item, "field 'ivRecycleryItem'", ImageView.class);
    target.tvRecycleryItem = Utils.findRequiredViewAsType(source, R.id.tv_recyclery_item, "field 'tvRecycleryItem'", TextView.class);
    target.llRecycleryItem = Utils.findRequiredViewAsType(source, R.id.ll_recyclery_item, "field 'llRecycleryItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRecycleryItem = null;
    target.tvRecycleryItem = null;
    target.llRecycleryItem = null;

    this.target = null;
  }
}
