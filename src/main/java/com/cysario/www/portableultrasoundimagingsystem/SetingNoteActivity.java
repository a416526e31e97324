/*
 * Note settings screen with two collapsible sections, one for body marks and one for text marks.
 * Each section has its own fragment under a header row with an arrow icon. initialize fills both
 * containers and opens only the text section. onViewClicked then works like an accordion, so at
 * most one section is visible at a time. The back key and the home button simply finish the
 * activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.fragment.SetingNoteBodyFragment;
import com.cysario.www.portableultrasoundimagingsystem.fragment.SetingNoteTextFragment;

public class SetingNoteActivity extends BaseActivity {

    @BindView(R.id.rl_note_seting_bodyMark)
    RelativeLayout RlNoteSetingBodyMark;
    @BindView(R.id.fl_note_seting_bodymark_show)
    FrameLayout flNoteSetingBodymarkShow;
    @BindView(R.id.rl_note_seting_textmark)
    RelativeLayout RlNoteSetingTextmark;
    @BindView(R.id.fl_note_seting_textmark_show)
    FrameLayout llNoteSetingTextmarkShow;
    @BindView(R.id.iv_note_seting_bodyMark)
    ImageView ivNoteSetingBodyMark;
    @BindView(R.id.iv_note_seting_textmark)
    ImageView ivNoteSetingTextmark;
    private SetingNoteBodyFragment bodyFragment;
    private SetingNoteTextFragment textFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_seting);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.noteSetting));
        // Runs after ButterKnife.bind, because initialize uses the bound image and frame views.
        initialize();
    }

    //初始化加载界面
    @Override
    public void initialize() {


        // Each run replaces the container contents with new fragment instances; the two commits
        // are separate transactions.
        bodyFragment = new SetingNoteBodyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_note_seting_bodymark_show, bodyFragment).commit();
        textFragment = new SetingNoteTextFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_note_seting_textmark_show, textFragment).commit();
        // An arrow at 180 degrees marks an open section and 0 a closed one; the click handler
        // keeps that pairing.
        ivNoteSetingTextmark.setRotation(180);
        llNoteSetingTextmarkShow.setVisibility(View.VISIBLE);
        ivNoteSetingBodyMark.setRotation(0);
        flNoteSetingBodymarkShow.setVisibility(View.GONE);

    }






    @Override
    public void onBackPressed() {
        // Finishes directly without calling super; no result is set.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            hideSoftInput();
            finish();
            // Returns true, so the home click is consumed and not passed to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rl_note_seting_bodyMark, R.id.rl_note_seting_textmark})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_note_seting_bodyMark:
                // Toggles the tapped section and always closes the other. For example, with text
                // open, tapping body opens body and hides text; tapping body again leaves both
                // closed.
                if (flNoteSetingBodymarkShow.getVisibility() == View.VISIBLE) {
                    ivNoteSetingBodyMark.setRotation(0);
                    flNoteSetingBodymarkShow.setVisibility(View.GONE);
                } else {
                    ivNoteSetingBodyMark.setRotation(180);
                    flNoteSetingBodymarkShow.setVisibility(View.VISIBLE);
                }
                ivNoteSetingTextmark.setRotation(0);
                llNoteSetingTextmarkShow.setVisibility(View.GONE);
                break;
            case R.id.rl_note_seting_textmark:
                if (llNoteSetingTextmarkShow.getVisibility() == View.VISIBLE) {
                    ivNoteSetingTextmark.setRotation(0);
                    llNoteSetingTextmarkShow.setVisibility(View.GONE);
                } else {
                    ivNoteSetingTextmark.setRotation(180);
                    llNoteSetingTextmarkShow.setVisibility(View.VISIBLE);
                }
                ivNoteSetingBodyMark.setRotation(0);
                flNoteSetingBodymarkShow.setVisibility(View.GONE);
                break;
        }
    }
}
