/*
 * Shows an AVF measurement report as a one-column list and lets the user save, print or export it.
 * onCreate reads the intent extras and picks a mode from the "from" extra. initialize then sets up
 * the list, and refresh flattens the measurement bean into report rows and attaches the adapter.
 * The rows in reportItems are shared by refresh, the click handler and the export dialog. Export
 * hands the rows to the main activity and opens a folder picker with request code 6.
 * onActivityResult keeps the chosen folder and opens a file name dialog, which writes an .xls file
 * into it.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AVFReportAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.GridItemDecoration;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.AvfReportExporter;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ReportPrinter;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: AVF测量数据报告
 */

public class AVFReportAvtivity extends BaseActivity {

    /**
     * List that draws the report rows; initialize must give it its layout manager and dividers
     * before refresh attaches the adapter.
     */
    @BindView(R.id.rv_activity_avf_report)
    RecyclerView rvActivityAvfReport;
    @BindView(R.id.bt_avf_report_save)
    Button btAvfReportSave;
    @BindView(R.id.bt_avf_report_print)
    Button btAvfReportPrint;
    /**
     * Set only when the screen is not opened from PatientsInfoActivity; while it is null, refresh
     * builds no rows.
     */
    private AVFBean avfBean;
    /**
     * Patient and check record are read in both modes; printing uses these two rather than
     * reportItems.
     */
    private PatientInfo patientReport;
    private CheckInfoItem checkInfo;
    /**
     * Rows shown, saved and exported. They come straight from checkInfo when viewing a stored
     * check, are rebuilt by refresh from avfBean otherwise, and stay null if neither source
     * supplies them.
     */
    private ArrayList<AVFBean.ItemsValueBeanReport> reportItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avf_report);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The extra keys must match the sender's keys exactly as written, including "checkInof"; a
        // mismatched key yields null here.
        checkInfo = (CheckInfoItem) getIntent().getSerializableExtra("checkInof");
        patientReport = (PatientInfo) getIntent().getSerializableExtra("PatientReport");
        String intentForm = getIntent().getStringExtra("from");
        // Viewing a stored check shows only Print and needs checkInfo to be present, because it is
        // dereferenced at once. Any other "from" value, including a missing extra, shows only Save
        // and expects the measurement bean.
        if ("PatientsInfoActivity".equals(intentForm)) {
            btAvfReportSave.setVisibility(View.GONE);
            btAvfReportPrint.setVisibility(View.VISIBLE);
            reportItems = checkInfo.getAvfVascularInfo();
        } else {
            btAvfReportSave.setVisibility(View.VISIBLE);
            btAvfReportPrint.setVisibility(View.GONE);
            avfBean = (AVFBean) intent.getSerializableExtra("avfVascularListBean");
        }
        // initialize sets the layout manager before refresh attaches the adapter. Both
        // run after the fields above are set, because refresh reads avfBean and
        // reportItems.
        showBackButton();
        //标题
        initialize();
        //数据解析
        refresh();
    }

    @Override
    public void initialize() {
        super.initialize();
        setActionBarTitle(getString(R.string.AVF_Report_Title));
        // Span count 1 matches the one-column GridLayoutManager below; 2-pixel black dividers are
        // drawn both horizontally and vertically so rows read as a table.
        GridItemDecoration gridItemDecoration = GridItemDecoration.newBuilder()
                .spanCount(1)
                .horizontalDivider(new ColorDrawable(Color.BLACK), 2, true)
                .verticalDivider(new ColorDrawable(Color.BLACK), 2, true).build();
        rvActivityAvfReport.setLayoutManager(new GridLayoutManager(this, 1));
        rvActivityAvfReport.addItemDecoration(gridItemDecoration);
    }

    /**
     * @Description: 数据解析
     */
    @Override
    public void refresh() {
        //前期测量数据
        if (avfBean != null) {
            // The pre-operative part holds a left and a right vascular group; each group has vein
            // lists split by tourniquet use and an artery list. None of these getters' results are
            // null-checked, so each must be non-null.
            AVFBean.AVFVascularListBeanPre avf_vascular_list = avfBean.getAvfVascularListBeanPre();
            //avf_vascular_left
            AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_left = avf_vascular_list.getAVF_Vascular_Left();
            //静脉测量项--左
            AVFBean.VeinMeasureItemsBean vein_measureItems_left = avf_vascular_left.getVein_MeasureItems();
            //左 属于使用止血带测量的静脉测量值--左
            List<AVFBean.ItemsValueBeanNew> avf_vein_left = vein_measureItems_left.getAVF_Vein_Use();
            //左 属于未使用止血带测量的静脉测量值--左
            List<AVFBean.ItemsValueBeanNew> avf_vein_left_no = vein_measureItems_left.getAVF_Vein_Not_Use();
            //avf_vascular_right
            AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_right = avf_vascular_list.getAVF_Vascular_Right();
            //静脉测量项--右
            AVFBean.VeinMeasureItemsBean vein_measureItems_right = avf_vascular_right.getVein_MeasureItems();
            //右 属于使用止血带测量的静脉测量值--右
            List<AVFBean.ItemsValueBeanNew> avf_vein_right = vein_measureItems_right.getAVF_Vein_Use();
            //右 属于未使用止血带测量的静脉测量值--右
            List<AVFBean.ItemsValueBeanNew> avf_vein_right_no = vein_measureItems_right.getAVF_Vein_Not_Use();
            // reportItems is recreated so a repeated refresh does not append duplicates. tempItems
            // buffers one section at a time: a title row, a column header row, then data rows. The
            // buffer is copied to reportItems only when the section has data, so empty sections
            // never show their headings.
            reportItems = new ArrayList<>();
            ArrayList<AVFBean.ItemsValueBeanReport> tempItems = new ArrayList<>();
            //数据封装
            //静脉测量值
            Boolean avf_vein_left_have = false;
            // Set when a vein list produced at least one data row; the gate after the four vein
            // loops reads them together.
            Boolean avf_vein_left_no_have = false;
            Boolean avf_vein_right_have = false;
            Boolean avf_vein_right_no_have = false;
            //静脉测量值标题
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Upper_extremity_vein), "Title"));
            // Header row of type "TitleItem" carrying the column labels; the vein table is the
            // only one with a tourniquet column label.
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel),
                    "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values),
                    ResourceUtils.getString(R.string.AVF_Left_Or_Right),
                    ResourceUtils.getString(R.string.AVF_Tourniquet_Title)));
            //1、Vein 左 属于使用止血带测量的静脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_vein_left) {
                // For each measurement item that has at least one non-empty value, one row is
                // added per value, and empty values in that list still get rows. The name appears
                // only on the first row and is blanked for later rows so they read as one group.
                // Example: values [a, "", b] give three rows, the name on the first only.
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_vein_left_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        // Side and tourniquet use are stored as strings: "true" here, "false" for
                        // the no-tourniquet loops, and null for artery rows.
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_left");
                        itemsValueBeanReport.setUseTourniquet("true");
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //2、Vein 左 属于未使用止血带测量的静脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_vein_left_no) {
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_vein_left_no_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_left");
                        itemsValueBeanReport.setUseTourniquet("false");
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //3、Vein 右 属于使用止血带测量的静脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_vein_right) {
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_vein_right_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_right");
                        itemsValueBeanReport.setUseTourniquet("true");
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //4、Vein 右 属于未使用止血带测量的静脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_vein_right_no) {
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_vein_right_no_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_right");
                        itemsValueBeanReport.setUseTourniquet("false");
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //5、静脉测量值保存
            if (avf_vein_left_have || avf_vein_left_no_have || avf_vein_right_have || avf_vein_right_no_have) {
                reportItems.addAll(tempItems);
            }
            // Clearing lets the next section reuse the buffer; without it the vein rows would be
            // added a second time with the artery section.
            tempItems.clear();
            //左右动脉测量值
            List<AVFBean.ItemsValueBeanNew> avf_artery_left = avf_vascular_left.getArtery_MeasureItems().getAVF_Artery();
            List<AVFBean.ItemsValueBeanNew> avf_artery_right = avf_vascular_right.getArtery_MeasureItems().getAVF_Artery();
            //动脉测量值
            Boolean avf_artery_left_have = false;
            Boolean avf_artery_right_have = false;
            //动脉测量值标题
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Upper_extremity_Artery), "Title"));
            // Artery header leaves the tourniquet column empty, because artery rows carry no
            // tourniquet flag.
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel),
                    "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values), ResourceUtils.getString(R.string.AVF_Left_Or_Right), ""));
            //1、Artery 左 左动脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_artery_left) {
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_artery_left_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_left");
                        // Arteries are not split by tourniquet use, so this flag is null rather
                        // than "true" or "false".
                        itemsValueBeanReport.setUseTourniquet(null);
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //2、Artery 右 右动脉测量值
            for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : avf_artery_right) {
                String name = itemsValueBeanNew.getMeasureItemName();
                String name_show = itemsValueBeanNew.getMeasureItemName_Show();
                List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                if (values != null && hasAnyValue(values)) {
                    avf_artery_right_have = true;
                    for (AVFBean.ItemsValueBeanNew value : values) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(name, name_show, value);
                        itemsValueBeanReport.setLeftOrRight("avf_vascular_right");
                        itemsValueBeanReport.setUseTourniquet(null);
                        tempItems.add(itemsValueBeanReport);
                        name = "";
                        name_show = "";
                    }
                }
            }
            //3.动脉测量值保存
            if (avf_artery_left_have || avf_artery_right_have) {
                reportItems.addAll(tempItems);
            }
            tempItems.clear();
            //后期测量数据
            AVFBean.AVFVascularListBeanPost avfVascularListBeanPost = avfBean.getAvfVascularListBeanPost();
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avf_vascular = avfVascularListBeanPost.getAVF_Vascular();
            //后期测量值动脉流入
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Arterial_inflow), "Title"));
            // Post-operative headers leave both the side and tourniquet columns empty, because
            // these rows set neither value.
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel), "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values), "", ""));
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost avfVascularBeanPost : avf_vascular) {
                AVFBean.ArteryInflowMeasureItemBean arteryInflowMeasureItem = avfVascularBeanPost.getArteryInflow_MeasureItem();
                String vascularName_Show = avfVascularBeanPost.getVascularName_Show();
                //1.靠近心脏侧
                List<AVFBean.ItemsValueBeanNew> items_near_heart = arteryInflowMeasureItem.getItems_near_heart();
                // Unlike the pre-operative loops, one row is added per item rather than per value.
                // The label "<vessel> <proximal text>" appears only on the first row of each
                // vessel.
                if (hasAnyValue(items_near_heart)) {
                    String near = vascularName_Show + " " + ResourceUtils.getString(R.string.AVF_Proximal);
                    for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items_near_heart) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(near, near, itemsValueBeanNew);
                        tempItems.add(itemsValueBeanReport);
                        near = "";
                        //加入多值显示
                        List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                        // Extra rows appear only when the item has a selected value that matches
                        // the display name of one of its sub-entries. Each value of that sub-entry
                        // is then added as a row with a blank name. Example: if the selected value
                        // equals the name of sub-entry X, X's values are listed and those of other
                        // sub-entries are not.
                        if (!TextUtils.isEmpty(itemsValueBeanNew.getValue()) && values != null) {
                            for (AVFBean.ItemsValueBeanNew v : values) {
                                if (itemsValueBeanNew.getValue().equals(v.getMeasureItemName_Show()) && v.getValues() != null) {
                                    for (AVFBean.ItemsValueBeanNew value : v.getValues()) {
                                        AVFBean.ItemsValueBeanReport mulitValueItemsValueBeanReport = new AVFBean.ItemsValueBeanReport("", "", value);
                                        tempItems.add(mulitValueItemsValueBeanReport);
                                    }
                                }
                            }
                        }
                    }
                }
                //2.远离心脏侧
                List<AVFBean.ItemsValueBeanNew> items_Far_heart = arteryInflowMeasureItem.getItems_Far_heart();
                if (hasAnyValue(items_Far_heart)) {
                    // Same as the proximal block, labelled with the distal text instead.
                    String Far = vascularName_Show + " " + ResourceUtils.getString(R.string.AVF_Distal);
                    for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items_Far_heart) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(Far, Far, itemsValueBeanNew);
                        tempItems.add(itemsValueBeanReport);
                        Far = "";
                        //加入多值显示
                        List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                        if (!TextUtils.isEmpty(itemsValueBeanNew.getValue()) && values != null) {
                            for (AVFBean.ItemsValueBeanNew v : values) {
                                if (itemsValueBeanNew.getValue().equals(v.getMeasureItemName_Show()) && v.getValues() != null) {
                                    for (AVFBean.ItemsValueBeanNew value : v.getValues()) {
                                        AVFBean.ItemsValueBeanReport mulitValueItemsValueBeanReport = new AVFBean.ItemsValueBeanReport("", "", value);
                                        tempItems.add(mulitValueItemsValueBeanReport);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A size above 2 means more than the title and header rows, so at least one data row
            // exists; otherwise the whole section is dropped.
            if (tempItems.size() > 2) {
                reportItems.addAll(tempItems);
            }
            tempItems.clear();
            //后期测量值 吻合口数据
            //测量值标题
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Anastomotic), "Title"));
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel), "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values), "", ""));
            // Anastomosis rows: one per item, with the vessel name on the first row only.
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost avfVascularBeanPost : avf_vascular) {
                AVFBean.AnastomoticMeasureItemBean anastomoticMeasureItem = avfVascularBeanPost.getAnastomotic_MeasureItem();
                String vascularName_Show = avfVascularBeanPost.getVascularName_Show();
                //测量值
                List<AVFBean.ItemsValueBeanNew> items = anastomoticMeasureItem.getItems();
                if (hasAnyValue(items)) {
                    String itemName = vascularName_Show;
                    for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(itemName, itemName, itemsValueBeanNew);
                        tempItems.add(itemsValueBeanReport);
                        itemName = "";
                    }
                }
            }
            if (tempItems.size() > 2) {
                reportItems.addAll(tempItems);
            }
            tempItems.clear();
            //后期测量数据静脉流出
            //测量值标题
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Venous_outflow), "Title"));
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel), "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values), "", ""));
            // Venous outflow rows, built the same way as the anastomosis rows.
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost avfVascularBeanPost : avf_vascular) {
                AVFBean.VeinOutflowMeasureItemBean veinOutflowMeasureItem = avfVascularBeanPost.getVeinOutflow_MeasureItem();
                String vascularName_Show = avfVascularBeanPost.getVascularName_Show();
                String flow = vascularName_Show;
                List<AVFBean.ItemsValueBeanNew> items = veinOutflowMeasureItem.getItems();
                if (hasAnyValue(items)) {
                    for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(flow, flow, itemsValueBeanNew);
                        tempItems.add(itemsValueBeanReport);
                        flow = "";
                    }
                }
            }
            if (tempItems.size() > 2) {
                reportItems.addAll(tempItems);
            }
            tempItems.clear();
            //后期测量数据流量及RI
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Vol_flow_and_RI), "Title"));
            tempItems.add(new AVFBean.ItemsValueBeanReport(ResourceUtils.getString(R.string.AVF_Name_of_blood_vessel), "TitleItem",
                    ResourceUtils.getString(R.string.AVF_Meas_Items),
                    ResourceUtils.getString(R.string.AVF_Meas_Values), "", ""));
            //RI数据
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost avfVascularBeanPost : avf_vascular) {
                // Volume flow and RI rows, built the same way as the anastomosis rows.
                AVFBean.ArteryFlowMeasureItemBean arteryFlowMeasureItem = avfVascularBeanPost.getArteryFlow_MeasureItem();
                String vascularName_Show = avfVascularBeanPost.getVascularName_Show();
                String flow = vascularName_Show;
                List<AVFBean.ItemsValueBeanNew> items = arteryFlowMeasureItem.getItems();
                if (hasAnyValue(items)) {
                    for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items) {
                        AVFBean.ItemsValueBeanReport itemsValueBeanReport = new AVFBean.ItemsValueBeanReport(flow, flow, itemsValueBeanNew);
                        tempItems.add(itemsValueBeanReport);
                        flow = "";
                    }
                }
            }
            if (tempItems.size() > 2) {
                reportItems.addAll(tempItems);
            }
            tempItems.clear();
        }
        // Reached in both modes. In the stored-check mode reportItems came from checkInfo, and
        // otherwise it holds the rows built above.
        AVFReportAdapter avfReportAdapter = new AVFReportAdapter(this, reportItems);
        rvActivityAvfReport.setAdapter(avfReportAdapter);
    }

    /**
     * True as soon as one element has a non-empty value; a null or empty list gives false.
     * Elements themselves must be non-null.
     */
    private boolean hasAnyValue(List<AVFBean.ItemsValueBeanNew> values) {
        if (values != null) {
            for (AVFBean.ItemsValueBeanNew value : values) {
                if (!TextUtils.isEmpty(value.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Export and Save both require at least one row and show a message otherwise. Export also
     * opens the folder picker, and its failures are only printed. Print ignores reportItems and
     * reports from the patient and check record.
     */
    @OnClick({R.id.bt_avf_report_save, R.id.bt_avf_report_print, R.id.bt_avf_report_export})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //导出
            case R.id.bt_avf_report_export:
                if (reportItems != null && reportItems.size() != 0) {
                    try {
                        // Rows are handed to the main activity's static instance before the picker
                        // opens, so export also stores them; that instance must exist.
                        cysaRioImageShowMainActivity.instance.saveReportItems(reportItems);
                        openDocumentTree();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.AVF_Report_Message4));
                }
                break;
            //保存
            case R.id.bt_avf_report_save:
                if (reportItems != null && reportItems.size() != 0) {
                    // Unlike export, this call is not wrapped in try/catch, so an exception here
                    // propagates out of the click handler.
                    cysaRioImageShowMainActivity.instance.saveReportItems(reportItems);
                } else {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.AVF_Report_Message4));
                }
                break;
            //打印
            case R.id.bt_avf_report_print:
                ReportPrinter reportPrinter = new ReportPrinter(this, patientReport, checkInfo);
                // Calls the base class to switch the navigation bar and clears navigationHidden
                // before leaving for another screen; openDocumentTree does the same before the
                // picker.
                switchNavigationBar(true);
                navigationHidden = false;
                reportPrinter.printReport();
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field so the positive-button listener can dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Code 6 matches openDocumentTree; cancelled or other results are ignored.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            try {
                Uri treeUri = resultData.getData();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                // The chosen folder URI is saved under "Path" in default preferences, written
                // synchronously with commit.
                settings.edit().putString("Path", treeUri.toString()).commit();
                // Only the read and write grant bits that the picker actually returned are
                // persisted, so access to the folder survives restarts.
                int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
                showFileNameDialog(documentFile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks for a file name and exports the report into the given folder; dialog creation, show and
     * button lookup must happen in this order.
     */
    private void showFileNameDialog(final DocumentFile documentFile) {
        // The timestamp name is shown as a hint and used as the file name when the user types
        // nothing.
        String fileTag = FileUtils.generateTimestampName();
        final EditText mEdit = new EditText(this);
        mEdit.setHint(fileTag);
        // Null button listeners keep the default handling; the positive button's click is replaced
        // after show so export runs on OK.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ShearTitle)
                .setView(mEdit)
                .setPositiveButton(R.string.Maintenance_OK, null)
                .setNegativeButton(R.string.Maintenance_Cancel, null)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        // getButton returns the button only after show, which is why the listener is attached
        // here.
        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = mEdit.getText().toString().trim();
                // Example: blank or whitespace-only input uses the hint, giving "<timestamp>.xls".
                String fileName = TextUtils.isEmpty(inputStr) ? mEdit.getHint().toString().trim() : inputStr;
                try {
                    // Creates the file in the chosen folder with an empty MIME type; ".xls" is
                    // appended to the name here.
                    DocumentFile tempFile = documentFile.createFile("", fileName + ".xls");
                    AvfReportExporter.exportAvfReport(AVFReportAvtivity.this, patientReport, reportItems, tempFile);
                    ToastUtils.showToast(ResourceUtils.getString(R.string.AVF_Report_Message2));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The failure dialog shows the exception message, and both of its buttons only
                    // dismiss it.
                    showCentralDialog(null, ResourceUtils.getString(R.string.AVF_Report_Message3), ex.getMessage(), null,
                            ResourceUtils.getString(R.string.ok), null,
                            new DialogListener() {
                                @Override
                                public void onRetrieve(AlertDialog dialog, CheckBox cb) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog, CheckBox cb) {
                                    dialog.dismiss();
                                }
                            });
                }
                // The name dialog closes whether the export succeeded or failed.
                alertDialog.dismiss();
            }
        });
        // Hides the soft keyboard each time the name dialog closes, whether by OK or Cancel.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) AVFReportAvtivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        // Focus goes to the name field so typing can start at once.
        mEdit.requestFocus();
    }

    /**
     * Opens the system folder picker; its result returns to onActivityResult under request code 6.
     */
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        switchNavigationBar(true);
        navigationHidden = false;
        startActivityForResult(intent, 6);
    }
}
