/*
 * Hands a fixed list of fragments to a ViewPager, one page each. The page at a given position
 * takes the title at that same position in TITLES.
 */
package com.allalix.hfs.raise.practice.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

/**
 * The knowledge point's three pages, titled in their order: exam weight, explanation, tested questions.
 */
public class DetailPageAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"考试权重", "知识详情", "已考题目"};

    private final List<BaseFragment> fragments;

    public DetailPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
        // position indexes TITLES directly, so fragments must hold at most three entries, in
        // TITLES order.
        return TITLES[position];
    }
}
