/*
 * Lets a forgotten password be set anew once the user's identity is proven. onViewClicked handles
 * each click by view id, and showStep keeps only one of the three panels visible. findUser reads
 * users from the database session of MyApplication. The user found in the name step is kept in
 * userInfo for the answer check, while the admin path looks the user up again from the name field.
 * lastStep remembers where the admin panel's back button returns, and both successful paths end in
 * toChangePassword, which hands the user on and closes this page.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.List;

/**
 * @Description  : 找回密码页面
 * Three steps on one page: the user names himself (and his phone number when he gave one at
 * registration), then answers his three security questions; or an administrator signs in for
 * him. Either way the password is then set anew on UserInfoChangeActivity. A super administrator
 * who forgot his own password goes to PasswordRecovered_Admin_Activity.
 */
public class PasswordRecoveredActivity extends BaseActivity {

    @BindView(R.id.et_registration_name)
    EditText etRegistrationName;
    @BindView(R.id.et_registration_phone_number)
    EditText etRegistrationPhoneNumber;
    @BindView(R.id.et_registration_question1)
    TextView etRegistrationQuestion1;
    @BindView(R.id.et_registration_answer1)
    EditText etRegistrationAnswer1;
    @BindView(R.id.et_registration_question2)
    TextView etRegistrationQuestion2;
    @BindView(R.id.et_registration_answer2)
    EditText etRegistrationAnswer2;
    @BindView(R.id.et_registration_question3)
    TextView etRegistrationQuestion3;
    @BindView(R.id.et_registration_answer3)
    EditText etRegistrationAnswer3;
    /**
     * Despite their names, this field and the next two are the question step's next button, the
     * question step's back button and the user step's next button.
     */
    @BindView(R.id.bt_registration_question_next)
    Button btRegistrationSubmit;
    @BindView(R.id.bt_registration_question_last)
    Button btRegistrationOut;
    @BindView(R.id.bt_registration_user_next)
    Button btRegistrationSearch;
    @BindView(R.id.ll_registration_info)
    LinearLayout llRegistrationInfo;
    @BindView(R.id.ll_registration_question)
    LinearLayout llRegistrationQuestion;
    @BindView(R.id.et_registration_admin_name)
    EditText etRegistrationAdminName;
    @BindView(R.id.et_registration_admin_password)
    EditText etRegistrationAdminPassword;
    @BindView(R.id.ll_registration_admin)
    LinearLayout llRegistrationAdmin;
    @BindView(R.id.bt_registration_admin_next)
    Button btRegistrationAdminNext;
    @BindView(R.id.bt_registration_admin_last)
    Button btRegistrationAdminLast;
    @BindView(R.id.tv_registration_forgot_password)
    TextView tvRegistrationForgotPassword;
    @BindView(R.id.tv_registration_from_admin)
    TextView tvRegistrationFromAdmin;
    @BindView(R.id.bt_registration_user_cancel)
    Button btRegistrationUserCancel;
    @BindView(R.id.tv_registration_from_admin2)
    TextView tvRegistrationFromAdmin2;

