/*
 * Shows a dialog listing the exam items stored for one path and lets the user add, rename or
 * delete custom items. showDialog shows an AlertDialog with a transparent background and builds a
 * CheckBodyDialogViewHolder. That holder binds the views, loads the items from
 * MyApplication.probeRegistry and fills a one-column list before the content view is set. Tapping
 * a row records the selection in both the adapter and the holder and enables or disables delete
 * and modify. Confirmed adds, renames and deletes are handed, with the path and the dialog, to the
 * listener set through setListener; a rename first writes the new show name into the selected
 * item.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.adapter.RecyclerViewBaseAdapter;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

public class CheckBodyDialog
{

    /**
     * Returns the holder so the caller can call resize later. The dialog must already be showing
     * when the holder is built, because applyLayoutSize returns early unless dialog.isShowing().
     */
    public CheckBodyDialogViewHolder showDialog(Activity activity, String path, String filterExpresstion)
    {
        View dialogView = View.inflate(activity, R.layout.change_check_body, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        //setContentView必须在show之后才有效
        Window dialogWindow = dialog.getWindow();
        // Replaces the window attributes with default LayoutParams; the real size is set
        // afterwards by applyLayoutSize through setLayout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        dialogWindow.setAttributes(lp);

        // Transparent window background so only the inflated layout's own background shows.
        Drawable trasnsparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialogWindow.setBackgroundDrawable(trasnsparentDrawable);

        // Built after show so the sizing step in its constructor sees a showing dialog.
        CheckBodyDialogViewHolder checkBodyDialogViewHolder = new CheckBodyDialogViewHolder(activity, dialogView, path, filterExpresstion, dialog);

        dialogWindow.setContentView(dialogView);

        return checkBodyDialogViewHolder;
    }

    /**
     * Appends an underscore, the current time in milliseconds, another underscore and the absolute
     * value of a random int. For example, base "abc" at time 123 with random 45 gives
     * "abc_123_45". Two calls in the same millisecond differ only in the random part.
     */
    private String generateUniqueName(String oldName) {
        Random rand = new Random();
        //时间戳
        long timeStamp = System.currentTimeMillis();
        int random = Math.abs(rand.nextInt());
        StringBuffer sb = new StringBuffer(oldName).append("_").append(timeStamp + "_" + random);
        return sb.toString();
    }
    /**
     * Adapter over the holder's item list. It keeps the selected row index itself and redraws
     * every row on each tap, so only one row shows the selected colors.
     */
    private class CheckBodyAdapter extends RecyclerViewBaseAdapter
    {
        /**
         * Same list instance as the holder's items, so the adapter and the name checks see the
         * same entries.
         */
        ArrayList<BodyPartsInfo> items;
        Activity activity2;
        /**
         * -1 means no row selected; it changes only when a row is tapped.
         */
        private int selectedPosition = -1;

        /**
         * Returns null when nothing is selected or when the stored index is outside the list, e.g.
         * index 3 once the list holds 3 entries.
         */
        public BodyPartsInfo getSelectedItem() {
            if (selectedPosition < 0 || selectedPosition >= items.size()) {
                return null;
            }
            return items.get(selectedPosition);
        }

        public CheckBodyAdapter(Activity activity, ArrayList<BodyPartsInfo> items)
        {
            this.items = items;
            this.activity2 = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            //Create the item_check_body_list layout.
            View itemView = View.inflate(activity2, R.layout.item_check_body_list, null);
            // The holder binds its three views in its own constructor.
            CheckBodyAdapterHolder checkBodyAdapterHolder = new CheckBodyAdapterHolder(itemView);

            return checkBodyAdapterHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {

            final CheckBodyAdapterHolder adapterHolder = (CheckBodyAdapterHolder)holder;

            /** 绑定数据 **/
            final BodyPartsInfo item  = items.get(position);

            // Custom items show their stored show name with an open lock; the others get their
            // display name from ExamLabels and a closed lock.
            if (item.isCustom()) {
                adapterHolder.tvItemCheckBody.setText(item.getShowName());
                adapterHolder.ivItemCheckBodyLock.setImageResource(R.drawable.ic_lock_open_black_24dp);
            }
            else {
                adapterHolder.tvItemCheckBody.setText(ExamLabels.getDisplayName(item));
                adapterHolder.ivItemCheckBodyLock.setImageResource(R.drawable.ic_lock_black_24dp);
            }

            // Colors are set in both branches because a recycled holder still has the colors of
            // the row it showed before.
            if (selectedPosition != position) {
                adapterHolder.tvItemCheckBody.setTextColor(activity2.getResources().getColor(R.color.color_check_body_dialog_unselect));
                adapterHolder.llItemCheckBody.setBackgroundResource(R.color.color_check_body_dialog_unselect_back);
            }
            else {
                adapterHolder.tvItemCheckBody.setTextColor(activity2.getResources().getColor(R.color.color_check_body_dialog_select));
                adapterHolder.llItemCheckBody.setBackgroundResource(R.color.color_check_body_dialog_select_back);
            }

            // A new listener is set on every bind, capturing this position and item.
            adapterHolder.llItemCheckBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the callback, so getSelectedItem already returns this item
                    // inside onItemClick.
                    selectedPosition = position;
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(view, position, item);
                    }
                    // Redraws every row so the previously selected one goes back to the unselected
                    // colors.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty view instead of an exception.
            if (items != null) {
                return items.size();
            }
            return 0;
        }
    }

    /**
     * Receives the changes the user confirms, with the path the dialog was opened for and the
     * dialog itself; the dialog does not dismiss itself after these calls.
     */
    public interface OnCheckBodyChangeListener {
        /**
         * Called only for a selected custom item with a non-empty English exam name.
         */
        void onDelete(String path, BodyPartsInfo bodyPartsInfo, AlertDialog dialog);
        /**
         * selectedBodyPartsInfo is the row the new item was derived from.
         */
        void onAdd(String path, BodyPartsInfo selectedBodyPartsInfo, BodyPartsInfo newBodyPartsInfo, AlertDialog dialog);
        /**
         * bodyPartsInfo already carries the new show name when this is called.
         */
        void onModify(String path, BodyPartsInfo bodyPartsInfo, AlertDialog dialog);
    }

    /**
     * Read at click time, so it can be set before or after showDialog; while it is null, confirmed
     * actions end after their checks.
     */
    OnCheckBodyChangeListener listener;
    public void setListener(OnCheckBodyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Row holder; ButterKnife fills its three fields from the row view when the holder is created.
     */
    public class CheckBodyAdapterHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_item_check_body_lock)
        ImageView ivItemCheckBodyLock;
        @BindView(R.id.tv_item_check_body_name)
        TextView tvItemCheckBody;
        @BindView(R.id.ll_item_check_body)
        View llItemCheckBody;

        public CheckBodyAdapterHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 修改项目部位对话框视图对象保持者
     */
    public class CheckBodyDialogViewHolder
    {
        //小标题
        @BindView(R.id.et_check_body_title)
        TextView etCheckBodyTitle;

        //按钮点击处理
        @OnClick({R.id.bt_check_body_add, R.id.bt_check_body_delete, R.id.bt_check_body_modify,R.id.bt_new_check_body_cancel,R.id.bt_new_check_body_confirm,R.id.tv_new_check_body_close})
        public void onViewClicked(View view)
        {
            /* 隐藏软键盘 */
            if (etCheckBodyName != null) {
                // The keyboard is hidden on every button press before the action runs, including
                // cancel and close.
                InputMethodManager imm = (InputMethodManager) etCheckBodyName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(etCheckBodyName.getWindowToken(), 0);
                }
            }

            // add and modify only switch to the name panel and remember which one opened it;
            // confirm then runs the remembered action.
            switch (view.getId())
            {
                case R.id.bt_check_body_add:
                {
                    // INVISIBLE rather than GONE, so the button panel keeps its space.
                    llCheckBodyShow1.setVisibility(View.INVISIBLE);
                    llCheckBodyShow2.setVisibility(View.VISIBLE);
                    // lastActionId starts at 0, so pressing confirm before choosing add takes the
                    // rename path.
                    lastActionId =  R.id.bt_check_body_add;
                    // Cleared so a new name starts empty.
                    etCheckBodyName.setText("");
                    break;
                }
                case R.id.bt_check_body_delete:
                {
                    deleteItem();
                    break;
                }
                case R.id.bt_check_body_modify:
                {
                    llCheckBodyShow1.setVisibility(View.INVISIBLE);
                    llCheckBodyShow2.setVisibility(View.VISIBLE);
                    // Pre-filled from the holder's selectedItem field, which is the last tapped
                    // row, not from the adapter.
                    if (selectedItem != null) {
                        etCheckBodyName.setText(ExamLabels.getDisplayName(selectedItem));
                    }
                    lastActionId =  R.id.bt_check_body_modify;
                    break;
                }
                // Goes back to the button panel without clearing the text or lastActionId.
                case R.id.bt_new_check_body_cancel:
                {
                    llCheckBodyShow1.setVisibility(View.VISIBLE);
                    llCheckBodyShow2.setVisibility(View.INVISIBLE);
                    break;
                }
                case R.id.bt_new_check_body_confirm:
                {
                    if (lastActionId == R.id.bt_check_body_add) { //新建检查
                        addItem();
                    }
                    else { //修改检查
                        saveEditedName();
                    }
                    break;
                }
                case R.id.tv_new_check_body_close:
                {
                    // Close is the only button here that dismisses the dialog.
                    dialog.dismiss();
                    break;
                }
            }
        }

        /**
         * Rejects an empty name, then any name equal to an existing item's show name, parameter
         * path or display name. The loop also checks the selected item, so re-entering its current
         * name is refused.
         */
        private void saveEditedName() {
            // Trimmed, so a name of only spaces counts as empty.
            String inputName = etCheckBodyName.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                ToastUtils.showToast(R.string.CheckBodyError1);
                return;
            }
            //检查名称是否存在
            for (int i = 0; i < items.size(); i++) {
                BodyPartsInfo info = items.get(i);
                if (inputName.equals(info.getShowName()) || inputName.equals(info.getParamPath(path)) || inputName.equals(ExamLabels.getDisplayName(info))) {
                    ToastUtils.showToast(R.string.CheckBodyError2);
                    return;
                }
            }

            // This local reads the adapter's selection and shadows the holder's selectedItem
            // field.
            BodyPartsInfo selectedItem = adapter.getSelectedItem();
            if (selectedItem == null) {
                ToastUtils.showToast(R.string.CheckBodyError3);
            }
            else {
                // Only a custom item with a non-empty English exam name is passed to onModify; any
                // other item gets CheckBodyError4.
                String bodyPartsEn = selectedItem.getExamName_EN();
                selectedItem.setShowName(inputName);
                //判断是否EN名称有效
                if (!TextUtils.isEmpty(bodyPartsEn) && selectedItem.isCustom()) {
                    if (listener != null) {
                        listener.onModify(path, selectedItem, dialog);
                    }
                }
                else {
                    ToastUtils.showToast(R.string.CheckBodyError4);
                }
            }
        }

        /**
         * Delete needs no typed name. The adapter's selection must be a custom item with a
         * non-empty English exam name, and the listener performs the removal.
         */
        private void deleteItem() {
            BodyPartsInfo selectedItem = adapter.getSelectedItem();
            if (selectedItem == null) {
                ToastUtils.showToast(R.string.CheckBodyError1);
            }
            else {
                String bodyPartsEn = selectedItem.getExamName_EN();
                //判断是否EN名称有效
                if (!TextUtils.isEmpty(bodyPartsEn) && selectedItem.isCustom()) {
                    if (listener != null) {
                        listener.onDelete(path, selectedItem, dialog);
                    }
                }
                else {
                    ToastUtils.showToast(R.string.CheckBodyError4);
                }
            }
        }

        /**
         * 添加自定义项目
         */
        private void addItem()
        {
            // Same empty-name and duplicate-name checks as the rename path.
            String inputName = etCheckBodyName.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                ToastUtils.showToast(R.string.CheckBodyError1);
                return;
            }
            //检查名称是否存在
            for (int i = 0; i < items.size(); i++) {
                BodyPartsInfo info = items.get(i);
                if (inputName.equals(info.getShowName()) || inputName.equals(info.getParamPath(path)) || inputName.equals(ExamLabels.getDisplayName(info))) {
                    ToastUtils.showToast(R.string.CheckBodyError2);
                    return;
                }
            }
            // The new item is derived from the selected row, so a row must be selected even when
            // adding.
            BodyPartsInfo selectedItem = adapter.getSelectedItem();
            if (selectedItem == null) {
                ToastUtils.showToast(R.string.CheckBodyError1);
                return;
            }
            // The selected item's parameter path for this path seeds both the unique name and the
            // new item's base.
            String baseName = selectedItem.getParamPath(path);
            String parentName = selectedItem.getFromName_Non_Null();
            //判断参数路径是否有效
            if (!TextUtils.isEmpty(baseName)) {
                // For example, base "abc" becomes "abc_<millis>_<random>".
                String newBodyPartEnName = generateUniqueName(baseName);
                // The generated name fills the first two arguments, and the base path, the typed
                // name and the parent name follow among the flags.
                BodyPartsInfo newBodyPartsInfo = new BodyPartsInfo(newBodyPartEnName, newBodyPartEnName, true, false, baseName, inputName, parentName, true);
                //统一处理添加的自定义项目
                if (listener != null) {
                    listener.onAdd(path, selectedItem, newBodyPartsInfo, dialog);
                }
            }
            else {
                ToastUtils.showToast(R.string.CheckBodyError4);
            }
        }

        /**
         * Fixed at construction: the exam list for path and the adapter over that same list.
         */
        private final ArrayList<BodyPartsInfo> items;
        private final CheckBodyAdapter adapter;
        /**
         * Last tapped row, set by the row click callback and read when pre-filling the rename
         * text.
         */
        BodyPartsInfo selectedItem;
        /**
         * Id of the button that opened the name panel; it stays 0 until add or modify is pressed.
         */
        int lastActionId;
        //检查项目列表
        @BindView(R.id.et_check_body_name_list)
        RecyclerView etCheckBodyNameList;
        //添加按钮
        @BindView(R.id.bt_check_body_add)
        Button btCheckBodyAdd;
        //删除按钮
        @BindView(R.id.bt_check_body_delete)
        Button btCheckBodyDelete;
        //修改按钮
        @BindView(R.id.bt_check_body_modify)
        Button btCheckBodyModify;
        //检查项目编辑区域
        @BindView(R.id.ll_check_body_edit)
        LinearLayout llCheckBodyEdit;
        //检查项目编辑事件区域
        @BindView(R.id.ll_check_body_show1)
        ViewGroup llCheckBodyShow1;

        @BindView(R.id.rl_check_body_show)
        RelativeLayout rlCheckBodyShow;
        //新检查项目名称
        @BindView(R.id.et_check_body_name)
        EditText etCheckBodyName;
        //新检查项目名称编辑区域
        @BindView(R.id.ll_check_body_new_name)
        LinearLayout llCheckBodyNewName;
        //新检查项目名称取消按钮
        @BindView(R.id.bt_new_check_body_cancel)
        Button btNewCheckBodyCancel;
        //新检查项目名称确定按钮
        @BindView(R.id.bt_new_check_body_confirm)
        Button btNewCheckBodyConfirm;
        //检查项目编辑事件区域
        @BindView(R.id.ll_check_body_show2)
        LinearLayout llCheckBodyShow2;
        //关闭按钮
        @BindView(R.id.tv_new_check_body_close)
        TextView tvCheckBodyClose;

        /**
         * Passed to the registry, to getParamPath and to every listener call.
         */
        private String path;
        /**
         * Used by close, by the listener calls and by sizing.
         */
        private AlertDialog dialog;


        /**
         * Lets the caller reapply the sizing to the stored dialog after showDialog.
         */
        public void resize(Activity activity) {
            applyLayoutSize(activity, dialog);
        }

        /**
         * Stretches the window to the display size and gives both panels half of the longer side
         * as width and a quarter as height. For example, a 1920x1080 display gives both panels 960
         * by 480 in either orientation.
         */
        private void applyLayoutSize(Activity activity, AlertDialog dialog) {
            // Returns early while views are unbound or the dialog is not showing.
            if (activity == null || llCheckBodyShow1 == null || llCheckBodyShow2 == null
                    || dialog == null || !dialog.isShowing()) {
                return;
            }
            Point outSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(outSize.x, outSize.y);
            }

            ViewGroup.LayoutParams lp1 = llCheckBodyShow1.getLayoutParams();
            ViewGroup.LayoutParams lp2 = llCheckBodyShow2.getLayoutParams();

            // The longer side is used, so the panel sizes are the same in both orientations.
            int width = Math.max(outSize.x, outSize.y);
            // lp1 and lp2 are the panels' own objects; the setLayoutParams calls below make the
            // change take effect.
            lp1.height = lp2.height = width /4; //height；
            lp1.width = lp2.width = width /2; //width

            llCheckBodyShow1.setLayoutParams(lp1);
            llCheckBodyShow2.setLayoutParams(lp2);
        }

        /**
         * Views are bound first because every later step uses them, and the list is loaded before
         * the adapter is built on it.
         */
        public CheckBodyDialogViewHolder(Activity activity, View mDialogView, String path, String filterExpresstion, AlertDialog dialog)
        {
            ButterKnife.bind(this, mDialogView);

            this.path = path;
            this.dialog = dialog;
            // The list for path comes from the registry; the adapter and the name checks share it.
            items = MyApplication.probeRegistry.getExams(path);

            applyLayoutSize(activity, dialog);

            // A one-column grid lays the rows out as a vertical list.
            etCheckBodyNameList.setLayoutManager(new GridLayoutManager(activity, 1));
            adapter = new CheckBodyAdapter(activity, items);
            // Row taps keep the item in selectedItem. Add stays enabled, while delete and modify
            // are enabled only for custom items.
            adapter.setItemClickListener(new RecyclerViewBaseAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object obj) {
                    // obj is the row's BodyPartsInfo, as the adapter passes it.
                    selectedItem = (BodyPartsInfo)obj;

                    //编辑检查项目名称
                    if (selectedItem.isCustom()) {
                        btCheckBodyAdd.setEnabled(true);
                        btCheckBodyDelete.setEnabled(true);
                        btCheckBodyModify.setEnabled(true);
                    }
                    else {
                        btCheckBodyAdd.setEnabled(true);
                        btCheckBodyDelete.setEnabled(false);
                        btCheckBodyModify.setEnabled(false);
                    }
                }
            });
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            // The divider is drawn with a color resource as its drawable.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.color.color_check_body_dialog));
            etCheckBodyNameList.addItemDecoration(dividerItemDecoration);
            etCheckBodyNameList.setAdapter(adapter);

            // Starts on the button panel with the name panel hidden.
            llCheckBodyShow1.setVisibility(View.VISIBLE);
            llCheckBodyShow2.setVisibility(View.INVISIBLE);

            // Names are limited to 60 chars.
            final int maxInputLength = 60;
            InputFilter lengthFject = new InputFilter.LengthFilter(maxInputLength);
            // Rejects a whole insertion if any char in it is a surrogate or an other-symbol.
            // Returning null keeps the input as typed and "" drops all of it, so pasting text that
            // holds one emoji inserts nothing.
            InputFilter typeFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    //拒绝代理字符和其它符号（如表情符号）
                    for (int i = start; i < end; i++)
                    {
                        int integerType = Character.getType(source.charAt(i));
                        if(integerType == Character.SURROGATE || integerType == Character.OTHER_SYMBOL)
                        {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // The length filter runs first, then the type filter on what it lets through.
            etCheckBodyName.setFilters(new InputFilter[]{lengthFject, typeFilter});
        }


    }
}
