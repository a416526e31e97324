package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.v4.app.Fragment;

/**
 * 碎片基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses call this themselves once their views exist, to load what they keep besides the
     * views (e.g. their preferences).
     */
    protected void initData() {
    }
}
