/*
 * Writes patients, their checks and per-check measurements into a one-sheet Excel workbook with
 * the jxl library, streaming it to the URI of the given DocumentFile. exportReport writes a header
 * row, then a block of rows for each check of each patient. A block holds patient columns, check
 * columns and the MQE measure values. When the check's form name matches an OB group, it also
 * holds one row per OB measurement entry, with name, result and days columns in triples. Measure
 * names come from the settings object held by MyApplication or loaded through
 * MeasureSettingsLoader. Progress goes to an optional Handler, and createCellFormat supplies the
 * header cell style.
 */
package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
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
import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 导出报告
 */
public class ReportExporter {

    /**
     * Root of external storage, used only by getFreeSpace.
     */
    public static String sdCardPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Runs synchronously on the calling thread, and the caller must be able to write to
     * rootDocmentFile's URI. Handler message 16 carries the zero-based index of each patient once
     * its rows are written. Message 32 is sent after the stream is closed. A write error
     * propagates as WriteException or IOException, and then message 32 is not sent.
     */
    public static void exportReport(Context context, ArrayList<PatientInfo> rows, DocumentFile rootDocmentFile, Handler handler) throws WriteException, IOException {
        // Shows the storage message and writes nothing when external storage is not mounted and
        // free space is above 1,000,000 bytes. Because && short-circuits, getFreeSpace runs only
        // in the unmounted case.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getFreeSpace() > 1000000) {
            Toast.makeText(context, ResourceUtils.getString(R.string.OBReportSDCard),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 定义标题
        String[] titleNames = new String[]{ResourceUtils.getString(R.string.OBReportCheckName),
                ResourceUtils.getString(R.string.ReportID), ResourceUtils.getString(R.string.ReportName),
                ResourceUtils.getString(R.string.ReportGender), ResourceUtils.getString(R.string.ReportAge),
                ResourceUtils.getString(R.string.ReportBirthDate), ResourceUtils.getString(R.string.ReportRemarks),
                ResourceUtils.getString(R.string.ReportOther), ResourceUtils.getString(R.string.ReportItemNum),
                ResourceUtils.getString(R.string.ReportTime), ResourceUtils.getString(R.string.ReportCheckRemarks),
                ResourceUtils.getString(R.string.ReportCheckOther), ResourceUtils.getString(R.string.MEQReportTakeNotes),
                "",
                "", "", ResourceUtils.getString(R.string.OBReportFetalNum), "",
                ResourceUtils.getString(R.string.ReportGender)
                , ResourceUtils.getString(R.string.OBMeasureDisease), ResourceUtils.getString(R.string.OBMeasureRemark)
                , ResourceUtils.getString(R.string.OBReportTakeNotes)};

        // 创建Excel工作簿
        OutputStream outputStream = MyApplication.getAppContext().getContentResolver().openOutputStream(rootDocmentFile.getUri());
        // The stream is closed in finally whether or not the workbook was written, while wwb.close
        // is reached only on the success path.
        try {
        WritableWorkbook wwb = Workbook.createWorkbook(outputStream);
        // 创建工作表
        WritableSheet ws = wwb.createSheet(ResourceUtils.getString(R.string.OBReportSheetName), 0);
        // row is the current sheet row. Row 0 is the header, so the first patient lands on row 1.
        int column = 0, row = 0;
        // 写标题
        for (int i = 0; i < titleNames.length; i++, column++) {
            // Writes the 22 fixed titles into columns 0 to 21. Row 0 cells from column 13 on are
            // later replaced by measure names and by the name, result and days headers of the OB
            // triples.
            ws.addCell(new Label(column, row, titleNames[i], createCellFormat()));
        }
        // The array needs at least three entries: index 0 for F, 1 for M and 2 for any other
        // value.
        String gender[] = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
        for (int i = 0; i < rows.size(); i++) {
            column = 0;
            // Each patient starts one row below the last row used. With the row++ after the checks
            // loop, this leaves a blank row between patients who have checks.
            row = row + 1;
            PatientInfo bean = rows.get(i);

            //检查信息
            List<CheckInfoItem> mCheckInfoItem = bean.getCheckInfoItem();
            // A patient with no checks gets no cells, only the one-row advance.
            if (mCheckInfoItem != null && mCheckInfoItem.size() > 0) {
                for (int j = 0; j < mCheckInfoItem.size(); j++) {
                    CheckInfoItem checkInfoItem = mCheckInfoItem.get(j);
                    String mPatientProbe = checkInfoItem.getPatientProbe();
                    String mexamMode = checkInfoItem.getExamMode();
                    // Translates the stored exam mode into the current language's exam name when
                    // it matches the English or Chinese name of an exam for the check's probe. If
                    // several exams match, the last one wins. Without a match the stored text is
                    // kept.
                    ArrayList<BodyPartsInfo> mExamList = MyApplication.probeRegistry.getExams(mPatientProbe);
                    if (mExamList != null) {
                        for (BodyPartsInfo info : mExamList) {
                            if (mexamMode.equals(info.getExamName_EN()) || info.getExamName_ZH().equals(mexamMode)) {
                                String mCurrentLanguage = LanguageUtils.detectLanguage();
                                if ("en".equals(mCurrentLanguage)) {
                                    mexamMode = info.getExamName_EN();
                                } else {
                                    mexamMode = info.getExamName_ZH();
                                }
                            }
                        }
                    }


                    // The first cell joins the one-based patient number and the exam mode, e.g.
                    // patient index 0 with mode M gives 1M. Columns 0 to 7 hold patient data.
                    Label mIndex = new Label(column, row, i + 1 + mexamMode);
                    Label mID = new Label(++column, row, bean.getPatientID());
                    Label mName = new Label(++column, row, bean.getShowPatientName());
                    Label mGender = new Label(++column, row, bean.getShowGender()); // 性别
                    Label mAge = new Label(++column, row, bean.getAge()); // 年龄
                    Label mBirthday = new Label(++column, row, bean.getBirthday()); // 出生日期
                    Label mRemarks = new Label(++column, row, bean.getRemark());
                    Label mOther = new Label(++column, row, bean.getOtherInof());
                    // Patient cells are written only for the first check, so later checks of the
                    // same patient leave columns 0 to 7 empty on their rows.
                    if (j == 0) {
                        ws.addCell(mIndex);
                        ws.addCell(mID);
                        ws.addCell(mName);
                        ws.addCell(mGender);
                        ws.addCell(mAge);
                        ws.addCell(mBirthday);
                        ws.addCell(mRemarks);
                        ws.addCell(mOther);
                    }

                    // Columns 8 to 11 hold the one-based check number, the time, the remark and
                    // the other notes for every check.
                    Label mCheckIndex = new Label(++column, row, (j + 1) + "");
                    Label mCheckTime = new Label(++column, row, DateUtils.formatDateTimeMinute(checkInfoItem.getExamTime()));
                    Label mCheckRemarks = new Label(++column, row, checkInfoItem.getRemark());
                    Label mCheckOther = new Label(++column, row, checkInfoItem.getOtherNotes());
                    ws.addCell(mCheckIndex);
                    ws.addCell(mCheckTime);
                    ws.addCell(mCheckRemarks);
                    ws.addCell(mCheckOther);

                    // The measure settings are loaded from the saved settings if no measure screen has
                    // loaded them yet.
                    SpecialMeasureInof specialInfo = MyApplication.getSpecialMeasureInfo() != null
                            ? MyApplication.getSpecialMeasureInfo() : MeasureSettingsLoader.loadSpecialMeasureInfo();
                    // Values are looked up by the item's Name, while the header cells use the
                    // localized name.
                    HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> MeasureInof = checkInfoItem.getEQMeasureInfo();
                    // 测量项从第13列开始写入
                    column = 12;
                    //设置列
                    for (animalOBbean info : specialInfo.getMQEInof()) {
                        for (animalOBbean.OBSelectedMeasureItemBean subInfo : info.OB_SelectedMeasureItem) {
                            String mCurrentLanguage = LanguageUtils.detectLanguage();
                            if ("en".equals(mCurrentLanguage)) {
                                ws.addCell(new Label(++column, 0, subInfo.Name_En, createCellFormat()));
                            } else {
                                ws.addCell(new Label(++column, 0, subInfo.Name_ZH, createCellFormat()));
                            }

                            MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean bean1 = MeasureInof.get(subInfo.Name);
                            if (bean1 != null) {
                                SpannableString ss = null;
                                if (!TextUtils.isEmpty(bean1.Superscripts) && !TextUtils.isEmpty(bean1.MyUnit)) {
                                    ss = new SpannableString(bean1.MyUnit + bean1.Superscripts);
                                }
                                // When both superscript and unit are present, the text is value,
                                // unit and superscript joined, e.g. value 5, unit cm and
                                // superscript 2 give 5cm2. Otherwise the text is the value
                                // followed by the unit.
                                ws.addCell(ss != null ? new Label(column, row, bean1.Value + ss) : new Label(column, row, bean1.Value + bean1.MyUnit));
                            }
                        }
                    }


                    // The OB group is chosen by the check's form name. Without a match no OB cells
                    // are written and the check takes a single row.
                    animalOBbean wb = specialInfo.getOBInof(checkInfoItem.getFromName());
                    if (wb != null) {
                        List<animalOBbean.OBSelectedMeasureItemBean> mWbs = wb.OB_SelectedMeasureItem;
                        // With n MQE items this count sits in column 13 + n, and the entry columns
                        // below are placed relative to it.
                        ws.addCell(new Label(++column, row, checkInfoItem.getAnimalOBMeasureInfo().size() + ""));
                        ArrayList<AnimalOBMeasureBean> mOBMeasureInfo = checkInfoItem.getAnimalOBMeasureInfo();
                        for (int k = 0; k < mOBMeasureInfo.size(); k++) {
                            AnimalOBMeasureBean measureBean = mOBMeasureInfo.get(k);

                            // Entry k goes on row row + k: its label at column + 1, sex at + 2,
                            // disease at + 3 and remark at + 4. Each OB item l takes three columns
                            // starting at column + 6 + 3l, for name, result and days. Example:
                            // with column 15 and l = 2, the name goes to column 27, the result to
                            // 28 and the days to 29.
                            ws.addCell(new Label(column + 1, row + k, ResourceUtils.getString(R.string.OBMeasureNum_1, (k + 1))));
                            String sex;
                            if ("F".equals(measureBean.getSex())) {
                                sex = gender[0];
                            } else if ("M".equals(measureBean.getSex())) {
                                sex = gender[1];
                            } else {
                                sex = gender[2];
                            }
                            ws.addCell(new Label(column + 2, row + k, sex)); // 性别
                            ws.addCell(new Label(column + 3, row + k, measureBean.getDisease()));
                            ws.addCell(new Label(column + 4, row + k, measureBean.getRemarks()));

                            LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> MeasureInofResult = measureBean.getObMeasureInof();

                            int itemColumn = column + 6;
                            LogUtils.logInfo("ExcelUtil", "itemColumn :" + mWbs.size());
                            for (int l = 0; l < mWbs.size(); l++) {
                                animalOBbean.OBSelectedMeasureItemBean subInfo1 = mWbs.get(l);
                                LogUtils.logInfo("ExcelUtil", "itemColumn :" + itemColumn + (3 * l));
                                String mCurrentLanguage = LanguageUtils.detectLanguage();
                                if ("en".equals(mCurrentLanguage)) {
                                    ws.addCell(new Label(itemColumn + (3 * l), row + k, subInfo1.Name_En)); //项目


                                } else {
                                    ws.addCell(new Label(itemColumn + (3 * l), row + k, subInfo1.Name_ZH)); //项目

                                }
                                // These row 0 headers are rewritten for every entry and item,
                                // replacing whatever cell already sits at that position.
                                ws.addCell(new Label(itemColumn + (3 * l), 0, ResourceUtils.getString(R.string.OBMeasureName), createCellFormat()));
                                ws.addCell(new Label(itemColumn + 1 + (3 * l), 0, ResourceUtils.getString(R.string.OBMeasureResult), createCellFormat()));
                                ws.addCell(new Label(itemColumn + 2 + (3 * l), 0, ResourceUtils.getString(R.string.OBMeasureCUA), createCellFormat()));

                                MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean bean1 = MeasureInofResult.get(subInfo1.Name);
                                if (bean1 != null) {
                                    SpannableString ss = null;
                                    if (!TextUtils.isEmpty(bean1.Superscripts) && !TextUtils.isEmpty(bean1.MyUnit)) {
                                        ss = new SpannableString(bean1.MyUnit + bean1.Superscripts);
                                    }
                                    ws.addCell(ss != null ? new Label(itemColumn + 1 + (3 * l), row + k, bean1.Value + ss) : new Label(itemColumn + 1 + (3 * l), row + k, bean1.Value + bean1.MyUnit));
                                    // Days are written only when present and free of a hyphen.
                                    if (!TextUtils.isEmpty(bean1.Days) && !bean1.Days.contains("-")) {
                                        ws.addCell(new Label(itemColumn + 2 + (3 * l), row + k, ResourceUtils.getString(R.string.OBMeasureDays, bean1.Days)));
                                    }
                                }
                            }
                        }
                        // Moves row to the last entry row, so the row++ below steps past all
                        // entries. With 3 entries starting at row 1, row becomes 3 and the next
                        // check begins at row 4.
                        if (mOBMeasureInfo.size() != 0)
                            row += mOBMeasureInfo.size() - 1;
                    }
                    row++;
                    column = 0;
                }
                row++;
            }
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 16;
                message.obj = i;
                handler.sendMessage(message);
            }

        }
        // getColumns gives the number of columns in use, so every written column is set to
        // autosize before the workbook is written.
        int sheetCnt = ws.getColumns();
        for (int i = 0; i < sheetCnt; i++) {
            CellView mColumnView = new CellView();
            mColumnView.setAutosize(true);
            ws.setColumnView(i, mColumnView);
        }
        // 写入数据并关闭文件
        wwb.write();
        wwb.close();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 32;
            handler.sendMessage(message);
        }
    }

