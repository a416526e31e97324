/*
 * Collects a new user's name, password, phone number and three security questions with answers,
 * validates them and stores the user through the app's DAO session. onCreate reads the caller and
 * creator from the intent to decide which account kinds may be chosen; refresh then fills the
 * question arrays that initialize turns into spinner adapters. Spinner listeners keep the chosen
 * questions in fields that submitRegistration reads when the next button is pressed, and a zero
 * result leads on to login or simply closes. Registering an administrator while an ordinary
 * administrator exists overwrites that record instead of adding one.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.AdminInfo;
import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;

public class RegistrationPageActivity extends BaseActivity {
    @BindView(R.id.rb_registration_kind_admin)
    RadioButton rbRegistrationKindAdmin;
    @BindView(R.id.rb_registration_kind_general)
    RadioButton rbRegistrationKindGeneral;
    @BindView(R.id.rg_registration_kind)
    RadioGroup rgRegistrationKind;
    @BindView(R.id.et_registration_name)
    EditText etRegistrationName;
    @BindView(R.id.et_registration_password)
    EditText etRegistrationPassword;
    @BindView(R.id.et_registration_password_again)
    EditText etRegistrationPasswordAgain;
    @BindView(R.id.et_registration_phone_number)
    EditText etRegistrationPhoneNumber;
    @BindView(R.id.et_registration_question1)
    Spinner etRegistrationQuestion1;
    @BindView(R.id.ll_registration_question_1)
    LinearLayout llRegistrationQuestion1;
    @BindView(R.id.et_registration_question_1)
    EditText etRegistrationQuestion_1;
    @BindView(R.id.et_registration_answer1)
    EditText etRegistrationAnswer1;
    @BindView(R.id.et_registration_question2)
    Spinner etRegistrationQuestion2;
    @BindView(R.id.et_registration_question_2)
    EditText etRegistrationQuestion_2;
    @BindView(R.id.ll_registration_question_2)
    LinearLayout llRegistrationQuestion2;
    @BindView(R.id.et_registration_answer2)
    EditText etRegistrationAnswer2;
    @BindView(R.id.et_registration_question3)
    Spinner etRegistrationQuestion3;
    @BindView(R.id.et_registration_question_3)
    EditText etRegistrationQuestion_3;
    @BindView(R.id.ll_registration_question_3)
    LinearLayout llRegistrationQuestion3;
    @BindView(R.id.et_registration_answer3)
    EditText etRegistrationAnswer3;
    @BindView(R.id.bt_registration_question_next)
    Button btRegistrationSubmit;
    @BindView(R.id.bt_registration_question_last)
    Button btRegistrationOut;
    private boolean adminMode;
    /**
     * Locale-independent marker stored in a selectedQuestion field when a spinner's localized
     * 'other' entry is chosen; submitRegistration compares against it to switch to the typed
     * question text.
     */
    String otherOption = "-other-";
    private String[] questionOptions1;
    private String[] questionOptions2;
    private String[] questionOptions3;
    /**
     * Holds the text of each spinner's current choice, or otherOption. It stays null until that
     * spinner's listener first runs, and submitRegistration treats null as an empty question.
     */
    private String selectedQuestion1;
    private String selectedQuestion2;
    private String selectedQuestion3;
    /**
     * Name of the calling screen from the 'from' extra; it decides both which account kinds are
     * offered and whether leaving goes through the login screen.
     */
    private String fromActivity;
    /**
     * Account taken from the 'Creator' extra; it supplies the creator UUID stored with the new
     * user and decides whether the kind choice stays open.
     */
    private UserInfo creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_page);
        ButterKnife.bind(this);
        adminMode = getIntent().getBooleanExtra("isAdmin", false);
        fromActivity = getIntent().getStringExtra("from");
        // Opened from splash or login, the account must be an administrator, so admin is checked
        // and both choices are locked. These radio changes happen before initialize attaches the
        // group listener, so they raise no dialog.
        if ("SplashScreenActivity".equals(fromActivity) || "LoginAcitvity".equals(fromActivity)) {
            rbRegistrationKindAdmin.setChecked(true);
            rbRegistrationKindAdmin.setEnabled(false);
            rbRegistrationKindGeneral.setEnabled(false);
        } else {
            // Other callers start on a general account; only a super manager may switch kind, and
            // anyone else is locked to general. With no creator extra the radios keep their layout
            // state.
            creator = (UserInfo) getIntent().getSerializableExtra("Creator");
            if (creator != null) {
                rbRegistrationKindGeneral.setChecked(true);
                boolean isSuper = creator.getIsSuperManager();
                if (isSuper) {
                    rbRegistrationKindAdmin.setEnabled(true);
                    rbRegistrationKindGeneral.setEnabled(true);
                } else {
                    rbRegistrationKindAdmin.setEnabled(false);
                    rbRegistrationKindGeneral.setEnabled(false);
                }
            }
        }
        // refresh must come first, because initialize builds the spinner adapters from the arrays
        // that refresh fills, and those would still be null otherwise.
        refresh();
        initialize();
    }

    @OnClick({R.id.bt_registration_question_next, R.id.bt_registration_question_last})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_registration_question_next:
                // Every field is trimmed, so input made only of spaces counts as empty in the
                // checks that follow.
                String name = etRegistrationName.getText().toString().trim();
                String passwd = etRegistrationPassword.getText().toString().trim();
                String passwdAgain = etRegistrationPasswordAgain.getText().toString().trim();
                String phoneNumber = etRegistrationPhoneNumber.getText().toString().trim();
                String answer1 = etRegistrationAnswer1.getText().toString().trim();
                String answer2 = etRegistrationAnswer2.getText().toString().trim();
                String answer3 = etRegistrationAnswer3.getText().toString().trim();
                boolean isAdmin = rbRegistrationKindAdmin.isChecked();
                // Falls back to an empty string both when there is no creator and when it has no
                // UUID, so the stored creator UUID is never null.
                String creatorUUID;
                if (null == creator) {
                    creatorUUID = "";
                } else {
                    if (null == creator.getUUID()) {
                        creatorUUID = "";
                    } else {
                        creatorUUID = creator.getUUID();
                    }
                }
                int code = submitRegistration(name, passwd, passwdAgain, phoneNumber, answer1, answer2, answer3, creatorUUID, isAdmin);
                // A non-zero code means a check failed and its toast was already shown, so the
                // screen stays open for correction.
                if (0 == code) {
                    // Callers from manager settings return to their own screen through finish
                    // alone; every other caller is sent to the login screen first.
                    if (!"ManagerSettingAcitvity".equals(fromActivity)) {
                        Intent intent = new Intent(this, LoginAcitvity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.bt_registration_question_last:
                String title1 = "";
                // Leaving asks for confirmation. Cancel only dismisses the dialog, while retrieve
                // leaves the same way a successful registration does.
                RegistrationPageActivity.this.showCentralDialog(title1, ResourceUtils.getString(R.string.login_Title_ToExit), "", "", new BaseActivity.DialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog){
                        if (!"ManagerSettingAcitvity".equals(fromActivity)) {
                            Intent intent = new Intent(RegistrationPageActivity.this, LoginAcitvity.class);
                            startActivity(intent);
                        }
                        finish();
                    }

                });
                break;
        }
    }

    /**
     * Checks the inputs in a fixed order and returns the code of the first failure: -1 empty name,
     * -2 name taken, -3 empty password, -4 length outside 6 to 20, -5 confirmation differs, -6 to
     * -8 missing question or answer one to three. Returns 0 once the user is stored, whether
     * inserted or written over an existing administrator.
     */
    private int submitRegistration(String name, String passwd, String passwdAgain, String phoneNumber, String answer1, String answer2, String answer3, String creatorUUID, boolean isAdmin) {
        AppDaoSession mDaoSession = MyApplication.getDaoSession();
        int code = 0;
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getString(R.string.Registration_NameIsEmpty));

            code = -1;
            return code;
        } else {
            // Any existing row whose user name equals the trimmed name blocks registration with
            // -2.
            QueryBuilder<UserInfo> nameQuery = mDaoSession.queryBuilder(UserInfo.class).where(UserInfoDao.Properties.UserName.eq(name));
            List<UserInfo> users = nameQuery.list();
            if (users.size() > 0) {
                ToastUtils.showToast(getString(R.string.Registration_RepeatName));
                code = -2;
                return code;
            }
        }
        if (TextUtils.isEmpty(passwd)) {
            ToastUtils.showToast(getString(R.string.Registration_PasswordIsEmpty));
            code = -3;
            return code;
        } else {
            // Length is counted after trimming: 'abc12' has 5 characters and returns -4, while 6
            // through 20 characters go on to the confirmation check.
            if (passwd.length() < 6 || passwd.length() > 20) {
                ToastUtils.showToast(getString(R.string.Registration_PasswordError));
                code = -4;
                return code;
            }

            if (!passwd.equals(passwdAgain)) {
                ToastUtils.showToast(getString(R.string.Registration_PasswordError2));
                code = -5;
                return code;
            }

        }
        if (TextUtils.isEmpty(phoneNumber)) {

        }
        // With the marker selected, the question comes from the matching free-text box; otherwise
        // it comes from the spinner text. A blank typed question is then rejected like a missing
        // one.
        String question1 = otherOption.equals(selectedQuestion1) ? etRegistrationQuestion_1.getText().toString().trim() : selectedQuestion1;
        String question2 = otherOption.equals(selectedQuestion2) ? etRegistrationQuestion_2.getText().toString().trim() : selectedQuestion2;
        String question3 = otherOption.equals(selectedQuestion3) ? etRegistrationQuestion_3.getText().toString().trim() : selectedQuestion3;
        if (TextUtils.isEmpty(question1) || TextUtils.isEmpty(answer1)) {
            ToastUtils.showToast(getString(R.string.Registration_ProblemIsEmpty));
            code = -6;
            return code;
        }
        if (TextUtils.isEmpty(question2) || TextUtils.isEmpty(answer2)) {
            ToastUtils.showToast(getString(R.string.Registration_ProblemIsEmpty2));
            code = -7;
            return code;
        }
        if (TextUtils.isEmpty(question3) || TextUtils.isEmpty(answer3)) {
            ToastUtils.showToast(getString(R.string.Registration_ProblemIsEmpty3));
            code = -8;
            return code;
        }
        // Both timestamps come from the current time, and the rest of the record is built from the
        // validated inputs and the creator UUID.
        AdminInfo.User user = new AdminInfo.User(System.currentTimeMillis(), System.currentTimeMillis(), false
                , isAdmin, name, passwd, true, true, phoneNumber, question1, question2, question3
                , answer1, answer2, answer3, creatorUUID);
        if (isAdmin) {
            // An existing ordinary administrator is overwritten in place instead of adding another one
            QueryBuilder<UserInfo> queryAdminInfo = mDaoSession.queryBuilder(UserInfo.class).where(UserInfoDao.Properties.IsManager.eq(true)).where(UserInfoDao.Properties.IsSuperManager.eq(false));
            // Only ordinary administrators are counted; super managers never match this query and
            // are left untouched.
            long count = queryAdminInfo.count();
            if (count > 0L) {
                List<UserInfo> users = queryAdminInfo.list();
                for (int i = 0; i < users.size(); i++) {
                    UserInfo userInfo = users.get(i);
                    if (null != userInfo) {
                        String uuid = userInfo.getUUID();
                        DaoUtils.copyUserInfo(userInfo, user);
                        // The UUID is saved before copying and written back after, so each updated
                        // row keeps its own UUID whatever the copy sets.
                        userInfo.setUUID(uuid);
                        DaoUtils.updateUser(userInfo);
                    }
                }
                // Returning here skips the insert below, so the number of ordinary administrators
                // does not grow.
                return code;
            }
        }
        // Reached for general accounts, and for administrators when no ordinary administrator
        // exists yet.
        DaoUtils.insertUser(user);
        return code;
    }

    @Override
    public void refresh() {
        // Each array holds four fixed questions followed by the shared 'other' entry. The strings
        // come from resources, so they follow the current locale.
        questionOptions1 = new String[]{getString(R.string.Registration_Questions1_1),
                getString(R.string.Registration_Questions1_2),
                getString(R.string.Registration_Questions1_3),
                getString(R.string.Registration_Questions1_4),
                getString(R.string.Registration_Questions_Other)
        };
        questionOptions2 = new String[]{getString(R.string.Registration_Questions2_1),
                getString(R.string.Registration_Questions2_2),
                getString(R.string.Registration_Questions2_3),
                getString(R.string.Registration_Questions2_4),
                getString(R.string.Registration_Questions_Other)
        };
        questionOptions3 = new String[]{getString(R.string.Registration_Questions3_1),
                getString(R.string.Registration_Questions3_2),
                getString(R.string.Registration_Questions3_3),
                getString(R.string.Registration_Questions3_4),
                getString(R.string.Registration_Questions_Other)
        };
    }


    @Override
    public void initialize() {
        // Picking admin while an ordinary administrator exists shows a dialog. Cancel switches
        // back to general; retrieve keeps admin, and submitting then overwrites that
        // administrator.
        rgRegistrationKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case R.id.rb_registration_kind_admin:
                        QueryBuilder<UserInfo> builder = MyApplication.getDaoSession().queryBuilder(UserInfo.class).where(UserInfoDao.Properties.IsManager.eq(true))
                                .where(UserInfoDao.Properties.IsSuperManager.eq(false));
                        long count = builder.count();
                        if (count > 0) {
                            String message = getString(R.string.app_name);

                            RegistrationPageActivity.this.showCentralDialog("", message, "", "", new BaseActivity.DialogListener() {

                                @Override
                                public void onRetrieve(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    rbRegistrationKindGeneral.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                }

            }
        });
        // Each spinner gets its own option array, so the three question lists differ except for
        // the final 'other' entry.
        ArrayAdapter<String> spinnerAdapterQuestion = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, questionOptions1);
        spinnerAdapterQuestion.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        etRegistrationQuestion1.setAdapter(spinnerAdapterQuestion);
        etRegistrationQuestion1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing the localized 'other' entry stores the marker and shows the free-text
                // row. Any other choice hides the row, and submitRegistration then ignores its
                // typed text.
                selectedQuestion1 = adapterView.getSelectedItem().toString();
                if(Objects.equals(getString(R.string.Registration_Questions_Other), selectedQuestion1)){
                    selectedQuestion1 = otherOption;
                    llRegistrationQuestion1.setVisibility(View.VISIBLE);
                }else{
                    llRegistrationQuestion1.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> spinnerAdapterQuestion2 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, questionOptions2);
        spinnerAdapterQuestion2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        etRegistrationQuestion2.setAdapter(spinnerAdapterQuestion2);
        etRegistrationQuestion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same handling as the first spinner, for question two and its free-text row.
                selectedQuestion2 = adapterView.getSelectedItem().toString();
                if(Objects.equals(getString(R.string.Registration_Questions_Other), selectedQuestion2)){
                    selectedQuestion2 = otherOption;
                    llRegistrationQuestion2.setVisibility(View.VISIBLE);
                }else{
                    llRegistrationQuestion2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> spinnerAdapterQuestion3 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, questionOptions3);
        spinnerAdapterQuestion3.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        etRegistrationQuestion3.setAdapter(spinnerAdapterQuestion3);
        etRegistrationQuestion3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same handling again, for question three and its free-text row.
                selectedQuestion3 = adapterView.getSelectedItem().toString();
                if(Objects.equals(getString(R.string.Registration_Questions_Other), selectedQuestion3)){
                    selectedQuestion3 = otherOption;
                    llRegistrationQuestion3.setVisibility(View.VISIBLE);
                }else{
                    llRegistrationQuestion3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
