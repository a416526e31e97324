/*
 * Abstract RecyclerView adapter base that gives subclasses a public activity reference and an
 * optional item click listener, both assigned by callers.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

/**
 * 带点击事件的RecyclerView的基类
 */

public abstract class RecyclerViewBaseAdapter extends RecyclerView.Adapter {

    public BaseActivity activity;

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the clicked view, its adapter position and that item's data object.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, Object data);
    }
}