    //要找回密码的用户
    private UserInfo userInfo;
    //管理员页面返回时回到的页面
    private View lastStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovered);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getString(R.string.Password_Recovered_Title));

        // The page always starts at the name step, and showStep hides the other two panels.
        showStep(llRegistrationInfo);
    }

    /**
     * Shows exactly one of the three panels, picked by reference comparison, and hides the other
     * two; any other view passed in hides all three.
     */
    private void showStep(View step) {
        llRegistrationInfo.setVisibility(step == llRegistrationInfo ? View.VISIBLE : View.GONE);
        llRegistrationQuestion.setVisibility(step == llRegistrationQuestion ? View.VISIBLE : View.GONE);
        llRegistrationAdmin.setVisibility(step == llRegistrationAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * The user of the name given, or null. A phone number, when given, must be the one stored.
     */
    public UserInfo findUser(String name, String phone) {
        // Only the user name is queried. With several users of that name, only the first one
        // returned is checked, and no match gives null.
        List<UserInfo> list = MyApplication.getDaoSession().queryBuilder(UserInfo.class)
                .where(UserInfoDao.Properties.UserName.eq(name))
                .list();
        if (list.size() == 0) {
            return null;
        }
        UserInfo user = list.get(0);
        // An empty phone skips the check. A given phone must equal the stored number exactly, so a
        // user with no stored number cannot be found once a phone is entered.
        if (!TextUtils.isEmpty(phone) && !phone.equals(user.getPhoneNumber())) {
            return null;
        }
        return user;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_registration_user_next: {
                String name = etRegistrationName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(getString(R.string.Registration_NameIsEmpty));
                    return;
                }
                // The phone field is optional: its trimmed text goes to findUser, which checks it
                // only when it is not empty.
                userInfo = findUser(name, etRegistrationPhoneNumber.getText().toString().trim());
                if (userInfo == null) {
                    ToastUtils.showToast(getString(R.string.Password_Recovered_NoUser));
                    return;
                }
                etRegistrationQuestion1.setText(userInfo.getQuestion1());
                etRegistrationQuestion2.setText(userInfo.getQuestion2());
                etRegistrationQuestion3.setText(userInfo.getQuestion3());
                // Answers left over from an earlier lookup are cleared so they are not checked
                // against this user.
                etRegistrationAnswer1.setText("");
                etRegistrationAnswer2.setText("");
                etRegistrationAnswer3.setText("");
                showStep(llRegistrationQuestion);
                break;
            }
            case R.id.bt_registration_question_next:
                // Guards the comparison below against a missing user by going back to the name
                // step.
                if (userInfo == null) {
                    showStep(llRegistrationInfo);
                    return;
                }
                // All three trimmed answers must equal the stored ones exactly, letter case
                // included, and a stored null answer never matches.
                if (etRegistrationAnswer1.getText().toString().trim().equals(userInfo.getAnswer1())
                        && etRegistrationAnswer2.getText().toString().trim().equals(userInfo.getAnswer2())
                        && etRegistrationAnswer3.getText().toString().trim().equals(userInfo.getAnswer3())) {
                    toChangePassword(userInfo);
                } else {
                    ToastUtils.showToast(getString(R.string.Password_Recovered_AnswerError));
                }
                break;
            case R.id.bt_registration_question_last:
                // userInfo is kept here; the next lookup on the name step replaces it.
                showStep(llRegistrationInfo);
                break;
            case R.id.tv_registration_from_admin:
            case R.id.tv_registration_from_admin2:
                // Remembers which user step was showing so the admin step's back button returns to
                // it.
                lastStep = llRegistrationInfo.getVisibility() == View.VISIBLE ? llRegistrationInfo : llRegistrationQuestion;
                etRegistrationAdminName.setText("");
                etRegistrationAdminPassword.setText("");
                showStep(llRegistrationAdmin);
                break;
            case R.id.bt_registration_admin_next: {
                // The user comes from the name step's field, not from userInfo, and is found by
                // name alone, so the admin path needs neither a phone number nor answers.
                String name = etRegistrationName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(getString(R.string.Registration_NameIsEmpty));
                    return;
                }
                UserInfo user = findUser(name, null);
                if (user == null) {
                    ToastUtils.showToast(getString(R.string.Password_Recovered_NoUser));
                    return;
                }
                UserInfo admin = findUser(etRegistrationAdminName.getText().toString().trim(), null);
                String adminPassword = etRegistrationAdminPassword.getText().toString();
                // An unknown admin and a wrong password show the same message, and the password is
                // compared untrimmed and exactly.
                if (admin == null || !adminPassword.equals(admin.getPassword())) {
                    ToastUtils.showToast(getString(R.string.login_NameOrPasswordError));
                    return;
                }
                if (!canUnlock(admin, user)) {
                    ToastUtils.showToast(getString(R.string.Password_Recovered_NoRight));
                    return;
                }
                toChangePassword(user);
                break;
            }
            case R.id.bt_registration_admin_last:
                // Falls back to the name step while no step has been remembered.
                showStep(lastStep == null ? llRegistrationInfo : lastStep);
                break;
            case R.id.tv_registration_forgot_password:
                // Finishing here means Back from the admin recovery page does not come back to
                // this one.
                startActivity(new Intent(this, PasswordRecovered_Admin_Activity.class));
                finish();
                break;
            case R.id.bt_registration_user_cancel:
                finish();
                break;
        }
    }

    /**
     * A super administrator may set any password anew, an administrator those of the users that are
     * not super administrators (the users account management shows him).
     */
    public static boolean canUnlock(UserInfo admin, UserInfo user) {
        // The flags are Boolean objects, and TRUE.equals treats null as false. For example, an
        // admin with isManager true and a user whose isSuperManager is null gives true; if that
        // user's flag is true, the result is false.
        if (Boolean.TRUE.equals(admin.getIsSuperManager())) {
            return true;
        }
        return Boolean.TRUE.equals(admin.getIsManager()) && !Boolean.TRUE.equals(user.getIsSuperManager());
    }

    private void toChangePassword(UserInfo user) {
        Intent intent = new Intent(this, UserInfoChangeActivity.class);
        // The user travels under the key "UserInfo". Putting an object extra this way compiles
        // only if UserInfo is Serializable or Parcelable.
        intent.putExtra("UserInfo", user);
        startActivity(intent);
        // Finishing means Back from the change page does not return to this recovery page.
        finish();
    }
}
