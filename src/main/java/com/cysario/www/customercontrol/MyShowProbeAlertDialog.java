/*
 * Builds and shows a full-screen picker with two lists. The left list holds the keys of a map from
 * probe name to body-part entries, and the right list holds the visible entries of whichever probe
 * is selected. show() sets the colours, drawables and item layout that both adapters read, binds
 * the views, sizes the window and installs the probe adapter. Tapping a probe rebuilds the right
 * list and repaints the left one, and tapping an entry reports the probe and entry to the
 * listener. selectedName and modeAdapter are shared by the outer class and both adapters, so
 * show() must run before any row is bound.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class MyShowProbeAlertDialog {
    /**
     * ButterKnife.bind in show() fills these fields from the inflated dialog layout, so they stay
     * null until show() has run.
     */
    @BindView(R.id.tv_list_dialog_title)
    TextView tvListDialogTitle;
    @BindView(R.id.tv_list_dialog_describe)
    TextView tvListDialogDescribe;
    @BindView(R.id.rv_item_dialong_mode)
    RecyclerView rvItemDialongMode;
    @BindView(R.id.tv_item_dialong_cancel)
    TextView tvItemDialongICancel;
    @BindView(R.id.tv_item_dialong_retrieve)
    TextView tvItemDialongIRetrieve;
    @BindView(R.id.ll_list_dialog_title)
    MyLinearLayout llListDialogTitle;
    @BindView(R.id.rl_item_dialong)
    RelativeLayout rlItemDialong;
    @BindView(R.id.rv_item_dialong_probe)
    RecyclerView rvItemDialongProbe;
    @BindView(R.id.ll_item_dialong)
    LinearLayout llItemDialong;

    /**
     * Stored near the end of show(); the row and button click handlers read it when a click
     * happens.
     */
    private OnProbeDialogListener listener;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Maps each probe key to its entries. The key set orders the left list, and each value is
     * filtered by isExamNameCanShow before it reaches the right list.
     */
    private Map<String, ArrayList<BodyPartsInfo>> groups;
    /**
     * Kept across calls to show(), so a later call reuses this adapter with a fresh key list.
     */
    private ProbeAdapter probeAdapter;
    /**
     * Key of the highlighted probe, compared with equals. A null, an empty string or a name that
     * is not a key leaves every probe row unhighlighted.
     */
    private String selectedName;

    /**
     * Both adapters use this holder; each row is the single TextView found in the item layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_recyclery_item);
        }
    }
    /**
     * Left list: one row per probe key, with the row equal to selectedName highlighted.
     */
    class ProbeAdapter extends RecyclerView.Adapter {

        /**
         * Keys in the map's key-set iteration order; show() replaces this list when it reuses the
         * adapter.
         */
        public ArrayList<String> ascii;
        private Map<String, ArrayList<BodyPartsInfo>> groups;

        protected ProbeAdapter(ArrayList<String> ascii, Map<String, ArrayList<BodyPartsInfo>> groups) {
            this.ascii = ascii;
            this.groups = groups;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = View.inflate(activity, itemLayoutId, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(layout);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final String name = ascii.get(position1);

            // When modeAdapter is still null (first show, or after show() cleared it), binding the
            // selected row also builds the right list, so that list is filled without a tap.
            if (!TextUtils.isEmpty(name) && name.equals(selectedName)) {
                viewHolder.label.setBackgroundResource(selectedBackground);
                viewHolder.label.setTextColor(selectedTextColor);
                if (modeAdapter == null) {
                    //get  MODE的arraylist

                    ArrayList<BodyPartsInfo> infachildren = groups.get(name);
                    ArrayList<BodyPartsInfo> children = new ArrayList<>();
                    // Only entries with isExamNameCanShow true are kept; a probe with three
                    // entries, one of them hidden, gives a two-row right list.
                    for (BodyPartsInfo info : infachildren) {
                        if (info.isExamNameCanShow())
                            children.add(info);
                    }
                    modeAdapter = new ModeAdapter(name, children);
                    rvItemDialongMode.setAdapter(modeAdapter);
                    //这个只显示，没有事件
                    DividerItemDecoration dividerItem = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                    dividerItem.setDrawable(ContextCompat.getDrawable(activity, dividerDrawable));
                    // The divider is added only together with a new adapter, because each
                    // addItemDecoration call stacks one more decoration on the list.
                    rvItemDialongMode.addItemDecoration(dividerItem);
                }
            } else {
                viewHolder.label.setBackgroundResource(normalBackground);
                viewHolder.label.setTextColor(normalTextColor);
            }

            //设置PROBER名字的显示
            String ascii0 = MyApplication.toProberShowName(name);
            // The row shows the text from toProberShowName, while selectedName and the map lookups
            // keep the raw key.
            viewHolder.label.setText(ascii0);


            //tab设置点击触发事件
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a probe changes only the highlight and the right list; the listener
                    // hears nothing until an entry row is tapped.
                    selectedName = name;

                    ArrayList<BodyPartsInfo> infachildren = groups.get(name);
                    ArrayList<BodyPartsInfo> children = new ArrayList<>();
                    for (BodyPartsInfo info : infachildren) {
                        if (info.isExamNameCanShow())
                            children.add(info);
                    }

                    if (modeAdapter == null) {
                        modeAdapter = new ModeAdapter(name, children);
                        rvItemDialongMode.setAdapter(modeAdapter);
                        DividerItemDecoration dividerItem = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        dividerItem.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
                        rvItemDialongMode.addItemDecoration(dividerItem);
                    } else {
                        // The existing adapter gets the new list and probe name, and setting it on
                        // the RecyclerView again makes the list rebind every row.
                        modeAdapter.items = children;
                        modeAdapter.probeName = name;
                        //重新赋值，重新设置
                        rvItemDialongMode.setAdapter(modeAdapter);
                    }
                    // Rebinding all probe rows moves the highlight from the old row to the tapped
                    // one.
                    probeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ascii.size();
        }
    }

    /**
     * Right list: the shown entries of one probe. Tapping a row hands the dialog, selectedName,
     * the entry and its position to the listener.
     */
    class ModeAdapter extends RecyclerView.Adapter {
        public ArrayList<BodyPartsInfo> items;
        public String probeName;

        protected ModeAdapter(String probeName, ArrayList<BodyPartsInfo> items) {
            this.items = items;
            this.probeName = probeName;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = View.inflate(activity, itemLayoutId, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(layout);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final BodyPartsInfo item = items.get(position);
            String examType = item.getExamName_EN();

            // The highlight follows MyApplication.getExamNameByType(0), not taps in this list, so
            // the highlighted row stays the same while the dialog is open.
            if (!TextUtils.isEmpty(examType) && examType.equals(MyApplication.getExamNameByType(0))) {
                viewHolder.label.setBackgroundResource(selectedBackground);
                viewHolder.label.setTextColor(selectedTextColor);
            } else {
                viewHolder.label.setBackgroundResource(normalBackground);
                viewHolder.label.setTextColor(normalTextColor);
            }

            String itemName1 = ExamLabels.getDisplayName(item);

            viewHolder.label.setText(itemName1);

            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The dialog stays open here; any dismissing is left to the listener.
                    listener.onItemSelected(dialog, selectedName, item, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return items != null ? items.size() : 0;
        }
    }


    /**
     * show() fills these styling values before any row is bound; until then they are zero.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int normalBackground;
    private int selectedBackground;
    private int dividerDrawable;
    private int itemLayoutId;
    /**
     * Created on the first bind or tap of a probe and reused after that; show() clears it when it
     * reuses the probe adapter, so a fresh one is built.
     */
    private ModeAdapter modeAdapter;

    /**
     * Only stores its arguments; no view is inflated until show().
     */
    public MyShowProbeAlertDialog(Activity activity, Map<String, ArrayList<BodyPartsInfo>> groups) {

        this.activity = activity;
        this.groups = groups;
    }


    /**
     * Returns null and shows nothing when groups is null; otherwise it returns the shown dialog.
     */
    public AlertDialog show(String title, String describe, String doRetrieve, String doCancel, OnProbeDialogListener listener) {
        if (groups == null)
            return null;
        // The highlight starts at the probe MyApplication reports as current.
        selectedName = MyApplication.getCurrentProberName(1);
        selectedTextColor = activity.getResources().getColor(R.color.color_title_text2);
        normalTextColor = activity.getResources().getColor(R.color.color_title_text);
        selectedBackground = R.drawable.shape_frame_ob_button_finish;
        normalBackground = R.drawable.selector_button_black;
        dividerDrawable = R.drawable.custom_divider;
        itemLayoutId = R.layout.item_dialog_recyclerview_item;

        View view = View.inflate(activity, R.layout.item_probe_dialog, null);
        ButterKnife.bind(this, view);

        dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown first, and its window is resized and given content afterwards.
        dialog.show();


        Window window = dialog.getWindow();
        window.setAttributes(new WindowManager.LayoutParams());


        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // On API 23 and below the window is made 80 dp taller than the reported display size. For
        // example, if dpToPx(80) gives 160, a 1920x1080 point becomes a 1920x1240 window.
        if (Build.VERSION.SDK_INT <= 23)
            window.setLayout(point.x, point.y + ImageUtils.dpToPx(80.0F));
        else
            window.setLayout(point.x, point.y);

        //设置为每行1个控件
        rvItemDialongProbe.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        rvItemDialongMode.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        // The key set is copied into a list so rows can be indexed by position.
        Set<String> strings = groups.keySet();
        ArrayList<String> ascii = new ArrayList<>();
        for (String ascii0 : strings) {
            ascii.add(ascii0);
        }

        // selectedIndex is -1 when the current probe is not a key, and then no scroll happens.
        int selectedIndex = ascii.indexOf(selectedName);


        // Only the first call scrolls to the selected probe. Later calls keep the adapter, give it
        // the new keys and drop modeAdapter, so the next bind of the selected row rebuilds the
        // right list.
        if (probeAdapter == null) {
            probeAdapter = new ProbeAdapter(ascii, groups);
            rvItemDialongProbe.setAdapter(probeAdapter);
            DividerItemDecoration dividerItem = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            dividerItem.setDrawable(ContextCompat.getDrawable(activity, dividerDrawable));
            rvItemDialongProbe.addItemDecoration(dividerItem);
            // The bounds check skips scrolling when selectedName is not among the keys.
            if (selectedIndex >= 0 && selectedIndex < probeAdapter.getItemCount())
                rvItemDialongProbe.scrollToPosition(selectedIndex);
        } else {
            probeAdapter.ascii = ascii;
            probeAdapter.notifyDataSetChanged();
            modeAdapter = null;
            rvItemDialongProbe.setAdapter(probeAdapter);
            DividerItemDecoration dividerItem = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            dividerItem.setDrawable(ContextCompat.getDrawable(activity, dividerDrawable));
            rvItemDialongProbe.addItemDecoration(dividerItem);
        }


        int offset = 0;
        int left = 0;
        // With live scan enabled, the panel moves down 70 dp instead of 30 dp and is shifted right
        // by half the display width.
        if (ImagingStateManager.isLiveScanEnabled()){
            offset=70;
            left=point.x/2;
        }
        else
            offset=30;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llListDialogTitle.getLayoutParams();
        // The start margin is 80 dp in landscape and 20 dp in portrait, plus the live-scan shift.
        // For example, with live scan on a 1920x1080 display it is dpToPx(80) + 960.
        if (point.x > point.y) {
            layoutParams.setMargins(ImageUtils.dpToPx(80.0F)+left, ImageUtils.dpToPx((float) offset), 0, 0);
            layoutParams.setMarginStart(ImageUtils.dpToPx(80.0F)+left);
        } else {
            layoutParams.setMargins(ImageUtils.dpToPx(20.0F)+left, ImageUtils.dpToPx((float) offset), 0, 0);
            layoutParams.setMarginStart(ImageUtils.dpToPx(20.0F)+left);
        }



        // Empty texts hide their views instead of setting them.
        setTextOrHide(describe, tvListDialogDescribe);
        setTextOrHide(title, tvListDialogTitle);

        setTextOrHide(doRetrieve, tvItemDialongICancel);
        setTextOrHide(doCancel, tvItemDialongIRetrieve);
        // When both button texts are empty, both buttons, hidden just above, are shown again.
        if (TextUtils.isEmpty(doRetrieve) && TextUtils.isEmpty(doCancel)) {
            tvItemDialongIRetrieve.setVisibility(View.VISIBLE);
            tvItemDialongICancel.setVisibility(View.VISIBLE);
        }

        // The panel is as wide as the longer display side divided by 2.5; for example, 1920 gives
        // 768.
        layoutParams.width = (int) ((point.x > point.y ? point.x : point.y) / 2.5);
        llListDialogTitle.setMaxHeight(point.y);

        llListDialogTitle.setLayoutParams(layoutParams);
        // The content is set only after the panel's layout params are final.
        window.setContentView(view);

        this.listener = listener;

        // Every dismissal, however it happens, is forwarded to onDismiss3.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MyShowProbeAlertDialog.this.listener.onDismiss3(dialogInterface);
            }
        });
        return dialog;
    }

    /**
     * A null or empty text sets the view to GONE; this method never makes a view visible again.
     */
    private void setTextOrHide(String title, TextView textView1) {
        if (!TextUtils.isEmpty(title))
            textView1.setText(title);
        else
            textView1.setVisibility(View.GONE);
    }

    /**
     * onItemSelected comes from an entry row, with examType receiving the probe key. onConfirm
     * comes from tapping the root layout, onCancel and onRetrieve from the two buttons, and
     * onDismiss3 from any dismissal.
     */
    public interface OnProbeDialogListener {
        void onItemSelected(AlertDialog dialog, String examType, BodyPartsInfo examName, int position);

        void onConfirm(AlertDialog dialog);

        void onRetrieve(AlertDialog dialog);

        void onCancel(AlertDialog dialog);

        void onDismiss3(DialogInterface dialogInterface);
    }


    /**
     * The generated binding routes clicks on these four views here.
     */
    @OnClick({R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve, R.id.ll_list_dialog_title, R.id.rl_item_dialong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the root layout dismisses the dialog and then calls onConfirm.
            case R.id.rl_item_dialong:
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(dialog);
                } else {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_item_dialong_cancel:
                listener.onCancel(dialog);
                break;
            case R.id.tv_item_dialong_retrieve:
                listener.onRetrieve(dialog);
                break;
            // Clicks on the panel itself do nothing. Because the panel has its own listener, these
            // clicks are not passed on to the root layout, whose handler dismisses.
            case R.id.ll_list_dialog_title:
                break;
        }
    }
}