    //定义标题样式

    public static WritableCellFormat createCellFormat() {
        // Builds a new header format on each call: bold italic Arial 15, colour set to blue below,
        // centred both ways, a thin black border on all sides and a yellow fill. A WriteException
        // from a setter is only printed, leaving that attribute at its default.
        WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 15, WritableFont.BOLD,
                true, UnderlineStyle.NO_UNDERLINE, Colour.RED, ScriptStyle.NORMAL_SCRIPT);
        try {
            titleFont.setColour(Colour.BLUE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        WritableCellFormat titleFormat = new WritableCellFormat(titleFont); //生成单元格样式
        try {
            titleFormat.setAlignment(Alignment.CENTRE);//设置居中
            titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);//设置对齐方式
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK); // 设置边框线
            titleFormat.setBackground(Colour.YELLOW);// 设置填充样式
        } catch (WriteException e) {
            e.printStackTrace();

        }
        return titleFormat;
    }

    /**
     * 获取SD卡剩余空间容量
     */
    private static long getFreeSpace() {
        // Free bytes are available blocks times block size, computed as a long; e.g. 1,000 blocks
        // of 4,096 bytes give 4,096,000.
        android.os.StatFs statFs = new android.os.StatFs(sdCardPath);
        // 获取可用区块数量
        long count = statFs.getAvailableBlocks();
        // 获取区块数量
        long size = statFs.getBlockSize();
        return count * size;
    }
}
