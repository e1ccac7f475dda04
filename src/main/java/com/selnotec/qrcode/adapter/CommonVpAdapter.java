/*
 * Pages through a list of fragments supplied by the caller. Page i is fragments.get(i), and a null
 * list produces zero pages.
 */
package com.selnotec.qrcode.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonVpAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments;
    public CommonVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        if (fragments == null)
            return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * The behavior value is passed straight to FragmentPagerAdapter and controls which pages reach
     * the resumed state. The two-argument constructor leaves it at the superclass default.
     */
    public CommonVpAdapter(FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }
}
