/*
 * Builds one dog patient with one check holding an MQE result and one fetus, then exports it with
 * ReportExporter.exportReport to an .xls in a temporary folder. The sheet is read back with jxl to
 * check fixed cells. Measure settings are loaded and a probe registry with no exams is installed
 * before the export runs.
 */
package com.cysario.www.util;

import android.support.v4.provider.DocumentFile;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;

/**
 * The OB/MQE report of a dog check (settings from the Animal_OB and Animal_MQE assets) is written
 * as an .xls: patient and check columns, the MQE results under their item headers, then the
 * fetus block with its item triples.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {

    /**
     * TemporaryFolder removes ob.xls after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void obReportIsWrittenAndReadBack() throws Exception {
        MeasureSettingsLoader.loadDefaultInfo();
        ProbeParamStorage registry = new ProbeParamStorage();
        // An empty exam map, so the registry knows no probes or body parts.
        registry.setExamsByProber(new LinkedHashMap<String, ArrayList<BodyPartsInfo>>());
        MyApplication.probeRegistry = registry;

        // The check uses a dog body part and probe L10-5.
        CheckInfoItem check = new CheckInfoItem(new BodyPartsInfo("犬", "Dog", true, false, "", "Dog", "Dog", false), "L10-5", null, 0, "", "");
        HashMap<String, MeasureTableItemBean> mqe = new HashMap<>();
        mqe.put("BFT", item("1.20"));
        check.setEQMeasureInfo(mqe);
        AnimalOBMeasureBean fetus = new AnimalOBMeasureBean();
        fetus.setSex("U");
        fetus.setDisease("none");
        MeasureTableItemBean crl = item("2.00");
        // Days is kept apart from Value and appears in its own cell, formatted with OBMeasureDays.
        crl.Days = "33";
        fetus.getObMeasureInof().put("DTJ", crl);
        ArrayList<AnimalOBMeasureBean> fetuses = new ArrayList<>();
        fetuses.add(fetus);
        check.setAnimalOBMeasureInfo(fetuses);
        ArrayList<CheckInfoItem> checks = new ArrayList<>();
        checks.add(check);
        PatientInfo patient = new PatientInfo();
        patient.setPatientID("D-1");
        patient.setPatientName("Rex");
        patient.setCheckInfoItem(checks);
        ArrayList<PatientInfo> patients = new ArrayList<>();
        patients.add(patient);

        File file = folder.newFile("ob.xls");
        // Writes through a DocumentFile over the plain file; the last argument is left null.
        ReportExporter.exportReport(RuntimeEnvironment.getApplication(), patients, DocumentFile.fromFile(file), null);

        // jxl getCell takes the column, then the row: row 0 has the headers and row 1 the one
        // patient's check.
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals(ResourceUtils.getString(R.string.OBReportCheckName), sheet.getCell(0, 0).getContents());
        assertEquals("D-1", sheet.getCell(1, 1).getContents());
        assertEquals("Rex", sheet.getCell(2, 1).getContents());
        // MQE items from column 13 in settings order: the header, and the result below it
        assertEquals("Backfat thickness", sheet.getCell(13, 0).getContents());
        assertEquals("1.20cm", sheet.getCell(13, 1).getContents());
        // Column 14 is empty in the data row because only BFT has a result.
        assertEquals("", sheet.getCell(14, 1).getContents());
        // after the three MQE columns: the fetus count, then fetus 1
        assertEquals("1", sheet.getCell(16, 1).getContents());
        String[] genders = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.GenderList);
        // Sex "U" is expected to appear as the third GenderList entry.
        assertEquals(genders[2], sheet.getCell(18, 1).getContents());
        assertEquals("none", sheet.getCell(19, 1).getContents());
        // Columns 22 to 24 form the triple for DTJ: the label CRL, the value with its unit, then
        // the days.
        assertEquals("CRL", sheet.getCell(22, 1).getContents());
        assertEquals("2.00cm", sheet.getCell(23, 1).getContents());
        assertEquals(ResourceUtils.getString(R.string.OBMeasureDays, "33"), sheet.getCell(24, 1).getContents());
    }

    /**
     * Every item gets the unit cm, so cells show the value followed by the unit, as in 1.20cm.
     */
    private static MeasureTableItemBean item(String value) {
        MeasureTableItemBean bean = new MeasureTableItemBean();
        bean.Value = value;
        bean.MyUnit = "cm";
        return bean;
    }
}
