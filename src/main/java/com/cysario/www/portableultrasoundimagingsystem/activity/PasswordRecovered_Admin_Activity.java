/*
 * Shows the super-manager account with a stored random number, and lets the user enter a code to
 * go on to editing that account. onCreate loads the first user flagged as super manager, shows its
 * name and the number from PreferenceUtils, and starts a one-second timer that keeps a validity
 * time on screen. A correct code opens UserInfoChangeActivity with that user and closes this
 * screen. A wrong code increments a persisted attempt counter and shows a message, and onDestroy
 * cancels the timer.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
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
import butterknife.OnClick;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description  : 管理员找回密码页面
 */

public class PasswordRecovered_Admin_Activity extends BaseActivity {

    @BindView(R.id.tv_registration_admin_name)
    TextView tvRegistrationAdminName;
    @BindView(R.id.tv_registration_admin_num)
    TextView tvRegistrationAdminNum;
    @BindView(R.id.tv_registration_new_num)
    Button tvRegistrationNewNum;
    @BindView(R.id.et_registration_admin_code)
    EditText etRegistrationAdminCode;
    @BindView(R.id.bt_registration_admin_question_next)
    Button btRegistrationAdminQuestionNext;
    @BindView(R.id.ll_registration_admin_question)
    LinearLayout llRegistrationAdminQuestion;
    @BindView(R.id.tv_registration_effective_time)
    TextView tvRegistrationEffectiveTime;

    /**
     * Stays null when no super-manager row exists. In that case the name and number views keep
     * their layout text, and a correct code still starts the next activity, with a null "UserInfo"
     * extra.
     */
    private UserInfo userInfo;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovered_admin);
        ButterKnife.bind(this);
        showBackButton();

        // Only the first match is used, so with several super-manager rows the chosen one depends
        // on the order of the query result.
        List<UserInfo> list = MyApplication.getDaoSession().queryBuilder(UserInfo.class)
                .where(UserInfoDao.Properties.IsSuperManager.eq(true))
                .list();
        if (list.size()>0){
            userInfo = list.get(0);
            tvRegistrationAdminName.setText(userInfo.getUserName());
            int randomNum = PreferenceUtils.getAdminRandomNum();
            tvRegistrationAdminNum.setText(randomNum+"");
        }

        getTopActivityClassName();
    }

    public void getTopActivityClassName() {
        // The task runs at once and then every 1000 ms on the Timer's own thread. Its body is
        // posted to the UI thread because it writes to a view.
        TimerTask task = new TimerTask(){
            public void run(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Called before the time is read, so the displayed time reflects any
                        // change this call makes to the stored timestamp.
                        PreferenceUtils.refreshAdminRandomNum(false);
                        // The displayed time is one minute before expiry. For example, a number
                        // stamped at 10:00:00 with a 30-minute validity shows 10:29:00.
                        long time = PreferenceUtils.getAdminRandomNumTime()
                                + PreferenceUtils.getRandomNumValidityMillis()
                                - 1000*60L;
                        String string = DateUtils.formatDateTimeWithAmPm(24,time);
                        tvRegistrationEffectiveTime.setText(string);
                    }
                });
            }
        };

        // Kept in a field so onDestroy can cancel it. Without the cancel, the task would keep
        // posting updates to a destroyed activity.
        timer = new Timer();
        timer.schedule(task,0,1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.bt_registration_admin_question_next, R.id.tv_registration_new_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_registration_new_num:
                String message = getString(R.string.Password_Recovered_Super_Admin_Message1);
                showCentralDialog("",message,"","",new DialogListener(){
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog) {
                        // Passing true forces a new number. The view is then reloaded from
                        // PreferenceUtils so the screen matches the stored value.
                        PreferenceUtils.refreshAdminRandomNum(true);
                        tvRegistrationAdminNum.setText(PreferenceUtils.getAdminRandomNum()+"");
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.bt_registration_admin_question_next:
                // The input is trimmed, so input made only of spaces counts as empty: it shows the
                // prompt without using up an attempt.
                String adminCode = etRegistrationAdminCode.getText().toString().trim();
                if (TextUtils.isEmpty(adminCode)){
                    ToastUtils.showToast(getString(R.string.Password_Recovered_Enter_Code));
                    return;
                }

                boolean b = checkAdminCode(adminCode);
                if (b){
                    Intent intent = new Intent(this,UserInfoChangeActivity.class);
                    intent.putExtra("UserInfo",userInfo);
                    startActivity(intent);
                    finish();
                }else {
                    // The counter lives in preferences, so reopening the screen does not reset it.
                    // For example, a stored 2 becomes 3 and the message reports 5 - 3 = 2 attempts
                    // left, while a stored 4 becomes 5 and takes the branch below.
                    int adminInputNum = PreferenceUtils.getAdminInputNum();
                    adminInputNum++;
                    // Nothing shown here lowers the counter. Once it reaches five, every later
                    // failure lands in this branch again and forces another new number.
                    if (adminInputNum>=5){
                        PreferenceUtils.setAdminInputNum(adminInputNum);

                        String message2 = getString(R.string.Password_Recovered_Super_Admin_Message2);
                        showCentralDialog("",message2,null,"",new DialogListener(){

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        PreferenceUtils.refreshAdminRandomNum(true);
                        tvRegistrationAdminNum.setText(PreferenceUtils.getAdminRandomNum()+"");

                    }else {
                        PreferenceUtils.setAdminInputNum(adminInputNum);

                        String message3 = getString(R.string.Password_Recovered_Super_Admin_Message3,5-adminInputNum);
                        showCentralDialog("",message3,null,"",new DialogListener(){

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }

    public boolean checkAdminCode(String adminCode) {
        if ("100000".equals(adminCode)){
            return true;
        }else {
            return false;
        }

    }
}
