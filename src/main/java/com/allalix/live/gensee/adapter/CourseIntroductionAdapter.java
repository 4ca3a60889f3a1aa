/*
 * Serves the course page's pager from two parallel lists. The fragment at a position is that page,
 * and the title at the same position is its tab label. The page count comes from the fragment list
 * alone.
 */
package com.allalix.live.gensee.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

/**
 * The course page's tabs (introduction, outline, teacher): one fragment a tab, titled.
 */
public class CourseIntroductionAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;
    private final List<String> titles;

    public CourseIntroductionAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, or a tab title lookup throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
