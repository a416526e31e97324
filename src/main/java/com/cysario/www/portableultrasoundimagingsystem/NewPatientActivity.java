/*
 * Builds the new-patient form, saves a local patient with one first exam and makes it the current
 * patient. onCreate proposes an ID, lists the connected probe's exams in a spinner and lets a date
 * picker fill both the age and the birthday. The confirm button runs createPatient. It validates
 * the exam and ID, builds the PatientInfo and passes it to storeAsCurrent, which inserts it and
 * sets MyApplication's current patient and item. It then saves the ID counter, returns a result
 * and finishes. Static helpers compute an age from a birth date and check whether an exam fits a
 * patient's earlier exams.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.customercontrol.MaxLengthTextWatcher;
import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeSelection;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.PatientInfoCopier;
import com.cysario.www.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新建患者: enters a new patient with a first exam of the connected probe, saves both and makes the
 * patient the current one for imaging (MyApplication's check info and current item). Started by
 * PatientsInfoActivity for request 1; a non-null result intent tells it a patient was created.
 */
public class NewPatientActivity extends BaseActivity {

    private EditText patientIdEdit;
    private EditText patientNameEdit;
    private RadioGroup genderGroup;
    private EditText ageEdit;
    private TextView birthdayText;
    private Spinner examSpinner;
    private EditText remarkEdit;
    private EditText otherEdit;

