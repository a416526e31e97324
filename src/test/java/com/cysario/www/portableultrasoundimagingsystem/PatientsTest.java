package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient browser, the new-patient screen and the search form, run as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    private ProbeParamStorage registry;

    @Before
    public void setUp() {
        MyApplication.daoSession = null;
        MyApplication.setCheckInfo(null);
        MyApplication.setCurrentItemNum(-1);
        registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
    }

    @Test
    public void patientListShowsAPatientWithItsExam() {
        BodyPartsInfo dog = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        long now = System.currentTimeMillis();
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101001", "Rex", "M", "3", "",
                String.valueOf(now), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(new CheckInfoItem(dog, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), ""));
        patient.setCheckInfoItem(items);
        patient.setCH_Time_Constraint(now);
        DaoUtils.insertPatientInfo(patient);

        Activity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.patientinfoListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("Rex", ((TextView) group.findViewById(R.id.PatientName)).getText().toString());
        assertEquals(1, adapter.getChildrenCount(0));
        View child = adapter.getChildView(0, 0, true, null, list);
        String shown = ((TextView) child.findViewById(R.id.patientexammode)).getText().toString();
        assertEquals(dog.getExamName_EN(), ((CheckInfoItem) adapter.getChild(0, 0)).getExamMode());
        assertTrue(shown, shown.contains(((CheckInfoItem) adapter.getChild(0, 0)).getShowExamMode()));
    }

    @Test
    public void newPatientSavedBecomesTheCurrentPatient() {
        Activity activity = Robolectric.buildActivity(NewPatientActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.newpatient_ID)).setText("A-17");
        ((EditText) activity.findViewById(R.id.newpatient_name)).setText("Bella");
        ((RadioGroup) activity.findViewById(R.id.rg_mypatientgender)).check(R.id.rb_mypatientgender_woman);

        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PatientInfo current = MyApplication.getCheckInfo();
        assertEquals("Bella", current.getPatientName());
        assertEquals("F", current.getGender());
        assertEquals(0, MyApplication.getCurrentItemNum());
        assertEquals(current.getCheckInfoItem().get(0), MyApplication.getCurrentCheckItem());
        List<PatientInfo> saved = DaoUtils.getAllPatientInfos();
        assertEquals(1, saved.size());
        assertEquals("A-17", saved.get(0).getPatientID());
        assertEquals(1, saved.get(0).getCheckInfoItem().size());
    }

    @Test
    public void searchReturnsItsExtras() {
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.alertdialogidedoit)).setText("2026");
        ((EditText) activity.findViewById(R.id.etname)).setText("Rex");
        ((RadioGroup) activity.findViewById(R.id.rg_time_search)).check(R.id.rb_time_search_thisweek);

        activity.findViewById(R.id.Searchconfirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2026", result.getStringExtra("recid"));
        assertEquals("Rex", result.getStringExtra("recname"));
        assertEquals(1, result.getIntExtra("mposition", -1));
        assertTrue(result.getBooleanExtra("IsSearchable", false));
        assertTrue(result.getLongExtra("TimeStart", -1) <= result.getLongExtra("TimeEnd", -2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modifiedNameIsSaved() {
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101002", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        cysaRioImageShowMainActivity.instance = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).get();
        Intent intent = new Intent().putExtra("SendModify", patient);
        Activity activity = Robolectric.buildActivity(ModifyPatientActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.newpatient_name)).setText("Max");

        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PatientInfo> saved = DaoUtils.getAllPatientInfos();
        assertEquals(1, saved.size());
        assertEquals("Max", saved.get(0).getPatientName());
        assertEquals("20260101002", saved.get(0).getPatientID());
        cysaRioImageShowMainActivity.instance = null;
    }
}
