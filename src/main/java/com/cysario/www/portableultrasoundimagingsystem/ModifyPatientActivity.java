/*
 * Edits an existing patient record passed in the launching Intent under "SendModify". onCreate
 * loads that PatientInfo into the form, hides the probe, exam and modify sections, and wires the
 * listeners. Birthday and age are linked: picking a date computes the age and stores the birthday
 * as a hyphen-formatted string, while typing an age that differs from the last computed one clears
 * the birthday. On confirm, a changed ID is checked for duplicates and the fields are written back
 * into the same PatientInfo object. The app's current check info is replaced when the UUIDs match,
 * and the record is saved through DaoUtils.updatePatientInfo before the screen closes.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.customercontrol.MaxLengthTextWatcher;
import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.customercontrol.MyEditText;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class ModifyPatientActivity extends BaseActivity {

    // UI references.
    private EditText patientIdEdit;
    private MyEditText patientNameEdit;
    private TextView birthTimeText;
    private RadioGroup genderGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private RadioButton unknownRadio;
    private TextView birthdayText;
    private EditText ageEdit;
    private EditText remarkEdit;
    private TextView remarkCountText;
    private EditText otherEdit;
    private Button confirmButton;

    private View loginForm;
    private View loginProgress;

    private static final String[] EMPTY_STRINGS = new String[0];
    private SharedPreferences prefs=null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * Counter read from the "PatientInfoID" preference and incremented once in onCreate. It is
     * written back only when confirm is pressed, so leaving via the back button does not advance
     * the stored value.
     */
    private int patientInfoId=0;
    private PatientInfo patient;
    private MyDatePickerDialog datePickerDialog;

    private String[] genderNames;
    /**
     * age holds the last age computed from a picked date and starts at 0; the age watcher compares
     * the typed text against it.
     */
    private int year, month, day,age;
    /**
     * birthday is the value saved on confirm. It starts as the patient's stored birthday and
     * becomes null once a differing age is typed.
     */
    private String defaultBirthday = null, birthday = null;
    /**
     * Set to "M", "F" or "U" on confirm; if no radio button is checked the switch leaves it
     * unchanged, which is null on the first confirm.
     */
    private String gender;
    private BodyPartsInfo[] probeInfos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient);

        // Show the infor_back button in the action bar.
        showBackButton();
        setActionBarTitle(getString(R.string.title_activity_modify_patient));

        //获取患者信息
        Intent intent = getIntent();
        // Every later step dereferences patient, so the launching Intent must carry a PatientInfo
        // under "SendModify".
        patient = (PatientInfo) intent.getSerializableExtra("SendModify");

        prefs = getSharedPreferences("ProbeParamSetting",MODE_PRIVATE);
        // Same preferences file as prefs, opened a second time to get the editor used on confirm.
        prefsEditor = getSharedPreferences("ProbeParamSetting",MODE_PRIVATE).edit();

        // 获取当前时间
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        //默认出生日期
        defaultBirthday = DateUtils.formatDateHyphen(year, month, day);

        //当前患者信息ID
        patientInfoId=prefs.getInt("PatientInfoID",0);//更新patientInfoId的内容
        DecimalFormat df = new DecimalFormat("0000");//定义格式
        // Example: a stored value of 6 becomes 7 here and formats as "0007" with the "0000"
        // pattern.
        patientInfoId++;
        String id=df.format(patientInfoId);//格式化ID

        // 设置默认值
        patientIdEdit = (EditText) findViewById(R.id.newpatient_ID);
        // While the ID field has focus, the patient's original ID is shown as the hint, so it
        // stays visible if the user clears the field.
        patientIdEdit .setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    //获得焦点的实现
                    Log.e("tag","hasFocushasFocushasFocushasFocushasFocus");
                    patientIdEdit.setHint(patient.getPatientID());
                }else{
                    //失去焦点的实现
                    patientIdEdit.setHint(null);
                }
            }
        });
        patientIdEdit.setText(patient.getPatientID());
        patientNameEdit = (MyEditText) findViewById(R.id.newpatient_name);
        patientNameEdit.setText(patient.getShowPatientName(this));
        birthTimeText = (TextView) findViewById(R.id.newpatient_time);
        // The exam time is stored as a string of epoch milliseconds; Long.valueOf throws
        // NumberFormatException if it is not numeric.
        birthTimeText.setText(DateUtils.formatDateOfMillis(Long.valueOf(patient.getExamTime()).longValue()));

        manRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_woman);
        unknownRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_unknown);
        genderGroup = (RadioGroup) findViewById(R.id.rg_mypatientgender);

        otherEdit = (EditText) findViewById(R.id.tv_modify_patient_other);
        otherEdit.setText(patient.getOtherInof());
        remarkEdit = (EditText) findViewById(R.id.et_modify_patient_remark);
        remarkCountText = (TextView) findViewById(R.id.tv_modify_patient_remark_num);
        // The watcher is attached before the remark is preloaded, so it also sees the initial
        // text.
        remarkEdit.addTextChangedListener(new MaxLengthTextWatcher(500, remarkCountText, remarkEdit));//字符限制
        remarkEdit.setText(patient.getRemark());

        genderNames =getResources().getStringArray(R.array.GenderList);//获取性别列表里面的数据

        //根据男女标示修改性别 (stored as "M", "F" or "U", as the confirm button saves it)
        if (patient.getGender()!=null){
            if ((patient.getGender().equals("M")) || (patient.getGender().equals("male"))){
                manRadio.setChecked(true);
            }else if ((patient.getGender().equals("F")) || (patient.getGender().equals("female"))){
                womanRadio.setChecked(true);
            }else {
                unknownRadio.setChecked(true);
            }
        }

        ageEdit=(EditText) findViewById(R.id.mypatientage);
        // The age is preloaded before its watcher is attached. If the order were reversed, this
        // setText would fire the watcher while birthdayText is still null.
        ageEdit.setText(patient.getAge());

        //获取探头名
        TextView mypatientprobe = (TextView) findViewById(R.id.et_mypatientprobe);
        mypatientprobe.setText(MyApplication.getCurrentProberName(0));

        //监听修改年龄动作
        ageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //监听根据输入的年龄来显示日期
                if(!s.toString().equals(""+age+"")){
                    birthdayText.setText(getResources().getString(R.string.patient_NoBirth));
                    birthday = null;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout ll_patientprobe=(LinearLayout) findViewById(R.id.ll_patientprobe);
        ImageView iv_patientprobe=(ImageView) findViewById(R.id.iv_patientprobe);
        ll_patientprobe.setVisibility(View.GONE);
        iv_patientprobe.setVisibility(View.GONE);

        LinearLayout ll_patientexam=(LinearLayout) findViewById(R.id.ll_patientexam);
        ImageView iv_patientexam=(ImageView) findViewById(R.id.iv_patientexam);
        ll_patientexam.setVisibility(View.GONE);
        iv_patientexam.setVisibility(View.GONE);

        View ll_modify_patient = findViewById(R.id.ll_modify_patient);
        ll_modify_patient.setVisibility(View.GONE);

        birthdayText = (TextView) findViewById(R.id.mypatientbirth);
        birthdayText.setText(patient.getBirthday());//显示出生日期
        // The field starts as the stored birthday, so confirming without touching age or date
        // saves the birthday unchanged.
        birthday = patient.getBirthday();
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, preset to today with today as the maximum,
                // so future birthdays cannot be chosen.
                datePickerDialog = new MyDatePickerDialog();
                datePickerDialog.setSelectedDate(new Date());
                datePickerDialog.setMaxDate(new Date());
                datePickerDialog.show(getSupportFragmentManager(), "date");

                // The listener is attached after show; its callbacks fire only when the user
                // presses a button.
                datePickerDialog.setListener(new MyDatePickerDialog.DateSelectionListener() {

                    @Override
                    public void onCancel(MyDatePickerDialog dialog) {
                        Toast.makeText(ModifyPatientActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDialog.dismiss();
                    }
                    @Override
                    public void onAccept(MyDatePickerDialog dialog, Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int selectedYear = calendar.get(Calendar.YEAR);
                        int selectedMonth = calendar.get(Calendar.MONTH);
                        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                        String cnBirthday = DateUtils.formatDateChinese(selectedYear, selectedMonth, selectedDay);

                        // 更新新建动物信息的年龄
                        calendar.setTime(new Date());
                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentMonth = calendar.get(Calendar.MONTH);
                        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // Counts full years, with months zero-based. Example: a date 10 years back
                        // in a later month than the current one gives 10 − 1 = 9. A date in the
                        // current year always gives 0.
                        age = 0;
                        if (currentYear == selectedYear) {
                            age = 0;
                        } else if (currentMonth > selectedMonth) {
                            age = currentYear - selectedYear;
                        } else if (currentMonth == selectedMonth && currentDay >= selectedDay) {
                            age = currentYear - selectedYear;
                        } else {
                            age = currentYear - selectedYear - 1;
                        }
                        ageEdit.setText(age + "");
                        // birthday is assigned after the age text changes, so the stored value is
                        // always the hyphen form, whatever form is displayed.
                        birthday = DateUtils.formatDateHyphen(selectedYear, selectedMonth, selectedDay);

                        // In a Chinese locale the Chinese-format date is displayed; otherwise the
                        // hyphen string is shown.
                        if (LanguageUtils.detectLanguage().equals("zh")) {
                            birthdayText.setText(cnBirthday);
                        } else {
                            birthdayText.setText(birthday);
                        }
                        datePickerDialog.dismiss();
                    }
                });
            }
        });


        // 确认按钮
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                String patientID =  patientIdEdit.getText().toString();
                // The duplicate lookup runs on the raw field text before an empty field falls back
                // to the original ID.
                boolean exist = cysaRioImageShowMainActivity.instance.queryProtocol(patientID);
                if(TextUtils.isEmpty(patientID)){
                    patientID = patient.getPatientID();
                }
                //查找数据库是否有相同的ID
                if(!patientID.equals(patient.getPatientID()) && exist){
                    Toast.makeText(ModifyPatientActivity.this,R.string.patient_IDExisted,Toast.LENGTH_SHORT).show();
                    return;
                }
                String patientName = patientNameEdit.getText().toString().trim();
                // An empty name is saved as "Unknow".
                if(TextUtils.isEmpty(patientName)){
                    patientName = "Unknow";
                }
                // If the name still equals the display form, the stored raw name is kept rather
                // than being overwritten by its display form.
                if(patient.getShowPatientName(ModifyPatientActivity.this).equals(patientName)){
                    patientName = patient.getPatientName();
                }
                // Age is saved as the typed text, without a numeric check.
                String age =ageEdit.getText().toString();

                Intent intent = new Intent(ModifyPatientActivity.this, PatientsInfoActivity.class);
                prefsEditor.putInt("PatientInfoID", patientInfoId);//每次取到的值保存
                prefsEditor.apply();

                switch (genderGroup.getCheckedRadioButtonId()){
                    case R.id.rb_mypatientgender_man:
                        gender = "M";
                        break;
                    case R.id.rb_mypatientgender_woman:
                        gender = "F";
                        break;
                    case R.id.rb_mypatientgender_unknown:
                        gender = "U";
                        break;
                    default:
                        break;
                }
                String remark = remarkEdit.getText().toString().trim();
                String other = otherEdit.getText().toString().trim();

                patient.setPatientID(patientID);
                patient.setPatientName(patientName);
                patient.setGender(gender);
                patient.setAge(age);
                patient.setBirthday(birthday);
                patient.setRemark(remark);
                patient.setOtherInof(other);

                // The Intent only carries the RESULT_OK result back to the caller;
                // PatientsInfoActivity is not started here.
                setResult(RESULT_OK,intent);

                // This applies only when the edited patient is the app's current check info. The
                // temporary-patient preference holds its ID when the stored name is
                // "NAME_TEMP_PATIENT", and "" otherwise.
                if(patient.getUUID_Non_Null().equals(MyApplication.getCheckInfo().getUUID_Non_Null())) {
                    MyApplication.setCheckInfo(patient);
                    if (patient.getPatientName().equals("NAME_TEMP_PATIENT")) {
                        PreferenceUtils.setTemporaryPatient(MyApplication.checkInfo.getPatientID());
                    } else {
                        PreferenceUtils.setTemporaryPatient("");
                    }
                }

                // The change time is set before the update so the saved row carries it.
                patient.setCH_Time_Constraint(System.currentTimeMillis());
                DaoUtils.updatePatientInfo(patient, false);
                finish();
            }
        });

        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();
        // The home button closes the screen without writing anything. Edits reach the patient
        // object only on confirm.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Uses the same full-year age rule as the picker's onAccept. This listener always displays the
     * Chinese-format date but stores the hyphen form.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            final Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            age = 0;
            if (currentYear == selectedYear) {
                age = 0;
            } else if (currentMonth > selectedMonth) {
                age = currentYear - selectedYear;
            } else if (currentMonth == selectedMonth && currentDay >= selectedDay) {
                age = currentYear - selectedYear;
            } else {
                age = currentYear - selectedYear - 1;
            }
            ageEdit.setText(age + "");
            String cnBirthday = DateUtils.formatDateChinese(selectedYear, selectedMonth, selectedDay);
            birthdayText.setText(cnBirthday);
            birthday = DateUtils.formatDateHyphen(selectedYear, selectedMonth, selectedDay);
        }
    };



}
