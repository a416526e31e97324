/*
 * Adds a new examination entry to an existing patient passed under "SendModify". The patient's ID,
 * age, birthday, gender and probe are shown read-only, and the name is editable only for a
 * temporary patient. A spinner lists the named exams that the probe registry returns for the
 * current probe, and the selection is mapped back to a BodyPartsInfo. Confirm validates the choice
 * and appends a CheckInfoItem to the patient. It then makes that patient and item current in
 * MyApplication, persists both when the patient has an ID, and returns RESULT_OK with "toFinish".
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.StringValidator;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ModifyPatientNewInofActivity extends BaseActivity {

    private PatientInfo patient;
    @BindView(R.id.newpatient_ID)
    EditText newpatientID;
    @BindView(R.id.newpatient_name)
    TextView newpatientName;
    @BindView(R.id.rb_mypatientgender_man)
    RadioButton rbMypatientgenderMan;
    @BindView(R.id.rb_mypatientgender_woman)
    RadioButton rbMypatientgenderWoman;
    @BindView(R.id.rb_mypatientgender_unknown)
    RadioButton rbMypatientgenderUnknown;
    @BindView(R.id.rg_mypatientgender)
    RadioGroup rgMypatientgender;
    @BindView(R.id.mypatientage)
    EditText mypatientage;
    @BindView(R.id.av_modify_patient_age)
    TextView avModifyPatientAge;
    @BindView(R.id.mypatientbirth)
    TextView mypatientbirth;
    @BindView(R.id.av_modify_patient_edd)
    TextView avModifyPatientEdd;
    @BindView(R.id.et_mypatientprobe)
    TextView etMypatientprobe;
    @BindView(R.id.sp_mypatientexam)
    Spinner mypatientexam;
    @BindView(R.id.iv_patientexam)
    ImageView ivPatientexam;
    @BindView(R.id.tv_modify_patient_remark_item)
    TextView tvModifyPatientRemarkItem;
    @BindView(R.id.et_modify_patient_remark)
    EditText etModifyPatientRemark;
    @BindView(R.id.tv_modify_patient_other_item)
    TextView tvModifyPatientOtherItem;
    @BindView(R.id.tv_modify_patient_other)
    EditText tvModifyPatientOther;
    @BindView(R.id.login_form)
    ScrollView loginForm;
    @BindView(R.id.newpatient_form)
    LinearLayout newpatientForm;
    @BindView(R.id.ll_modify_patient)
    LinearLayout llModifyPatient;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    /**
     * Taken from getCurrentProberName(1) in initialize and passed into each new CheckInfoItem.
     */
    private String examId;
    /**
     * Set only by the spinner's selection listener; while it is null, confirm shows an error and
     * does nothing.
     */
    private BodyPartsInfo selectedProbe;
    /**
     * The spinner's position mapping depends on this list's order, so it must not change between
     * filling the spinner and handling a selection.
     */
    private ArrayList<BodyPartsInfo> bodyPartsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient);
        ButterKnife.bind(this);

        setActionBarTitle(getResources().getString(R.string.title_activity_add_patient_inof));

        //获取患者信息
        Intent intent = getIntent();
        patient = (PatientInfo) intent.getSerializableExtra("SendModify");
        // Exams for the current probe; spinner positions count only the entries of this list that
        // have a display name.
        bodyPartsList = MyApplication.probeRegistry.getExams(MyApplication.getCurrentProberName(0));

        // Runs after ButterKnife.bind and after patient is read, since initialize uses both the
        // bound views and the patient.
        initialize();

    }

    @Override
    public void initialize() {
        showBackButton();
        tvModifyPatientRemarkItem.setText(getString(R.string.prompt_checkRemark));
        tvModifyPatientOtherItem.setText(getString(R.string.prompt_check_other));

        newpatientID.setText(patient.getPatientID());

        newpatientName.setText(patient.getShowPatientName(this));
        mypatientage.setText(patient.getAge());
        // A purely numeric birthday is treated as a millisecond string and formatted, in Chinese
        // form for a Chinese locale. Any other value is displayed as stored.
        if(StringValidator.isInteger(patient.getBirthday())){
            if(LanguageUtils.detectLanguage().equals("zh")) {
                mypatientbirth.setText(DateUtils.formatChineseDate(patient.getBirthday()));
            }else{
                mypatientbirth.setText(DateUtils.formatDateFromMillisString(patient.getBirthday()));
            }
        }else{
            mypatientbirth.setText(patient.getBirthday());
        }

        newpatientID.setEnabled(false);
        mypatientage.setEnabled(false);
        mypatientbirth.setEnabled(false);
        etMypatientprobe.setEnabled(false);
        examId = MyApplication.getCurrentProberName(1);
        etMypatientprobe.setText(MyApplication.getCurrentProberShowName());
        mypatientbirth.setEnabled(false);

        final RadioButton rb_mypatientgender_man = (RadioButton) findViewById(R.id.rb_mypatientgender_man);
        final RadioButton rb_mypatientgender_woman = (RadioButton) findViewById(R.id.rb_mypatientgender_woman);
        final RadioButton rb_mypatientgender_unknown = (RadioButton) findViewById(R.id.rb_mypatientgender_unknown);
        final RadioGroup rg_mypatientgender = (RadioGroup) findViewById(R.id.rg_mypatientgender);
        rb_mypatientgender_man.setEnabled(false);
        rb_mypatientgender_woman.setEnabled(false);
        rb_mypatientgender_unknown.setEnabled(false);
        String mySex =patient.getGender();
            // Only the exact codes "M" and "F" map to man and woman; every other value checks
            // unknown.
            if(mySex.equals("M")){
                rb_mypatientgender_man.setChecked(true);
            } else if(mySex.equals("F")){
                rb_mypatientgender_woman.setChecked(true);
            } else {
                rb_mypatientgender_unknown.setChecked(true);
            }

        final String temporaryPatientLabel = getResources().getString(R.string.temporary_patient);
        // The name stays editable only for a temporary patient, recognised by the localized
        // temporary label or the literal "NAME_TEMP_PATIENT".
        if(patient.getPatientName().contains(temporaryPatientLabel) || patient.getPatientName().contains("NAME_TEMP_PATIENT")){
            newpatientName.setEnabled(true);
        }else{
            newpatientName.setEnabled(false);
        }
        // Type 0 lists display names, skipping exams without one; this is why onItemSelected must
        // count the same way.
        final  ArrayList<String> strings = getExamNames(0);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mypatientexam.setAdapter(spinnerAdapter);

        // For French the selection is applied only when the current exam name is non-empty. Other
        // languages pass the looked-up position directly.
        if(LanguageUtils.detectLanguage().equals("fr")){
            String currentProberName = MyApplication.getExamNameByType(0);
            if(!TextUtils.isEmpty(currentProberName)) {
                mypatientexam.setSelection(spinnerAdapter.getPosition(currentProberName));
            }
        }else {
            mypatientexam.setSelection(spinnerAdapter.getPosition(MyApplication.getExamNameByType(0)));
        }

        mypatientexam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is mapped back by counting only named entries; because of
                // short-circuit evaluation, shown increments only on those. Example: for [A, B
                // unnamed, C], position 1 skips B and selects C.
                int shown = -1;
                for (BodyPartsInfo info : bodyPartsList) {
                    if (!TextUtils.isEmpty(ExamLabels.getDisplayName(info)) && ++shown == position) {
                        selectedProbe = info;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With type 0 this returns display names; with any other type it returns English exam names.
     * Empty names are skipped in both cases. The list is fetched lazily if still null, and a null
     * registry result yields an empty list plus an error log.
     */
    public  ArrayList<String> getExamNames(int type) {
        ArrayList<String> examNames = new ArrayList<>();

        if(bodyPartsList == null) {
            bodyPartsList = MyApplication.probeRegistry.getExams(MyApplication.getCurrentProberName(0));
        }
        if (bodyPartsList != null) {
            BodyPartsInfo[] probeInfos = new BodyPartsInfo[bodyPartsList.size()];
            bodyPartsList.toArray(probeInfos);

            if (type == 0) { // 获取探头的显示名
                for (int itemPtr = 0; itemPtr < probeInfos.length; itemPtr++) {
                    String disPlayName = ExamLabels.getDisplayName(probeInfos[itemPtr]);
                    if (!TextUtils.isEmpty(disPlayName)) {
                        examNames.add(disPlayName);
                    }
                }
            } else { // 获取探头的英文名
                for (int itemPtr = 0; itemPtr < probeInfos.length; itemPtr++) {
                    String examName_EN = probeInfos[itemPtr].getExamName_EN();
                    if (!TextUtils.isEmpty(examName_EN)) {
                        examNames.add(examName_EN);
                    }
                }
            }

        } else {
            LogUtils.logError(tag, "未获取到 探头信息列表 ");
        }

        return examNames;
    }

    @OnClick(R.id.confirm_button)
    public void OnClick(View view){
        switch (view.getId()){

            case R.id.confirm_button :
                hideSoftInput();
                if(selectedProbe == null){
                    Toast.makeText(this,getResources().getString(R.string.error_inof_probe_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A probe incompatible with the patient's history opens a central dialog and
                // aborts without changing the patient.
                if(!NewPatientActivity.isProbeCompatible(patient,selectedProbe)){
                    showCentralDialog("","选择的动物种类与历史冲突",null,"",null);
                    return;
                }

                // The current item count becomes the new item's index, so after the append,
                // getCheckInfoItemSize() − 1 equals this position.
                final int position = patient.getCheckInfoItemSize();

                final String temporaryPatientLabel = getResources().getString(R.string.temporary_patient);
                // A temporary patient must be given a real name: an empty name or one still
                // containing the temporary label aborts with a toast.
                if(patient.getPatientName().contains(temporaryPatientLabel) || patient.getPatientName().contains("NAME_TEMP_PATIENT")){
                    final String name = newpatientName.getText().toString().trim();
                    if(TextUtils.isEmpty(name) || name.contains(temporaryPatientLabel)){
                        ToastUtils.showToast(ModifyPatientNewInofActivity.this,getResources().getString(R.string.error_inof_name_not_found));
                        return;
                    }
                    patient.setPatientName(name);
                }
                String remark = etModifyPatientRemark.getText().toString().trim();
                String other = tvModifyPatientOther.getText().toString().trim();

                CheckInfoItem checkInfo = new CheckInfoItem( selectedProbe, examId, null, position, patient.getUUID_Non_Null(),"" );
                checkInfo.setRemark(remark);
                checkInfo.setOtherNotes(other);

                // The item is added in memory first, so MyApplication sees the new exam even when
                // nothing is written to the database.
                patient.addCheckInfoItem(checkInfo);
                MyApplication.setCheckInfo(patient);
                MyApplication.setCurrentItemNum(patient.getCheckInfoItemSize() - 1);
                // Persistence happens only when the patient has a non-empty ID. The patient row is
                // updated with a fresh change time, then the new item is inserted.
                if(!TextUtils.isEmpty(patient.getPatientID())){
                    //更新目标时间是当前系统时间
                    patient.setCH_Time_Constraint(System.currentTimeMillis());
                    DaoUtils.updatePatientInfo(patient, false);
                    DaoUtils.insertCheckInfoItems(Arrays.asList(checkInfo));
                }
                Intent intent = new Intent(ModifyPatientNewInofActivity.this, PatientsInfoActivity.class);
                // "toFinish" tells the caller to close as well.
                intent.putExtra("toFinish",true);
                setResult(RESULT_OK,intent);
                finish();
        }

    }

}
