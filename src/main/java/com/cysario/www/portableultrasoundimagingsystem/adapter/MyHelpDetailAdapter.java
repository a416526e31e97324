/*
 * Lists help entries in a RecyclerView, one row per item showing the key and title above the help
 * text. The constructor loads the items from HelpItemList and publishes HelpItemList's keyed map
 * through the static helpIndex. onBindViewHolder reads items by position from that loaded list,
 * and getItemCount logs and returns its size, or 0 when loading gave null.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.LogUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.help.HelpItemList;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class MyHelpDetailAdapter extends RecyclerView.Adapter{

    public Activity activity;

    private final List<HelpItemList.HelpItem> helpItems;

    /**
     * Static, so every construction replaces it for all users, and it refers to the same map
     * object as HelpItemList.itemsByKey.
     */
    public static Map<String, HelpItemList.HelpItem> helpIndex;

    public MyHelpDetailAdapter(BaseActivity activity) {
        this.activity = activity;
        // Items are loaded once per adapter; later changes to the help data appear only in a new
        // adapter.
        helpItems = HelpItemList.loadItems();
        helpIndex = HelpItemList.itemsByKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row layout's root layout parameters are ignored.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_myhelp_detail,null);
        return new MyHelpDetailViewHoler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHelpDetailViewHoler viewHoler = (MyHelpDetailViewHoler)holder;
        HelpItemList.HelpItem item = helpItems.get(position);
        // Joins key and title with " :", so key "A" and title "B" show as "A :B".
        viewHoler.tvMyhelpTitle.setText(item.key + " :" + item.title);
        viewHoler.tvMyhelpData.setText(item.helpText);

    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often during layout.
        if (helpItems != null){
            LogUtils.logInfo("MyHelpDetailAdapter","getItemCount :" + helpItems.size());
            return helpItems.size();
        }else {
            LogUtils.logInfo("MyHelpDetailAdapter","getItemCount : 0");
            return 0;
        }
    }

    public class MyHelpDetailViewHoler extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_myhelp_title)
        TextView tvMyhelpTitle;
        @BindView(R.id.tv_myhelp_data)
        TextView tvMyhelpData;

        public MyHelpDetailViewHoler(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
