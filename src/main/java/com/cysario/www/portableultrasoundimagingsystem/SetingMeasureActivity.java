/*
 * Shows measurement settings as two swipeable tabs, a common page and an OB page, under a tab
 * strip labelled from the SetingMeasureKind string array. onCreate builds both fragments, gives
 * them to a pager adapter and links the indicator to the pager. The adapter keeps the static
 * obFragment pointing at the fragment the pager really holds at position 1. The home button and
 * the back key both save that fragment's settings and return RESULT_OK with resultIntent.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.LogUtils;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.fragment.SetingCommonFragment;
import com.cysario.www.portableultrasoundimagingsystem.fragment.SetingOBFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class SetingMeasureActivity extends BaseActivity {


    @BindView(R.id.tpi_measure_seting)
    TabPageIndicator tpiMeasureSeting;
    @BindView(R.id.vp_measure_seting)
    ViewPager vpMeasureSeting;
    @BindView(R.id.ll_measure_seting)
    LinearLayout llMeasureSeting;
    /**
     * Tab pages in display order: index 0 is the common page and index 1 the OB page, the index
     * that instantiateItem checks.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Handed back with RESULT_OK on both exit paths; it is created once per activity instance.
     */
    public Intent resultIntent = new Intent();
    /**
     * This field is static, so each onCreate replaces it, and instantiateItem then sets it to the OB
     * fragment the pager actually holds. Both exit paths call saveSettings on that fragment.
     */
    private static SetingOBFragment obFragment;
    private SetingCommonFragment commonFragment;
    FragmentPagerAdapter pagerAdapter;
    //设置测量项
    String[] measureKinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_seting);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.SetingMessageMeasure));
        //初始化视图
        fragments = new ArrayList<>();
        commonFragment = new SetingCommonFragment();
        obFragment = new SetingOBFragment();
        // The array needs at least as many entries as fragments, because getTabTitle indexes it
        // with no bounds check; a one-entry array fails on position 1.
        measureKinds = this.getResources().getStringArray(R.array.SetingMeasureKind);
        fragments.add(commonFragment);
        fragments.add(obFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when its FragmentManager has no fragment
                // for the position yet.
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // After recreation the pager may hand back a restored fragment instead of the new one.
                if (position == 1) {
                    obFragment = (SetingOBFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position) ;

            }

            public String getTabTitle (int position) {
                return measureKinds[position];
            }
        };

        vpMeasureSeting.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the indicator reads page titles from the pager's
        // adapter; position 0 opens on the common tab.
        tpiMeasureSeting.setViewPager(vpMeasureSeting, 0);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            LogUtils.logError("activity1 ID:",this.toString());
            // Saves first, then sets the result; the missing return true lets the home item still
            // reach the superclass.
            obFragment.saveSettings();
            setResult(RESULT_OK,resultIntent);
            hideSoftInput();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK,resultIntent);
        // super.onBackPressed runs last, so the result and the save happen while the activity is
        // still open.
        obFragment.saveSettings();
        super.onBackPressed();
    }

}
