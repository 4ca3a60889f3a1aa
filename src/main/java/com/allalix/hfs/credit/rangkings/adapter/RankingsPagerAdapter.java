/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles, and tracks the
 * fragment the pager last made primary.
 */
package com.allalix.hfs.credit.rangkings.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

/**
 * A rankings tab's pages with their titles; remembers the page shown.
 */
public class RankingsPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;
    /**
     * Read at the same positions as fragments, so it needs at least as many entries.
     */
    private final List<String> titles;
    private Fragment currentFragment;

    public RankingsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stored before the base call; getCurrentFragment returns null until the pager first sets
        // a primary item.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