    /**
     * Proposed ID shown at start; createPatient compares the entered ID with it to decide whether
     * to save defaultPatientCounter.
     */
    private String defaultPatientId;
    private int defaultPatientCounter;
    /**
     * Stays empty until a date is accepted, and is saved as is, so a patient without a picked date
     * has an empty birthday.
     */
    private String birthday = "";
    /**
     * Never null after onCreate; spinner positions index this list.
     */
    private ArrayList<BodyPartsInfo> bodyPartsList;
    /**
     * Set by the spinner listener; createPatient falls back to the spinner's position when it is
     * still null.
     */
    private BodyPartsInfo selectedExam;
    private MyDatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient);

        showBackButton();
        setActionBarTitle(getString(R.string.NewPatient_Title));

        // The proposed ID is today's date plus the next free counter, which generatePatientId
        // leaves in MyApplication.probeName; the counter is saved only when the patient is created.
        defaultPatientCounter = new PatientInfoCopier().generatePatientId(false);
        // Must come after generatePatientId, since that call writes the value read here.
        defaultPatientId = MyApplication.probeName;

        patientIdEdit = (EditText) findViewById(R.id.newpatient_ID);
        patientIdEdit.setText(defaultPatientId);
        patientNameEdit = (EditText) findViewById(R.id.newpatient_name);
        ((TextView) findViewById(R.id.newpatient_time)).setText(DateUtils.formatDateTimeMinute(System.currentTimeMillis()));
        genderGroup = (RadioGroup) findViewById(R.id.rg_mypatientgender);
        // Unknown is the default, which createPatient stores as "U".
        genderGroup.check(R.id.rb_mypatientgender_unknown);
        ageEdit = (EditText) findViewById(R.id.mypatientage);
        remarkEdit = (EditText) findViewById(R.id.et_modify_patient_remark);
        // The remark is kept to 500 characters, with the count shown in the counter view.
        remarkEdit.addTextChangedListener(new MaxLengthTextWatcher(500,
                (TextView) findViewById(R.id.tv_modify_patient_remark_num), remarkEdit));
        otherEdit = (EditText) findViewById(R.id.tv_modify_patient_other);
        findViewById(R.id.ll_modify_patient).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.et_mypatientprobe)).setText(MyApplication.getCurrentProberShowName());

        birthdayText = (TextView) findViewById(R.id.mypatientbirth);
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new MyDatePickerDialog();
                // The picker opens on today and cannot go past it, so ageOf never gets a future
                // birth date.
                datePickerDialog.setSelectedDate(new Date());
                datePickerDialog.setMaxDate(new Date());
                datePickerDialog.show(getSupportFragmentManager(), "date");
                // The listener is set on the new dialog after show; its callbacks dismiss whatever
                // dialog the field holds, which a later tap replaces.
                datePickerDialog.setListener(new MyDatePickerDialog.DateSelectionListener() {
                    @Override
                    public void onCancel(MyDatePickerDialog dialog) {
                        datePickerDialog.dismiss();
                    }

                    @Override
                    public void onAccept(MyDatePickerDialog dialog, Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int y = calendar.get(Calendar.YEAR);
                        int m = calendar.get(Calendar.MONTH);
                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                        // The age is computed against the current moment when the date is
                        // accepted.
                        ageEdit.setText(ageOf(y, m, d, Calendar.getInstance()) + "");
                        // The stored birthday is always the hyphenated form; only the text shown
                        // switches to the Chinese format for a zh language.
                        birthday = DateUtils.formatDateHyphen(y, m, d);
                        if (LanguageUtils.detectLanguage().equals("zh")) {
                            birthdayText.setText(DateUtils.formatDateChinese(y, m, d));
                        } else {
                            birthdayText.setText(birthday);
                        }
                        datePickerDialog.dismiss();
                    }
                });
            }
        });

        // Exams of the connected probe; the spinner position indexes this list.
        ArrayList<String> examNames = new ArrayList<>();
        if (MyApplication.probeRegistry != null) {
            bodyPartsList = MyApplication.probeRegistry.getExams(MyApplication.getCurrentProberName(0));
        }
        // With no registry or no exams for the probe the spinner is empty, and createPatient then
        // refuses with a toast.
        if (bodyPartsList == null) {
            bodyPartsList = new ArrayList<>();
        }
        for (BodyPartsInfo part : bodyPartsList) {
            // Label order: a custom exam's own name, otherwise the ExamLabels name, then the
            // English exam name, and "" as a last resort, so the label list stays the same length
            // as bodyPartsList.
            String name = part.isCustom() ? part.getShowName() : ExamLabels.getDisplayName(part);
            if (TextUtils.isEmpty(name)) {
                name = part.getExamName_EN();
            }
            examNames.add(name == null ? "" : name);
        }
        examSpinner = (Spinner) findViewById(R.id.sp_mypatientexam);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, examNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        examSpinner.setAdapter(spinnerAdapter);
        // The exam in use on the imaging screen is proposed first.
        for (int i = 0; i < bodyPartsList.size(); i++) {
            // With no exam equal to the current one, the spinner keeps its own default selection.
            if (bodyPartsList.get(i).equals(MyApplication.getCurrentExam())) {
                examSpinner.setSelection(i);
                break;
            }
        }
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedExam = bodyPartsList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedExam = null;
            }
        });

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validation, so a refusal toast is not covered.
                hideSoftInput();
                createPatient();
            }
        });
    }

    /**
     * Whole years from the birth date (month zero-based) to today, as the modify screen counts them.
     */
    static int ageOf(int year, int month, int day, Calendar today) {
        // Months are zero-based on both sides, as Calendar gives them.
        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_MONTH);
        // A birth date in the current year gives 0 whatever the month and day.
        if (currentYear == year) {
            return 0;
        } else if (currentMonth > month) {
            return currentYear - year;
        } else if (currentMonth == month && currentDay >= day) {
            return currentYear - year;
        }
        // The birthday not yet reached this year takes one off. Born in month 5 on day 15 and now
        // in month 2 of a year 14 later, neither branch above matches and the age is 14 − 1 = 13.
        return currentYear - year - 1;
    }

    /**
     * Saves the patient with its first exam and makes it the current patient. Returns the patient,
     * or null when the input is refused (no exam, ID already used).
     */
    PatientInfo createPatient() {
        int position = examSpinner.getSelectedItemPosition();
        // Covers the case where the listener never ran and the spinner still has a valid position.
        if (selectedExam == null && position >= 0 && position < bodyPartsList.size()) {
            selectedExam = bodyPartsList.get(position);
        }
        if (selectedExam == null) {
            Toast.makeText(this, R.string.error_inof_probe_not_found, Toast.LENGTH_SHORT).show();
            return null;
        }
        String patientId = patientIdEdit.getText().toString().trim();
        // A blank ID falls back to the proposed ID.
        if (TextUtils.isEmpty(patientId)) {
            patientId = defaultPatientId;
        }
        // Counts stored patients with this exact ID; any match refuses the input, and nothing is
        // saved.
        long used = MyApplication.getDaoSession().getPatientInfoDao().queryBuilder()
                .where(PatientInfoDao.Properties.patientId.eq(patientId)).count();
        if (used > 0) {
            Toast.makeText(this, R.string.patient_IDExisted, Toast.LENGTH_SHORT).show();
            return null;
        }
        String patientName = patientNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(patientName)) {
            // A blank name is stored as "Unknow", spelled as here.
            patientName = "Unknow";
        }
        String gender;
        switch (genderGroup.getCheckedRadioButtonId()) {
            case R.id.rb_mypatientgender_man:
                gender = "M";
                break;
            case R.id.rb_mypatientgender_woman:
                gender = "F";
                break;
            default:
                gender = "U";
                break;
        }
        // The creator is the logged-in user's UUID, or "" when no user is set.
        String creator = MyApplication.getUserInfo() != null ? MyApplication.getUserInfo().getUUID() : "";
        long now = System.currentTimeMillis();

        // The record key is a new random UUID, separate from the patient ID shown to the user; the
        // creation time is the same now, as a millisecond string.
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), patientId, patientName, gender,
                ageEdit.getText().toString().trim(), birthday, String.valueOf(now), creator);
        patient.setRemark(remarkEdit.getText().toString().trim());
        patient.setOtherInof(otherEdit.getText().toString().trim());
        // The new patient is the one imaged from now on.
        storeAsCurrent(patient, selectedExam, now);

        // The counter is kept only when the proposed ID was taken; the next proposal starts from
        // it and steps past the IDs in use.
        if (patientId.equals(defaultPatientId)) {
            // Saved under "PatientInfoID" in "ProbeParamSetting" so the next proposed ID starts
            // from this counter; a typed-in ID leaves the stored counter alone.
            getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit()
                    .putInt("PatientInfoID", defaultPatientCounter).apply();
        }

        // Clears the temporary patient preference once a real patient exists.
        PreferenceUtils.setTemporaryPatient("");

        // A non-null result intent with toFinish set to true is what tells the caller a patient
        // was created.
        Intent intent = new Intent(this, PatientsInfoActivity.class);
        intent.putExtra("toFinish", true);
        setResult(RESULT_OK, intent);
        finish();
        // Returns the patient even though the activity is already finishing; callers get null on
        // every refusal.
        return patient;
    }

    /**
     * A patient keeps one kind of animal: the exam chosen must be of the same kind (its exam, or
     * the exam a custom exam derives from) as every earlier exam of the patient. A patient without
     * exams takes any.
     */
    public static boolean isProbeCompatible(PatientInfo patient, BodyPartsInfo exam) {
        // A null patient or exam, or a patient with no exam list, counts as compatible.
        if (patient == null || exam == null) {
            return true;
        }
        List<CheckInfoItem> items = patient.getCheckInfoItem();
        if (items == null) {
            return true;
        }
        // Compared with each earlier exam's from-name using TextUtils.equals, which also matches
        // two nulls; entries without a selection or body parts are skipped. Earlier exams all from
        // "A" with a new exam from "A" give true; one earlier "B" gives false.
        String kind = exam.getFromName_Non_Null();
        for (CheckInfoItem item : items) {
            ProbeSelection selection = item == null ? null : item.getCheckItemExtendedInfo();
            if (selection == null || selection.getBodyPartsInfo() == null) {
                continue;
            }
            if (!TextUtils.equals(kind, selection.getFromName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes without setResult, so the caller gets a cancelled result with no
        // intent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores a local patient with one exam of the current probe, made now, and makes it the
     * current patient with that exam.
     */
    public static CheckInfoItem storeAsCurrent(PatientInfo patient, BodyPartsInfo exam, long now) {
        // Marks the patient as local before it is stored.
        patient.setPatientFrom(PatientInfo.PatientFrom_local);
        // The exam item is tied to the patient through the patient's UUID.
        CheckInfoItem item = new CheckInfoItem(exam, MyApplication.getCurrentProberName(1), null, 0,
                patient.getUUID_Non_Null(), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(item);
        // Replaces any exam list the patient already had with this single item.
        patient.setCheckInfoItem(items);
        patient.setCH_Time_Constraint(now);
        // Inserted before being made current; current item 0 is the one item just added.
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        MyApplication.setCurrentItemNum(0);
        return item;
    }
}
