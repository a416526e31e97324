/*
 * Drives the AVF measurement item list. An outer RecyclerView adapter shows each child of a parent
 * measurement item as a row. For any row whose options include a Stenosis entry with its own
 * values, it keeps a nested AvfItemAdapter2 that lists those sub-items inside the row. Tapping a
 * row, or calling moveToNextItem or moveToNextSubItem, copies the chosen item into the shared
 * title holder (labels plus a spinner of options, a value and unit view or a free-text field) and
 * reports it through titleHolder.callback.onItemPicked. Selection is tracked as selectedPosition
 * in the outer adapter and selectedIndex in each nested one, and notifyDataSetChanged repaints the
 * highlight. Spinner picks write the shown option name back into the bean with setValue, so the
 * bean lists are changed in place. The initialized flag of each SelectionListener drops the first
 * callback a Spinner delivers after setup, unless a stored value was found and selected.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.fragment.AVFMeasureFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AvfItemAdapterPost2 extends RecyclerViewBaseAdapter {
    public String logTag = "AvfItemAdapterPost2";
    /**
     * Header of the measurement screen, shared with every nested adapter built here. Clicks and
     * moves write labels, a spinner, a value view or an edit field into it, and report the picked
     * item through its callback.
     */
    AVFMeasureFragment.AvfMeasureTitleHolder titleHolder;
    /**
     * The parent item's own values list, taken by reference in the constructor. Each entry is one
     * outer row, and spinner picks change its entries in place.
     */
    private List<AVFBean.ItemsValueBeanNew> items;
    /**
     * Nested stenosis adapters keyed by outer row index. A row has an entry only if one of its
     * children is named Stenosis and has values of its own, and the entries are made once in the
     * constructor.
     */
    HashMap<Integer, AvfItemAdapter2> stenosisAdapters = new HashMap<>();
    /**
     * One option adapter per outer row that has children, keyed by row index. It holds the
     * children's display names in list order, and onBindViewHolder reuses it instead of rebuilding
     * it.
     */
    private HashMap<Integer, ArrayAdapter> spinnerAdapters = new HashMap<>();
    /**
     * Index of the highlighted outer row, or -1 when no row is selected.
     */
    private int selectedPosition = -1;

    /**
     * Removes the watcher a nested Text entry of any adapter sharing this title holder attached to
     * the header edit field, if any.
     */
    private void removeHeaderTextWatcher() {
        // Only one header watcher is tracked. Dropping the old one before the next setText keeps
        // the header text from being written into the item that was shown before.
        if (titleHolder.headerTextWatcher != null) {
            titleHolder.getItemEditText().removeTextChangedListener(titleHolder.headerTextWatcher);
            titleHolder.headerTextWatcher = null;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * A row that owns a stenosis adapter resolves to the sub-item selected inside it, not to the
     * row's own item.
     */
    public AVFBean.ItemsValueBeanNew getSelectedItem() {
        if (selectedPosition < 0) return null;
        AvfItemAdapter2 avfItemAdapterStenosis = stenosisAdapters.get(selectedPosition);

        return avfItemAdapterStenosis == null ? items.get(selectedPosition) : avfItemAdapterStenosis.getSelectedItem();
    }

    public AVFBean.ItemsValueBeanNew getStenosisItem() {
        // Returns the Stenosis child behind the selected row's nested list. It returns null when
        // no row is selected, when the index is past the end of items, or when that row has no
        // nested list.
        if (selectedPosition >= 0 && items.size() > selectedPosition) {
            AvfItemAdapter2 avfItemAdapterStenosis = stenosisAdapters.get(selectedPosition);
            if (avfItemAdapterStenosis == null) return null;
            return avfItemAdapterStenosis.getParentItem();
        }
        return null;
    }

    /**
     * 移动到下一项
     *
     * @return 0 表示成功移动到下一项，-1 表示没有可移动的下一项
     */
    public int moveToNextItem() {
        // Focus is cleared first so that a keyboard left open by a nested text field is hidden
        // before the header is rebuilt.
        clearAllFocus();
        //获取当前选中项
        int selectedPosition = getSelectedPosition();
        // The target index is taken before the -1 case is rewritten, so with nothing selected it
        // is 0. Row 0 becomes selected, and unless row 0's nested list takes the step, row 0 is
        // also picked as the next row.
        if (selectedPosition >= -1) {
            int selectedIndex = getSelectedPosition() + 1;
            //如果未选择,则选择第一项
            if (selectedPosition == -1) {
                //切换选中项
                setSelectedPosition(0);
            }
            List<AVFBean.ItemsValueBeanNew> selectedItemValues = items.get(getSelectedPosition()).getValues();
            //如果有Stenosis子项,先在子项中逐项切换
            if (selectedItemValues != null && selectedItemValues.size() > 0) {
                AvfItemAdapter2 avfItemAdapterStenosis = stenosisAdapters.get(getSelectedPosition());
                if (avfItemAdapterStenosis != null) {
                    // A row with a nested stenosis list steps through its sub-items first. Only a
                    // 0 result ends the move here; -1 after the last sub-item, or -2 for a null
                    // entry, falls through to the next outer row. Example: selected row 2 with
                    // three sub-items and selectedIndex 2 gets -1, so row 3 is tried.
                    int retvalue = avfItemAdapterStenosis.moveToNextSubItem();
                    //如果成功切换子项
                    if (retvalue == 0) {
                        return retvalue;
                    }
                }
            }
            //按照顺序选择下一个Item
            AVFBean.ItemsValueBeanNew value;
            // Past the last row, value stays null and the method returns -1 with the selection
            // unchanged.
            if (items.size() > selectedIndex) {
                value = items.get(selectedIndex);
                if (value != null) {
                    setSelectedPosition(selectedIndex);
                }
            } else {
                value = null;
            }
            if (value != null) {
                if (value.getValues() != null && value.getValues().size() > 0) {
                    updateSpinnerData(titleHolder.getItemSpinner(), value, this, null);
                } else {
                    LogUtils.logInfo(logTag, "toNextItem： value.getValue()==null");
                }
                titleHolder.callback.onItemPicked(value);
                titleHolder.setState(AVFMeasureFragment.MODE_CONTROL);
                // Rebinding every row moves the highlight to the new selectedPosition.
                notifyDataSetChanged();
                // The header starts in spinner mode and falls back to the value and unit views
                // below when the new item has no options. The free-text field is always hidden for
                // outer rows.
                if (this.titleHolder != null) {
                    titleHolder.getItemSpinner().setVisibility(View.VISIBLE);
                    titleHolder.getValueView().setVisibility(View.GONE);
                    titleHolder.getUnitView().setVisibility(View.GONE);
                    titleHolder.getItemEditText().setVisibility(View.GONE);
                    String parentName = "";
                    String parentItemAvfkind = "";
                    // The first two labels come from this adapter's parent item. The third is left
                    // empty here, while moveToNextSubItem fills it with the Stenosis name for
                    // sub-items.
                    AVFBean.ItemsValueBeanNew parentItem = getParentItem();
                    parentName = parentItem.getMeasureItemName_Show();
                    AVFBean.ItemsValueBeanNew selectedItem = value;
                    parentItemAvfkind = parentItem.getAVFkind();
                    titleHolder.setLabels(parentName, parentItemAvfkind, "", selectedItem.getMeasureItemName_Show(), selectedItem.getValue() == null ? "" : selectedItem.getValue(), selectedItem.getUnit());
                    List<AVFBean.ItemsValueBeanNew> valuesValueBeanNews = selectedItem.getValues();
                    if (valuesValueBeanNews != null && valuesValueBeanNews.size() > 0) {
                        updateSpinnerData(titleHolder.getItemSpinner(), selectedItem, this, null);
                    } else {
                        // Removing the adapter and listener stops a listener left over from an
                        // earlier item from writing a stale pick into that item.
                        titleHolder.getItemSpinner().setAdapter(null);
                        titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                        titleHolder.getItemSpinner().setVisibility(View.GONE);
                        titleHolder.getValueView().setVisibility(View.VISIBLE);
                        titleHolder.getUnitView().setVisibility(View.VISIBLE);
                    }
                    // Next is shown only when the item already has a value. An empty or null value
                    // gives INVISIBLE, which keeps the button's layout space.
                    if (TextUtils.isEmpty(selectedItem.getValue())) {
                        titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                    } else {
                        titleHolder.getNextButton().setVisibility(View.VISIBLE);
                    }
                }
                return 0;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Outer and nested rows inflate the same layout, and each holder binds only the views it
        // uses.
        View itemView = View.inflate(activity, R.layout.item_avf_measure_item, null);
        return new AvfItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int p) {
        final AvfItemViewHolder holder = (AvfItemViewHolder) viewHolder;
        final AVFBean.ItemsValueBeanNew value = items.get(p);
        holder.tvItemAvfName.setText(value.getMeasureItemName_Show());

        String valueName = value.getValue();
        String valueUnit = value.getUnit();
        final List<AVFBean.ItemsValueBeanNew> children = value.getValues();

        // The free-text field belongs to nested Text rows, so outer rows always hide it.
        holder.etAvfMeasureItem.setVisibility(View.GONE);

        if (children != null && children.size() > 0) {

            // Rows with options show a spinner in place of the value and unit text.
            holder.spItemAvf.setVisibility(View.VISIBLE);
            //子项 下拉选择框可见时，Item的主体信息隐藏
            holder.tvItemAvfValue.setVisibility(View.GONE);
            holder.tvItemAvfUnit.setVisibility(View.GONE);

            final Spinner spinner = holder.spItemAvf;
            activity.initRecyclerView(holder.mrvItemAvfName);
            // This reuses the option adapter built in the constructor for this row index. Its
            // names stay in the children's order, so getPosition below can map a stored name back
            // to an index.
            ArrayAdapter spinnerAdapter = spinnerAdapters.get(p);
            spinner.setAdapter(spinnerAdapter);
            SelectionListener selectionListener = new SelectionListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //选择项越界时忽略
                    if (index >= children.size()) {
                        LogUtils.logInfo(logTag, "onItemSelected选择项错误1 p:" + index + "  values.size()" + children.size() + "  values:" + children);
                        return;
                    }

                    LogUtils.logInfo(logTag, "onItemSelected AvfItemAdapterPost onBindViewHolder   :" + index + "");
                    // The first callback after setup is dropped and its view made invisible,
                    // unless binding found the stored value and marked the listener ready. Later
                    // callbacks are user picks.
                    if (initialized) {

                        AVFBean.ItemsValueBeanNew avfChild = children.get(index);
                        if (holder.mrvItemAvfName != null) {
                            LogUtils.logInfo(logTag, "onItemSelected    Stenosis  :" + avfChild.getMeasureItemName() + "");
                            //加载stenosis adapter
                            if ("Stenosis".equals(avfChild.getMeasureItemName())) {
                                // Picking the option whose internal name is Stenosis attaches this
                                // row's nested adapter when that option has values. Any other pick
                                // detaches the nested list. Matching uses getMeasureItemName,
                                // while the spinner shows getMeasureItemName_Show.
                                List<AVFBean.ItemsValueBeanNew> valuesValueBeanNews = avfChild.getValues();
                                //具有 Values 即stenosis/stenostic features
                                if (valuesValueBeanNews != null && valuesValueBeanNews.size() > 0) {
                                    AvfItemAdapter2 avfItemAdapter2 = stenosisAdapters.get(p);

                                    // The adapter is attached only when a different one is
                                    // present, so the nested list is not reset each time the same
                                    // pick is reported again.
                                    if (holder.mrvItemAvfName.getAdapter() != avfItemAdapter2)
                                        holder.mrvItemAvfName.setAdapter(avfItemAdapter2);
                                }
                            }
                            // 不是Stenosis ，不显示Stenosis列表
                            else {
                                holder.mrvItemAvfName.setAdapter(null);
                            }
                        }
                        // The display name of the pick becomes the row's value. The header shows
                        // that value, and getPosition matches it on the next bind.
                        value.setValue(avfChild.getMeasureItemName_Show());
                        if (view != null) view.setVisibility(View.VISIBLE);
                    } else {
                        this.initialized = true;
                        if (view != null) view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
            //设置子项 Children spinner 选择监听器
            spinner.setOnItemSelectedListener(selectionListener);
            // This restores the stored value. If it is found, the listener is marked ready first
            // so the setup callback is applied, which attaches the nested stenosis list again
            // after a rebind. Example: a stored value at index 2 gives setSelection(2) with the
            // listener ready; a value not in the list gives -1 and leaves the listener unready.
            String valueName2 = value.getValue();
            if (!TextUtils.isEmpty(valueName2)) {
                int positionForDropDown = spinnerAdapter.getPosition(valueName2);
                if (positionForDropDown >= 0 && positionForDropDown < spinnerAdapter.getCount())
                    selectionListener.initialized = true;
                spinner.setSelection(positionForDropDown);
            }

        } else {
            //没有子项时，子项 下拉选择框隐藏，Item的主体信息显示
            holder.spItemAvf.setVisibility(View.GONE);
            // Rows without options show value and unit, and detach any nested list that a recycled
            // holder may still carry from another row.
            holder.tvItemAvfValue.setVisibility(View.VISIBLE);
            holder.tvItemAvfUnit.setVisibility(View.VISIBLE);
            holder.tvItemAvfUnit.setText(value.getUnit());
            holder.mrvItemAvfName.setAdapter(null);
        }

        // The click makes this row the selected one and mirrors it into the header. It replaces
        // the header spinner's adapter and listener with ones for this row's options.
        View.OnClickListener weAreClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time, using the index captured at bind.
                AVFBean.ItemsValueBeanNew value2 = items.get(p);

                //隐藏键盘
                clearAllFocus();

                if (titleHolder != null) {
                    activity.initRecyclerView(holder.mrvItemAvfName);
                    titleHolder.getItemSpinner().setVisibility(View.VISIBLE);
                    titleHolder.getValueView().setVisibility(View.GONE);
                    titleHolder.getUnitView().setVisibility(View.GONE);
                    titleHolder.getItemEditText().setVisibility(View.GONE);
                    titleHolder.placeholder = logTag;
                    String parentName = "";
                    String valueName2 = "";
                    parentName = parentItem.getMeasureItemName_Show();
                    valueName2 = value2.getValue();
                    // The header labels carry the adapter's parent name and AVF kind, an empty
                    // sub-parent slot, and the row's name, value (null shown as empty) and unit.
                    titleHolder.setLabels(parentName, parentItem.getAVFkind(), "", value2.getMeasureItemName_Show(), valueName2 == null ? "" : valueName2, value2.getUnit());
                    final List<AVFBean.ItemsValueBeanNew> values = value2.getValues();
                    if (values != null && values.size() > 0) {
                        // The header gets its own option adapter, built from the same display
                        // names in the same order.
                        String[] data = new String[values.size()];
                        for (int i = 0; i < data.length; i++) {
                            data[i] = values.get(i).getMeasureItemName_Show();
                        }
                        ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        titleHolder.getItemSpinner().setAdapter(spinnerAdapter);
                        // Header picks write into the bound row item. Next is shown only when the
                        // name differs from the stored value, so re-reporting the current value
                        // changes nothing.
                        AdapterView.OnItemSelectedListener selectionListener = new SelectionListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, final int p, long l) {
                                if (initialized) {
                                    if (p >= values.size()) {
                                        LogUtils.logInfo(logTag, "onItemSelected选择项错误2 p:" + p + "  values.size()" + values.size() + "  values:" + values);
                                        return;
                                    }

                                    LogUtils.logInfo(logTag, "onItemSelected AvfItemAdapterPost onClick   :" + p + "");
                                    final AVFBean.ItemsValueBeanNew value1 = values.get(p);

                                    if (!value1.getMeasureItemName_Show().equals(value.getValue())) {
                                        value.setValue(value1.getMeasureItemName_Show());
                                        titleHolder.getNextButton().setVisibility(View.VISIBLE);
                                    }
                                    if (view != null) view.setVisibility(View.VISIBLE);
                                } else {
                                    this.initialized = true;
                                    if (view != null) view.setVisibility(View.INVISIBLE);
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        };

                        // When the stored value is in the list, the listener is marked ready
                        // before it is attached, so the setup callback counts as a pick of that
                        // same value. Otherwise the first callback is swallowed.
                        String valueName = value.getValue();
                        if (!TextUtils.isEmpty(valueName)) {
                            int positionForDropDown = spinnerAdapter.getPosition(valueName);
                            if (positionForDropDown >= 0 && positionForDropDown < spinnerAdapter.getCount())
                                ((SelectionListener) selectionListener).initialized = true;
                            titleHolder.getItemSpinner().setSelection(positionForDropDown);
                        }

                        //设置子项 Children spinner 选择监听器
                        titleHolder.getItemSpinner().setOnItemSelectedListener(selectionListener);
                    } else {
                        // Without options the header shows the plain value and unit. The old
                        // adapter and listener are removed so that an earlier item's spinner stops
                        // writing into its item.
                        titleHolder.getItemSpinner().setVisibility(View.GONE);
                        titleHolder.getItemSpinner().setAdapter(null);
                        titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                        titleHolder.getValueView().setVisibility(View.VISIBLE);
                        titleHolder.getUnitView().setVisibility(View.VISIBLE);

                    }

                    // Next follows whether the clicked item has a value at click time.
                    if (TextUtils.isEmpty(valueName2)) {
                        titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                    } else {
                        titleHolder.getNextButton().setVisibility(View.VISIBLE);
                    }

                    // The picked item is reported only when a header exists, but the selection
                    // below changes either way.
                    titleHolder.callback.onItemPicked(value2);
                }

                getSelectedPosition();
                //切换选中项
                setSelectedPosition(p);

                //刷新高亮
                AvfItemAdapterPost2.this.notifyDataSetChanged();
            }
        };
        // The whole row area is the click target.
        holder.rlItemAvf.setOnClickListener(weAreClick);

        //如果valueName不为空
        if (valueName != null) {
            // A null value or unit is shown as empty text, so a recycled holder does not keep
            // another row's strings.
            holder.tvItemAvfValue.setText(valueName);
        } else {
            holder.tvItemAvfValue.setText("");
        }
        // 如果valueUnit不为空
        if (valueUnit != null) {
            holder.tvItemAvfUnit.setText(valueUnit);
        } else {
            holder.tvItemAvfUnit.setText("");
        }
        // Only the row at selectedPosition gets color_avf_black1 and all others get
        // color_avf_black2. Each selection change calls notifyDataSetChanged to repaint them.
        if (p == getSelectedPosition()) {
            holder.rlItemAvf.setBackgroundResource(R.color.color_avf_black1);
        } else {
            holder.rlItemAvf.setBackgroundResource(R.color.color_avf_black2);
        }

    }

    /**
     * Clears focus on every edit field that any nested adapter has bound, and hides the soft
     * keyboard for them, so typing stops before the selection or the header content changes.
     */
    public void clearAllFocus() {
        Set<Integer> keySet = stenosisAdapters.keySet();
        for (Integer integer : keySet) {
            AvfItemAdapter2 avfItemAdapter2 = stenosisAdapters.get(integer);
            if (avfItemAdapter2 == null) continue;
            if (avfItemAdapter2.focusViews != null) {
                for (View view : avfItemAdapter2.focusViews) {
                    view.clearFocus();
                }
                activity.hideSoftInput(avfItemAdapter2.focusViews);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Requires value.getValues() to be non-null, since its size is read directly. For each row
     * with children, it creates a nested adapter for the first Stenosis child that has values of
     * its own, then an option adapter of the children's display names. Example: a row 1 with
     * children A, Stenosis (three values) and B yields stenosisAdapters {1: adapter over those
     * three values} and spinnerAdapters {1: the display names of A, Stenosis and B}.
     */
    public AvfItemAdapterPost2(BaseActivity activity, AVFMeasureFragment.AvfMeasureTitleHolder holder_, AVFBean.ItemsValueBeanNew value) {
        this.activity = activity;
        this.parentItem = value;
        this.titleHolder = holder_;
        items = value.getValues();
        for (int p = 0; p < items.size(); p++) {
            List<AVFBean.ItemsValueBeanNew> children = items.get(p).getValues();
            if (children != null && children.size() > 0) {
                for (AVFBean.ItemsValueBeanNew avfChild : children) {
                    //如果有stenosis/stenosis feature 则设置stenosis feature选择项的结果列表
                    if ("Stenosis".equals(avfChild.getMeasureItemName())) {
                        //加载stenosis feature Items
                        List<AVFBean.ItemsValueBeanNew> valuesValueBeanNews = avfChild.getValues();
                        //具有 Values 即stenosis/stenostic features
                        if (valuesValueBeanNews != null && valuesValueBeanNews.size() > 0) {
                            // The null check keeps the first qualifying Stenosis child if a row
                            // has more than one.
                            if (stenosisAdapters.get(p) == null)
                                stenosisAdapters.put(p, new AvfItemAdapter2(activity, this.titleHolder, avfChild, p));
                        }
                    }
                }
                String[] data = new String[children.size()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = children.get(i).getMeasureItemName_Show();
                }
                ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinnerAdapters.put(p, spinnerAdapter);
            }
        }
    }

    public AVFBean.ItemsValueBeanNew getParentItem() {
        return parentItem;
    }

    /**
     * The item whose values are the outer rows. Its display name and AVF kind head the header
     * labels.
     */
    private AVFBean.ItemsValueBeanNew parentItem;

    /**
     * Rebuilds the given spinner with parentItem's options and a listener that writes picks into
     * parentItem. When recyclerViewAdapter2 is given, a changed pick also runs its
     * updateStenosisItem, so the stenostic feature Text row is shown or hidden.
     */
    public void updateSpinnerData(Spinner spinnerCompat, AVFBean.ItemsValueBeanNew parentItem, AvfItemAdapterPost2 recyclerViewAdapter, AvfItemAdapter2 recyclerViewAdapter2) {
        final AVFBean.ItemsValueBeanNew value = parentItem;

        // A null item or a null options list is logged, and the spinner is left untouched.
        if (value == null) {
            LogUtils.logError(logTag, "  changeSeleteData value==null");
            return;
        }
        //关联的子项列表
        final List<AVFBean.ItemsValueBeanNew> values = value.getValues();
        if (values == null) {
            LogUtils.logError(logTag, "  changeSeleteData values==null");
            return;
        }

        // An empty options list gives an empty spinner.
        String[] data = new String[values.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = values.get(i).getMeasureItemName_Show();
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerCompat.setAdapter(spinnerAdapter);
        SelectionListener selectionListener = new SelectionListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int p, long l) {

                // Indices beyond the options are logged and skipped before anything else runs.
                if (p >= values.size()) {
                    LogUtils.logInfo(logTag, "onItemSelected选择项错误4 p:" + p + "  values.size()" + values.size() + "  values:" + values);
                    return;
                }

                final AVFBean.ItemsValueBeanNew value1 = values.get(p);

                LogUtils.logInfo(logTag, "onItemSelected changeSeleteData2:" + p + "");
                if (this.initialized) {
                    if (!value1.getMeasureItemName_Show().equals(value.getValue())) {
                        value.setValue(value1.getMeasureItemName_Show());
                        titleHolder.getNextButton().setVisibility(View.VISIBLE);

                        if (recyclerViewAdapter2 != null)
                            recyclerViewAdapter2.updateStenosisItem(value1, value);
                    }
                    if (view != null) view.setVisibility(View.VISIBLE);
                } else {
                    if (view != null) view.setVisibility(View.INVISIBLE);
                    this.initialized = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        //设置子项 Children spinner 选择监听器
        spinnerCompat.setOnItemSelectedListener(selectionListener);

        selectionListener.initialized = false;
        String valueName = value.getValue();
        // Unlike the bind and click paths, the listener is not marked ready here, even when the
        // stored value is found. The first callback after setup therefore only hides the shown
        // view and readies the listener, and the stored value is not rewritten.
        if (!TextUtils.isEmpty(valueName)) {
            //选中的值索引
            int posForDropDown = spinnerAdapter.getPosition(valueName);
            spinnerCompat.setSelection(posForDropDown);
        }
    }

    /**
     * Base of every spinner listener in this file. With initialized false, the next callback is
     * treated as one fired by setting the spinner up, not as a user pick. The flag belongs to each
     * listener and turns true after that first callback.
     */
    public abstract class SelectionListener implements AdapterView.OnItemSelectedListener {

        boolean initialized = false;
    }

    /**
     * Row holder for the outer list. ButterKnife.bind fills its fields from the row layout,
     * including the nested list that hosts a stenosis sub-list.
     */
    public class AvfItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_avf_name)
        TextView tvItemAvfName;
        @BindView(R.id.tv_item_avf_unit)
        TextView tvItemAvfUnit;
        @BindView(R.id.tv_item_avf_value)
        TextView tvItemAvfValue;
        @BindView(R.id.sp_avf_measure_item)
        Spinner spItemAvf;
        @BindView(R.id.mrv_avf_measure_item)
        MyRecvclerView mrvItemAvfName;
        @BindView(R.id.rl_item_avf)
        RelativeLayout rlItemAvf;
        @BindView(R.id.et_avf_measure_item)
        EditText etAvfMeasureItem;

        public AvfItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Lists the values of one Stenosis item inside the outer row at position. Clicks and moves
     * drive the same header as the outer adapter and also set the outer selectedPosition. Picks on
     * the stenostic feature SS entry add or remove the matching Text entry.
     */
    public class AvfItemAdapter2 extends RecyclerViewBaseAdapter {
        /**
         * Index of the highlighted sub-row, or -1 when none is selected.
         */
        public int selectedIndex = -1;
        /**
         * The Stenostic feature entry with method SS. Its value decides whether textItem is
         * listed.
         */
        AVFBean.ItemsValueBeanNew ssItem;
        /**
         * The Stenostic feature entry with method Text, which is the free-text row. It stays in
         * values only while ssItem's value equals the AVF_Others string.
         */
        AVFBean.ItemsValueBeanNew textItem;
        /**
         * Index of the outer row this list lives in. A click copies it to the outer
         * selectedPosition.
         */
        public int position = -1;
        /**
         * Every edit field this adapter has bound, so that clearAllFocus can drop focus and hide
         * the keyboard for all of them.
         */
        private List<View> focusViews = new ArrayList<>();

        private AvfItemAdapter2(BaseActivity activity, AVFMeasureFragment.AvfMeasureTitleHolder avfMeasureFragment, AVFBean.ItemsValueBeanNew value, int position) {
            this.activity = activity;
            this.parentItem = value;
            this.titleHolder = avfMeasureFragment;
            // values is the Stenosis item's own list, so removing textItem below also removes it
            // from that item.
            values = value.getValues();
            this.position = position;

            //查找 Stenostic feature 的 Text 项与 SS 项
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : values) {
                // Every value needs a non-null name, and those named Stenostic feature need a
                // non-null method, since equals is called on them. With several matches, the last
                // one found is kept.
                if (itemsValueBeanNew.getMeasureItemName().equals("Stenostic feature") && itemsValueBeanNew.getMeasureMethod().equals("Text")) {
                    textItem = itemsValueBeanNew;
                    continue;
                }
                if (itemsValueBeanNew.getMeasureItemName().equals("Stenostic feature") && itemsValueBeanNew.getMeasureMethod().equals("SS")) {
                    ssItem = itemsValueBeanNew;
                    continue;
                }
            }
            //只有选择了 Others 时才保留 Text 项
            if (textItem != null && ssItem != null) {
                // Example: an empty SS value, or any value other than the Others string, removes
                // the Text row. Only the Others value keeps it.
                String valueName = ssItem.getValue();
                if (TextUtils.isEmpty(valueName) || !ResourceUtils.getString(R.string.AVF_Others).equals(valueName)) {
                    values.remove(textItem);
                }
            }

        }


        public AVFBean.ItemsValueBeanNew getParentItem() {
            return parentItem;
        }

        private AVFBean.ItemsValueBeanNew parentItem;
        private List<AVFBean.ItemsValueBeanNew> values;
        private AVFMeasureFragment.AvfMeasureTitleHolder titleHolder;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }


        @Override
        public int getItemCount() {
            return values != null ? values.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = View.inflate(activity, R.layout.item_avf_measure_item, null);
            return new AvfItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int p) {
            final AvfItemViewHolder holder = (AvfItemViewHolder) viewHolder;
            final AVFBean.ItemsValueBeanNew value = values.get(p);
            // Holders are recycled, so the contains check keeps each edit field listed once.
            if (!focusViews.contains(holder.etAvfMeasureItem)) {
                focusViews.add(holder.etAvfMeasureItem);
            }
            // A null entry returns early and leaves whatever the recycled holder showed before.
            if (value == null) {
                values.size();
                return;
            }
            String valueName = value.getValue();
            String valueUnit = value.getUnit();

            holder.tvItemAvfName.setText(value.getMeasureItemName_Show());

            if (holder.llItemAvf.getVisibility() != View.VISIBLE) holder.llItemAvf.setVisibility(View.VISIBLE);

            if (value.getValues() != null && value.getValues().size() > 0) {

                holder.spItemAvf.setVisibility(View.VISIBLE);
                //子项 下拉选择框可见时，Item的主体信息隐藏
                holder.tvItemAvfValue.setVisibility(View.GONE);
                holder.tvItemAvfUnit.setVisibility(View.GONE);
                holder.etAvfMeasureItem.setVisibility(View.GONE);

                // Unlike the outer adapter, this one rebuilds the option adapter on every bind.
                final Spinner spinner = holder.spItemAvf;
                final List<AVFBean.ItemsValueBeanNew> subValues = value.getValues();
                String[] data = new String[subValues.size()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = subValues.get(i).getMeasureItemName_Show();
                }
                ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinner.setAdapter(spinnerAdapter);


                SelectionListener selectionListener = new SelectionListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int p, long l) {
                        LogUtils.logInfo(logTag, "onItemSelected AvfItemAdapter2 onBindViewHolder   :" + p + "");
                        // A real pick that differs from the stored value writes the new name,
                        // shows Next, and re-filters the Text row through updateStenosisItem.
                        if (initialized) {
                            AVFBean.ItemsValueBeanNew avfChild = subValues.get(p);
                            if (!avfChild.getMeasureItemName_Show().equals(value.getValue())) {
                                value.setValue(avfChild.getMeasureItemName_Show());
                                titleHolder.getNextButton().setVisibility(View.VISIBLE);
                                updateStenosisItem(avfChild, value);
                            }
                            if (view != null) view.setVisibility(View.VISIBLE);
                        } else {
                            initialized = true;
                            if (view != null) view.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                };
                //设置子项 Children spinner 选择监听器
                spinner.setOnItemSelectedListener(selectionListener);
                // As in the outer bind, finding the stored value marks the listener ready so the
                // setup callback applies it again. A missing value leaves the first callback to be
                // dropped.
                String valueName2 = value.getValue();
                if (!TextUtils.isEmpty(valueName2)) {
                    //选中的值索引
                    int positionForDropDown = spinnerAdapter.getPosition(valueName2);
                    if (positionForDropDown >= 0 && positionForDropDown < spinnerAdapter.getCount())
                        selectionListener.initialized = true;
                    spinner.setSelection(positionForDropDown);
                }
            }
            //没有子项时
            else {
                // Text items show an edit field in place of the spinner and value views.
                if (value.getMeasureMethod() != null && value.getMeasureMethod().equals("Text")) {
                    holder.spItemAvf.setVisibility(View.GONE);
                    holder.tvItemAvfValue.setVisibility(View.GONE);
                    holder.tvItemAvfUnit.setVisibility(View.GONE);
                    holder.etAvfMeasureItem.setVisibility(View.VISIBLE);
                    // The previous watcher is removed before setText, so filling the field for
                    // this item does not write the text into the item this recycled holder showed
                    // before. It also keeps only one watcher attached.
                    if (holder.textWatcher != null) holder.etAvfMeasureItem.removeTextChangedListener(holder.textWatcher);
                    holder.etAvfMeasureItem.setText(value.getValue());
                    holder.etAvfMeasureItem.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit writes the whole field text into this item's value.
                            String valueName = s.toString();
                            value.setValue(valueName);
                        }
                    });
                } else {
                    holder.spItemAvf.setVisibility(View.GONE);
                    holder.tvItemAvfValue.setVisibility(View.VISIBLE);
                    holder.tvItemAvfUnit.setVisibility(View.VISIBLE);
                    holder.etAvfMeasureItem.setVisibility(View.GONE);
                    holder.tvItemAvfValue.setText(value.getValue());
                    holder.tvItemAvfUnit.setText(value.getUnit());

                }
            }

            // The click moves the header to this sub-item, marks both the outer row and this
            // sub-row as selected, and redraws the outer list.
            holder.rlItemAvf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-item is read at click time from the index captured at bind.
                    // Rebinding after textItem is added or removed refreshes that index.
                    final AVFBean.ItemsValueBeanNew avfChild = values.get(p);
                    holder.etAvfMeasureItem.clearFocus();
                    activity.hideSoftInput(holder.etAvfMeasureItem);
                    if (titleHolder != null) {
                        titleHolder.getItemSpinner().setVisibility(View.VISIBLE);
                        titleHolder.getValueView().setVisibility(View.GONE);
                        titleHolder.getUnitView().setVisibility(View.GONE);
                        titleHolder.getItemEditText().setVisibility(View.GONE);
                        String valueName = "";
                        String parentName = "";
                        parentName = parentItem.getMeasureItemName_Show();
                        valueName = avfChild.getValue();
                        // For sub-items, the first two label slots are passed null and the third
                        // carries the Stenosis item's name. moveToNextSubItem, by contrast, fills
                        // all three.
                        titleHolder.setLabels(null, null, parentName, avfChild.getMeasureItemName_Show(), valueName == null ? "" : valueName, avfChild.getUnit());

                        // This local list of the clicked item's options shadows the adapter's
                        // values field.
                        final List<AVFBean.ItemsValueBeanNew> values = avfChild.getValues();

                        if (values != null && values.size() > 0) {
                            String[] data = new String[values.size()];
                            for (int i = 0; i < data.length; i++) {
                                data[i] = values.get(i).getMeasureItemName_Show();
                            }
                            ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                            titleHolder.getItemSpinner().setAdapter(spinnerAdapter);
                            // Picks write into the item bound to this row, and run
                            // updateStenosisItem when the name changes.
                            AdapterView.OnItemSelectedListener selectionListener = new AvfItemAdapterPost2.SelectionListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, final int p, long l) {

                                    if (p >= values.size()) {
                                        LogUtils.logInfo(logTag, "onItemSelected选择项错误3 p:" + p + "  values.size()" + values.size() + "  values:" + values);
                                        return;
                                    }

                                    LogUtils.logInfo(logTag, "onItemSelected  AvfItemAdapter2 OnClick   :" + p + "");
                                    final AVFBean.ItemsValueBeanNew value1 = values.get(p);
                                    if (initialized) {

                                        if (!value1.getMeasureItemName_Show().equals(value.getValue())) {
                                            value.setValue(value1.getMeasureItemName_Show());
                                            titleHolder.getNextButton().setVisibility(View.VISIBLE);
                                            updateStenosisItem(value1, value);
                                        }
                                        if (view != null) view.setVisibility(View.VISIBLE);
                                    } else {
                                        this.initialized = true;
                                        if (view != null) view.setVisibility(View.INVISIBLE);
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            };

                            // Same restore rule as in the bind: a stored value found in the list
                            // readies the listener.
                            String valueName2 = value.getValue();
                            if (!TextUtils.isEmpty(valueName2)) {
                                int positionForDropDown = spinnerAdapter.getPosition(valueName2);
                                if (positionForDropDown >= 0 && positionForDropDown < spinnerAdapter.getCount())
                                    ((SelectionListener) selectionListener).initialized = true;
                                titleHolder.getItemSpinner().setSelection(positionForDropDown);
                            }

                            //设置子项 Children spinner 选择监听器
                            titleHolder.getItemSpinner().setOnItemSelectedListener(selectionListener);
                        } else if ("Text".equals(avfChild.getMeasureMethod())) {
                            // Text items are edited in the header. The spinner is emptied and
                            // hidden, and the header edit field is filled with the item's value.
                            titleHolder.getItemEditText().setVisibility(View.VISIBLE);
                            titleHolder.getItemSpinner().setVisibility(View.GONE);
                            titleHolder.getItemSpinner().setAdapter(null);
                            titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                            titleHolder.getValueView().setVisibility(View.GONE);
                            titleHolder.getUnitView().setVisibility(View.GONE);

                            // The old header watcher goes before setText, so the text set here is
                            // not written into the previously edited item, and only one watcher
                            // stays on the field.
                            removeHeaderTextWatcher();
                            titleHolder.getItemEditText().setText(value.getValue());
                            titleHolder.getItemEditText().addTextChangedListener(titleHolder.headerTextWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Every keystroke writes the text into the item and updates
                                    // Next; clearing the field hides Next.
                                    String valueName = s.toString();
                                    value.setValue(valueName);
                                    if (TextUtils.isEmpty(valueName)) {
                                        titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                                    } else {
                                        titleHolder.getNextButton().setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        } else {
                            titleHolder.getItemSpinner().setVisibility(View.GONE);
                            titleHolder.getItemSpinner().setAdapter(null);
                            titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                            titleHolder.getValueView().setVisibility(View.VISIBLE);
                            titleHolder.getUnitView().setVisibility(View.VISIBLE);

                        }

                        if (TextUtils.isEmpty(valueName)) {
                            titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                        } else {
                            titleHolder.getNextButton().setVisibility(View.VISIBLE);
                        }

                        // The callback gets the clicked sub-item, not the outer row item.
                        titleHolder.callback.onItemPicked(avfChild);
                    }

                    getSelectedIndex();
                    //切换选中项
                    setSelectedPosition(AvfItemAdapter2.this.position);
                    // The outer selection points at this list's row and selectedIndex at the
                    // clicked sub-row. The outer adapter is then told to redraw.
                    setSelectedIndex(p);

                    //刷新高亮
                    AvfItemAdapterPost2.this.notifyDataSetChanged();
                }
            });

            // A null value or unit is shown as empty text.
            if (valueName != null) {
                holder.tvItemAvfValue.setText(valueName);
            } else {
                holder.tvItemAvfValue.setText("");
            }
            if (valueUnit != null) {
                holder.tvItemAvfUnit.setText(valueUnit);
            } else {
                holder.tvItemAvfUnit.setText("");
            }
            // The highlight follows selectedIndex, the same way the outer rows follow
            // selectedPosition.
            if (p == getSelectedIndex()) {
                holder.rlItemAvf.setBackgroundResource(R.color.color_avf_black1);
            } else {
                holder.rlItemAvf.setBackgroundResource(R.color.color_avf_black2);
            }

        }

        /**
         * 根据条件筛选Stenosis Feature选项
         *
         * @param changedItem  新选中的项
         * @param oldValueItem 值被修改的项
         */
        final void updateStenosisItem(AVFBean.ItemsValueBeanNew changedItem, AVFBean.ItemsValueBeanNew oldValueItem) {
            // Runs after a pick changes oldValueItem's value. Only a change of the Stenostic
            // feature entry to an option with method SS can alter the list. A value other than the
            // AVF_Others string removes textItem, and the Others value appends it at the end if it
            // is absent. Example: picking Others appends the Text row, and picking another option
            // afterwards removes it.
            boolean is = false;
            if ("Stenostic feature".equals(oldValueItem.getMeasureItemName()) && "SS".equals(changedItem.getMeasureMethod())) {
                String valueName = oldValueItem.getValue();
                if (!ResourceUtils.getString(R.string.AVF_Others).equals(valueName)) {
                    is = values.remove(textItem);
                } else {
                    if (!values.contains(textItem))
                        is = values.add(textItem);
                }
            }
            // The list redraws only when remove or add actually changed it.
            if (is) {
                notifyDataSetChanged();
            }
        }

        /**
         * Requires selectedIndex to be a valid index into values.
         */
        public AVFBean.ItemsValueBeanNew getSelectedItem() {
            return values.get(getSelectedIndex());
        }

        /**
         * 移动到下一子项
         *
         * @return 0 表示成功移动到下一子项，-1 表示没有下一子项，-2 表示下一子项为空
         */
        public int moveToNextSubItem() {
            // Example: with three sub-items, -1 becomes 0 for the first step. From 2 it becomes 3,
            // which returns -1, so moveToNextItem goes on to the next outer row.
            int selectedIndex = getSelectedIndex() + 1;
            if (selectedIndex < 0 || selectedIndex >= values.size()) {
                return -1;
            }
            // A null entry returns -2 without changing the selection.
            AVFBean.ItemsValueBeanNew value = values.get(selectedIndex);
            if (value == null) {
                return -2;
            }
            value.getValues();
            if (values.size() > selectedIndex) {
                value = values.get(selectedIndex);
                if (value != null) {
                    setSelectedIndex(selectedIndex);
                }
            }
            if (value != null) {
                List<AVFBean.ItemsValueBeanNew> valuesValueBeanNews;
                if ((valuesValueBeanNews = value.getValues()) != null && valuesValueBeanNews.size() > 0) {
                    // Passing this adapter makes header picks run updateStenosisItem as well.
                    updateSpinnerData(titleHolder.getItemSpinner(), value, null, this);
                } else {
                    LogUtils.logInfo(logTag, "toNextItem： value.getValue()==null");
                }
            }
            // Only selectedIndex moves; the outer selectedPosition stays on the same row.
            titleHolder.callback.onItemPicked(value);
            titleHolder.setState(AVFMeasureFragment.MODE_CONTROL);
            notifyDataSetChanged();
            if (this.titleHolder != null) {
                titleHolder.getItemSpinner().setVisibility(View.VISIBLE);
                titleHolder.getValueView().setVisibility(View.GONE);
                titleHolder.getUnitView().setVisibility(View.GONE);
                titleHolder.getItemEditText().setVisibility(View.GONE);
                String parentName = "";
                String parentItemAvfkind = "";
                AVFBean.ItemsValueBeanNew parentItem = getParentItem();
                // The labels combine the outer parent's name and AVF kind with this Stenosis
                // item's name and the new sub-item's name, value and unit.
                AVFBean.ItemsValueBeanNew outerParentItem = AvfItemAdapterPost2.this.parentItem;
                parentName = outerParentItem.getMeasureItemName_Show();
                AVFBean.ItemsValueBeanNew selectedItem = value;
                parentItemAvfkind = outerParentItem.getAVFkind();
                titleHolder.setLabels(parentName, parentItemAvfkind, parentItem.getMeasureItemName_Show(), selectedItem.getMeasureItemName_Show(), selectedItem.getValue() == null ? "" : selectedItem
                        .getValue(), selectedItem.getUnit());
                List<AVFBean.ItemsValueBeanNew> valuesValueBeanNews = selectedItem.getValues();
                if (valuesValueBeanNews != null && valuesValueBeanNews.size() > 0) {
                    updateSpinnerData(titleHolder.getItemSpinner(), selectedItem, null, this);
                } else {
                    // A Text sub-item with no options is edited in the header field, the same way
                    // as after a click.
                    if ("Text".equals(selectedItem.getMeasureMethod())) {
                        titleHolder.getItemSpinner().setAdapter(null);
                        titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                        titleHolder.getItemSpinner().setVisibility(View.GONE);
                        titleHolder.getValueView().setVisibility(View.GONE);
                        titleHolder.getUnitView().setVisibility(View.GONE);
                        titleHolder.getItemEditText().setVisibility(View.VISIBLE);
                        // The old header watcher is removed before setText, so the new text is not
                        // written into the previously edited item.
                        removeHeaderTextWatcher();
                        titleHolder.getItemEditText().setText(selectedItem.getValue());
                        final AVFBean.ItemsValueBeanNew finalSelectedItem = selectedItem;
                        titleHolder.getItemEditText().addTextChangedListener(titleHolder.headerTextWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String valueName = s.toString();
                                finalSelectedItem.setValue(valueName);
                                if (TextUtils.isEmpty(valueName)) {
                                    titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                                } else {
                                    titleHolder.getNextButton().setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        titleHolder.getItemSpinner().setAdapter(null);
                        titleHolder.getItemSpinner().setOnItemSelectedListener(null);
                        titleHolder.getItemSpinner().setVisibility(View.GONE);
                        titleHolder.getValueView().setVisibility(View.VISIBLE);
                        titleHolder.getUnitView().setVisibility(View.VISIBLE);
                    }
                }
                if (TextUtils.isEmpty(selectedItem.getValue())) {
                    titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                } else {
                    titleHolder.getNextButton().setVisibility(View.VISIBLE);
                }
            }
            // Reached for any next sub-item that is in range and non-null, so 0 means the header
            // and the selection now show it.
            return 0;
        }

        /**
         * Row holder for the nested list. It binds the LinearLayout wrapper instead of a nested
         * list view, and keeps the last text watcher it attached.
         */
        public class AvfItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_item_avf_name)
            TextView tvItemAvfName;
            @BindView(R.id.tv_item_avf_unit)
            TextView tvItemAvfUnit;
            @BindView(R.id.tv_item_avf_value)
            TextView tvItemAvfValue;
            @BindView(R.id.sp_avf_measure_item)
            Spinner spItemAvf;
            @BindView(R.id.et_avf_measure_item)
            EditText etAvfMeasureItem;
            @BindView(R.id.ll_item_avf)
            LinearLayout llItemAvf;
            /**
             * The watcher currently attached to etAvfMeasureItem, kept so the next bind can remove
             * it before changing the text.
             */
            TextWatcher textWatcher;
            @BindView(R.id.rl_item_avf)
            RelativeLayout rlItemAvf;

            public AvfItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }
}
