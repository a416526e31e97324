/*
 * Lets a user set a new password. The user record arrives in the launching intent; the submit
 * handler checks the two entries, saves the record through DaoUtils and closes the screen two
 * seconds later, while the out button closes it at once.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class UserInfoChangeActivity extends BaseActivity {

    @BindView(R.id.et_change_password)
    EditText etChangePassword;
    @BindView(R.id.et_change_password_again)
    EditText etChangePasswordAgain;
    @BindView(R.id.bt_change_submit)
    Button btChangeSubmit;
    @BindView(R.id.bt_change_out)
    Button btChangeOut;
    /**
     * Read from the "UserInfo" extra in refresh; null when the intent carries none.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        ButterKnife.bind(this);

        refresh();
    }

    @Override
    public void refresh() {
        Intent intent = getIntent();
        user = (UserInfo) intent.getSerializableExtra("UserInfo");
    }


    @OnClick({R.id.bt_change_submit, R.id.bt_change_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_change_submit:
                // Runs before validation, so the flag is reset to false even when the input is
                // rejected. It is set back to true only after a successful save for a super
                // manager.
                PreferenceUtils.refreshAdminRandomNum(false);
                String password = etChangePassword.getText().toString().trim();
                String password2 = etChangePasswordAgain.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.Registration_PasswordIsEmpty));
                    return;
                }
                // Length must be 7 to 20 characters after trimming: "abcdef" (6) is rejected, and
                // a 20-character entry passes.
                if (password.length() < 7 || password.length() > 20) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.Registration_PasswordError));
                    return;
                }
                // The confirmation is also compared after trimming, so trailing spaces in either
                // field do not cause a mismatch.
                if (!password.equals(password2)) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.Registration_PasswordError2));
                    return;
                }
                if (user != null) {
                    user.setPassword(password);
                }
                DaoUtils.updateUser(user);
                if (user.getIsSuperManager()) PreferenceUtils.refreshAdminRandomNum(true);

                ToastUtils.showToast(ResourceUtils.getString(R.string.Registration_PasswordChange));
                // The screen closes 2000 ms after the success toast. The Handler posts to the main
                // looper because this code runs in a click callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case R.id.bt_change_out:
                finish();
                break;
        }
    }
}
