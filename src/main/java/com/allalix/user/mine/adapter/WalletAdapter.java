/*
 * Serves a fixed list of fragments to a ViewPager. The page count is the list size and each
 * position returns the fragment at that index, so the list order is the page order.
 */
package com.allalix.user.mine.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.ArrayList;

/**
 * Viewpager+fragment的适配器
 */
public class WalletAdapter extends FragmentPagerAdapter {
    public ArrayList<BaseFragment> fragments;

    public WalletAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
