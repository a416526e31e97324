/*
 * Shows a single-column list of user accounts for the UserInfo passed in the starting intent. It
 * offers a button that opens the registration screen to add a user. The adapter gets the same user
 * in onCreate and reloads its data in every onResume, so accounts added on the registration screen
 * appear on return.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ManagerSettingAdapter;

/**
 * 管理账户列表
 */
public class ManagerSettingAcitvity extends BaseActivity {

    @BindView(R.id.rv_user_list)
    RecyclerView rvUserList;
    @BindView(R.id.bt_user_add)
    Button btUserAdd;

    private ManagerSettingAdapter adapter;
    private UserInfo user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manmager_setting);
        ButterKnife.bind(this);
        showBackButton();
        // The user comes from the "UserInfo" extra and can be null if the caller did not set it.
        // It is used both by the adapter and as the creator of new accounts.
        user = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        // Must run after user is read, because the adapter is built with it.
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        adapter = new ManagerSettingAdapter(this,user);
        rvUserList.setLayoutManager(new GridLayoutManager(ManagerSettingAcitvity.this, 1));
        rvUserList.setAdapter(adapter);
        btUserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerSettingAcitvity.this, RegistrationPageActivity.class);
                // New accounts from this screen are never admins. "from" lets the registration
                // screen know who opened it.
                intent.putExtra("isAdmin", false);
                intent.putExtra("Creator", user);
                intent.putExtra("from", "ManagerSettingAcitvity");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the list is loaded here rather than only
        // when returning from another screen.
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
