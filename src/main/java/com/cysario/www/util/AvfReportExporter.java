package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import c.d.a.aq;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Writes an AVF measurement report as a spreadsheet to the URI of a caller-chosen DocumentFile.
 */
public class AvfReportExporter {

    static c.d.i sharedWriter;
public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    public static  void exportAvfReport(Context context, PatientInfo patientInfo, ArrayList<AVFBean.ItemsValueBeanReport> mAvfList, DocumentFile documentFile) throws aq, IOException {
        c.d.m writer = c.l.a(MyApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri()));
        c.d.l sheet = writer.a(ResourceUtils.getString( R.string.AVF_Report_SheetName ), 0);
        // <HeadTitle, HeadTitleValue>
        LinkedHashMap<String, String> headTitleMap = new LinkedHashMap<>();
        // An empty patient ID falls back to MyApplication.probeName.
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportID), TextUtils.isEmpty(patientInfo.getPatientID()) ? MyApplication.probeName : patientInfo.getPatientID());
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportName), patientInfo.getShowPatientName(context));
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportAge), TextUtils.isEmpty(patientInfo.getAge()) ? context.getResources().getString(R.string.AgeUnknown) : patientInfo.getAge());
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportGender), patientInfo.getShowGender(context));

        // The exam time is a millisecond string. It is divided by 1000 because the formatter takes
        // seconds. A non-numeric value throws NumberFormatException.
        if (TextUtils.isEmpty(patientInfo.getExamTime())) {
            long systemTime = System.currentTimeMillis();
            headTitleMap.put(ResourceUtils.getString(R.string.OBReportTime), DateUtils.formatSlashDateTimeFromSeconds(systemTime / 1000 + ""));
        } else {
            headTitleMap.put(ResourceUtils.getString(R.string.OBReportTime), DateUtils.formatSlashDateTimeFromSeconds(Long.valueOf(patientInfo.getExamTime()) / 1000 + ""));
        }

        // HeadTitle
        int row = 0;
        // LinkedHashMap keeps insertion order, so the header rows come out as ID, name, age,
        // gender, time. Columns 2-4 get empty-text cells in the shared format.
        for (String aHeadTitleMap : headTitleMap.keySet()) {
            sheet.a(new c.d.d_2(0, row, aHeadTitleMap, createWorkbook(c.b.e.i)));
            sheet.a(new c.d.d_2(1, row, headTitleMap.get(aHeadTitleMap), getSharedWorkbook()));
            sheet.a(new c.d.d_2(2, row, null, getSharedWorkbook()));
            sheet.a(new c.d.d_2(3, row, null, getSharedWorkbook()));
            sheet.a(new c.d.d_2(4, row, null, getSharedWorkbook()));
            row++;
        }
        //TakeNotes
        c.d.d_2 label = new c.d.d_2(0, row, ResourceUtils.getString( R.string.OBReportTakeNotes), createWorkbook( c.b.e.b));
        row++;
        // row was already advanced, so row - 1 is the notes row.
        sheet.a(new c.d.d_2(0, row - 1, ResourceUtils.getString( R.string.OBReportTakeNotes), createWorkbook( c.b.e.b)));
        // 写单测结果数据
        for (int i = 0; i < mAvfList.size(); i++, row++ ) {
            AVFBean.ItemsValueBeanReport reportItemsList = mAvfList.get(i);
            // 1 is a section title, 2 is a title item, and everything else uses the default
            // layout.
            int avfItemItemType = classifyReportItem( reportItemsList);
            switch (avfItemItemType) {
                case 1: {
                    String title = reportItemsList.getMeasureMainName();
                    sheet.a(new c.d.d_2(0, row, title, createWorkbook( c.b.e.b)));
                } break;
                case 2: {
                    String itemTitle = reportItemsList.getMeasureMainName();
                    String itemSubTitle = reportItemsList.getMeasureItemName();
                    String itemUnit = reportItemsList.getValue();
                    String itemPos = reportItemsList.getLeftOrRight();
                    String itemUseTourniquet = reportItemsList.getUseTourniquet();

                    sheet.a(new c.d.d_2(0, row, itemTitle, createWorkbook( c.b.e.b)));
                    sheet.a(new c.d.d_2(1, row, itemSubTitle, createWorkbook( c.b.e.b)));
                    sheet.a(new c.d.d_2(2, row, itemUnit, createWorkbook( c.b.e.b)));
                    // The optional columns close up. If there is no position, the tourniquet text
                    // goes to column 3.
                    int itemExtraIndex = 3;
                    if (!TextUtils.isEmpty( itemPos)) {
                        sheet.a(new c.d.d_2(itemExtraIndex++, row, itemPos, createWorkbook( c.b.e.b)));
                    }
                    if (!TextUtils.isEmpty( itemUseTourniquet)) {
                        sheet.a(new c.d.d_2(itemExtraIndex, row, itemUseTourniquet, createWorkbook( c.b.e.b)));
                    }
                }break;
                default: {
                    String mainTitle_ItemTitle = reportItemsList.getMeasureMainName_Show();
                    String mainTitle_ItemSubTitle = reportItemsList.getMeasureItemName_Show();
                    String itemValue = reportItemsList.getValue();
                    String itemUnit = reportItemsList.getUnit();
                    String valUnit = TextUtils.isEmpty( itemValue) ? "" : itemValue + itemUnit;
                    String reportItemLeftOrRight = reportItemsList.getLeftOrRight();
                    String itemPosition = "";
                    // Only these two keys map to text; any other value leaves the position column
                    // out.
                    if ("avf_vascular_left".equals( reportItemLeftOrRight)) {
                        itemPosition = ResourceUtils.getString( R.string.AVF_Left2);
                    } else if ("avf_vascular_right".equals( reportItemLeftOrRight)) {
                        itemPosition = ResourceUtils.getString( R.string.AVF_Right2);
                    }

                    String reportItemUseTourniquet = reportItemsList.getUseTourniquet();
                    String itemUseTourniquet = "";
                    if ("true".equals( reportItemUseTourniquet)) {
                        itemUseTourniquet = ResourceUtils.getString( R.string.AVF_With_Tourniquet2);
                    } else if ("false".equals( reportItemUseTourniquet)) {
                        itemUseTourniquet = ResourceUtils.getString( R.string.AVF_Without_Tourniquet2);
                    }

                    String reportMainTitle = reportItemsList.getMeasureMainName();
                    String resultItemTitle = headTitleMap.get( reportMainTitle);
                    sheet.a(new c.d.d_2(0, row, resultItemTitle, getSharedWorkbook()));
                    sheet.a(new c.d.d_2(0, row, mainTitle_ItemTitle, getSharedWorkbook()));
                    sheet.a(new c.d.d_2(1, row, mainTitle_ItemSubTitle, getSharedWorkbook()));
                    sheet.a(new c.d.d_2(2, row, valUnit, getSharedWorkbook()));

                    int reportItemExtraIndex = 3;
                    if (!TextUtils.isEmpty( itemPosition)) {
                        sheet.a(new c.d.d_2(reportItemExtraIndex++, row, itemPosition,
                                getSharedWorkbook()));
                    }

                    if (!TextUtils.isEmpty( itemUseTourniquet)) {
                        sheet.a(new c.d.d_2(reportItemExtraIndex, row,
                                itemUseTourniquet, getSharedWorkbook()));
                    }
                }break;
            }
        }

        int count = sheet.b();
        for (int i = 0; i < count; i++) {
            c.d_2 format = new c.d_2();
            format.a(true);
        }
        writer.b();
        writer.a();

    }


    /**
     * The return values match the switch cases in exportAvfReport. A null kind returns 0, because
     * equals is called on the literal.
     */
    public static int classifyReportItem(AVFBean.ItemsValueBeanReport item) {
        if ("Title".equals( item.getAVFkind())) {
            return 1;
        } else if ("TitleItem".equals( item.getAVFkind())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 创建单元格样式
     */
    public static c.d.i createWorkbook(c.b.e format){
        //字体设置
        c.d.j wcf=new c.d.j(c.d.j.d,15, c.d.j.i,true, c.b.n.a,format,c.b.m.c);
        //样式设置
        c.d.i wf=new c.d.i(wcf);
        try {
            wf.b( c.b.a_2.c);
            wf.b( c.b.o.b);
        } catch( c.d.n e) {
            e.printStackTrace();
        }
        return wf;
    }

    /**
     * 获取单例的CellFormat
     * @return 共享的格式化器
     */
    public static c.d.i getSharedWorkbook() {
        if (sharedWriter == null) {
            c.d.j wcf=new c.d.j(c.d.j.d,15, c.d.j.h,false, c.b.n.a,c.b.e.b,c.b.m.c);
            sharedWriter=new c.d.i(wcf);
            try {
                sharedWriter.b( c.b.a_2.c);
                sharedWriter.b( c.b.o.b);
            } catch( c.d.n e) {
                e.printStackTrace();
            }
        }
        return sharedWriter;
    }
}
