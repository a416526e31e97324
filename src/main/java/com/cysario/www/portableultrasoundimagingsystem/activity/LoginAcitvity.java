/*
 * Runs the login screen. On first start in a process it also shows a non-cancelable dialog with a
 * progress bar that fills over about three seconds. onCreate restores the last user name and saved
 * password from preferences, restores the agreement boxes, and loads the probe settings into a
 * global on MyApplication. On submit, the user must tick both agreement boxes and enter a name and
 * password. The name is then looked up in the UserInfo table and the stored password compared.
 * Success saves the user to MyApplication and preferences, loads several configuration globals and
 * starts the main activity.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.util.AvfBeanLoader;
import com.cysario.www.util.CatheterUtil;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.NoteConfigLoader;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.PunctureGuidanceLoader;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class LoginAcitvity extends BaseActivity {
    @BindView(R.id.imageView_splash_screen)
    ImageView imageViewSplashScreen;

    // pop up view to indicate user a version can run normally
    private static boolean checkShown = false;
    /**
     * The dialog's view references and the Handler that drives its progress are created only when
     * checkShown was false. In every later instance they stay null.
     */
    private ProgressBar checkProgress;
    private TextView checkMessageView;
    private AlertDialog checkDialog = null;
    private Handler checkHandler;

    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_user_password)
    EditText etUserPassword;
    @BindView(R.id.bt_out)
    Button btOut;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.cb_privacy_agreement)
    CheckBox cbPrivacyAgreement;
    @BindView(R.id.tv_privacy_agreement)
    TextView tvPrivacyAgreement;
    @BindView(R.id.cb_registration_information)
    CheckBox cbRegistrationInformation;
    @BindView(R.id.tv_registration_information)
    TextView tvRegistrationInformation;
    @BindView(R.id.cb_save_password)
    CheckBox cbSavePassword;
    @BindView(R.id.tv_forgot_password)
    TextView tvForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // refresh runs before initialize, so cbSavePassword is set while it has no listener yet.
        // Restoring the box therefore does not write the save-password preference back.
        refresh();
        initialize();

        // The probe parameters are loaded once here and published on MyApplication, before the
        // user logs in. flagSet is a field inherited from the base class.
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        flagSet = true;
    }

    @Override
    public void initialize() {
        super.initialize();
        // One stored flag restores both agreement boxes. It is set to true only after a successful
        // login.
        boolean readAndAgree = PreferenceUtils.isReadAndAgree();
        cbPrivacyAgreement.setChecked(readAndAgree);
        cbRegistrationInformation.setChecked(readAndAgree);
        // In debug builds both agreements are pre-ticked and the name and password fields are
        // pre-filled, overriding the values refresh restored.
        if (LogUtils.isDebugBuild()) {
            cbPrivacyAgreement.setChecked(true);
            cbRegistrationInformation.setChecked(true);
            etUserName.setText("aaaaaa");
            etUserPassword.setText("aaaaaa");
        }
        // checkShown is static, so the dialog appears only for the first LoginAcitvity in the
        // process and not when the screen is recreated.
        if (!checkShown) {
            /*---------------- Create alert dialog begin ----------------*/
            checkDialog = new AlertDialog.Builder(this, R.style.NoBackGroundDialog)
                    .setCancelable(false).create();
            View confirmView = getLayoutInflater().inflate(R.layout.dialog_check_info, null);
            checkProgress = (ProgressBar) confirmView.findViewById(R.id.pb_check_can_run);
            checkMessageView = (TextView) confirmView.findViewById(R.id.tv_check_can_run);
            // The dialog advances one step every 100 ms. With a max of 30, the tick that reads i
            // == 29 sets the progress to 30 and dismisses, so the dialog closes after 30 ticks,
            // about 3 seconds.
            checkProgress.setMax(30);
            checkProgress.setProgress(0);
            checkDialog.setView(confirmView);
            checkDialog.show();
            checkHandler = new Handler();
            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int i = checkProgress.getProgress();
                    checkProgress.setProgress(i + 1);
                    if (i == checkProgress.getMax() - 1) {
                        checkDialog.dismiss();
                    } else
                        checkHandler.postDelayed(this, 100);
                }
            }, 100);
            /*---------------- Create alert dialog end ----------------*/
            checkShown = true;
        }
        // Every toggle is written to preferences at once, independent of whether a login later
        // succeeds.
        cbSavePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setSaveLastPassword(isChecked);
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        String u = PreferenceUtils.getLastUser();
        String p = PreferenceUtils.getLastPassword();
        boolean savePWD = PreferenceUtils.isSaveLastPassword();
        // A password is restored only if saving was enabled and both a user and a password are
        // stored. For example, save on, user "x" and password empty gives false: the box is
        // unchecked and the stored password is reset to empty.
        boolean restorePWD = savePWD && !TextUtils.isEmpty(u) && !TextUtils.isEmpty(p);
        cbSavePassword.setChecked(restorePWD);
        if (!restorePWD) {
            PreferenceUtils.setLastPassword("");
        }

        if (!TextUtils.isEmpty(u)) {
            etUserName.setText(u);
            // This tests savePWD rather than restorePWD. If the stored password was just cleared
            // above, the field is set to an empty string.
            if (savePWD) {
                p = PreferenceUtils.getLastPassword();
                etUserPassword.setText(p);
            }
        }
        // Logs whether the device reports USB host support.
        LogUtils.logInfo("LoginAcitvity", "OTG 支持情况" + getPackageManager().hasSystemFeature("android.hardware.usb.host"));
    }

    /**
     * Starts at 0, so the first call to getTopActivityClassName always passes its three-second
     * check.
     */
    private long  lastEnterTime;
    @OnClick({R.id.bt_out, R.id.bt_submit, R.id.tv_forgot_password, R.id.tv_privacy_agreement, R.id.tv_registration_information})
    public void onViewClicked(View view) {
        Intent intent;
        int id = view.getId();
        switch (id) {
            case R.id.bt_out:
                finish();
                break;
            case R.id.bt_submit:
                // Both agreement boxes must be ticked before any input is checked. Otherwise an
                // informational dialog is shown and nothing else happens.
                if (!cbPrivacyAgreement.isChecked() || !cbRegistrationInformation.isChecked()) {
                    showCentralDialog(getString(R.string.login_title_message),getString(R.string.login_NeedReadAndAgreement), null, getString(R.string.button_OK),
                            new DialogListener() {

                                @Override
                                public void onRetrieve(android.app.AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(android.app.AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                // Both fields are trimmed, so input that is only spaces counts as empty and
                // leading or trailing spaces never reach the comparison.
                String userPassword = etUserPassword.getText().toString().trim();
                String userName = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast(LoginAcitvity.this, getString(R.string.login_NameNoEmpty));
                    return;
                }
                if (TextUtils.isEmpty(userPassword)) {
                    ToastUtils.showToast(LoginAcitvity.this, getString(R.string.login_PassordNoEmpty));
                    return;
                }

                // Matches on the exact user name. If several rows match, only the first one in the
                // list is used.
                QueryBuilder<UserInfo> userInfoQueryBuilder = MyApplication.getDaoSession().queryBuilder(UserInfo.class)
                        .where(UserInfoDao.Properties.UserName.eq(userName));
                if (userInfoQueryBuilder != null) {
                    List<UserInfo> userInfos = userInfoQueryBuilder.list();
                    UserInfo ui = null;
                    if (userInfos.size() > 0) {
                        ui = userInfos.get(0);
                    }
                    if (ui == null) {
                        ToastUtils.showToast(LoginAcitvity.this, getString(R.string.login_NameOrPasswordError));
                        return;
                    }
                    // Passwords are compared as exact strings against the stored value. A missing
                    // user and a wrong password show the same message.
                    if (!ui.getPassword().equals(userPassword)) {
                        ToastUtils.showToast(LoginAcitvity.this, getString(R.string.login_NameOrPasswordError));
                        return;
                    }
                    // The password is stored only if "save password" is ticked. Otherwise any
                    // stored password is erased.
                    if (cbSavePassword.isChecked()) {
                        PreferenceUtils.setLastPassword(userPassword);
                    } else {
                        PreferenceUtils.setLastPassword("");
                    }
                    // The session user and preferences are updated before navigation, so the main
                    // screen can read them once it starts.
                    MyApplication.setUserInfo(ui);
                    PreferenceUtils.setLastUser(userName);
                    PreferenceUtils.setReadAndAgree(true);
                    getTopActivityClassName();
                }
                break;
            case R.id.tv_forgot_password:
                intent = new Intent(this, PasswordRecoveredActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_privacy_agreement:
                intent = new Intent(this, ReadAndAgreeActivity.class);
                intent.putExtra("kind", "agreement");
                startActivity(intent);
                break;
            case R.id.tv_registration_information:
                intent = new Intent(this, ReadAndAgreeActivity.class);
                intent.putExtra("kind", "information");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the main screen, at most once every three seconds.
     */
    private void getTopActivityClassName() {
        // For example, a second tap 1500 ms after a successful entry does nothing, while one 3001
        // ms later starts the main screen again.
        if (System.currentTimeMillis() - lastEnterTime > 3000) {
            lastEnterTime = System.currentTimeMillis();
            // main entry
            Intent intent = new Intent(LoginAcitvity.this, cysaRioImageShowMainActivity.class);
            // These loaders fill globals on MyApplication before the main activity is started.
            MyApplication.setNoteBodyMark(NoteConfigLoader.getNoteBodyMark());
            MyApplication.setPunctureGuidance(PunctureGuidanceLoader.loadPunctureGuidance());
            MyApplication.setCatheterInfo(CatheterUtil.loadCatheterInfo());
            MyApplication.setAvfBean(AvfBeanLoader.getAvfBean());

            startActivity(intent);
            // Finishing removes the login screen from the back stack, so Back from the main screen
            // does not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending progress tick, so the Runnable never runs after the activity is
        // gone.
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
        }
        // Dismissing a dialog that is still showing before the window is destroyed avoids a
        // leaked-window error.
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        super.onDestroy();
        LogUtils.logInfo(tag,"LoginAcitvityOnDestroy");
    }
}
