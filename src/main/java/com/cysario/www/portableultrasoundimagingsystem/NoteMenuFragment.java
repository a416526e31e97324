/*
 * Runs the annotation menu of the imaging screen and turns taps on its buttons and on a popup
 * shape picker into numeric messages to the host. Each message goes through hostListener with 4115
 * as the first argument. onAttach takes the host as listener and records the screen orientation.
 * onCreateView inflates the menu and popup layouts. onActivityCreated then finds the controls and
 * registers this fragment for clicks, sets the save icon from noteMode and shows or hides the
 * update controls from ImagingStateManager. It also builds the popup and re-sends the stored
 * shape. The selected shape lives in currentShape. Picking one in the popup sends its code, stores
 * it and redraws the icon of currentUseButton.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.customercontrol.ToggleImageButton;
import com.cysario.www.imageengine.Common.ImageCallbacks;
import com.cysario.www.portableultrasoundimagingsystem.fragment.BaseMenuFragment;

/**
 * Note (annotation) menu. Every button forwards a message to the host through hostListener with id
 * 4115. Shape codes 8256–8260 serve both as the message code and as the stored currentShape.
 */
public class NoteMenuFragment extends BaseMenuFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the same value that every message passes first, but the methods below pass the literal
     * 4115 rather than reading this field.
     */
    private final int engineId = 4115;
    public final String tag = "NoteMenuFragment";
    private Context context = null;//该碎片所在的Activity的Context实例

    //当前形体句柄（当前使用的形体）
    private int currentShape = 0x0000FFFF;

    //功能按钮句柄
    private ToggleImageButton undoButton = null;
    private ToggleImageButton delButton = null;
    private ImageView saveButton = null;
    private ImageView updataDataImage = null;

    private View measureMenuUpDataLayout;
    private View mainMenuUpLayout;
    private ImageView mainMenuUpImage;

    /**
     * Shows the icon of the selected shape and opens the popup; its checked state is reset
     * whenever the popup is dismissed.
     */
    private ToggleImageButton currentUseButton = null;
    private ToggleImageButton backupButton = null;

    //弹出PopupWindow句柄
    private PopupWindow popupWindow;

    //相应句柄(长按不起效果)
    private ImageView rectangleImage = null;
    private ImageView ellipseImage = null;
    private ImageView arrowImage = null;
    private ImageView textImage = null;
    private ImageView bodymarkImage = null;

    //弹出PopupWindow视图句柄
    private View popupView;

    /**
     * Picks the save icon: 1 and 2 select different drawables. Set it through setNoteMode or
     * updateSaveMode before onActivityCreated so the icon matches when the views appear.
     */
    int noteMode;

    //主类消息监听器句柄
    private ImageCallbacks.Listener hostListener;

    public NoteMenuFragment() {
    }//空构造函数

    private int viewState = 0;
    private int viewMode = 1;

    /*****************************************************************************
     ** 碎片生命周期回调 *
     *****************************************************************************/
    //1.碎片第一次和Activity绑定时的回调
    @Override
    public void onAttach(Context context) {
        // Stored first because updateShapeDrawable later loads drawables through this context, so
        // it cannot run before attach.
        this.context = context;
        super.onAttach(context);
        //确认宿主Activity实现了回调接口Listener
        if (context instanceof ImageCallbacks.Listener) {
            // Any host that does not implement the listener makes attach throw, so this fragment
            // only ever lives in such a host.
            hostListener = (ImageCallbacks.Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        // popupMode is read later by initPopupWindow to size the popup, so the popup follows the
        // orientation seen at attach time.
        popupMode = context.getResources().getConfiguration().orientation;//记录设备横竖屏方向
    }

    //2.碎片和Activity解绑时的回调
    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, onClick returns early instead of sending messages.
        hostListener = null;//主类监听器引用置空
    }


    //3.创建碎片视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载碎片和PopupWindw视图到合理ViewGroup
        anchorView = inflater.inflate(R.layout.fragment_note_menu, container, false);
        // Inflated without a parent because this view is shown inside a PopupWindow, not in the
        // fragment's container.
        popupView = inflater.inflate(R.layout.note_menu_popupwindow, null);
        return anchorView;
    }


    //4.绘制碎片视图控件
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (anchorView != null) {
            undoButton = null;//清空原引用
            delButton = null;//清空原引用
            saveButton = null;//清空原引用
            currentUseButton = null;//清空原引用
            backupButton = null;//清空原引用

            undoButton = (ToggleImageButton) anchorView.findViewById(R.id.undoNoteButton);//找到布局中的按钮控件
            delButton = (ToggleImageButton) anchorView.findViewById(R.id.delNoteButton);//找到布局中的按钮控件
            saveButton = (ImageView) anchorView.findViewById(R.id.saveButton);//找到布局中的按钮控件
            // Runs right after saveButton is found, so a noteMode set before the view existed now
            // reaches the icon.
            updateSaveMode(noteMode);

            currentUseButton = (ToggleImageButton) anchorView.findViewById(R.id.currentUseNoteButton);//找到布局中的按钮控件
            backupButton = (ToggleImageButton) anchorView.findViewById(R.id.backupButton);//找到布局中的按钮控件

            updataDataImage = (ImageView) anchorView.findViewById(R.id.iv_note_menu_up_data);

            measureMenuUpDataLayout = anchorView.findViewById(R.id.rl_measure_menu_up_data);
            mainMenuUpLayout = anchorView.findViewById(R.id.rl_main_menu_up);


            if (undoButton != null) {
                undoButton.setOnClickListener(this);//注册本碎片为按钮监听器
            }
            if (delButton != null) {
                delButton.setOnClickListener(this);//注册本碎片为按钮监听器
            }
            if (saveButton != null) {
                saveButton.setOnClickListener(this);//注册本碎片为按钮监听器
            }
            // Save also takes long presses. A short press sends onValuesWithFlag(4115, 4130, 1,
            // true), while a long press sends onValues(4115, 4130, 1).
            if (saveButton != null) {
                saveButton.setOnLongClickListener(this);//注册本碎片为按钮监听器
            }
            if (currentUseButton != null) {
                currentUseButton.setOnClickListener(this);//注册本碎片为按钮监听器
            }
            if (backupButton != null) {
                backupButton.setOnClickListener(this);//注册本碎片为按钮监听器
            }
            if (updataDataImage != null) {
                //只有双B模式下才显示更新按钮
                if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 50) {
                    measureMenuUpDataLayout.setVisibility(View.VISIBLE);
                    updataDataImage.setImageResource(R.drawable.ic_updata_bb_l);
                } else if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 49) {
                    measureMenuUpDataLayout.setVisibility(View.VISIBLE);
                    updataDataImage.setImageResource(R.drawable.ic_updata_bb_r);
                } else {
                    measureMenuUpDataLayout.setVisibility(View.GONE);
                }
                // The click listener is set even when the layout is hidden, so the image works as
                // soon as it becomes visible.
                updataDataImage.setOnClickListener(this);
            }
            //根据Live状态判断是否显示UpDate按钮
            if (ImagingStateManager.isLiveScanEnabled()) {
                mainMenuUpLayout.setVisibility(View.VISIBLE);
            } else
                mainMenuUpLayout.setVisibility(View.GONE);

            mainMenuUpImage = (ImageView) anchorView.findViewById(R.id.iv_main_menu_up);
            if (mainMenuUpImage != null)
                mainMenuUpImage.setOnClickListener(this);

            // The icon is drawn before the shape is applied. With the starting value 0x0000FFFF
            // (65535), neither method matches a case, so the button gets a null drawable and
            // nothing is sent. If 8257 was chosen earlier, recreating the view shows the ellipse
            // icon and re-sends 8257.
            updateShapeDrawable();//更新当前形体显示
            applyShape();//应用当前形体
        } else {
            Log.e(tag, " onActivityCreated is null");
        }
        //——————————————————————————————————————————————————————————————————————————————————————————————

        if (popupView != null) {
            rectangleImage = (ImageView) popupView.findViewById(R.id.rectangleImageView);//找到PopupWindow布局中的图片视图
            ellipseImage = (ImageView) popupView.findViewById(R.id.ellipseImageView);//找到PopupWindow布局中的图片视图
            arrowImage = (ImageView) popupView.findViewById(R.id.arrowImageView);//找到PopupWindow布局中的图片视图
            textImage = (ImageView) popupView.findViewById(R.id.textImageView);//找到PopupWindow布局中的图片视图
            bodymarkImage = (ImageView) popupView.findViewById(R.id.bodymarkImageView);//找到PopupWindow布局中的图片视图

            if (rectangleImage != null) {
                rectangleImage.setOnClickListener(this);//注册本碎片为图片监听器
            }
            if (ellipseImage != null) {
                ellipseImage.setOnClickListener(this);//注册本碎片为图片监听器
            }
            if (arrowImage != null) {
                arrowImage.setOnClickListener(this);//注册本碎片为图片监听器
            }
            if (textImage != null) {
                textImage.setOnClickListener(this);//注册本碎片为图片监听器
            }
            if (bodymarkImage != null) {
                bodymarkImage.setOnClickListener(this);//注册本碎片为图片监听器
            }

            // Built only after the popup images have their listeners; the popup's size depends on
            // the popupMode recorded in onAttach.
            initPopupWindow();//初始化PopupWindow
        } else {
            Log.e(tag, " mNote_menu_popupView is null");
        }

        // Runs again at the end so that in live scan the icon comes from updateUpDataVisibility
        // rather than the branch above.
        refreshUpDataIcon();
    }

    public void updateSaveMode(int noteMode) {
        //更新当前保存模式
        setNoteMode(noteMode);
        if (saveButton != null) {
            // Only 1 and 2 change the icon; any other value is still stored but leaves the current
            // image in place.
            switch (noteMode) {
                case 1:
                    saveButton.setImageResource(R.drawable.selector_button_save);
                    break;
                case 2:
                    saveButton.setImageResource(R.drawable.selector_button_save_before);
                    break;
            }
        }
    }

    public void setNoteMode(int noteMode) {
        this.noteMode = noteMode;
    }

    /*****************************************************************************
     ** 碎片UI消息回调处理方法 *
     *****************************************************************************/
    @Override
    public void onClick(View v) {
        // Clicks arriving after onDetach are ignored here.
        if (hostListener == null) return;//主类onValues接口为空返回
        switch (v.getId()) {
            case R.id.undoNoteButton:
                // Undo and delete forward their ToggleImageButton type and checked state with
                // codes 8261 and 8262; the cast relies on the layout using that class for these
                // ids.
                hostListener.onValuesWithFlag(4115, 8261, ((ToggleImageButton) v).getButtonType(), ((ToggleImageButton) v).isChecked());
                break;
            case R.id.delNoteButton:
                hostListener.onValuesWithFlag(4115, 8262, ((ToggleImageButton) v).getButtonType(), ((ToggleImageButton) v).isChecked());
                break;
            case R.id.saveButton:
                // Save always sends type 1 and flag true, whatever the button's state.
                hostListener.onValuesWithFlag(4115, 4130, 1, true);
                break;
            case R.id.currentUseNoteButton:
                // This button sends nothing itself; a shape message goes out only when one of the
                // popup images is tapped.
                showPopup(popupWindow);//显示PopupWindow
                break;
            case R.id.backupButton:
                hostListener.onValuesWithFlag(4115, 4131, ((ToggleImageButton) v).getButtonType(), ((ToggleImageButton) v).isChecked());
                break;
            case R.id.rectangleImageView://popupWindow上方5个按钮
                // Each popup image runs the same steps: send its code with 65535, store it, redraw
                // the icon, then dismiss. Dismissing fires onDismiss, which unchecks
                // currentUseButton.
                hostListener.onValuesWithFlag(4115, 8256, 65535, false);//更改当前形体
                setCurrentShape(8256);//更新形体句柄
                updateShapeDrawable();//更新图标
                popupWindow.dismiss();
                break;
            case R.id.ellipseImageView://popupWindow上方5个按钮
                hostListener.onValuesWithFlag(4115, 8257, 65535, false);//更改当前形体
                setCurrentShape(8257);//更新形体句柄
                updateShapeDrawable();//更新图标
                popupWindow.dismiss();
                break;
            case R.id.arrowImageView://popupWindow上方5个按钮
                hostListener.onValuesWithFlag(4115, 8258, 65535, false);//更改当前形体
                setCurrentShape(8258);//更新形体句柄
                updateShapeDrawable();//更新图标
                popupWindow.dismiss();
                break;
            case R.id.textImageView://popupWindow上方5个按钮
                hostListener.onValuesWithFlag(4115, 8259, 65535, false);//更改当前形体
                setCurrentShape(8259);//更新形体句柄
                updateShapeDrawable();//更新图标
                popupWindow.dismiss();
                break;
            case R.id.bodymarkImageView://popupWindow上方5个按钮
                hostListener.onValuesWithFlag(4115, 8260, 65535, false);//更改当前形体
                setCurrentShape(8260);//更新形体句柄
                updateShapeDrawable();//更新图标
                popupWindow.dismiss();
                break;
            // Both update images send the same message, code 36 with type 1 and flag true.
            case R.id.iv_main_menu_up:
            case R.id.iv_note_menu_up_data:
                hostListener.onValuesWithFlag(4115, 36, 1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true for every view, so the long press is consumed and no click follows it; only
     * saveButton registers this listener.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                hostListener.onValues(4115, 4130, 1);
                break;
            default:
                break;
        }
        return true;
    }


    /*****************************************************************************
     ** 功能方法 *
     *****************************************************************************/
    //设置当前使用形体
    public boolean setCurrentShape(int shape) {
        // Accepts any value. One outside 8256–8260 gives a null icon and makes applyShape send
        // nothing.
        currentShape = shape;
        return true;
    }

    //当前使用形体图标更新
    private void updateShapeDrawable() {
        //根据当前形体获取图标资源
        Drawable drawable = null;
        // Maps the stored code to its icon; for example 8258 loads arrow_note, and any other code
        // leaves the drawable null.
        switch (currentShape) {
            case 8256:
                drawable = context.getResources().getDrawable(R.drawable.rectangle_note, null);
                break;
            case 8257:
                drawable = context.getResources().getDrawable(R.drawable.ellipse_note, null);
                break;
            case 8258:
                drawable = context.getResources().getDrawable(R.drawable.arrow_note, null);
                break;
            case 8259:
                drawable = context.getResources().getDrawable(R.drawable.text_note, null);
                break;
            case 8260:
                drawable = context.getResources().getDrawable(R.drawable.body_mark_note, null);
                break;
            default:
                break;
        }

        //按钮显示状态改变编辑图标
        currentUseButton.setDefaultDrawable(drawable);
        currentUseButton.setIsPressedDrawable(drawable);
    }

    private void applyShape() {
        //应用当前形体
        switch (currentShape) {
            case 8256:
                hostListener.onValuesWithFlag(4115, 8256, 65535, false);
                break;
            case 8257:
                hostListener.onValuesWithFlag(4115, 8257, 65535, false);
                break;
            case 8258:
                hostListener.onValuesWithFlag(4115, 8258, 65535, false);
                break;
            case 8259:
                hostListener.onValuesWithFlag(4115, 8259, 65535, false);
                break;
            case 8260:
                hostListener.onValuesWithFlag(4115, 8260, 65535, false);
                break;
            default:
                break;
        }
    }

    /*****************************************************************************
     ** 其他方法 *
     *****************************************************************************/
    //判断是否为保存命令
    public boolean isSaveAction(int msgId, boolean prs) {
        // True only for code 4130, the code the save button sends, and only once saveButton has
        // been found; prs is not read.
        return ((msgId == 4130) && (saveButton != null));
    }

    /*****************************************************************************
     ** 私有方法 *
     *****************************************************************************/
    //初始化PopupWindow
    private void initPopupWindow() {
        // Portrait gives a popup that spans the full width with wrapped height. Landscape gives
        // wrapped width at full height.
        switch (popupMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }

        // Being focusable and outside-touchable lets a tap outside close the popup, which then
        // runs the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);//点击外部时可关闭
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//popupWindow消失监听
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);//选择钮状态还原
            }
        });
    }

    /**
     * Sets the icon of mainMenuUpImage and shows or hides measureMenuUpDataLayout from the mode
     * alone. Mode 49 gives bb_r, 50 gives bb_l, and any other mode hides the layout. Unlike the
     * branch in refreshUpDataIcon, it does not check isUpDataSupported.
     */
    public void updateUpDataVisibility() {
        if (ImagingStateManager.getCurrentMode() == 49) {
            LogUtils.logInfo("NoteMenuFragment", "选择的模式为 双B");
            measureMenuUpDataLayout.setVisibility(View.VISIBLE);
            mainMenuUpImage.setImageResource(R.drawable.ic_updata_bb_r);
        } else if (ImagingStateManager.getCurrentMode() == 50) {
            measureMenuUpDataLayout.setVisibility(View.VISIBLE);
            mainMenuUpImage.setImageResource(R.drawable.ic_updata_bb_l);
        } else {
            measureMenuUpDataLayout.setVisibility(View.GONE);
        }
    }

    public void refreshUpDataIcon() {
        //Live状态下按当前模式更新主菜单更新按钮，否则更新本菜单的更新按钮
        if (ImagingStateManager.isLiveScanEnabled()) {
            updateUpDataVisibility();
        } else {
            if (updataDataImage != null) {
                //只有双B模式下才显示点击图标
                if (ImagingStateManager.isUpDataSupported()
                        && ImagingStateManager.getCurrentMode() == 50) {
                    measureMenuUpDataLayout.setVisibility(View.VISIBLE);
                    updataDataImage.setImageResource(R.drawable.ic_updata_bb_l);
                } else if (ImagingStateManager.isUpDataSupported()
                        && ImagingStateManager.getCurrentMode() == 49) {
                    measureMenuUpDataLayout.setVisibility(View.VISIBLE);
                    updataDataImage.setImageResource(R.drawable.ic_updata_bb_r);
                } else {
                    measureMenuUpDataLayout.setVisibility(View.GONE);
                }
                // Setting the listener again replaces the one set in onActivityCreated with the
                // same fragment, so nothing changes for clicks.
                updataDataImage.setOnClickListener(this);
            }
        }
    }
}
