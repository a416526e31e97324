/*
 * A floating menu with seven items and a title bar, shown in a PopupWindow whose views ButterKnife
 * binds from one layout. A long press on the title makes the popup untouchable, and that switches
 * on dragging. While it is untouchable, title ACTION_MOVE events move the window to the raw finger
 * position. ACTION_UP restores touchability and saves the anchor through PreferenceUtils.
 * anchorX/anchorY hold the screen point where the title row is centred, and every reposition goes
 * through updatePosition. Clicks highlight the chosen item, toggle the scroll list when the title
 * is tapped, and are passed on to an optional listener.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.PreferenceUtils;

public class BirthProcessPopupWindow {
    @BindView(R.id.tv_birth_process_nenu_T)
    TextView tvBirthProcessNenuT;
    @BindView(R.id.tv_birth_process_nenu_Cervica)
    TextView tvBirthProcessNenuCervica;
    @BindView(R.id.tv_birth_process_nenu_AOP)
    TextView tvBirthProcessNenuAOP;
    @BindView(R.id.tv_birth_process_nenu_HPD)
    TextView tvBirthProcessNenuHPD;
    @BindView(R.id.tv_birth_process_nenu_HSD)
    TextView tvBirthProcessNenuHSD;
    @BindView(R.id.tv_birth_process_nenu_HD)
    TextView tvBirthProcessNenuHD;
    @BindView(R.id.tv_birth_process_nenu_MLA)
    TextView tvBirthProcessNenuMLA;
    @BindView(R.id.tv_birth_process_nenu_title)
    TextView tvBirthProcessNenuTitle;
    @BindView(R.id.ll_birth_process_nenu_title)
    MyLinearLayout llBirthProcessNenuTitle;
    @BindView(R.id.slv_birth_process_nenu_title)
    ScrollView slvBirthProcessNenuTitle;

    private final View contentView;
    private final PopupWindow popupWindow;
    /**
     * Screen point at which the title row is centred; this is what savePosition persists.
     */
    private int anchorX = 0;
    private int anchorY = 0;
    private final TextView[] menuItems;
    Activity activity;

    public BirthProcessPopupWindow(Activity activity01) {
        activity = activity01;
        contentView = View.inflate(MyApplication.getAppContext(), R.layout.birth_process_menu, null);
        // Must run before menuItems is built, or the array would hold unbound null fields.
        ButterKnife.bind(this, contentView);
        menuItems = new TextView[]{
                tvBirthProcessNenuT,
                tvBirthProcessNenuCervica,
                tvBirthProcessNenuAOP,
                tvBirthProcessNenuHPD,
                tvBirthProcessNenuHSD,
                tvBirthProcessNenuHD,
                tvBirthProcessNenuMLA
        };
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llBirthProcessNenuTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Entering drag mode: returning true consumes the long press, and
                // setTouchableState swaps the background and reapplies the position.
                setTouchableState(false);
                return true;
            }
        });
        llBirthProcessNenuTitle.setOnTouchEventChangeListener(new MyLinearLayout.TouchEventListener() {
            // These fields live in the listener, so they carry values from one touch event to the
            // next.
            int downX, downY, moveDeltaX, moveDeltaY;

            @Override
            public void onTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();
                        moveDeltaX = x - downX;
                        moveDeltaY = y - downY;
                        // In normal touchable mode moves are ignored, so the window is
                        // repositioned only after a long press.
                        if (!popupWindow.isTouchable()) {
                            updatePosition(x, y, -1, -1, true);
                        }
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every ACTION_UP on the title saves and restores touchability, whether or
                        // not a drag happened.
                        savePosition();
                        break;
                }
            }
        });
    }

    private void savePosition() {
        // This also calls updatePosition at the current anchor, so the touchable change takes
        // effect before the point is stored.
        setTouchableState(true);
        PreferenceUtils.setBpWindowPosition(new Point(anchorX, anchorY));
    }

    /**
     * (x, y) is treated as the title's centre: width 200 and title height 40 with showAt(..., 500,
     * 300) move the window to (400, 280).
     */
    public void showAt(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        updatePosition(x, y, -1, -1, true);
    }

    /**
     * 更新位置
     *
     * @param x      新的anchorX
     * @param width  -1 不更新大小
     * @param height -1 不更新大小
     */
    public void updatePosition(int x, int y, int width, int height, boolean force) {
        // The whole content width is used but only the title's height, so the title row, not the
        // full menu, is centred vertically on the anchor.
        int w = contentView.getWidth();
        int h = tvBirthProcessNenuTitle.getHeight();
        // Before the first layout getWidth() is 0, so the views are measured with no size limit to
        // get usable numbers.
        if (w == 0) {
            // Not laid out yet (first show): use measured sizes instead.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            w = contentView.getMeasuredWidth();
            h = tvBirthProcessNenuTitle.getMeasuredHeight();
        }
        if (anchorX == 0) {
            anchorX = w / 2;
        }
        if (anchorY == 0) {
            anchorY = h / 2;
        }
        anchorX = x;
        anchorY = y;
        // Width or height -1 keeps the current size, and force makes PopupWindow apply the update.
        popupWindow.update(anchorX - w / 2, anchorY - h / 2, width, height, force);
    }

    public interface OnViewClickListener {
        void onViewClick(View v);
    }

    private OnViewClickListener clickListener;

    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick({R.id.tv_birth_process_nenu_T,
            R.id.tv_birth_process_nenu_Cervica,
            R.id.tv_birth_process_nenu_AOP,
            R.id.tv_birth_process_nenu_HPD,
            R.id.tv_birth_process_nenu_HSD,
            R.id.tv_birth_process_nenu_HD,
            R.id.tv_birth_process_nenu_MLA,
            R.id.ll_birth_process_nenu_title})
    public void onViewClicked(View view) {
        // Tapping the title shows or hides the item list.
        if (view.getId() == R.id.ll_birth_process_nenu_title) {
            if (slvBirthProcessNenuTitle.getVisibility() == View.VISIBLE) {
                slvBirthProcessNenuTitle.setVisibility(View.GONE);
            } else {
                slvBirthProcessNenuTitle.setVisibility(View.VISIBLE);
            }
        }

        // The title's id matches no entry in menuItems, so a title click resets every item to the
        // unselected colour.
        highlightSelected(view.getId());
        if (clickListener != null) {
            clickListener.onViewClick(view);
        }
    }

    public void highlightSelected(int id) {
        for (TextView v :
                menuItems) {
            if (v.getId() == id) {
                // Both branches set the same background; only the text colour marks the selection.
                v.setTextColor(activity.getResources().getColor(R.color.color_ob_list_finish));
                v.setBackgroundResource(R.drawable.shape_frame_ob_button);
            } else {
                v.setTextColor(activity.getResources().getColor(R.color.color_ob_list));
                v.setBackgroundResource(R.drawable.shape_frame_ob_button);

            }
        }
    }

    public void setTouchableState(boolean touchable) {
        popupWindow.setTouchable(touchable);
        // Touchable mode uses the pressed-frame drawable, and drag mode a solid colour, so the
        // user can see which mode is active.
        if (popupWindow.isTouchable()) {
            contentView.setBackgroundResource(R.drawable.shape_frame_title_pressed);
        } else {
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.color_setting_icon));
        }
        // PopupWindow applies a touchable change only on the next show or update, hence the forced
        // update at the current anchor.
        updatePosition(anchorX, anchorY, -1, -1, true);
    }

    public void dismiss() {
        // Only a visible window saves its position, so dismissing an already hidden one changes
        // nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            savePosition();
        }
    }

}
