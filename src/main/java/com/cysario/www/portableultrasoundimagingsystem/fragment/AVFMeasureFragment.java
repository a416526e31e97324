/*
 * Runs the AVF measurement panel, which has a pre view and a post view. The pre view shows vein or
 * artery item lists, chosen by side and tourniquet radio buttons. The post view has a vessel
 * spinner and five lists: proximal, distal, anastomotic, venous outflow and flow/RI. Data comes
 * from the bean held by MyApplication, and every adapter shares one AvfMeasureTitleHolder header
 * that shows the current item's name, value and unit plus a next arrow. Which list counts as
 * current is decided only by view visibility, so the tab methods must set visibility before the
 * getters and updateValueDisplay are used. onCreateView binds the views and builds the header,
 * onActivityCreated loads the bean and builds the adapters, and setMeasureCallback may come before
 * or after either.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.StringValidator;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.MySpinner;
import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.AVFReportAvtivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AvfAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AvfItemAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AvfItemAdapterPost2;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.text.DecimalFormat;
import java.util.List;

public class AVFMeasureFragment extends Fragment {

    /**
     * Header states. setMeasureVisible(true) pairs MODE_SHOW with the show layout and
     * setMeasureVisible(false) pairs MODE_CONTROL with the control layout. selectItem always moves
     * to MODE_CONTROL.
     */
    public static int MODE_CONTROL = 1;
    public static int MODE_SHOW = 2;
    /**
     * Filled by loadPostVessels. Spinner positions index straight into this list because the
     * spinner labels were built from it in the same order.
     */
    List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> postVascularList;
    @BindView(R.id.bt_avf_mesaure_record)
    Button btAvfMesaureRecord;
    /**
     * Set in onActivityCreated by a cast, so hosting this fragment in any other activity type
     * throws ClassCastException. It is cleared again in onDestroy.
     */
    cysaRioImageShowMainActivity activity;
    private Unbinder unbinder;
    private Unbinder holderUnbinder;
    /**
     * Pre-measure adapters, created once in bindListeners and refilled by refreshPreItems whenever
     * the side or tourniquet choice changes.
     */
    private AvfAdapter veinAdapter;
    private AvfAdapter arteryAdapter;
    private AVFBean avfBean;
    /**
     * One header instance is passed to every adapter, so whichever list acts last decides what the
     * header shows.
     */
    AvfMeasureTitleHolder titleHolder;
    @BindView(R.id.ll_avf_pre_artery)
    LinearLayout llAvfArtery;
    @BindView(R.id.ll_avf_measure_pre)
    LinearLayout llAvfMeasure;
    @BindView(R.id.ll_avf_measure_before)
    LinearLayout llAvfMeasureBefore;
    @BindView(R.id.ll_avf_measure_control)
    LinearLayout llAvfMeasureControl;
    @BindView(R.id.ll_avf_measure_post)
    LinearLayout llAvfMeasurePost;
    @BindView(R.id.ll_avf_measure_show)
    LinearLayout llAvfMeasureShow;
    @BindView(R.id.ll_avf_post_anastomotic)
    LinearLayout llAvfPostAnastomotic;
    @BindView(R.id.ll_avf_post_arterial_inflow)
    LinearLayout llAvfPostArterialInflow;
    @BindView(R.id.ll_avf_post_distal)
    LinearLayout llAvfPostDistal;
    @BindView(R.id.ll_avf_post_flow_ri)
    LinearLayout llAvfPostFlowRi;
    @BindView(R.id.ll_avf_post_name)
    LinearLayout llAvfPostName;
    @BindView(R.id.ll_avf_post_proximal)
    LinearLayout llAvfPostProximal;
    @BindView(R.id.ll_avf_post_venous_outflow)
    LinearLayout llAvfPostVenousOutflow;
    @BindView(R.id.ll_avf_pre_vein)
    LinearLayout llAvfVein;
    /**
     * Inflow adapters, created fresh each time a vessel is picked in the spinner. Before the first
     * pick they are null, and the null checks on proximalAdapter use it to stand for all five post
     * adapters.
     */
    private AvfItemAdapterPost2 proximalAdapter;
    private AvfItemAdapterPost2 distalAdapter;
    @BindView(R.id.mrv_avf_post_anastomotic)
    MyRecvclerView mrvAvfPostAnastomotic;
    @BindView(R.id.mrv_avf_post_distal)
    MyRecvclerView mrvAvfPostDistal;
    @BindView(R.id.mrv_avf_post_flow_ri)
    MyRecvclerView mrvAvfPostFlowRi;
    @BindView(R.id.mrv_avf_post_proximal)
    MyRecvclerView mrvAvfPostProximal;
    @BindView(R.id.mrv_avf_post_venous_outflow)
    MyRecvclerView mrvAvfPostVenousOutflow;
    @BindView(R.id.rb_avf_pre_left)
    RadioButton rbAvfLeft;
    @BindView(R.id.rb_avf_pre_not_use)
    RadioButton rbAvfNotUse;
    @BindView(R.id.rb_avf_pre_right)
    RadioButton rbAvfRight;
    @BindView(R.id.rb_avf_pre_use)
    RadioButton rbAvfUse;
    @BindView(R.id.rg_avf_left_or_right)
    RadioGroup rgAvfLeftOrRight;
    @BindView(R.id.rg_avf_pre_vein_switch)
    RadioGroup rgAvfVeinSwitch;
    @BindView(R.id.rv_avf_pre_artery)
    MyRecvclerView rvAvfArtery;
    @BindView(R.id.rv_avf_pre_vein)
    MyRecvclerView rvAvfVein;
    @BindView(R.id.sp_avf_post_selete_name)
    Spinner spAvfPostSeleteName;
    @BindView(R.id.sv_avf_measure_post)
    ScrollView svAvfMeasurePost;
    @BindView(R.id.sv_avf_measure_pre)
    ScrollView svAvfMeasurePre;
    @BindView(R.id.tv_avf_pre)
    TextView tvAvf;
    @BindView(R.id.tv_avf_pre_artery_name)
    TextView tvAvfArteryName;
    @BindView(R.id.tv_avf_post)
    TextView tvAvfPost;
    @BindView(R.id.tv_avf_post_anastomotic)
    TextView tvAvfPostAnastomotic;
    @BindView(R.id.tv_avf_post_arterial_inflow)
    TextView tvAvfPostArterialInflow;
    @BindView(R.id.tv_avf_post_distal)
    TextView tvAvfPostDistal;
    @BindView(R.id.tv_avf_post_flow_ri)
    TextView tvAvfPostFlowRi;
    @BindView(R.id.tv_avf_post_proximal)
    TextView tvAvfPostProximal;
    @BindView(R.id.tv_avf_post_venous_outflow)
    TextView tvAvfPostVenousOutflow;
    @BindView(R.id.tv_avf_pre_vein_name)
    TextView tvAvfVeinName;
    /**
     * 0 means the vein tab and 1 the artery tab once selectPreTab has run. At -1, the next arrow
     * does nothing in pre mode.
     */
    private int selectedTab = -1;
    /**
     * Starts at NONE, so the next arrow takes the post branch until applyMeasureType sets
     * Measure_AVF_PRE.
     */
    private MeasureType measureType = MeasureType.NONE;

    /**
     * Stores the given type, but chooses the visible scroll view from
     * ImagingStateManager.getPreviousMeasureType, not from the argument. NONE hides both views,
     * PRE shows the pre view and refills its lists, and POST shows the post view and rebuilds the
     * vessel spinner. Any other type leaves visibility as it was. Before the views are bound, only
     * the field is stored, and onActivityCreated applies it again.
     */
    public void applyMeasureType(MeasureType form) {
        measureType = form;
        if (svAvfMeasurePre != null) {
            if (ImagingStateManager.getPreviousMeasureType().equals(MeasureType.NONE)) {
                svAvfMeasurePre.setVisibility(View.GONE);
                svAvfMeasurePost.setVisibility(View.GONE);
            } else if (ImagingStateManager.getPreviousMeasureType().equals(MeasureType.Measure_AVF_PRE)) {
                svAvfMeasurePre.setVisibility(View.VISIBLE);
                svAvfMeasurePost.setVisibility(View.GONE);
                this.refreshPreItems();
            } else if (ImagingStateManager.getPreviousMeasureType().equals(MeasureType.Measure_AVF_POST)) {
                svAvfMeasurePre.setVisibility(View.GONE);
                svAvfMeasurePost.setVisibility(View.VISIBLE);
                // Rebuilds the vessel spinner. The spinner's selection listener is what creates
                // the five post adapters for the chosen vessel.
                this.loadPostVessels();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_avf_mesaure, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        titleHolder = new AvfMeasureTitleHolder(contentView);
        // If setMeasureCallback has not run yet, this passes null. Until a callback arrives,
        // setState neither stores nor reports any state.
        titleHolder.setCallback(this.measureCallback);
        viewCreated = true;
        LanguageUtils.applyLanguage(this.getContext());
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (cysaRioImageShowMainActivity) getActivity();
        AVFBean bean = MyApplication.getAvfBean();
        if (bean == null) {
            return;
        }
        avfBean = bean;
        bindListeners();
        this.loadPostVessels();
        applyMeasureType(measureType);

        // Default selection is the vein tab, the arterial-inflow section and its proximal list.
        // The visibility-based lookups then find one active list in each mode.
        selectPreTab(0);
        selectPostTab(null, llAvfPostArterialInflow, tvAvfPostArterialInflow);
        selectPostItem(mrvAvfPostProximal, tvAvfPostProximal);

        // Starts in show mode. setState reports this only if a callback is set and the state
        // actually changes.
        setMeasureVisible(true);
    }

    /**
     * Needs bound views and the activity, so it runs only after both exist. It creates the two pre
     * adapters that refreshPreItems fills.
     */
    private void bindListeners() {
        rgAvfLeftOrRight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A side change swaps the vascular bean and reloads both pre lists.
                refreshPreItems();
            }
        });

        rgAvfVeinSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before the vein list changes, its selection and child selection are reset to -1
                // and the callback is shown a null item. The boolean returned by canSelectItem is
                // ignored here.
                veinAdapter.setSelectedPosition(-1);
                veinAdapter.selectChildItem(-1);
                titleHolder.callback.canSelectItem(null);
                refreshPreItems();
            }
        });

        activity.initRecyclerView(rvAvfVein);
        rvAvfVein.setLayoutManager(new GridLayoutManager(activity, 1));
        veinAdapter = new AvfAdapter(activity, titleHolder);
        ((SimpleItemAnimator) rvAvfVein.getItemAnimator()).setSupportsChangeAnimations(false);
        rvAvfVein.setAdapter(veinAdapter);

        activity.initRecyclerView(rvAvfArtery);
        rvAvfArtery.setLayoutManager(new GridLayoutManager(activity, 1));
        ((SimpleItemAnimator) rvAvfArtery.getItemAnimator()).setSupportsChangeAnimations(false);
        arteryAdapter = new AvfAdapter(activity, titleHolder);
        rvAvfArtery.setAdapter(arteryAdapter);

        // Moves to the next item. In pre mode it advances only when the current value validates
        // with 0. In post mode the visible section decides. When that section's moveToNextItem
        // returns -1, the next section is opened and started from the top by resetting its
        // selection to -1 before advancing. The order is proximal, distal, anastomotic, venous
        // outflow, then flow/RI, and the flow/RI section has no section after it.
        titleHolder.getNextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (measureType.equals(MeasureType.Measure_AVF_PRE)) {
                    if (selectedTab == 0) {
                        int ret = veinAdapter.validateCurrentValue();
                        if (ret == 0) {
                            veinAdapter.moveToNextItem();
                        }
                    } else if (selectedTab == 1) {
                        int ret = arteryAdapter.validateCurrentValue();
                        if (ret == 0) {
                            arteryAdapter.moveToNextItem();
                        }
                    }
                } else if (llAvfPostArterialInflow.getVisibility() == View.VISIBLE) {
                    if (mrvAvfPostProximal.getVisibility() == View.VISIBLE) {
                        int ret = proximalAdapter.moveToNextItem();
                        if (ret == -1) {
                            // Reuses the click handler as tab logic: first show the
                            // arterial-inflow section, then switch its inner list to distal. Each
                            // call also clears focus in the proximal and distal adapters.
                            onViewClicked(tvAvfPostArterialInflow);
                            onViewClicked(tvAvfPostDistal);
                            distalAdapter.setSelectedPosition(-1);
                            distalAdapter.moveToNextItem();
                        }
                    } else if (mrvAvfPostDistal.getVisibility() == View.VISIBLE) {
                        int ret = distalAdapter.moveToNextItem();
                        if (ret == -1) {
                            onViewClicked(tvAvfPostAnastomotic);
                            anastomoticAdapter.setSelectedPosition(-1);
                            anastomoticAdapter.moveToNextItem();
                        }
                    }
                } else if (llAvfPostAnastomotic.getVisibility() == View.VISIBLE) {
                    int ret = anastomoticAdapter.moveToNextItem();
                    if (ret == -1) {
                        onViewClicked(tvAvfPostVenousOutflow);
                        veinOutflowAdapter.setSelectedPosition(-1);
                        veinOutflowAdapter.moveToNextItem();
                    }
                } else if (llAvfPostVenousOutflow.getVisibility() == View.VISIBLE) {
                    int ret = veinOutflowAdapter.moveToNextItem();
                    if (ret == -1) {
                        onViewClicked(tvAvfPostFlowRi);
                        flowAdapter.setSelectedPosition(-1);
                        flowAdapter.moveToNextItem();
                    }
                } else if (llAvfPostFlowRi.getVisibility() == View.VISIBLE) {
                    flowAdapter.moveToNextItem();
                }
            }
        });
    }

    /**
     * Takes the left vascular bean when the left button is checked and the right one otherwise,
     * and writes the side into the header's position label. The vein list comes from the use or
     * not-use choice, while the artery list has only one variant. Reads avfBean and both pre
     * adapters, so these must already exist.
     */
    private void refreshPreItems() {
        AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre vascularBeanPre;
        if (rbAvfLeft.isChecked()) {
            vascularBeanPre = avfBean.getAvfVascularListBeanPre().getAVF_Vascular_Left();
            // Null arguments leave the other labels unchanged, because setLabels writes only
            // non-null values.
            titleHolder.setLabels(ResourceUtils.getString(R.string.AVF_Left), null, null, null, null, null);
        } else {
            vascularBeanPre = avfBean.getAvfVascularListBeanPre().getAVF_Vascular_Right();
            titleHolder.setLabels(ResourceUtils.getString(R.string.AVF_Right), null, null, null, null, null);
        }
        // The artery list is visible only on the artery tab, where the tourniquet choice has no
        // meaning. There the switch label is cleared with "" rather than left unchanged with null.
        if (rvAvfArtery.getVisibility() == View.VISIBLE) {
            titleHolder.setLabels(null, null, "", null, null, null);
        } else if (rbAvfUse.isChecked()) {
            titleHolder.setLabels(null, null, ResourceUtils.getString(R.string.AVF_With_Tourniquet2), null, null, null);
        } else {
            titleHolder.setLabels(null, null, ResourceUtils.getString(R.string.AVF_Without_Tourniquet2), null, null, null);
        }
        List<AVFBean.ItemsValueBeanNew> veinItemList;
        if (rbAvfUse.isChecked()) {
            veinItemList = vascularBeanPre.getVein_MeasureItems().getAVF_Vein_Use();
        } else {
            veinItemList = vascularBeanPre.getVein_MeasureItems().getAVF_Vein_Not_Use();
        }
        veinAdapter.setItems(veinItemList);
        veinAdapter.notifyDataSetChanged();
        List<AVFBean.ItemsValueBeanNew> arteryItemList = vascularBeanPre.getArtery_MeasureItems().getAVF_Artery();
        arteryAdapter.setItems(arteryItemList);
        arteryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the vessel spinner from each post vessel's display name. A null or empty list leaves
     * the spinner and its listener untouched, so the post adapters stay null. Each selection
     * replaces all five post adapters and their recycler setups with new ones for that vessel.
     */
    private void loadPostVessels() {
        postVascularList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
        if (postVascularList != null && postVascularList.size() > 0) {
            String[] postItems = new String[postVascularList.size()];
            for (int i = 0; i < postVascularList.size(); i++) {
                postItems[i] = postVascularList.get(i).getVascularName_Show();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, postItems);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spAvfPostSeleteName.setAdapter(adapter);
            spAvfPostSeleteName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Safe to index by position because the spinner items were built from
                    // postVascularList in the same order.
                    AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost vascularBeanPost = postVascularList.get(position);
                    AVFBean.ArteryInflowMeasureItemBean inflowItem = vascularBeanPost.getArteryInflow_MeasureItem();
                    List<AVFBean.ItemsValueBeanNew> nearItems = inflowItem.getItems_near_heart();
                    // Wraps the near-heart list in a new parent item named for arterial inflow
                    // with the proximal kind, and gives that parent to the adapter. The far-heart
                    // list below gets the same treatment with the distal kind.
                    AVFBean.ItemsValueBeanNew nearItem = new AVFBean.ItemsValueBeanNew(nearItems);
                    nearItem.setMeasureItemName_ZH(ResourceUtils.getString(R.string.AVF_Arterial_inflow));
                    nearItem.setAVFkind(ResourceUtils.getString(R.string.AVF_Proximal));
                    proximalAdapter = new AvfItemAdapterPost2(activity, titleHolder, nearItem);
                    proximalAdapter.logTag = "ItemsValueBeanNewnear";
                    activity.initRecyclerView(mrvAvfPostProximal);
                    mrvAvfPostProximal.setLayoutManager(new GridLayoutManager(activity, 1));
                    ((SimpleItemAnimator) mrvAvfPostProximal.getItemAnimator()).setSupportsChangeAnimations(false);
                    mrvAvfPostProximal.setAdapter(proximalAdapter);
                    List<AVFBean.ItemsValueBeanNew> farItems = inflowItem.getItems_Far_heart();
                    AVFBean.ItemsValueBeanNew farItem = new AVFBean.ItemsValueBeanNew(farItems);
                    farItem.setMeasureItemName_ZH(ResourceUtils.getString(R.string.AVF_Arterial_inflow));
                    farItem.setAVFkind(ResourceUtils.getString(R.string.AVF_Distal));
                    distalAdapter = new AvfItemAdapterPost2(activity, titleHolder, farItem);
                    distalAdapter.logTag = "ItemsValueBeanNewfar";
                    activity.initRecyclerView(mrvAvfPostDistal);
                    mrvAvfPostDistal.setLayoutManager(new GridLayoutManager(activity, 1));
                    ((SimpleItemAnimator) mrvAvfPostDistal.getItemAnimator()).setSupportsChangeAnimations(false);
                    mrvAvfPostDistal.setAdapter(distalAdapter);
                    // The anastomotic, venous-outflow and flow/RI parents get only a name. Unlike
                    // the two inflow parents, no AVF kind is set on them.
                    List<AVFBean.ItemsValueBeanNew> items = vascularBeanPost.getAnastomotic_MeasureItem().getItems();
                    AVFBean.ItemsValueBeanNew parentItem = new AVFBean.ItemsValueBeanNew(items);
                    parentItem.setMeasureItemName_ZH(ResourceUtils.getString(R.string.AVF_Anastomotic));
                    anastomoticAdapter = new AvfItemAdapterPost2(activity, titleHolder, parentItem);
                    anastomoticAdapter.logTag = "ItemsValueBeanNewAnastomotic";
                    activity.initRecyclerView(mrvAvfPostAnastomotic);
                    ((SimpleItemAnimator) mrvAvfPostAnastomotic.getItemAnimator()).setSupportsChangeAnimations(false);
                    mrvAvfPostAnastomotic.setLayoutManager(new GridLayoutManager(activity, 1));
                    mrvAvfPostAnastomotic.setAdapter(anastomoticAdapter);
                    List<AVFBean.ItemsValueBeanNew> outflowItems = vascularBeanPost.getVeinOutflow_MeasureItem().getItems();
                    AVFBean.ItemsValueBeanNew outflowParentItem = new AVFBean.ItemsValueBeanNew(outflowItems);
                    outflowParentItem.setMeasureItemName_ZH(ResourceUtils.getString(R.string.AVF_Venous_outflow));
                    veinOutflowAdapter = new AvfItemAdapterPost2(activity, titleHolder, outflowParentItem);
                    veinOutflowAdapter.logTag = "ItemsValueBeanNewVeinOutflow";
                    activity.initRecyclerView(mrvAvfPostVenousOutflow);
                    ((SimpleItemAnimator) mrvAvfPostVenousOutflow.getItemAnimator()).setSupportsChangeAnimations(false);
                    mrvAvfPostVenousOutflow.setLayoutManager(new GridLayoutManager(activity, 1));
                    mrvAvfPostVenousOutflow.setAdapter(veinOutflowAdapter);
                    List<AVFBean.ItemsValueBeanNew> flowItems = vascularBeanPost.getArteryFlow_MeasureItem().getItems();
                    AVFBean.ItemsValueBeanNew flowParentItem = new AVFBean.ItemsValueBeanNew(flowItems);
                    flowParentItem.setMeasureItemName_ZH(ResourceUtils.getString(R.string.AVF_Vol_flow_and_RI));
                    flowAdapter = new AvfItemAdapterPost2(activity, titleHolder, flowParentItem);
                    flowAdapter.logTag = "ItemsValueBeanNewFlow";
                    activity.initRecyclerView(mrvAvfPostFlowRi);
                    ((SimpleItemAnimator) mrvAvfPostFlowRi.getItemAnimator()).setSupportsChangeAnimations(false);
                    mrvAvfPostFlowRi.setLayoutManager(new GridLayoutManager(activity, 1));
                    mrvAvfPostFlowRi.setAdapter(flowAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * In pre mode this returns the vein adapter when the tourniquet switch is visible, which
     * selectPreTab ties to the vein tab, and the artery adapter otherwise. Any other type returns
     * null.
     */
    public AvfAdapter getPreAdapter(MeasureType measureType) {
        if (measureType.equals(MeasureType.Measure_AVF_PRE)) {
            if (rgAvfVeinSwitch.getVisibility() == View.VISIBLE) {
                return veinAdapter;
            } else {
                return arteryAdapter;
            }
        }
        return null;
    }

    /**
     * Finds the active list from visibility alone. Pre mode uses the tourniquet switch as
     * getPreAdapter does. Any other type checks the post sections in a fixed order and, in the
     * arterial-inflow section, its proximal then distal list. Returns null when nothing matching
     * is visible. Pre mode reads getCurrentValue, while post mode reads getSelectedItem.
     */
    public AVFBean.ItemsValueBeanNew getCurrentItem(MeasureType measureType) {
        if (measureType.equals(MeasureType.Measure_AVF_PRE)) {
            if (rgAvfVeinSwitch.getVisibility() == View.VISIBLE) {
                return veinAdapter.getCurrentValue();
            } else {
                return arteryAdapter.getCurrentValue();
            }
        } else {
            if (llAvfPostArterialInflow.getVisibility() == View.VISIBLE) {
                if (mrvAvfPostProximal.getVisibility() == View.VISIBLE) {
                    return proximalAdapter.getSelectedItem();
                } else if (mrvAvfPostDistal.getVisibility() == View.VISIBLE) {
                    return distalAdapter.getSelectedItem();
                }
            } else if (llAvfPostAnastomotic.getVisibility() == View.VISIBLE) {
                return anastomoticAdapter.getSelectedItem();
            } else if (llAvfPostVenousOutflow.getVisibility() == View.VISIBLE) {
                return veinOutflowAdapter.getSelectedItem();
            } else if (llAvfPostFlowRi.getVisibility() == View.VISIBLE) {
                return flowAdapter.getSelectedItem();
            }
        }
        return null;
    }

    /**
     * Post-only counterpart that returns the visible section's stenosis item. In pre mode, or when
     * nothing matching is visible, it returns null.
     */
    public AVFBean.ItemsValueBeanNew getSelectedItem(MeasureType measureType) {
        if (!measureType.equals(MeasureType.Measure_AVF_PRE)) {
            if (llAvfPostArterialInflow.getVisibility() == View.VISIBLE) {
                if (mrvAvfPostProximal.getVisibility() == View.VISIBLE) {
                    return proximalAdapter.getStenosisItem();
                } else if (mrvAvfPostDistal.getVisibility() == View.VISIBLE) {
                    return distalAdapter.getStenosisItem();
                }
            } else if (llAvfPostAnastomotic.getVisibility() == View.VISIBLE) {
                return anastomoticAdapter.getStenosisItem();
            } else if (llAvfPostVenousOutflow.getVisibility() == View.VISIBLE) {
                return veinOutflowAdapter.getStenosisItem();
            } else if (llAvfPostFlowRi.getVisibility() == View.VISIBLE) {
                return flowAdapter.getStenosisItem();
            }
        }
        return null;
    }

    /**
     * Refreshes the header after a value changes. Pre mode fills it through showPairItem only when
     * both the item and its value exist. Post mode takes the visible section's selected item,
     * recomputes the anastomotic area first, then writes the value and unit and shows the next
     * arrow only for a non-empty value.
     */
    public void updateValueDisplay(MeasureType measureType) {
        if (measureType.equals(MeasureType.Measure_AVF_PRE)) {
            AVFBean.ItemsValueBeanNew item = null;
            AVFBean.ItemsValueBeanNew value = null;
            if (rgAvfVeinSwitch.getVisibility() == View.VISIBLE) {
                item = veinAdapter.getCurrentItem();
                value = veinAdapter.getCurrentValue();
            } else {
                item = arteryAdapter.getCurrentItem();
                value = arteryAdapter.getCurrentValue();
            }
            if (value != null && item != null) {
                // The current item goes in as the parent and its value as the child. The header
                // name then shows the item, and the spinner lists the value's own allowed values.
                titleHolder.showPairItem(item, value, null);
            }
        } else {
            AVFBean.ItemsValueBeanNew currentValue = null;
            if (llAvfPostArterialInflow.getVisibility() == View.VISIBLE) {
                if (mrvAvfPostProximal.getVisibility() == View.VISIBLE) {
                    currentValue = proximalAdapter.getSelectedItem();
                } else if (mrvAvfPostDistal.getVisibility() == View.VISIBLE) {
                    currentValue = distalAdapter.getSelectedItem();
                }
            } else if (llAvfPostAnastomotic.getVisibility() == View.VISIBLE) {
                AVFBean.ItemsValueBeanNew parentItem = anastomoticAdapter.getSelectedItem();
                AVFBean.ItemsValueBeanNew areaItem = null;
                double lengthValue = 0;
                double widthValue = 0;
                // Finds the children by their name key. A non-numeric or missing diameter stays 0,
                // which blocks the area update below. If a name appears more than once, the last
                // match wins.
                for (AVFBean.ItemsValueBeanNew itemValue : anastomoticAdapter.getParentItem().getValues()) {
                    if ("Longitudinal diameter".equals(itemValue.getMeasureItemName())) {
                        String strValue = itemValue.getValue();
                        if (StringValidator.isNumeric(strValue)) {
                            lengthValue = Double.valueOf(strValue);
                        }
                    } else if ("Transverse diameter".equals(itemValue.getMeasureItemName())) {
                        String strValue = itemValue.getValue();
                        if (StringValidator.isNumeric(strValue)) {
                            widthValue = Double.valueOf(strValue);
                        }
                    } else if ("Area".equals(itemValue.getMeasureItemName())) {
                        areaItem = itemValue;
                    }
                }
                // The area is derived from both diameters once they are measured
                if (areaItem != null && lengthValue != 0 && widthValue != 0) {
                    // The area goes through DecimalFormat "#0.00", which forces two decimals and
                    // at least one integer digit. For example, 18.8496 is stored as "18.85" and
                    // 0.5 as "0.50".
                    double area = GeometryUtils.circleArea(lengthValue, widthValue);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String format = df.format(area);
                    areaItem.setValue(format);
                }
                // The header shows the anastomotic adapter's selected item. The area is written
                // into its bean but is not displayed here.
                currentValue = parentItem;
            } else if (llAvfPostVenousOutflow.getVisibility() == View.VISIBLE) {
                currentValue = veinOutflowAdapter.getSelectedItem();
            } else if (llAvfPostFlowRi.getVisibility() == View.VISIBLE) {
                currentValue = flowAdapter.getSelectedItem();
            }
            if (currentValue != null) {
                String value = currentValue.getValue();
                // A null value is shown as an empty string. A null unit leaves the previous unit
                // text in place, because setLabels skips nulls.
                titleHolder.setLabels(null, null, null, null, value == null ? "" : value, currentValue.getUnit());
                if (TextUtils.isEmpty(value)) {
                    // INVISIBLE keeps the arrow's space in the layout, so the header does not
                    // shift when a value appears.
                    titleHolder.getNextButton().setVisibility(View.INVISIBLE);
                } else {
                    titleHolder.getNextButton().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        veinAdapter = null;
        arteryAdapter = null;
        titleHolder = null;
        proximalAdapter = null;
        distalAdapter = null;
        flowAdapter = null;
        veinOutflowAdapter = null;
        anastomoticAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases both the fragment's bindings and the holder's bindings.
        unbinder.unbind();
        holderUnbinder.unbind();
    }


    @OnClick({R.id.iv_avf_measure_control, R.id.ll_avf_measure, R.id.tv_avf_post_close, R.id.tv_avf_pre_close, R.id.tv_avf_post_arterial_inflow, R.id.tv_avf_pre_artery_name, R.id.tv_avf_pre_vein_name, R.id.tv_avf_post_proximal, R.id.tv_avf_post_distal, R.id.tv_avf_post_anastomotic, R.id.tv_avf_post_venous_outflow, R.id.tv_avf_post_flow_ri, R.id.bt_avf_mesaure_record, R.id.bt_avf_mesaure_record2})
    public void onViewClicked(View view) {
        if (proximalAdapter != null) {
            proximalAdapter.clearAllFocus();
            distalAdapter.clearAllFocus();
        }
        switch (view.getId()) {
            case R.id.tv_avf_pre_close:
            case R.id.tv_avf_post_close:
                if (activity != null) {
                    activity.closeAvfMeasure();
                }
                break;
            case R.id.ll_avf_measure:
                // Tapping the header toggles between the two states. With no callback set,
                // setState does nothing and the toggle has no effect.
                if (titleHolder.getState() == MODE_CONTROL) {
                    titleHolder.setState(MODE_SHOW);
                } else {
                    titleHolder.setState(MODE_CONTROL);
                }
                break;
            case R.id.tv_avf_pre_artery_name:
                selectPreTab(1);
                break;
            case R.id.tv_avf_pre_vein_name:
                selectPreTab(0);
                break;
            case R.id.tv_avf_post_arterial_inflow:
                selectPostTab(null, llAvfPostArterialInflow, tvAvfPostArterialInflow);
                break;
            case R.id.tv_avf_post_proximal:
                selectPostItem(mrvAvfPostProximal, tvAvfPostProximal);
                break;
            case R.id.tv_avf_post_distal:
                selectPostItem(mrvAvfPostDistal, tvAvfPostDistal);
                break;
            case R.id.tv_avf_post_anastomotic:
                selectPostTab(null, llAvfPostAnastomotic, tvAvfPostAnastomotic);
                break;
            case R.id.tv_avf_post_venous_outflow:
                selectPostTab(null, llAvfPostVenousOutflow, tvAvfPostVenousOutflow);
                break;
            case R.id.tv_avf_post_flow_ri:
                selectPostTab(null, llAvfPostFlowRi, tvAvfPostFlowRi);
                break;
            case R.id.bt_avf_mesaure_record2:
            case R.id.bt_avf_mesaure_record:
                // Opens the report screen and passes it the check info and the whole AVF bean as
                // extras.
                Intent intent = new Intent(activity, AVFReportAvtivity.class);
                intent.putExtra("PatientReport", MyApplication.getCheckInfo());
                intent.putExtra("avfVascularListBean", avfBean);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Hides both arterial-inflow lists and deselects their labels, then shows and selects the
     * given pair. At most one of proximal and distal stays visible, and passing null hides both.
     */
    private void selectPostItem(View itemView, TextView textView) {
        mrvAvfPostDistal.setVisibility(View.GONE);
        mrvAvfPostProximal.setVisibility(View.GONE);
        tvAvfPostProximal.setSelected(false);
        tvAvfPostDistal.setSelected(false);
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setSelected(true);
        }
    }

    /**
     * Hides all four post sections and deselects their labels, then shows the given container and
     * selects its label. The first argument is only made visible, and every call in this class
     * passes null. The proximal and distal visibility is left alone, so returning to arterial
     * inflow shows the inner list last chosen there.
     */
    private void selectPostTab(View view, View containerView, TextView textView) {
        llAvfPostArterialInflow.setVisibility(View.GONE);
        llAvfPostAnastomotic.setVisibility(View.GONE);
        llAvfPostVenousOutflow.setVisibility(View.GONE);
        llAvfPostFlowRi.setVisibility(View.GONE);
        tvAvfPostFlowRi.setSelected(false);
        tvAvfPostVenousOutflow.setSelected(false);
        tvAvfPostAnastomotic.setSelected(false);
        tvAvfPostArterialInflow.setSelected(false);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setSelected(true);
        }
    }

    /**
     * Index 0 shows the vein list with its tourniquet switch, and any other index shows the artery
     * list. getPreAdapter and updateValueDisplay test the switch's visibility, so this method
     * decides which adapter they use. It ends by refilling the lists so the header labels match
     * the new tab.
     */
    private void selectPreTab(int index) {
        selectedTab = index;
        if (selectedTab == 0) {
            tvAvfVeinName.setSelected(true);
            tvAvfArteryName.setSelected(false);
            rgAvfVeinSwitch.setVisibility(View.VISIBLE);
            rvAvfVein.setVisibility(View.VISIBLE);
            rvAvfArtery.setVisibility(View.GONE);
        } else {
            tvAvfVeinName.setSelected(false);
            tvAvfArteryName.setSelected(true);
            rgAvfVeinSwitch.setVisibility(View.GONE);
            rvAvfVein.setVisibility(View.GONE);
            rvAvfArtery.setVisibility(View.VISIBLE);
        }
        this.refreshPreItems();
    }

    /**
     * Installed through setMeasureCallback. selectItem calls onItemPicked, each real state change
     * calls onHolderStateChanged, and a change of the tourniquet switch calls canSelectItem with
     * null.
     */
    public interface MeasureCallback {
        void onItemPicked(AVFBean.ItemsValueBeanNew itemsValueBeanNew);

        void onHolderStateChanged(AvfMeasureTitleHolder titleHolder, int newState);

        boolean canSelectItem(AVFBean.ItemsValueBeanNew itemsValueBeanNew);
    }

    /**
     * Set in onCreateView. It lets setMeasureVisible ignore calls that arrive before the views
     * exist.
     */
    private boolean viewCreated;
    /**
     * Remaining post adapters, replaced together with the two inflow adapters on each vessel
     * selection.
     */
    private AvfItemAdapterPost2 anastomoticAdapter;
    private AvfItemAdapterPost2 veinOutflowAdapter;
    private AvfItemAdapterPost2 flowAdapter;
    /**
     * Kept so that a callback set before onCreateView still reaches the header built there.
     */
    private MeasureCallback measureCallback;

    /**
     * true shows the show layout in MODE_SHOW, and false shows the control layout in MODE_CONTROL.
     * It then redraws all five post adapters. Checking only proximalAdapter is enough because the
     * spinner listener creates all five together.
     */
    public void setMeasureVisible(boolean visible) {
        if (viewCreated) {
            if (visible) {
                llAvfMeasureControl.setVisibility(View.GONE);
                llAvfMeasureShow.setVisibility(View.VISIBLE);
                titleHolder.setState(MODE_SHOW);
            } else {
                llAvfMeasureControl.setVisibility(View.VISIBLE);
                llAvfMeasureShow.setVisibility(View.GONE);
                titleHolder.setState(MODE_CONTROL);
            }

            if (proximalAdapter != null) {
                proximalAdapter.notifyDataSetChanged();
                distalAdapter.notifyDataSetChanged();
                flowAdapter.notifyDataSetChanged();
                veinOutflowAdapter.notifyDataSetChanged();
                anastomoticAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * May run before or after onCreateView. The field covers the first case and the direct header
     * update covers the second.
     */
    public void setMeasureCallback(MeasureCallback callback) {
        this.measureCallback = callback;
        if (titleHolder != null) {
            titleHolder.setCallback(callback);
        }
    }

    /**
     * Header shared by every adapter. It is an inner class so it can reach the fragment's
     * activity, header field, inflow adapters and setMeasureVisible. Its views are bound in its
     * own constructor, separately from the fragment's views.
     */
    public class AvfMeasureTitleHolder {
        @BindView(R.id.tv_avf_measure_position)
        TextView tvAvfMeasurePosition;
        @BindView(R.id.tv_avf_measure_name)
        TextView tvAvfMeasureName;
        @BindView(R.id.tv_avf_measure_switch)
        TextView tvAvfMeasureSwitch;
        @BindView(R.id.tv_avf_measure_item_name)
        TextView tvAvfMeasureItemName;
        @BindView(R.id.tv_avf_measure_item_value)
        TextView tvAvfMeasureItemValue;
        @BindView(R.id.tv_avf_measure_item_unit)
        TextView tvAvfMeasureItemUnit;
        @BindView(R.id.sp_avf_measure_item)
        MySpinner spItemAvf;
        @BindView(R.id.et_avf_measure_item)
        EditText etAvfMeasureItem;
        @BindView(R.id.ll_avf_measure)
        LinearLayout llAvfMeasure;
        @BindView(R.id.iv_avf_measure_control)
        ImageView ivAvfMeasureControl;
        @BindView(R.id.iv_avf_measure_next)
        ImageView ivAvfMeasureNext;

        public String placeholder = "";
        /**
         * The watcher a nested Text entry attached to the header edit field. The post adapters
         * share this holder, so each removes the last one before attaching its own.
         */
        public TextWatcher headerTextWatcher;
        /**
         * Starts at 0, which matches neither mode. So the first setState made while a callback is
         * present is always stored and reported.
         */
        private int state;

        public int getState() {
            return state;
        }

        /**
         * Stores and reports a new state only when a callback exists and the value differs. For
         * example, in MODE_SHOW a call to setState(MODE_SHOW) does nothing. With no callback, even
         * a new value is dropped and getState keeps returning the old one.
         */
        public void setState(int state) {
            if (this.callback != null && this.state != state) {
                this.state = state;
                this.callback.onHolderStateChanged(this, state);
            }
        }

        public void setCallback(MeasureCallback callback) {
            this.callback = callback;
        }

        public TextView getValueView() {
            return tvAvfMeasureItemValue;
        }

        public TextView getUnitView() {
            return tvAvfMeasureItemUnit;
        }

        public MySpinner getItemSpinner() {
            return spItemAvf;
        }

        public LinearLayout getMeasureLayout() {
            return llAvfMeasure;
        }

        /**
         * Public so that bindListeners can call canSelectItem on it directly.
         */
        public MeasureCallback callback;

        public EditText getItemEditText() {
            return etAvfMeasureItem;
        }

        public ImageView getNextButton() {
            return ivAvfMeasureNext;
        }

        /**
         * contentView must already contain the header views. The control icon switches back to
         * show mode and clears focus in the inflow adapters.
         */
        public AvfMeasureTitleHolder(View contentView) {
            // holderUnbinder is the enclosing fragment's field, kept apart from the binding stored
            // in onCreateView.
            holderUnbinder = ButterKnife.bind(this, contentView);
            ivAvfMeasureControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMeasureVisible(true);
                    if (proximalAdapter != null) {
                        proximalAdapter.clearAllFocus();
                        distalAdapter.clearAllFocus();
                    }
                }
            });
        }

        /**
         * null means keep the current text and "" clears it. Callers use this to change one label
         * at a time.
         */
        public void setLabels(String position, String name, String measureSwitch, String itemName, String itemValue, String stringUnit) {
            if (position != null) {
                tvAvfMeasurePosition.setText(position);
            }
            if (name != null) {
                this.tvAvfMeasureName.setText(name);
            }
            if (measureSwitch != null) {
                tvAvfMeasureSwitch.setText(measureSwitch);
            }
            if (itemName != null) {
                tvAvfMeasureItemName.setText(itemName);
            }
            if (itemValue != null) {
                tvAvfMeasureItemValue.setText(itemValue);
            }
            if (stringUnit != null) {
                tvAvfMeasureItemUnit.setText(stringUnit);
            }
        }

        /**
         * Fills only the spinner and leaves labels and visibility untouched.
         */
        public void showItem(AVFBean.ItemsValueBeanNew item) {
            this.bindSpinner(spItemAvf, item, null);
        }

        /**
         * Shows the parent's name and the item's name and unit. An item with allowed values gets
         * the spinner. Otherwise the plain value and unit views are shown instead, and the edit
         * field is always hidden. The value label then shows the item's value, or "" when it is
         * empty, and the next arrow is visible only when a value exists.
         */
        public void showPairItem(AVFBean.ItemsValueBeanNew parentItem, AVFBean.ItemsValueBeanNew item, MyRecvclerView recvclerView) {
            spItemAvf.setVisibility(View.VISIBLE);
            tvAvfMeasureItemValue.setVisibility(View.GONE);
            tvAvfMeasureItemUnit.setVisibility(View.GONE);
            etAvfMeasureItem.setVisibility(View.GONE);
            this.setLabels(null, parentItem.getMeasureItemName_Show(), null, item.getMeasureItemName_Show(), null, item.getUnit());
            List<AVFBean.ItemsValueBeanNew> allowedValues = item.getValues();
            if (allowedValues != null && allowedValues.size() > 0) {
                this.bindSpinner(spItemAvf, item, recvclerView);
            } else {
                spItemAvf.setVisibility(View.GONE);
                tvAvfMeasureItemValue.setVisibility(View.VISIBLE);
                tvAvfMeasureItemUnit.setVisibility(View.VISIBLE);
            }
            String userValue = item.getValue();
            if (TextUtils.isEmpty(userValue)) {
                this.ivAvfMeasureNext.setVisibility(View.INVISIBLE);
                this.setLabels(null, null, null, null, "", null);
            } else {
                this.ivAvfMeasureNext.setVisibility(View.VISIBLE);
                this.setLabels(null, null, null, null, userValue, null);
            }
        }

        /**
         * Fills the header, notifies the callback, then moves to MODE_CONTROL, which reports a
         * state change unless the header is already in control mode. The callback is called
         * without a null check, so it must already be set.
         */
        public void selectItem(AVFBean.ItemsValueBeanNew parentItem, AVFBean.ItemsValueBeanNew item, MyRecvclerView recvclerView) {
            this.showPairItem(parentItem, item, recvclerView);
            this.callback.onItemPicked(item);
            this.setState(AVFMeasureFragment.MODE_CONTROL);
        }

        /**
         * Fills the given spinner with the display names of value's allowed values. Its listener
         * writes the chosen name back into value. Returns after logging if value or its list is
         * null. The spinner may be the header's own or another one. When it is another, each
         * choice is copied into the header spinner at the same position.
         */
        public void bindSpinner(final Spinner spItemAvf, AVFBean.ItemsValueBeanNew value, final MyRecvclerView recvclerView) {
            if (value == null) {
                LogUtils.logError("AVFMeasureFragment", "  changeSeleteData value==null");
                return;
            }
            final List<AVFBean.ItemsValueBeanNew> values = value.getValues();
            if (values == null) {
                LogUtils.logError("AVFMeasureFragment", "  changeSeleteData values==null");
                return;
            }
            int itemCount = values.size();

            String[] items = new String[itemCount];
            for (int i = 0; i < values.size(); i++) {
                items[i] = values.get(i).getMeasureItemName_Show();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

            final AVFBean.ItemsValueBeanNew item = value;
            spItemAvf.setAdapter(adapter);
            SpinnerSelectionListener selectionListener = new SpinnerSelectionListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes values because items were built from it in the same
                    // order.
                    AVFBean.ItemsValueBeanNew itemsValueNew = values.get(position);
                    if (initialized) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        // Compares the chosen child's display name with that child's own stored
                        // value. Only when they differ is the name written into the parent item.
                        if (!itemsValueNew.getMeasureItemName_Show().equals(itemsValueNew.getValue())) {
                            item.setValue(itemsValueNew.getMeasureItemName_Show());
                            if (titleHolder.getItemSpinner() != spItemAvf) {
                                titleHolder.getItemSpinner().setSelection(position);
                            } else {
                                titleHolder.getNextButton().setVisibility(View.VISIBLE);
                            }
                            if (recvclerView != null) {
                                // A child named "Stenotic" that has children of its own replaces
                                // the given list's adapter with an AvfItemAdapter over that child.
                                // Any other choice removes the list's adapter. A "Stenotic" child
                                // with no children leaves the list as it was.
                                if ("Stenotic".equals(itemsValueNew.getMeasureItemName())) {
                                    List<AVFBean.ItemsValueBeanNew> childItems = itemsValueNew.getValues();
                                    if (childItems != null && childItems.size() > 0) {
                                        AvfItemAdapter itemAdapter = new AvfItemAdapter(activity, titleHolder, itemsValueNew);
                                        recvclerView.setAdapter(itemAdapter);
                                    }
                                } else {
                                    recvclerView.setAdapter(null);
                                }
                            }
                        }
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The first callback comes from setting the adapter, not from the user
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                        initialized = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            };
            spItemAvf.setOnItemSelectedListener(selectionListener);
            // When a value is already stored, the listener is marked ready before setSelection, so
            // restoring that choice is handled like a user pick. ArrayAdapter.getPosition gives -1
            // if the stored text is not among the items.
            String value1 = item.getValue();
            if (!TextUtils.isEmpty(value1)) {
                selectionListener.initialized = true;
                spItemAvf.setSelection(adapter.getPosition(value1));
            }
        }

        /**
         * initialized lets the listener ignore the first onItemSelected, which attaching the
         * adapter raises. bindSpinner sets it in advance when a stored value has to be restored.
         */
        public abstract class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
            public boolean initialized = false;
        }
    }
}
