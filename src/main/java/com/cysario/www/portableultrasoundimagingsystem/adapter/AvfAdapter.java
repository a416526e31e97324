/*
 * Drives a two-level list of AVF measurement items: each row shows a parent item name and, only
 * while that row is selected, a nested list of its child values managed by a per-row
 * AvfItemAdapter. The parent selection lives in selectedPosition here, while the child selection
 * lives in the child adapter cached under that parent position, so every child query goes through
 * itemAdapters. Tapping a parent name selects it and hides the title holder's input widgets, and
 * moveToNextItem steps through children and then into the next parent. Each step is reported to
 * the title holder and its callback; setItems supplies the list and resets the cache.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.util.LogUtils;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.fragment.AVFMeasureFragment;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.HashMap;
import java.util.List;

public class AvfAdapter extends RecyclerViewBaseAdapter {
    private List<AVFBean.ItemsValueBeanNew> items;
    /**
     * -1 means no parent row is selected; other values index into items.
     */
    private int selectedPosition = -1;
    /**
     * Child adapters keyed by parent row position; they hold each row's child selection, so they
     * are kept across rebinds and dropped only by setItems.
     */
    private HashMap<Integer, AvfItemAdapter> itemAdapters = new HashMap<>();
    private AVFMeasureFragment.AvfMeasureTitleHolder titleHolder;

    public AvfAdapter(cysaRioImageShowMainActivity mainActivity, AVFMeasureFragment.AvfMeasureTitleHolder titleHolder) {
        this.activity = mainActivity;
        this.titleHolder = titleHolder;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Does nothing if no parent is selected or its child adapter has not been created yet, meaning
     * that row was never bound or stepped into.
     */
    public void selectChildItem(int position) {
        if (selectedPosition >= 0) {
            AvfItemAdapter avfItemAdapter = itemAdapters.get(selectedPosition);
            if (avfItemAdapter != null)
                avfItemAdapter.setSelectedPosition(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gives -1 when no parent is selected, no adapter is cached for it, or that adapter has no
     * child selected.
     */
    public int getChildSelectedPosition() {
        if (selectedPosition >= 0) {
            AvfItemAdapter avfItemAdapter = itemAdapters.get(selectedPosition);
            if (avfItemAdapter != null)
                return avfItemAdapter.getSelectedPosition();
        }
        return -1;
    }

    /**
     * Clearing the cache drops every stored child selection along with adapters that still point
     * at parent items of the previous list.
     */
    public void setItems(List<AVFBean.ItemsValueBeanNew> items) {
        this.items = items;
        itemAdapters.clear();
    }

    /**
     * @return 0 if the currently selected value is filled in, otherwise -1
     */
    public int validateCurrentValue() {
        // Valid only when a parent and a child are both selected and the chosen child's value text
        // is non-empty; for example "3.2" gives 0, while null or "" gives -1.
        if (getSelectedPosition() < 0 || getChildSelectedPosition() < 0)
            return -1;
        AVFBean.ItemsValueBeanNew item = getCurrentValue();
        if (item == null) return -1;
        String value = item.getValue();
        List<AVFBean.ItemsValueBeanNew> values = item.getValues();
        if (!TextUtils.isEmpty(value))
            return 0;
        return -1;
    }

    /**
     * Advances one step: to the next child of the current parent or, past its last child, to the
     * first child of the next parent. With parent 0 holding two children and child 1 selected,
     * nextChildPos is 2, which is out of range, so parent 1 becomes selected with child 0. Returns
     * -1 without change when nothing is selected, and 0 otherwise, even when already at the last
     * item.
     */
    public int moveToNextItem() {
        if (getSelectedPosition() < 0 || getChildSelectedPosition() < 0)
            return -1;
        AVFBean.ItemsValueBeanNew parentItem = items.get(getSelectedPosition());
        List<AVFBean.ItemsValueBeanNew> childValues = parentItem.getValues();
        int nextChildPos = getChildSelectedPosition() + 1;
        AVFBean.ItemsValueBeanNew itemsValueBean = null;
        if (childValues.size() > nextChildPos) {
            itemsValueBean = childValues.get(nextChildPos);
            if (itemsValueBean != null) {
                selectChildItem(nextChildPos);
            }
        } else {
            int nextParentPos = getSelectedPosition() + 1;
            if (items.size() > nextParentPos) {
                parentItem = items.get(nextParentPos);
                childValues = parentItem.getValues();
                if (childValues.size() > 0) {
                    itemsValueBean = childValues.get(0);
                    if (itemsValueBean != null) {
                        setSelectedPosition(nextParentPos);
                        // The next parent may never have been bound, so its child adapter is
                        // created here to give selectChildItem(0) somewhere to store the
                        // selection.
                        if (itemAdapters.get(nextParentPos) == null)
                            itemAdapters.put(nextParentPos, new AvfItemAdapter(activity, titleHolder, parentItem));
                        selectChildItem(0);
                    }
                } else itemsValueBean = null;
            } else itemsValueBean = null;
        }
        // itemsValueBean stays null when the next parent is empty or there is no next parent, so
        // no callbacks run in those cases.
        if (itemsValueBean != null) {
            // Only children that have their own sub-values are shown through showItem; others are
            // just logged.
            if (itemsValueBean.getValues() != null && itemsValueBean.getValues().size() > 0)
                titleHolder.showItem(itemsValueBean);
            else
                LogUtils.logInfo("AvfAdapter", "toNextItem： value.getValue()==null");


            if (titleHolder != null) {
                titleHolder.callback.canSelectItem(parentItem);
                titleHolder.callback.onItemPicked(itemsValueBean);
                titleHolder.setState(AVFMeasureFragment.MODE_CONTROL);
                // Rebinding every row expands the newly selected parent, collapses the old one and
                // redraws the child highlight before the title holder is told of the selection.
                notifyDataSetChanged();

                titleHolder.selectItem(parentItem, itemsValueBean, null);
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_avf_measure, null);
        return new AvfViewHilder(view);
    }

    /**
     * Each bind reapplies the selected or unselected look, builds a new layout manager for the
     * nested list and reuses the cached child adapter for that position, pointing it at the
     * current parent entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AvfViewHilder hilder = (AvfViewHilder) holder;
        final AVFBean.ItemsValueBeanNew parentItem = items.get(position);

        hilder.tvItemAvfName.setText(parentItem.getMeasureItemName_Show());

        hilder.tvItemAvfName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleHolder != null) {
                    final AVFBean.ItemsValueBeanNew item = items.get(position);
                    // Selection proceeds only when the callback accepts this item; the input
                    // widgets then stay hidden until a child is chosen.
                    if (titleHolder.callback.canSelectItem(item)) {

                        int beforePosition = getSelectedPosition();
                        setSelectedPosition(position);
                        // Runs after setSelectedPosition, so the reset to -1 applies to the newly
                        // selected row's child adapter and no child is highlighted.
                        selectChildItem(-1);
                        notifyDataSetChanged();
                        titleHolder.setLabels(null, item.getMeasureItemName_Show(), null, "", "", "");

                        titleHolder.getItemSpinner().setVisibility(View.GONE);
                        titleHolder.getValueView().setVisibility(View.GONE);
                        titleHolder.getUnitView().setVisibility(View.GONE);
                        titleHolder.getItemEditText().setVisibility(View.GONE);
                        titleHolder.getNextButton().setVisibility(View.INVISIBLE);

                        titleHolder.placeholder = "AvfAdapter";
                    }

                }
            }
        });
        // Only the selected row shows its nested list; every other row collapses it with GONE.
        if (position == getSelectedPosition()) {
            hilder.llItemAvf.setBackgroundResource(R.drawable.shape_frame_green);
            hilder.tvItemAvfName.setBackgroundResource(R.color.color_avf_black1);
            hilder.rvItemAvf.setVisibility(View.VISIBLE);
            titleHolder.callback.canSelectItem(parentItem);
        } else {
            hilder.llItemAvf.setBackgroundColor(Color.TRANSPARENT);
            hilder.tvItemAvfName.setBackgroundResource(R.color.color_avf_black2);
            hilder.rvItemAvf.setVisibility(View.GONE);
        }
        hilder.rvItemAvf.setLayoutManager(new GridLayoutManager(activity, 1));
        activity.initRecyclerView(hilder.rvItemAvf);

        AvfItemAdapter adapter = itemAdapters.get(position);
        // An adapter is created on the first bind of a position; later binds keep it so its child
        // selection survives rebinds.
        if (adapter == null) {
            adapter = new AvfItemAdapter(activity, titleHolder, parentItem);
            itemAdapters.put(position, adapter);
        } else
            adapter.setParentItem(parentItem);

        ((SimpleItemAnimator) hilder.rvItemAvf.getItemAnimator()).setSupportsChangeAnimations(false);
        hilder.rvItemAvf.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    public class AvfViewHilder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_item_avf)
        LinearLayout llItemAvf;
        @BindView(R.id.tv_item_avf_name)
        TextView tvItemAvfName;
        @BindView(R.id.rv_item_avf)
        MyRecvclerView rvItemAvf;

        public AvfViewHilder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns null when no parent is selected.
     */
    public AVFBean.ItemsValueBeanNew getCurrentItem() {
        if (getSelectedPosition() >= 0) {
            return items.get(getSelectedPosition());
        }
        return null;
    }

    /**
     * Returns null if either level is unselected or the child index is beyond the parent's value
     * list.
     */
    public AVFBean.ItemsValueBeanNew getCurrentValue() {
        AVFBean.ItemsValueBeanNew currentItem = getCurrentItem();
        if (currentItem != null) {
            if (getChildSelectedPosition() >= 0) {
                List<AVFBean.ItemsValueBeanNew> values = currentItem.getValues();
                if (values.size() > getChildSelectedPosition()) {
                    return values.get(getChildSelectedPosition());
                }
            }
        }
        return null;
    }


}
