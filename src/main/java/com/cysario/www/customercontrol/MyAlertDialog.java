/*
 * Builds two kinds of full-screen dialogs with transparent backgrounds over an Activity.
 * showListDialog inflates a list layout and binds it to this object's fields. It shows examList in
 * a one-column RecyclerView through DialogAdapter and reports item, button, background and dismiss
 * events to a DialogListener. showCentralDialogFull inflates a confirmation layout and hands it to
 * a new CentralAlertDialogViewHolder, which fills in the texts, hides controls whose text is null
 * and reports cancel and confirm taps. The colors, backgrounds and row layout that DialogAdapter
 * reads are set only by showListDialog, so rows are bound only after that call.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.imageengine.Common.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAlertDialog {
    private Activity activity;
    private DialogAdapter examAdapter;
    /**
     * The list dialog from the latest showListDialog call; the click handlers and the adapter pass
     * it to the listener.
     */
    private AlertDialog alertDialog;
    private ArrayList<BodyPartsInfo> examList;
    /**
     * Set by showListDialog and read only when events fire, including dismiss, so it must be
     * non-null by then.
     */
    private DialogListener listener;
    /**
     * These five values are assigned at the start of showListDialog and read by DialogAdapter when
     * it creates and binds rows.
     */
    private int highlightTextColor;
    private int normalTextColor;
    private int highlightBackground;
    private int normalBackground;
    private int itemLayoutId;
    /**
     * Filled by ButterKnife.bind in showListDialog and null until then.
     */
    @BindView(R.id.rv_item_dialong)
    RecyclerView rvItemDialong;
    @BindView(R.id.rl_item_dialong)
    RelativeLayout rlItemDialong;
    @BindView(R.id.tv_item_dialong_cancel)
    TextView tvItemDialongICancel;
    @BindView(R.id.tv_item_dialong_retrieve)
    TextView tvItemDialongIRetrieve;
    @BindView(R.id.ll_list_dialog_title)
    MyLinearLayout llListDialogTitle;
    @BindView(R.id.tv_list_dialog_title)
     TextView tvListDialogTitle;//标题
    @BindView(R.id.tv_list_dialog_describe)
     TextView tvListDialogDescribe;//描述


    /**
     * Only stores references; the adapter later shares this same list object.
     */
    public MyAlertDialog(Activity activity, ArrayList<BodyPartsInfo> examList) {
        this.activity = activity;
        this.examList = examList;
    }

    /**
     * //弹出列表对话框
     *
     * @param title      标题
     * @param describe   描述
     * @param cancel     取消按钮文字
     * @param retrieve   确定按钮文字
     * @param listener   监听
     * @param leftMargin 左边间距
     */
    public AlertDialog showListDialog(String title, String describe, String cancel, String retrieve, DialogListener listener, int leftMargin) {
        // A null list gives no dialog and returns null; an empty list still shows the dialog, with
        // no rows.
        if (examList == null)
            return null;
        highlightTextColor = activity.getResources().getColor(R.color.color_title_text2);
        normalTextColor = activity.getResources().getColor(R.color.color_title_text);
        highlightBackground = R.drawable.shape_frame_ob_button_finish;
        normalBackground = R.drawable.selector_button_black;
        itemLayoutId = R.layout.item_dialog_recyclerview_item;
        View item_dialog_recyclerview = View.inflate(activity, R.layout.item_dialog_recyclerview, null);

        // Binding fills the @BindView fields and routes taps on the title panel, background and
        // both buttons to onViewClicked; the layout must contain every bound id.
        ButterKnife.bind(this, item_dialog_recyclerview);
        //对话框
        alertDialog = new AlertDialog.Builder(activity).create();
        // show() runs before the window is configured so the builder's own layout is already
        // installed; the setContentView further down then replaces it instead of being
        // overwritten.
        alertDialog.show();

        //窗口大小
        Window window = alertDialog.getWindow();
        window.setAttributes(new WindowManager.LayoutParams());
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window spans the full display width and is 80 dp, converted by ImageUtils.dpToPx,
        // taller than the display.
        window.setLayout(outSize.x, outSize.y + ImageUtils.dpToPx(80.0F));

        rvItemDialong.setLayoutManager(new GridLayoutManager(activity, 1, LinearLayoutManager.VERTICAL, false));    //设置布局管理者,一列
        // One adapter serves each MyAlertDialog; later calls point it at the current examList and
        // notify it so every row is rebound.
        if (examAdapter == null) {
            examAdapter = new DialogAdapter(examList);
            rvItemDialong.setAdapter(examAdapter);
        } else {
            examAdapter.items = examList;
            rvItemDialong.setAdapter(examAdapter);
            examAdapter.notifyDataSetChanged();
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llListDialogTitle.getLayoutParams();

        // The title panel's top margin is 70 dp when live scan is enabled, otherwise 30 dp.
        // leftMargin is added after the dp conversion, so leftMargin 50 gives a start margin of
        // dpToPx(20) + 50.
        int marginTop = 30;
        if(ImagingStateManager.isLiveScanEnabled())
            marginTop = 70;

        lp.setMargins(ImageUtils.dpToPx(20.0F) + leftMargin, ImageUtils.dpToPx((float) marginTop), 0, 0);
        lp.setMarginStart(ImageUtils.dpToPx(20.0F) + leftMargin);

        // hideView sets its view to GONE without reading the text, so after these four calls all
        // four views are hidden.
        hideView(describe, tvListDialogDescribe);
        hideView(title, tvListDialogTitle);
        hideView(cancel, tvItemDialongICancel);
        hideView(retrieve, tvItemDialongIRetrieve);

        // The two buttons are shown again only when cancel and retrieve are both empty or null;
        // otherwise they stay hidden.
        if (TextUtils.isEmpty(cancel) && TextUtils.isEmpty(retrieve)) {
            tvItemDialongIRetrieve.setVisibility(View.VISIBLE);
            tvItemDialongICancel.setVisibility(View.VISIBLE);
        }

        llListDialogTitle.setMaxHeight(outSize.y);

        lp.width = ImageUtils.dpToPx(200.0F);

        llListDialogTitle.setLayoutParams(lp);

        window.setContentView(item_dialog_recyclerview);

        this.listener = listener;
        // The listener field is read at dismiss time, not captured now.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MyAlertDialog.this.listener.onDismiss2(dialogInterface);
            }
        });
        return alertDialog;
    }

    private void hideView(String title, TextView tvListDialogTitle) {
        tvListDialogTitle.setVisibility(View.GONE);
    }

    @OnClick({R.id.ll_list_dialog_title, R.id.rl_item_dialong, R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_list_dialog_title:
                break;
            case R.id.rl_item_dialong:
                alertDialog.dismiss();
                if (listener != null)
                    listener.onItemAreaClick(alertDialog);
                else
                    alertDialog.dismiss();
                break;
            case R.id.tv_item_dialong_cancel:
                listener.onCancelClick(alertDialog);
                break;
            case R.id.tv_item_dialong_retrieve:
                listener.onRetrieveClick(alertDialog);
                break;
        }
    }

    /**
     * 中间
     *
     * @param title    标题
     * @param describe 描述
     * @param listener 监听
     */
    public CentralAlertDialogViewHolder showCentralDialog(String title, String describe, CentralDialogListener listener) {
        // Shortcut with no checkbox (an empty checkTitle hides it) and no third button (a null
        // other hides it and its divider); the cancel and OK texts come from string resources.
        return showCentralDialogFull("", title, describe, ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.button_OK), null, listener);
    }

    /**
     * 中间
     *
     * @param title    标题
     * @param describe 描述
     * @param listener 监听
     */
    public CentralAlertDialogViewHolder showCentralDialogFull(String checkTitle, String title, String describe, String cancel, String retrieve, String other, CentralDialogListener listener) {
        // Uses none of the list dialog's fields, so it works without showListDialog; each call
        // builds a new dialog and holder.
        View item_dialog_I = View.inflate(activity, R.layout.item_dialog_central_ii, null);

        AlertDialog alertDialog1 = new AlertDialog.Builder(activity)
                .setPositiveButton(activity.getString(R.string.ok), null).create();
        alertDialog1.show();

        Window dialogWindow = alertDialog1.getWindow();
        dialogWindow.setAttributes(new WindowManager.LayoutParams());

        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This window is exactly the display size, and both sides are passed to the holder to size
        // its panel.
        dialogWindow.setLayout(outSize.x, outSize.y);

        CentralAlertDialogViewHolder centralAlertDialogViewHolder = new CentralAlertDialogViewHolder(item_dialog_I, alertDialog1, checkTitle, title, describe, cancel, retrieve, other, listener, outSize.x, outSize.y);
        dialogWindow.setContentView(item_dialog_I);
        return centralAlertDialogViewHolder;
    }

    /**
     * Maps each BodyPartsInfo to a row showing its display name; items is public so showListDialog
     * can swap the list on an existing adapter.
     */
    class DialogAdapter extends RecyclerView.Adapter {
        public ArrayList<BodyPartsInfo> items;
        private final HashMap<String, String> examNameMap;

        protected DialogAdapter(ArrayList<BodyPartsInfo> items) {
            this.items = items;
            // The name table is keyed by English exam name and fetched once per adapter.
            examNameMap = ExamLabels.getExamTypeNames();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载Item布局
            View view = View.inflate(activity, itemLayoutId, null);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder holder1 = (MyViewHolder) holder;

            BodyPartsInfo bodyPartsInfo = items.get(position);

            // The name is chosen in this order: the table entry for the English name; the show
            // name instead for custom items; and the English name itself if the result is empty.
            // For example, a custom item with an empty show name falls back to its English name.
            String name = examNameMap.get(bodyPartsInfo.getExamName_EN());
            if(bodyPartsInfo.isCustom())
                name = bodyPartsInfo.getShowName();
            if (TextUtils.isEmpty(name))
                name = bodyPartsInfo.getExamName_EN();
            // name is reassigned above, so the anonymous listener cannot capture it; this
            // effectively final copy is captured instead.
            String selectedName = name;

            // The row whose name equals MyApplication's exam name for type 0 is highlighted. Both
            // branches set the background and the color because recycled rows would otherwise keep
            // the previous row's look.
            if (!TextUtils.isEmpty(name) && name.equals(MyApplication.getExamNameByType(0))) {
                holder1.llRecycleryItem.setBackgroundResource(highlightBackground);
                holder1.tvRecycleryItem.setTextColor(highlightTextColor);
            } else {
                holder1.llRecycleryItem.setBackgroundResource(normalBackground);
                holder1.tvRecycleryItem.setTextColor(normalTextColor);
            }

            holder1.tvRecycleryItem.setText(name);

            //点击后设置符位
            holder1.llRecycleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(alertDialog, selectedName, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_recyclery_item)
        ImageView ivRecycleryItem;
        @BindView(R.id.tv_recyclery_item)
        TextView tvRecycleryItem;
        @BindView(R.id.ll_recyclery_item)
        LinearLayout llRecycleryItem;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Owns one central dialog. The constructor binds its views and applies texts and visibility,
     * and taps on cancel and confirm are forwarded. The fields are public so callers can adjust
     * the views afterwards.
     */
    public class CentralAlertDialogViewHolder {
        @BindView(R.id.tv_list_dialog_i_title)  //标题
        public TextView mTvListDialogITitle;
        @BindView(R.id.tv_list_dialog_i_describe)
        public TextView mTvListDialogIDescribe;//描述
        @BindView(R.id.ll_list_dialog_i_title)
        public LinearLayout mLlListDialogITitle;
        @BindView(R.id.tv_item_dialong_cancel)
        public TextView mTvItemDialongICancel;
        @BindView(R.id.tv_item_dialong_retrieve) //确定
        public TextView mTvItemDialongIRetrieve;
        @BindView(R.id.tv_item_dialong_other)
        public TextView mTvItemDialongOther;
        @BindView(R.id.rl_item_dialong_i)
        public RelativeLayout mRlItemDialongI;
        @BindView(R.id.iv_item_dialong_other_line)
        public ImageView mIvItemDialongOtherLine;
        @BindView(R.id.iv_item_dialong_cancel_line)
        public ImageView mIvItemDialongCancelLine;
        @BindView(R.id.cb_item_dialong_selete)
        public CheckBox cbItemDialongSelete;
        public AlertDialog dialog;
        public CentralDialogListener listener;

        public CentralAlertDialogViewHolder(View view, AlertDialog dialog1, String checkTitle, String title, String describe, String cancel, String retrieve, String other, CentralDialogListener listener, int width, int height) {
            dialog = dialog1;
            this.listener = listener;
            ButterKnife.bind(this, view);

            ViewGroup.LayoutParams layoutParams = mLlListDialogITitle.getLayoutParams();
            // The panel is sized from the longer display side L: height L/4, width L/2. For
            // example, a 1920 x 1080 display gives L = 1920, so the panel is 480 px tall and 960
            // px wide.
            if (width > height)
                height = width;

            layoutParams.height = height / 4;
            layoutParams.width = height / 2;
            mLlListDialogITitle.setLayoutParams(layoutParams);

            // An empty text keeps the layout's default text, while a null cancel, retrieve or
            // other hides that control. For example, cancel "" shows the button with its default
            // text, and cancel null hides it.
            if (!TextUtils.isEmpty(describe))
                mTvListDialogIDescribe.setText(describe);
            if (!TextUtils.isEmpty(title))
                mTvListDialogITitle.setText(title);
            if (!TextUtils.isEmpty(cancel))
                mTvItemDialongICancel.setText(cancel);
            if (cancel == null) {
                mTvItemDialongICancel.setVisibility(View.GONE);
            }
            if (cancel == null) {
                mTvItemDialongICancel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(retrieve))
                mTvItemDialongIRetrieve.setText(retrieve);
            if (retrieve == null)
                mTvItemDialongIRetrieve.setVisibility(View.GONE);

            // The checkbox is hidden for both a null and an empty checkTitle.
            if (!TextUtils.isEmpty(checkTitle))
                cbItemDialongSelete.setText(checkTitle);
            else
                cbItemDialongSelete.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(other))
                mTvItemDialongOther.setText(other);
            if (other == null) {
                mIvItemDialongOtherLine.setVisibility(View.GONE);
                mTvItemDialongOther.setVisibility(View.GONE);
            }
        }

        @OnClick({R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve, R.id.rl_item_dialong_i})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_item_dialong_cancel:
                    dialog.dismiss();
                    if (listener != null)
                        listener.onCancelClick(dialog);
                    else
                        dialog.dismiss();
                    break;
                case R.id.tv_item_dialong_retrieve:
                    dialog.dismiss();
                    if (listener != null)
                        listener.onRetrieveClick(dialog);
                    else
                        dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Events from the list dialog. Each method receives the dialog so the handler can dismiss it;
     * onItemSelected gets the displayed name and the adapter position.
     */
    public interface DialogListener {
        void onItemSelected(AlertDialog alertDialog, String examName_CH, int position);

        void onItemAreaClick(AlertDialog alertDialog);

        void onCancelClick(AlertDialog alertDialog);

        void onRetrieveClick(AlertDialog alertDialog);

        void onDismiss2(DialogInterface dialogInterface);
    }

    /**
     * Events from the central dialog, delivered after it has been dismissed.
     */
    public interface CentralDialogListener {
        void onCancelClick(AlertDialog alertDialog);

        void onRetrieveClick(AlertDialog alertDialog);
    }
}
