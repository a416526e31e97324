/*
 * Lists user accounts on a management screen, with a header row first and then one row per
 * account. From each row the viewer can delete the account or open a password-change screen. Which
 * accounts load depends on the viewer's role: a super manager sees all of them, a manager sees all
 * but super managers, and anyone else gets no list. Each delete is confirmed through the
 * activity's dialog, removed through the DAO session, and followed by a reload and redraw. Because
 * of the header, position n shows user n-1 and is numbered n.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.UserInfoDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.ManagerSettingAcitvity;
import com.cysario.www.portableultrasoundimagingsystem.activity.UserInfoChangeActivity;
import com.cysario.www.util.ResourceUtils;

import java.util.List;

public class ManagerSettingAdapter extends RecyclerViewBaseAdapter {

    /**
     * Accounts loaded by loadUsers for the viewer's role; the list is replaced on each refresh or
     * delete.
     */
    private List<UserInfo> userList;

    private ManagerSettingAcitvity managerActivity;

    /**
     * The logged-in account; it decides which accounts load and which rows can be deleted.
     */
    private UserInfo currentUser;


    public ManagerSettingAdapter(ManagerSettingAcitvity managerActivity, UserInfo currentUser) {
        this.managerActivity = managerActivity;
        this.currentUser = currentUser;
        // Loads at once, so the first bind already has a list to read.
        this.loadUsers(currentUser);
    }

    /**
     * Re-queries the database but does not notify the RecyclerView; the caller has to call
     * notifyDataSetChanged before rows change.
     */
    public void refresh() {
        this.loadUsers(currentUser);
    }

    private void loadUsers(UserInfo currentUser) {
        // The super manager check comes first, so an account flagged as both super manager and
        // manager sees every account.
        if (currentUser.getIsSuperManager()) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            this.userList = appDaoSession.queryBuilder(UserInfo.class).list();
        } else if (currentUser.getIsManager()) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            //加载不是超级管理员的账户
            this.userList = appDaoSession
                    .queryBuilder(UserInfo.class)
                    .where(UserInfoDao.Properties.IsSuperManager.eq(false))
                    .list();
        } else {
            this.userList = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(managerActivity, R.layout.iten_manager_setting, null);
        return new ManagerSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ManagerSettingViewHolder managerSettingViewHolder = (ManagerSettingViewHolder) holder;
        //标题
        if (position == 0) {
            managerSettingViewHolder.llManmageData.setVisibility(View.GONE);
            managerSettingViewHolder.llManmageTitle.setVisibility(View.VISIBLE);
            return;
        }

        // Position 1 maps to userList index 0, because the header takes position 0.
        final UserInfo user = this.userList.get(position - 1);
        managerSettingViewHolder.llManmageData.setVisibility(View.VISIBLE);
        managerSettingViewHolder.llManmageTitle.setVisibility(View.GONE);
        // The number shown is the position itself, so the first account is numbered 1.
        managerSettingViewHolder.itemManagerNum.setText(String.valueOf(position));
        managerSettingViewHolder.itemManagerName.setText(user.getUserName());

        if (user.getIsSuperManager()) {
            managerSettingViewHolder.itemManagerIsManmage.setText(ResourceUtils.getString(R.string.ManagerSetting_User_kind_SuperAdmin));
        } else if (user.getIsManager()) {
            managerSettingViewHolder.itemManagerIsManmage.setText(ResourceUtils.getString(R.string.ManagerSetting_User_kind_Admin));

        } else {
            managerSettingViewHolder.itemManagerIsManmage.setText(ResourceUtils.getString(R.string.ManagerSetting_User_kind_Other));

        }
        // Re-enabled on every bind because holders are recycled; otherwise a row once disabled for
        // the viewer or a super manager would stay disabled.
        managerSettingViewHolder.itemManagerDelete.setEnabled(true);

        managerSettingViewHolder.itemManagerChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(managerActivity, UserInfoChangeActivity.class);
                // The whole UserInfo object goes into the intent extra for the password-change
                // screen.
                intent.putExtra("UserInfo", user);
                managerActivity.startActivity(intent);
            }
        });

        // The viewer's own account and super manager accounts get a disabled delete button.
        // Managers and ordinary accounts each get their own confirmation text and delete steps.
        if (currentUser.getUserName().equals(user.getUserName())
                || user.getIsSuperManager()) {
            managerSettingViewHolder.itemManagerDelete.setEnabled(false);
        } else if (user.getIsManager()) {//移除管理员账号时的操作
            managerSettingViewHolder.itemManagerDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managerActivity.showCentralDialog(null, ResourceUtils.getString(R.string.ManagerSetting_manager3), "", "", new BaseActivity.DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog) {
                            String userName = user.getUserName();
                            // The same checks run again when the dialog is confirmed. If either
                            // holds, nothing is deleted and the dialog just closes.
                            if (currentUser.getUserName().equals(userName)) {
                                //当前登录的用户账号不可删除
                            } else {
                                if (user.getIsSuperManager()) {
                                    //超级管理员不可删除
                                } else {
                                    //不是超级管理员移除操作
                                    AppDaoSession appDaoSession = MyApplication.getDaoSession();
                                    // Deleting a manager first deletes every account whose Creator
                                    // equals that manager's UUID (registration stores the creator's
                                    // UUID), then deletes the manager.
                                    List<UserInfo> listUser = appDaoSession.queryBuilder(UserInfo.class)
                                            .where(UserInfoDao.Properties.Creator.eq(user.getUUID()))
                                            .list();
                                    // Only direct matches on Creator are removed; accounts those
                                    // deleted accounts created themselves are not searched for.
                                    for (UserInfo info : listUser) {
                                        appDaoSession.delete(info);
                                    }

                                    appDaoSession.delete(user);

                                    // Reloads by role and then redraws every row, since removing
                                    // accounts shifts the positions of the rows after them.
                                    loadUsers(currentUser);
                                    notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            // An ordinary account is deleted on its own, with no search for accounts it created.
            managerSettingViewHolder.itemManagerDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managerActivity.showCentralDialog(null, ResourceUtils.getString(R.string.ManagerSetting_manager4), "", "", new BaseActivity.DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog) {
                            String userName = user.getUserName();
                            if (currentUser.getUserName().equals(userName)) {
                                //当前登录的用户账号不可删除
                            } else {
                                if (user.getIsSuperManager()) {
                                    //超级管理员不可删除
                                } else {
                                    //普通账户直接删除
                                    AppDaoSession appDaoSession = MyApplication.getDaoSession();
                                    appDaoSession.delete(user);
                                    loadUsers(currentUser);
                                    notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
        }


    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores the view type, so header and data rows use the same layout
        // and differ only in which part is visible.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One more than the number of loaded accounts, for the header row.
        return this.userList.size() + 1;
    }

    /**
     * Each row holds both a header part and a data part; onBindViewHolder shows one and hides the
     * other.
     */
    public class ManagerSettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_manmage_title)
        LinearLayout llManmageTitle;
        @BindView(R.id.item_manager_num)
        TextView itemManagerNum;
        @BindView(R.id.item_manager_name)
        TextView itemManagerName;
        @BindView(R.id.item_manager_isManmage)
        TextView itemManagerIsManmage;
        @BindView(R.id.item_manager_change_password)
        TextView itemManagerChangePassword;
        @BindView(R.id.item_manager_delete)
        TextView itemManagerDelete;
        @BindView(R.id.ll_manmage_data)
        LinearLayout llManmageData;

        ManagerSettingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
