/*
 * Writes patient details and AVF measurement items into a one-sheet Excel workbook through the jxl
 * library, sending it to the content URI of the given DocumentFile. exportAvfReport first writes
 * five header rows (ID, name, age, gender, exam time), then a notes label row, then one row per
 * report item laid out according to classifyReportItem. createWorkbook builds a new bold format on
 * each call, while getSharedWorkbook hands out one plain format stored in the static sharedWriter,
 * which exportAvfReport clears before any cell is written. Columns are autosized, the workbook is
 * written and closed, and the output stream is closed last, each close sitting in its own finally
 * block.
 */
package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AvfReportExporter {

    /**
     * Built lazily by getSharedWorkbook and reused for every plain cell of one export; stays null
     * until the first plain cell of each export asks for it.
     */
    static WritableCellFormat sharedWriter;
public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    public static  void exportAvfReport(Context context, PatientInfo patientInfo, ArrayList<AVFBean.ItemsValueBeanReport> mAvfList, DocumentFile documentFile) throws WriteException, IOException {
        // A cell format belongs to the workbook it was first written in: start each workbook with a new one.
        sharedWriter = null;
        // The outer finally closes this stream whether or not building or writing the workbook
        // throws.
        OutputStream outputStream = MyApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri());
        try {
        // The workbook writes to the stream only when write() runs below; the inner finally closes
        // the workbook before the outer one closes the stream.
        WritableWorkbook writer = Workbook.createWorkbook(outputStream);
        try {
        // Index 0 makes this the first and only sheet.
        WritableSheet sheet = writer.createSheet(ResourceUtils.getString( R.string.AVF_Report_SheetName ), 0);
        // <HeadTitle, HeadTitleValue>
        LinkedHashMap<String, String> headTitleMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the header rows always come out as ID, name,
        // age, gender, time; an empty patient ID falls back to MyApplication.probeName.
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportID), TextUtils.isEmpty(patientInfo.getPatientID()) ? MyApplication.probeName : patientInfo.getPatientID());
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportName), patientInfo.getShowPatientName(context));
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportAge), TextUtils.isEmpty(patientInfo.getAge()) ? context.getResources().getString(R.string.AgeUnknown) : patientInfo.getAge());
        headTitleMap.put(ResourceUtils.getString(R.string.OBReportGender), patientInfo.getShowGender(context));

        // Both branches pass seconds because the formatter multiplies by 1000 again; for example
        // an exam time of "5000" ms becomes "5" seconds. A non-numeric exam time makes
        // Long.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(patientInfo.getExamTime())) {
            long systemTime = System.currentTimeMillis();
            headTitleMap.put(ResourceUtils.getString(R.string.OBReportTime), DateUtils.formatSlashDateTimeFromSeconds(systemTime / 1000 + ""));
        } else {
            headTitleMap.put(ResourceUtils.getString(R.string.OBReportTime), DateUtils.formatSlashDateTimeFromSeconds(Long.valueOf(patientInfo.getExamTime()) / 1000 + ""));
        }

        // HeadTitle
        int row = 0;
        // Each header row puts the key in column 0 with a new blue bold format, the value in
        // column 1, and empty plain cells in columns 2 to 4.
        for (String aHeadTitleMap : headTitleMap.keySet()) {
            sheet.addCell(new Label(0, row, aHeadTitleMap, createWorkbook(Colour.BLUE)));
            sheet.addCell(new Label(1, row, headTitleMap.get(aHeadTitleMap), getSharedWorkbook()));
            sheet.addCell(new Label(2, row, null, getSharedWorkbook()));
            sheet.addCell(new Label(3, row, null, getSharedWorkbook()));
            sheet.addCell(new Label(4, row, null, getSharedWorkbook()));
            row++;
        }
        //TakeNotes
        Label label = new Label(0, row, ResourceUtils.getString( R.string.OBReportTakeNotes), createWorkbook( Colour.BLACK));
        row++;
        // row has already been incremented, so row - 1 is the notes row; with the five header
        // entries this is row 5 and the first item lands on row 6.
        sheet.addCell(new Label(0, row - 1, ResourceUtils.getString( R.string.OBReportTakeNotes), createWorkbook( Colour.BLACK)));
        // 写单测结果数据
        for (int i = 0; i < mAvfList.size(); i++, row++ ) {
            AVFBean.ItemsValueBeanReport reportItemsList = mAvfList.get(i);
            // Kind 1 is "Title", 2 is "TitleItem", and anything else falls to the default branch.
            int avfItemItemType = classifyReportItem( reportItemsList);
            switch (avfItemItemType) {
                case 1: {
                    String title = reportItemsList.getMeasureMainName();
                    // Title rows fill only column 0 in bold.
                    sheet.addCell(new Label(0, row, title, createWorkbook( Colour.BLACK)));
                } break;
                case 2: {
                    String itemTitle = reportItemsList.getMeasureMainName();
                    String itemSubTitle = reportItemsList.getMeasureItemName();
                    // Column 2 gets getValue() as it is, with no unit appended, unlike the default
                    // branch.
                    String itemUnit = reportItemsList.getValue();
                    String itemPos = reportItemsList.getLeftOrRight();
                    String itemUseTourniquet = reportItemsList.getUseTourniquet();

                    sheet.addCell(new Label(0, row, itemTitle, createWorkbook( Colour.BLACK)));
                    sheet.addCell(new Label(1, row, itemSubTitle, createWorkbook( Colour.BLACK)));
                    sheet.addCell(new Label(2, row, itemUnit, createWorkbook( Colour.BLACK)));
                    // Extra columns pack to the left: with no position, the tourniquet text goes
                    // to column 3 instead of 4.
                    int itemExtraIndex = 3;
                    if (!TextUtils.isEmpty( itemPos)) {
                        sheet.addCell(new Label(itemExtraIndex++, row, itemPos, createWorkbook( Colour.BLACK)));
                    }
                    if (!TextUtils.isEmpty( itemUseTourniquet)) {
                        sheet.addCell(new Label(itemExtraIndex, row, itemUseTourniquet, createWorkbook( Colour.BLACK)));
                    }
                }break;
                default: {
                    String mainTitle_ItemTitle = reportItemsList.getMeasureMainName_Show();
                    String mainTitle_ItemSubTitle = reportItemsList.getMeasureItemName_Show();
                    String itemValue = reportItemsList.getValue();
                    String itemUnit = reportItemsList.getUnit();
                    // Value and unit are joined with no space, so "12" and "mm" give "12mm"; an
                    // empty value leaves the cell empty even when a unit exists.
                    String valUnit = TextUtils.isEmpty( itemValue) ? "" : itemValue + itemUnit;
                    String reportItemLeftOrRight = reportItemsList.getLeftOrRight();
                    String itemPosition = "";
                    // Only these two exact keys map to localized text; any other value, null
                    // included, leaves itemPosition empty so no column is written for it.
                    if ("avf_vascular_left".equals( reportItemLeftOrRight)) {
                        itemPosition = ResourceUtils.getString( R.string.AVF_Left2);
                    } else if ("avf_vascular_right".equals( reportItemLeftOrRight)) {
                        itemPosition = ResourceUtils.getString( R.string.AVF_Right2);
                    }

                    String reportItemUseTourniquet = reportItemsList.getUseTourniquet();
                    String itemUseTourniquet = "";
                    // Only the exact strings "true" and "false" are recognised; any other value
                    // leaves the tourniquet column out.
                    if ("true".equals( reportItemUseTourniquet)) {
                        itemUseTourniquet = ResourceUtils.getString( R.string.AVF_With_Tourniquet2);
                    } else if ("false".equals( reportItemUseTourniquet)) {
                        itemUseTourniquet = ResourceUtils.getString( R.string.AVF_Without_Tourniquet2);
                    }

                    String reportMainTitle = reportItemsList.getMeasureMainName();
                    String resultItemTitle = headTitleMap.get( reportMainTitle);
                    sheet.addCell(new Label(0, row, resultItemTitle, getSharedWorkbook()));
                    sheet.addCell(new Label(0, row, mainTitle_ItemTitle, getSharedWorkbook()));
                    sheet.addCell(new Label(1, row, mainTitle_ItemSubTitle, getSharedWorkbook()));
                    sheet.addCell(new Label(2, row, valUnit, getSharedWorkbook()));

                    // Same left packing as for TitleItem rows: an empty position moves the
                    // tourniquet text to column 3.
                    int reportItemExtraIndex = 3;
                    if (!TextUtils.isEmpty( itemPosition)) {
                        sheet.addCell(new Label(reportItemExtraIndex++, row, itemPosition,
                                getSharedWorkbook()));
                    }

                    if (!TextUtils.isEmpty( itemUseTourniquet)) {
                        sheet.addCell(new Label(reportItemExtraIndex, row,
                                itemUseTourniquet, getSharedWorkbook()));
                    }
                }break;
            }
        }

        // getColumns gives the number of columns in use, at most five for the cells written above,
        // and each gets an autosized view.
        int count = sheet.getColumns();
        for (int i = 0; i < count; i++) {
            CellView format = new CellView();
            format.setAutosize(true);
            sheet.setColumnView(i, format);
        }
        writer.write();
        } finally {
            writer.close();
        }
        } finally {
            outputStream.close();
        }

    }


    /**
     * A null kind falls through to 0, because equals is called on the literal.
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
    public static WritableCellFormat createWorkbook(Colour format){
        //字体设置
        WritableFont wcf=new WritableFont(WritableFont.ARIAL,15, WritableFont.BOLD,true, UnderlineStyle.NO_UNDERLINE,format,ScriptStyle.NORMAL_SCRIPT);
        //样式设置
        WritableCellFormat wf=new WritableCellFormat(wcf);
        // Builds a new 15pt bold italic Arial format in the given colour, centred both ways; if
        // setting an alignment throws, the trace is printed and the format is returned anyway.
        try {
            wf.setAlignment(Alignment.CENTRE);
            wf.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch( WriteException e) {
            e.printStackTrace();
        }
        return wf;
    }

    /**
     * 获取当前工作簿共用的CellFormat
     * @return 共享的格式化器
     */
    public static WritableCellFormat getSharedWorkbook() {
        // Returns the same 15pt plain black Arial format for every call until exportAvfReport sets
        // sharedWriter back to null.
        if (sharedWriter == null) {
            WritableFont wcf=new WritableFont(WritableFont.ARIAL,15, WritableFont.NO_BOLD,false, UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT);
            sharedWriter=new WritableCellFormat(wcf);
            try {
                sharedWriter.setAlignment(Alignment.CENTRE);
                sharedWriter.setVerticalAlignment(VerticalAlignment.CENTRE);
            } catch( WriteException e) {
                e.printStackTrace();
            }
        }
        return sharedWriter;
    }
}
