/*
 * Shows two lists of OB and MQE measurement entries inside a SetingMeasureActivity, each with a
 * millimetre/centimetre unit choice. onCreateView binds the layout and calls refreshSpecialLists.
 * That method obtains the measurement set, puts it back in MyApplication, fills both adapters and
 * syncs the unit radio groups with PreferenceUtils. Header clicks show or hide a list together
 * with its unit panel, and a third button confirms through a dialog before calling
 * MeasureSettingsLoader.loadDefaultInfo and refreshSpecialLists. saveSettings copies the adapters'
 * lists into the in-memory set, stores it as JSON in preferences and hands that JSON to the main
 * activity's measurement fragment.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.MeasureSettingsLoader;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SetingMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.SetingMeasureSpecialAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.ArrayList;

public class SetingOBFragment extends Fragment  {
    @BindView(R.id.iv_message_seting_ob)
    ImageView ivMessageSetingOb;
    @BindView(R.id.ll_message_seting_measure)
    LinearLayout llMessageSetingMeasure;
    @BindView(R.id.mrv_special_seting_ob)
    MyRecvclerView mrvSpecialSetingOb;
    @BindView(R.id.iv_message_seting_mqe)
    ImageView ivMessageSetingMqe;
    @BindView(R.id.ll_message_seting_mqe)
    LinearLayout llMessageSetingMqe;
    @BindView(R.id.mrv_special_seting_mqe)
    MyRecvclerView mrvSpecialSetingMqe;
    @BindView(R.id.rb_ob_measure_unit_mm)
    RadioButton rbObMeasureUnitMm;
    @BindView(R.id.rb_ob_measure_unit_cm)
    RadioButton rbObMeasureUnitCm;
    @BindView(R.id.rg_ob_unit)
    RadioGroup rgObUnit;
    @BindView(R.id.ll_ob_unit)
    ViewGroup llObUnit;
    @BindView(R.id.rb_meq_measure_unit_mm)
    RadioButton rbMeqMeasureUnitMm;
    @BindView(R.id.rb_meq_measure_unit_cm)
    RadioButton rbMeqMeasureUnitCm;
    @BindView(R.id.rg_meq_unit)
    RadioGroup rgMeqUnit;
    @BindView(R.id.ll_meq_unit)
    ViewGroup llMeqUnit;
    private Intent intent;
    /**
     * Set in onCreateView by casting the host, so hosting this fragment in any other activity
     * throws ClassCastException there; cleared in onDestroy.
     */
    SetingMeasureActivity activity;
    Unbinder unbinder;

    /**
     * Created on the first refreshSpecialLists and reused after that. persistSettings reads their
     * measures fields, so it needs refreshSpecialLists to have run first.
     */
    private SetingMeasureSpecialAdapter obAdapter, mqeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = (SetingMeasureActivity) getActivity();
        intent = activity.resultIntent;
        // Inflated with no parent, so container's layout params are not applied to the root view.
        View view = View.inflate(activity, R.layout.fragment_seting_ob, null);

        // Binding must come before refreshSpecialLists, which uses the bound list views and radio
        // groups.
        unbinder = ButterKnife.bind(this, view);
        refreshSpecialLists();
        return view;
    }

    /**
     * Can be called again after creation. The first call creates the adapters; later calls swap
     * their data and set them on list views made since. Loading falls back from the copy in
     * memory, to the stored settings, to the defaults.
     */
    public void refreshSpecialLists() {
        SpecialMeasureInof favoriteMeasures = MyApplication.getSpecialMeasureInfo();
        if (favoriteMeasures == null)
            favoriteMeasures = MeasureSettingsLoader.loadSpecialMeasureInfo();
        if (favoriteMeasures == null)
            //获取默认标定
            favoriteMeasures = MeasureSettingsLoader.loadDefaultInfo();
        // Kept in memory, where saving writes the lists back.
        MyApplication.setSpecialMeasureInfo(favoriteMeasures);
        //获取OB标定
        ArrayList<animalOBbean> obList = favoriteMeasures.getOBInof();

        // Layout setup and setAdapter run once per adapter and again for each new list view.
        if (obAdapter == null) {
            obAdapter = new SetingMeasureSpecialAdapter(activity, obList);
            setupRecycler(mrvSpecialSetingOb);
            mrvSpecialSetingOb.setAdapter(obAdapter);
        } else {
            obAdapter.setMeasures(obList);
            obAdapter.notifyDataSetChanged();
            if (mrvSpecialSetingOb.getAdapter() != obAdapter) {
                setupRecycler(mrvSpecialSetingOb);
                mrvSpecialSetingOb.setAdapter(obAdapter);
            }
        }

        //获取MQE标定
        ArrayList<animalOBbean> mqeList = favoriteMeasures.getMQEInof();
        if (mqeAdapter == null) {
            mqeAdapter = new SetingMeasureSpecialAdapter(activity, mqeList);
            setupRecycler(mrvSpecialSetingMqe);
            mrvSpecialSetingMqe.setAdapter(mqeAdapter);
        } else {
            mqeAdapter.setMeasures(mqeList);
            mqeAdapter.notifyDataSetChanged();
            if (mrvSpecialSetingMqe.getAdapter() != mqeAdapter) {
                setupRecycler(mrvSpecialSetingMqe);
                mrvSpecialSetingMqe.setAdapter(mqeAdapter);
            }
        }
        // OB 测量线单位
        switch (PreferenceUtils.getObUnitType()) {
            case "unit_mm":
                rbObMeasureUnitMm.setChecked(true);
                break;
            case "unit_cm":
                rbObMeasureUnitCm.setChecked(true);
                break;
            default:
                break;
        }
        // On the first call the listener is attached only after setChecked, so restoring the saved
        // unit writes nothing back. Each later call replaces the listener set here before.
        rgObUnit.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_ob_measure_unit_mm) {
                PreferenceUtils.setObUnitType("unit_mm");
            } else if (checkedId == R.id.rb_ob_measure_unit_cm) {
                PreferenceUtils.setObUnitType("unit_cm");
            }
        });
        // MEQ 测量线单位
        switch (PreferenceUtils.getMeqUnitType()) {
            case "unit_mm":
                rbMeqMeasureUnitMm.setChecked(true);
                break;
            case "unit_cm":
                rbMeqMeasureUnitCm.setChecked(true);
                break;
            default:
                break;
        }
        // Same pattern for the MEQ group, written to its own preference key.
        rgMeqUnit.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_meq_measure_unit_mm) {
                PreferenceUtils.setMeqUnitType("unit_mm");
            } else if (checkedId == R.id.rb_meq_measure_unit_cm) {
                PreferenceUtils.setMeqUnitType("unit_cm");
            }
        });
    }


    private void setupRecycler(MyRecvclerView Rv) {
        // Arguments are span count 1, orientation 1 (RecyclerView's vertical) and no reversal,
        // which gives a single-column vertical list.
        GridLayoutManager manager = new GridLayoutManager(activity, 1, 1, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        Rv.setLayoutManager(manager);
        Rv.setHasFixedSize(true);
        // Turning off nested scrolling stops this list from dispatching nested-scroll events to a
        // parent.
        Rv.setNestedScrollingEnabled(false);
        Rv.setCanRecvTouchEvent(true);
    }

    /**
     * These ids must match the three views wired in SetingOBFragment_ViewBinding, and clicks on
     * all of them land in this one switch.
     */
    @OnClick({R.id.ll_message_seting_measure, R.id.ll_message_seting_mqe, R.id.bt_setting_measure_to_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_message_seting_measure:
                toggleUnitPanel(mrvSpecialSetingOb, llObUnit);
                break;
            case R.id.ll_message_seting_mqe:
                toggleUnitPanel(mrvSpecialSetingMqe, llMeqUnit);
                break;
            case R.id.bt_setting_measure_to_details:
                // Cancel only dismisses the dialog; OK runs the reload and refresh.
                activity.showCentralDialog(null, null, getString(R.string.SettingFactoryObReset), getString(R.string.cancel), getString(R.string.button_OK), null, new BaseActivity.DialogListener() {

                    @Override
                    public void onCancel(AlertDialog alertDialog, CheckBox checkBox) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog alertDialog, CheckBox checkBox) {
                        // Any exception here is printed and swallowed, so the dismiss below still
                        // runs.
                        try {
                            //重置所有OB数据
                            MeasureSettingsLoader.loadDefaultInfo();
                            refreshSpecialLists();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 保存OB/MQE标定信息到本地和内存中
     */
    private void persistSettings() {
        //保存OB标定到MyApplication
        if (obAdapter.measures != null)
            MyApplication.getSpecialMeasureInfo().setOBInof(obAdapter.measures);
        //保存MQE标定到MyApplication
        if (mqeAdapter.measures != null)
            MyApplication.getSpecialMeasureInfo().setMQEInof(mqeAdapter.measures);
        MyApplication.getSpecialMeasureInfo();
        //转化为json
        String bobsJson = new Gson().toJson(MyApplication.getSpecialMeasureInfo());
        //存入preference
        PreferenceUtils.setBobsSetting(bobsJson);
        //存入缓存
        try {
            // Reaches the measurement fragment through the main activity's static instance. If
            // either of these is null, the exception is printed and swallowed, and the preference
            // write above still stands.
            cysaRioImageShowMainActivity.instance.animalMeasureFragment.onExamChanged(bobsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit panel follows the list's visibility, not its own. For example, a list that is GONE
     * or INVISIBLE becomes VISIBLE along with its panel, and a VISIBLE list becomes GONE along
     * with its panel. A null list makes this method do nothing.
     */
    private void toggleUnitPanel(ViewGroup measure, ViewGroup unit) {
        if (measure == null) {
            return;
        }
        if (measure.getVisibility() == View.VISIBLE) {
            measure.setVisibility(View.GONE);
            if (unit != null) {
                unit.setVisibility(View.GONE);
            }
        } else {
            measure.setVisibility(View.VISIBLE);
            if (unit != null) {
                unit.setVisibility(View.VISIBLE);
            }
        }
    }

    /*================================外部调用函数方法========================================*/

    /**
     * 保存OB/MQE标定
     */
    public void saveSettings() {
        // Public entry point for the host. Both adapters must already exist, because
        // persistSettings dereferences them.
        persistSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //添加返回键，关闭时保存数据
        if (item.getItemId() == android.R.id.home) {
            // Only the home item triggers a save; the call still falls through to the superclass.
            saveSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Drops the activity reference held here and in both adapters so the destroyed activity is
        // no longer reachable from this fragment.
        super.onDestroy();
        activity = null;
        if (obAdapter != null) {
            obAdapter.activity = null;
        }
        obAdapter = null;
        if (mqeAdapter != null) {
            mqeAdapter.activity = null;
        }
        mqeAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound view fields are cleared here. The adapters survive until onDestroy, and
        // when the view is rebuilt, refreshSpecialLists sets them on the new list views.
        unbinder.unbind();
    }
}
