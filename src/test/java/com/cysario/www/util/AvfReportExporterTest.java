package com.cysario.www.util;

import android.support.v4.provider.DocumentFile;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.db.measure.PatientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;

/**
 * The AVF report is written as an .xls that jxl reads back: header rows, then one row per item;
 * a second export in the same run is as readable as the first, with the same cell formats.
 */
@RunWith(RobolectricTestRunner.class)
public class AvfReportExporterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportIsWrittenAndReadBackTwice() throws Exception {
        PatientInfo patient = new PatientInfo();
        patient.setPatientID("P-7");
        patient.setPatientName("Alice");
        patient.setAge("61");
        patient.setExamTime("1700000000000");
        ArrayList<AVFBean.ItemsValueBeanReport> items = new ArrayList<>();
        items.add(new AVFBean.ItemsValueBeanReport("Vein", "Title"));
        AVFBean.ItemsValueBeanReport row = new AVFBean.ItemsValueBeanReport("Vein", "", "Diameter", "3.2", "avf_vascular_left", "true");
        row.setMeasureItemName_Show("Diameter");
        row.setUnit("mm");
        items.add(row);

        for (String name : new String[]{"first.xls", "second.xls"}) {
            File file = folder.newFile(name);
            AvfReportExporter.exportAvfReport(RuntimeEnvironment.getApplication(), patient, items, DocumentFile.fromFile(file));

            Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
            assertEquals("P-7", sheet.getCell(1, 0).getContents());
            assertEquals("Alice", sheet.getCell(1, 1).getContents());
            assertEquals("61", sheet.getCell(1, 2).getContents());
            // values use the plain (not bold) format of this workbook
            assertEquals(400, sheet.getCell(1, 0).getCellFormat().getFont().getBoldWeight());
            assertEquals(700, sheet.getCell(0, 0).getCellFormat().getFont().getBoldWeight());
            // rows 0-4 header, 5 notes, 6 the section title, 7 the value row
            assertEquals("Vein", sheet.getCell(0, 6).getContents());
            assertEquals("Diameter", sheet.getCell(1, 7).getContents());
            assertEquals("3.2mm", sheet.getCell(2, 7).getContents());
            assertEquals(ResourceUtils.getString(com.animal.www.PUISColour_32_Animal.R.string.AVF_Left2), sheet.getCell(3, 7).getContents());
            assertEquals(ResourceUtils.getString(com.animal.www.PUISColour_32_Animal.R.string.AVF_With_Tourniquet2), sheet.getCell(4, 7).getContents());
        }
    }
}
