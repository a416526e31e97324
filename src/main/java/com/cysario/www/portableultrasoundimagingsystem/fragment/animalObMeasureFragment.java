/*
 * Shows the animal OB measurement panel. It has two lists of measure items, OB and MQE, built from
 * the special-measure settings, tab buttons that switch between them, buttons to save, print,
 * clear and clear all, and a full-screen popup for editing a list of per-entry records.
 * refreshItems rebuilds the lists from the checked settings items. PopupWindowViewHolder edits the
 * current check item's AnimalOBMeasureBean list and pushes the selected entry's measurement values
 * into MyApplication and the OB list. Shared state lives in MyApplication: cached settings, the
 * measure item map, the child number (the 1-based number of the entry being edited) and the
 * selected items. Views are bound in onCreateView, while the adapters and popup are created in
 * onActivityCreated, which must run before refreshItems or any click handler.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.customercontrol.MaxLengthTextWatcher;
import com.cysario.www.customercontrol.MyAlertDialog;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AnimalOBMeasureAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MainSMeasureKindAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.MeasureSettingsLoader;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class animalObMeasureFragment extends Fragment {
    //==============控件====================
    @BindView(R.id.bt_ob_mesaure_record)
    Button btObMesaureRecord;
    @BindView(R.id.bt_ob_mesaure_save)
    Button btObMesaureSave;
    @BindView(R.id.bt_ob_mesaure_clean)
    Button btObMesaureClean;
    @BindView(R.id.bt_ob_mesaure_clean_all)
    Button btObMesaureCleanAll;
    @BindView(R.id.bt_ob_polyembryony)
    Button btObPolyembryony;
    @BindView(R.id.rv_ob_mesaure)
    MyRecvclerView rvObMesaure;
    @BindView(R.id.bt_mu_mesaure)
    Button btMuMesaure;
    @BindView(R.id.bt_ob_mesaure)
    Button btObMesaure;
    @BindView(R.id.rv_mu_mesaure)
    MyRecvclerView rvMuMesaure;
    @BindView(R.id.ll_ob)
    LinearLayout llOb;
    @BindView(R.id.ll_mu)
    LinearLayout llMu;
    @BindView(R.id.ll_ob_mesaure)
    LinearLayout llObMesaure;
    @BindView(R.id.ll_meq_mesaure)
    LinearLayout llMeqMesaure;

    /**
     * Returns null until onActivityCreated has created the adapter.
     */
    public MainSMeasureKindAdapter getObAdapter() {
        return obAdapter;
    }

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept as the anchor for showing the popup window.
        rootView = inflater.inflate(R.layout.fragment_animal_ob_mesaure, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The popup layout is chosen by the left-mode preference each time the view is created; it
        // is inflated without attaching to container because the PopupWindow takes it as its
        // content later.
        if (PreferenceUtils.isOpenLeftMode()) {
            popupView = inflater.inflate(R.layout.fragment_animal_ob_mesaure_popup_window_left, container, false);
        } else {
            popupView = inflater.inflate(R.layout.fragment_animal_ob_mesaure_popup_window, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bd) {
        super.onActivityCreated(bd);
        // The host must be cysaRioImageShowMainActivity; any other activity makes this cast throw.
        activity = (cysaRioImageShowMainActivity) getActivity();
        rvObMesaure.setLayoutManager(new GridLayoutManager(activity, 1));
        // obAdapter lists OB measure items and mqeAdapter lists MQE items; refreshItems decides
        // their contents.
        obAdapter = new MainSMeasureKindAdapter(activity);
        obAdapter.setMeasureKind(MeasureType.Measure_Animal_OB);
        rvObMesaure.setAdapter(obAdapter);
        rvObMesaure.setCanRecvTouchEvent(true);
        setupRecyclerView(rvObMesaure);

        mqeAdapter = new MainSMeasureKindAdapter(activity);
        mqeAdapter.setMeasureKind(MeasureType.Measure_Animal_MQE);
        rvMuMesaure.setLayoutManager(new GridLayoutManager(activity, 1));
        rvMuMesaure.setAdapter(mqeAdapter);
        rvMuMesaure.setCanRecvTouchEvent(true);
        setupRecyclerView(rvMuMesaure);
        // refreshItems dereferences both adapters, so it must follow their creation.
        // setupPopupWindow needs popupView from onCreateView and orientation from onAttach.
        refreshItems(0);
        setupPopupWindow();
    }

    /**
     * itemName is not used; both lists are simply reloaded for the current exam.
     */
    public void onExamChanged(String itemName) {
        refreshItems(0);
    }

    // flag: 0 刷新OB和MQE两个列表, 1 只刷新OB, 2 只刷新MQE
    public void refreshItems(int flag) {
        // Settings come from the MyApplication cache, then the saved settings, then the defaults,
        // and the result is cached back so later calls skip loading. After clearSelection empties
        // the cache, the next call reloads from MeasureSettingsLoader.
        try {
            SpecialMeasureInof spec = MyApplication.getSpecialMeasureInfo();
            if (spec == null) {
                spec = MeasureSettingsLoader.loadSpecialMeasureInfo();
            }
            if (spec == null) {
                spec = MeasureSettingsLoader.loadDefaultInfo();
            }
            MyApplication.setSpecialMeasureInfo(spec);

            if (flag == 0 || flag == 1) {
                // The OB list is looked up by the current exam's name, while the MQE list below
                // uses getExamNameByType(1).
                animalOBbean animalBean = spec.getOBInof(MyApplication.getCurrentExam().getFromName_Non_Null());
                // The list is new, but its entries are the same objects held in spec, so results
                // written into them later by applyMeasureResults also land in the cached settings.
                // Only entries with IsChick true are kept.
                animalOBbean bean = new animalOBbean(new ArrayList<animalOBbean.OBSelectedMeasureItemBean>());
                // A missing entry or a null item list yields an empty list, not null, so the
                // adapter always gets a bean.
                if (animalBean != null && animalBean.OB_SelectedMeasureItem != null) {
                    for (animalOBbean.OBSelectedMeasureItemBean itemBean : animalBean.OB_SelectedMeasureItem) {
                        if (itemBean.IsChick) {
                            bean.OB_SelectedMeasureItem.add(itemBean);
                        }
                    }
                }
                obAdapter.setAnimalBean(bean);
                obAdapter.notifyDataSetChanged();
            }
            if (flag == 0 || flag == 2) {
                animalOBbean animalBean = spec.getMQEInof(MyApplication.getExamNameByType(1));
                animalOBbean bean = new animalOBbean(new ArrayList<animalOBbean.OBSelectedMeasureItemBean>());
                if (animalBean != null && animalBean.OB_SelectedMeasureItem != null) {
                    for (animalOBbean.OBSelectedMeasureItemBean itemBean : animalBean.OB_SelectedMeasureItem) {
                        if (itemBean.IsChick) {
                            bean.OB_SelectedMeasureItem.add(itemBean);
                        }
                    }
                }
                mqeAdapter.setAnimalBean(bean);
                mqeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the shared selection, rebuilds only the OB list (flag 1), then resets the activity's
     * measure state.
     */
    public void resetMqe() {
        clearSelection();
        refreshItems(1);
        activity.resetMeasureState();
    }


    /**
     * Same as resetMqe but rebuilds both lists (flag 0).
     */
    public void resetOb() {
        clearSelection();
        refreshItems(0);
        activity.resetMeasureState();
    }

    /**
     * Empties the settings cache so the next refresh reloads it, and replaces the measure map and
     * both selected items with empty objects rather than null.
     */
    public void clearSelection() {
        MyApplication.setSpecialMeasureInfo(null);
        MyApplication.setMeasureItemMap(new LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean>());
        MyApplication.setObSelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
        MyApplication.setObSecondarySelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
    }

    /**
     * Uses a single-column vertical grid. Auto-measure lets the list size itself to its content,
     * and nested scrolling is turned off so the list does not hand scroll deltas to a scrolling
     * parent.
     */
    private void setupRecyclerView(MyRecvclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);//支持wrap_content
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setCanRecvTouchEvent(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Orientation is read once at attach; setupPopupWindow and the polyembryony button both
        // rely on this value.
        orientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    //==========================变量===========================
    public MainSMeasureKindAdapter obAdapter;
    public MainSMeasureKindAdapter mqeAdapter;
    // popup变量
    private cysaRioImageShowMainActivity activity;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Created once in setupPopupWindow and reused every time the popup opens.
     */
    private PopupWindowViewHolder popupHolder;
    private int orientation;
    private View rootView;

    /**
     * Tab buttons swap which panel is visible and which frame and text colour look selected; the
     * other buttons act on the activity or the popup.
     */
    @OnClick({R.id.bt_mu_mesaure, R.id.bt_ob_mesaure, R.id.bt_ob_mesaure_clean, R.id.bt_ob_mesaure_clean_all, R.id.bt_ob_mesaure_record, R.id.bt_ob_mesaure_save, R.id.bt_ob_polyembryony})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_ob_mesaure:
                int vi2 = llMeqMesaure.getVisibility();
                llMeqMesaure.setVisibility(View.GONE);
                llObMesaure.setVisibility(View.VISIBLE);
                llOb.setBackgroundResource(R.drawable.animal_background_frame_bull);
                llMu.setBackgroundResource(R.color.colorTransparent);
                btObMesaure.setBackgroundResource(R.drawable.background_button_selected);
                btMuMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_item);
                btObMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                btMuMesaure.setTextColor(getResources().getColor(R.color.color_ob_list2));
                btObMesaure.setTextColor(getResources().getColor(R.color.color_ob_list));
                break;
            case R.id.bt_mu_mesaure:
                int vi = llObMesaure.getVisibility();
                llObMesaure.setVisibility(View.GONE);
                llMeqMesaure.setVisibility(View.VISIBLE);
                llMu.setBackgroundResource(R.drawable.animal_background_frame_bull);
                llOb.setBackgroundResource(R.color.colorTransparent);
                btMuMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                btObMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_item);
                btMuMesaure.setTextColor(getResources().getColor(R.color.color_ob_list));
                btObMesaure.setTextColor(getResources().getColor(R.color.color_ob_list2));
                break;
            // The popup opens only when a current check item exists. It is shown first and then
            // bound to that item's record list, which the holder edits in place. An orientation
            // other than portrait or landscape shows nothing.
            case R.id.bt_ob_polyembryony:
                CheckInfoItem checkItem = MyApplication.getCurrentCheckItem();
                if (checkItem != null) {
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            popupHolder.bindItems(popupWindow, checkItem.getAnimalOBMeasureInfo());
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            popupHolder.bindItems(popupWindow, checkItem.getAnimalOBMeasureInfo());
                            break;
                    }
                }
                break;
            // 保存
            case R.id.bt_ob_mesaure_save:
                activity.saveReport(0L);
                break;
            // 打印
            case R.id.bt_ob_mesaure_record:
                // Printing builds a patient record holding only the current check item, or a new
                // empty one if none exists, and passes it as a one-element list under
                // "PatientInfoPrint" to OBreportActivity.
                CheckInfoItem info = MyApplication.getCurrentCheckItem();
                if (info == null)//如果查询不到新建CheckInfoItem
                    info = new CheckInfoItem();
                Intent intent = new Intent(activity, OBreportActivity.class);
                ArrayList<PatientInfo> patientInfo = new ArrayList<>();
                PatientInfo printPatientInfo = MyApplication.checkInfo.copy();
                printPatientInfo.setCheckInfoItem(new ArrayList<CheckInfoItem>());
                printPatientInfo.addCheckInfoItem(info);
                patientInfo.add(printPatientInfo);
                intent.putExtra("PatientInfoPrint", patientInfo);
                MyApplication.setScreenOrientation(cysaRioImageShowMainActivity.DEFAULT_MODE);
                activity.startActivity(intent);
                break;
            // Clean resets only the activity's measure state, while clean all also clears the
            // shared selection and reloads both lists.
            case R.id.bt_ob_mesaure_clean:
                activity.resetMeasureState();
                break;
            case R.id.bt_ob_mesaure_clean_all:
                resetOb();
                break;
            default:
                break;
        }
    }


    /**
     * Creates the holder before the window so the popup views are bound when bindItems runs. Both
     * orientations give a full-screen window.
     */
    private void setupPopupWindow() {
        popupHolder = new PopupWindowViewHolder(popupView, this);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }

        // A focusable window takes input focus, and outside touches do not dismiss it, so the
        // popup is closed through its own buttons.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Owns the popup's views and the record list. The panel llObItem edits the entry numbered by
     * MyApplication's child number (1-based), and saveCurrentItem writes the panel fields back to
     * that entry.
     */
    public static class PopupWindowViewHolder {
        @BindView(R.id.tv_ob_title)
        TextView tvObTitle;
        @BindView(R.id.rb_ob_female)
        RadioButton rbObFemale;
        @BindView(R.id.rb_ob_male)
        RadioButton rbObMale;
        @BindView(R.id.rb_ob_unknow)
        RadioButton rbObUnknow;
        @BindView(R.id.rg_ob_sex)
        RadioGroup rgObSex;
        @BindView(R.id.tv_ob_disease)
        TextView tvObDisease;
        @BindView(R.id.tv_ob_disease_num)
        TextView tvObDiseaseNum;
        @BindView(R.id.et_ob_sdisease)
        EditText etObSdisease;
        @BindView(R.id.tv_ob_remark)
        TextView tvObRemark;
        @BindView(R.id.tv_ob_remark_num)
        TextView tvObRemarkNum;
        @BindView(R.id.et_ob_remark)
        EditText etObRemark;
        @BindView(R.id.tv_ob_delete)
        TextView tvObDelete;
        @BindView(R.id.tv_ob_confirm)
        TextView tvObConfirm;
        @BindView(R.id.ll_ob_item)
        LinearLayout llObItem;
        @BindView(R.id.tv_ob_num)
        TextView tvObNum;
        @BindView(R.id.tv_ob_not_pregnant)
        TextView tvObNotPregnant;
        @BindView(R.id.tv_ob_yes)
        TextView tvObYes;
        @BindView(R.id.rv_ob_inof)
        RecyclerView rvObInof;
        @BindView(R.id.tv_ob_add)
        TextView tvObAdd;
        @BindView(R.id.tv_ob_pointout)
        TextView tvObPointout;
        @BindView(R.id.sv_ob_polyembryony)
        LinearLayout svObPolyembryony;

        private Activity activity;
        private AnimalOBMeasureAdapter adapter;
        private GridLayoutManager layoutManager;
        PopupWindow popupWindow;
        /**
         * The list passed to bindItems, mutated in place by add, delete and clear.
         */
        ArrayList<AnimalOBMeasureBean> items;
        private animalObMeasureFragment fragment;

        /**
         * The two text fields each get a MaxLengthTextWatcher set to 500, paired with the counter
         * view beside them.
         */
        PopupWindowViewHolder(View view, animalObMeasureFragment fragment) {
            this.fragment = fragment;
            activity = fragment.getActivity();
            ButterKnife.bind(this, view);
            etObSdisease.addTextChangedListener(new MaxLengthTextWatcher(500, tvObDiseaseNum, etObSdisease));
            etObRemark.addTextChangedListener(new MaxLengthTextWatcher(500, tvObRemarkNum, etObRemark));
        }

        private void bindItems(PopupWindow popupWindow, ArrayList<AnimalOBMeasureBean> items) {
            this.popupWindow = popupWindow;
            this.items = items;
            // The first bind builds the adapter, spacing decoration and layout manager once. Later
            // binds only swap the list, so the decoration is not added twice.
            if (adapter == null) {
                adapter = new AnimalOBMeasureAdapter(activity, this);
                adapter.setItems(items);
                rvObInof.addItemDecoration(new SpacesItemDecoration(8));
                layoutManager = new GridLayoutManager(activity, 1);
                rvObInof.setLayoutManager(layoutManager);
                rvObInof.setAdapter(adapter);
                // On first bind the edit panel is hidden for an empty list; otherwise it shows
                // entry 1.
                if (adapter.getItemCount() == 0) {
                    llObItem.setVisibility(View.INVISIBLE);
                } else {
                    // Setting the panel INVISIBLE first makes showItem's save step skip, so stale
                    // panel fields are not written into entry 1.
                    llObItem.setVisibility(View.INVISIBLE);
                    showItem(items.get(0), 1);
                }
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            // Shows the total number of records.
            tvObNum.setText(ResourceUtils.getString(R.string.OBMeasureAllNum, adapter.getItemCount()));
        }

        @OnClick({R.id.tv_ob_yes, R.id.tv_ob_not_pregnant, R.id.tv_ob_cancel, R.id.tv_ob_delete, R.id.tv_ob_confirm, R.id.tv_ob_add, R.id.tv_ob_title, R.id.tv_ob_remark, R.id.tv_ob_disease_num, R.id.tv_ob_remark_num})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                // 非妊娠
                case R.id.tv_ob_not_pregnant:
                    // With a null or empty list nothing happens. After confirmation, every record
                    // is removed, the child number goes to 0, the measure map is cleared, the OB
                    // list is reloaded and the panel is hidden.
                    if (items != null && items.size() > 0) {
                        MyAlertDialog dialog = new MyAlertDialog(activity, null);
                        dialog.showCentralDialog("", ResourceUtils.getString(R.string.OBMeasureDeleteMark), new MyAlertDialog.CentralDialogListener() {
                            @Override
                            public void onRetrieveClick(AlertDialog centralDlg) {
                                items.clear();
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                MyApplication.setChildNumber(0);
                                MyApplication.setMeasureItemMap(null);
                                fragment.resetMqe();
                                fragment.obAdapter.notifyDataSetChanged();
                                tvObNum.setText(ResourceUtils.getString(R.string.OBMeasureAllNum, 0));
                                llObItem.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancelClick(AlertDialog centralDlg) {

                            }
                        });
                    }
                    break;
                // 添加
                case R.id.tv_ob_add:
                    // Trace: with 2 records and entry 2 open, showItem(bean, 2) first saves the
                    // panel into record 2, then loads the new bean's fields. The child number then
                    // becomes 3 and the title is set to the count, 3.
                    AnimalOBMeasureBean bean = new AnimalOBMeasureBean();
                    items.add(bean);
                    adapter.setItems(items);
                    showItem(bean, MyApplication.getChildNumber());
                    MyApplication.setChildNumber(adapter.getItemCount());
                    MyApplication.setMeasureItemMap(bean.getObMeasureInof());
                    tvObNum.setText(ResourceUtils.getString(R.string.OBMeasureAllNum, adapter.getItemCount()));
                    tvObTitle.setText(ResourceUtils.getString(R.string.OBMeasureNum_1, adapter.getItemCount()));
                    adapter.notifyDataSetChanged();
                    // Scrolls so the new last record is visible.
                    rvObInof.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                // 删除
                case R.id.tv_ob_delete:
                    deleteCurrentItem();
                    break;
                // 取消
                case R.id.tv_ob_cancel:
                    hideItemPanel();
                    break;
                // 确定
                case R.id.tv_ob_confirm:
                    // isAll false writes the panel into the current entry without asking.
                    saveCurrentItem(false);
                    llObItem.setVisibility(View.INVISIBLE);
                    break;
                case R.id.tv_ob_yes:
                    // 确定
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        // 删除
        private void deleteCurrentItem() {
            // The child number is 1-based, so subtracting 1 gives the list index, clamped to the
            // last index. Trace: 3 records and child number 5 gives index 2, while child number 0
            // gives -1 and returns.
            int position = MyApplication.getChildNumber() - 1;
            if (position >= items.size()) {
                position = items.size() - 1;
            }
            if (items.size() == 0 || position < 0) {
                return;
            }

            items.remove(position);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            int size = adapter.getItemCount();
            // After removal the child number points at the new last record; with 3 records and
            // entry 2 deleted, it becomes 2.
            MyApplication.setChildNumber(size);

            // When the last record is gone, the measure map is cleared and the OB list is reloaded
            // without any entry's values.
            if (size == 0) {
                MyApplication.setMeasureItemMap(null);
                fragment.resetMqe();
                fragment.obAdapter.notifyDataSetChanged();
                llObItem.setVisibility(View.INVISIBLE);
            } else {
                AnimalOBMeasureBean measureBean = items.get(size - 1);
                MyApplication.setMeasureItemMap(measureBean.getObMeasureInof());
                // Hiding the panel first makes showItem's save step skip, so the deleted entry's
                // fields still in the panel are not written into the new last record.
                llObItem.setVisibility(View.INVISIBLE);
                showItem(measureBean, size);
                rvObInof.scrollToPosition(size - 1);
            }

            tvObNum.setText(ResourceUtils.getString(R.string.OBMeasureAllNum, size));
        }

        private void hideItemPanel() {
            llObItem.setVisibility(View.INVISIBLE);
        }

        private void saveCurrentItem(final boolean isAll) {
            // Clamped to the list size; a child number of 0 means nothing is selected, so nothing
            // is saved.
            int position = MyApplication.getChildNumber();
            if (position > items.size()) {
                position = items.size();
            }
            if (position == 0) {
                return;
            }
            // The panel is read only while visible; a hidden panel just refreshes the list.
            if (llObItem.getVisibility() == View.VISIBLE && items != null) {
                final AnimalOBMeasureBean item = items.get(position - 1);
                if (item == null) {
                    return;
                }
                final String sdisease = etObSdisease.getText().toString().trim();
                final String remark = etObRemark.getText().toString().trim();
                String sex = "";
                // With no radio button checked, sex stays "".
                switch (rgObSex.getCheckedRadioButtonId()) {
                    case R.id.rb_ob_female:
                        sex = "F";
                        break;
                    case R.id.rb_ob_male:
                        sex = "M";
                        break;
                    case R.id.rb_ob_unknow:
                        sex = "U";
                        break;
                }

                // The values are captured before the dialog, so a later save writes them to this
                // entry even if the panel has since been loaded with another entry.
                final String finalSex = sex;
                // Parsed as !isAll || (all three equal). A direct save (isAll false) always
                // writes, and a save on switching entries writes silently only when nothing
                // changed. Trace: panel F with record M and isAll true opens the dialog.
                if (!isAll || finalSex.equals(item.getSex()) && sdisease.equals(item.getDisease()) && remark.equals(item.getRemarks())) {
                    item.setSex(finalSex);
                    item.setDisease(sdisease);
                    item.setRemarks(remark);
                    adapter.notifyDataSetChanged();
                } else {
                    MyAlertDialog dialog = new MyAlertDialog(activity, null);
                    dialog.showCentralDialogFull(null, null,
                            ResourceUtils.getString(R.string.OBMeasureSaveMarkedWords),
                            ResourceUtils.getString(R.string.OBMeasureUnSave),
                            ResourceUtils.getString(R.string.OBMeasureSave),
                            null,
                            new MyAlertDialog.CentralDialogListener() {
                                @Override
                                public void onRetrieveClick(AlertDialog centralDlg) {
                                    item.setSex(finalSex);
                                    item.setDisease(sdisease);
                                    item.setRemarks(remark);
                                    adapter.notifyDataSetChanged();
                                    centralDlg.dismiss();
                                }

                                @Override
                                public void onCancelClick(AlertDialog centralDlg) {

                                }
                            });
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        public void showItem(final AnimalOBMeasureBean item, int position) {
            // Saving must come before the child number changes, because saveCurrentItem uses it to
            // find the entry the panel still holds.
            saveCurrentItem(true);

            if (llObItem.getVisibility() == View.INVISIBLE) {
                llObItem.setVisibility(View.VISIBLE);
            }

            MyApplication.setChildNumber(position);

            tvObTitle.setText(ResourceUtils.getString(R.string.OBMeasureNum_1, position));
            etObSdisease.setText(item.getDisease());
            etObRemark.setText(item.getRemarks());
            String sex = item.getSex();
            // Any sex other than "F" or "M", including "" or null, checks Unknown.
            if ("F".equals(sex)) {
                rbObFemale.setChecked(true);
            } else if ("M".equals(sex)) {
                rbObMale.setChecked(true);
            } else {
                rbObUnknow.setChecked(true);
            }
            applyMeasureResults(item);
        }

        /**
         * Copies the entry's measurement values into the OB list items by Name. Items whose name
         * is absent from the map keep their current result.
         */
        private void applyMeasureResults(AnimalOBMeasureBean item) {
            LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> measureTableItemBeanLinkedHashMap = item.getObMeasureInof();
            // This reset also replaces the shared measure map with an empty one, so the entry's
            // map is set only after it.
            fragment.resetMqe();
            animalOBbean bean = fragment.obAdapter.getAnimalBean();
            if (bean == null || bean.OB_SelectedMeasureItem == null) {
                return;
            }
            MyApplication.setMeasureItemMap(measureTableItemBeanLinkedHashMap);
            for (animalOBbean.OBSelectedMeasureItemBean obItem : bean.OB_SelectedMeasureItem) {
                // Keys of the entry's map are matched against each item's Name.
                if (measureTableItemBeanLinkedHashMap.containsKey(obItem.Name)) {

                    obItem.MeasurementResult = measureTableItemBeanLinkedHashMap.get(obItem.Name).Value;
                }
            }
            fragment.obAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds spacing pixels left, right and below every item, and above only the first. With 8, the
     * first item has 8 above it and consecutive items are 8 apart rather than 16.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }
}
