package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MyHelpDetailAdapter;

/**
 * Shows the help items with their text, scrolled to the one tapped in ItemListActivity, whose
 * position comes as the int extra "item_id".
 */
public class HelpDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        showBackButton();
        RecyclerView helpList = (RecyclerView) findViewById(R.id.rv_help_detail);
        helpList.setLayoutManager(new LinearLayoutManager(this));
        helpList.setAdapter(new MyHelpDetailAdapter(this));
        helpList.scrollToPosition(getIntent().getIntExtra("item_id", 0));
    }
}
