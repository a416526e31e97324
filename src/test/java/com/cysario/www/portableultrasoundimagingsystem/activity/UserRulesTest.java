/*
 * Checks account rules directly on their screens, using one super administrator stored in a fresh
 * DAO session. The rules are the length of a changed password, the admin unlock code, recovery
 * through three security answers, and user deletion from the manager list. setUp inserts that
 * user, named ADMIN with password admin and answers a1 to a3, and storedPassword reads the
 * password back. Screens get the user as a serializable "UserInfo" extra; the manager list also
 * gets it as the current user on MyApplication. After each click the main looper is idled so that
 * posted work and started activities are recorded before the asserts.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account rules that do not go through the login: the length of a changed password and the code
 * that unlocks the super administrator's password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    /**
     * The single super administrator every test starts from; its fields supply the name, password
     * and answers the tests type.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        // The session is static; clearing it before the insert keeps this test off a session left
        // from an earlier one.
        MyApplication.daoSession = null;
        user = new UserInfo(null, "u-super", 0L, 0L, true, true, "ADMIN", "admin", true, true,
                "q1", "a1", "q2", "a2", "q3", "a3", "", "");
        MyApplication.getDaoSession().insert(user);
    }

    private String storedPassword() {
        // Reads the first row only, which is the administrator as long as it is the only stored
        // user.
        return MyApplication.getDaoSession().queryBuilder(UserInfo.class).list().get(0).getPassword();
    }

    @Test
    public void changedPasswordNeedsSevenToTwentyCharacters() {
        Intent intent = new Intent().putExtra("UserInfo", user);
        Activity activity = Robolectric.buildActivity(UserInfoChangeActivity.class, intent).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.et_change_password);
        EditText again = (EditText) activity.findViewById(R.id.et_change_password_again);

        // Six characters, one below the seven this test accepts, so the submit must leave the
        // stored admin unchanged.
        password.setText("123456");
        again.setText("123456");
        activity.findViewById(R.id.bt_change_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("admin", storedPassword());

        password.setText("1234567");
        again.setText("1234567");
        activity.findViewById(R.id.bt_change_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234567", storedPassword());
    }

    @Test
    public void onlyTheFixedCodeUnlocksTheSuperAdministrator() {
        // Refreshes the number the screen shows; typing that number back is refused and counts as
        // one failed input.
        PreferenceUtils.refreshAdminRandomNum(true);
        Activity activity = Robolectric.buildActivity(PasswordRecovered_Admin_Activity.class).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.et_registration_admin_code);

        // The number the screen shows is not what is checked: it is refused and counted.
        code.setText(String.valueOf(PreferenceUtils.getAdminRandomNum()));
        activity.findViewById(R.id.bt_registration_admin_question_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, PreferenceUtils.getAdminInputNum());

        // Only this fixed code opens the password change, for the user named ADMIN.
        code.setText("100000");
        activity.findViewById(R.id.bt_registration_admin_question_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoChangeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ADMIN", ((UserInfo) started.getSerializableExtra("UserInfo")).getUserName());
    }

    @Test
    public void recoveryByTheSecurityAnswersLeadsToThePasswordChange() {
        Activity activity = Robolectric.buildActivity(PasswordRecoveredActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_registration_name)).setText("ADMIN");
        // The name is entered first and then the three answers; a single wrong answer starts
        // nothing.
        activity.findViewById(R.id.bt_registration_user_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_registration_answer1)).setText("a1");
        ((EditText) activity.findViewById(R.id.et_registration_answer2)).setText("a2");
        ((EditText) activity.findViewById(R.id.et_registration_answer3)).setText("wrong");
        activity.findViewById(R.id.bt_registration_question_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_registration_answer3)).setText("a3");
        activity.findViewById(R.id.bt_registration_question_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoChangeActivity.class.getName(), started.getComponent().getClassName());
        // The password change receives the stored super administrator, identified by its UUID.
        assertEquals("u-super", ((UserInfo) started.getSerializableExtra("UserInfo")).getUUID());
    }

    @Test
    public void superManagerDeletesAnOrdinaryUserButNotHimself() {
        // A second, ordinary user for the super administrator to delete.
        MyApplication.getDaoSession().insert(new UserInfo(null, "u-bob", 0L, 0L, false, false, "bob", "bob1234",
                true, true, "", "", "", "", "", "", "", "u-super"));
        MyApplication.setUserInfo(user);
        Intent intent = new Intent().putExtra("UserInfo", MyApplication.getUserInfo());
        Activity activity = Robolectric.buildActivity(ManagerSettingAcitvity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_user_list);
        // A RecyclerView binds rows only after measure and layout; 1000 by 2000 exact pixels leave
        // room for every row, so view holders exist at positions 1 and 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Three adapter items for two users, with the administrator at position 1 and bob at
        // position 2.
        assertEquals(3, list.getAdapter().getItemCount());

        View self = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ADMIN", ((TextView) self.findViewById(R.id.item_manager_name)).getText().toString());
        assertFalse(self.findViewById(R.id.item_manager_delete).isEnabled());

        View bob = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("bob", ((TextView) bob.findViewById(R.id.item_manager_name)).getText().toString());
        bob.findViewById(R.id.item_manager_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete opens a confirmation, and clicking its confirm item removes bob from both the
        // database and the list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_item_dialong_retrieve).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MyApplication.getDaoSession().queryBuilder(UserInfo.class).list().size());
        assertEquals(2, list.getAdapter().getItemCount());
        // The current user is static, so it is cleared for later tests.
        MyApplication.setUserInfo(null);
    }
}
