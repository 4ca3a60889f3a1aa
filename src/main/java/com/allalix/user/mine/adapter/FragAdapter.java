/*
 * Pages a caller-supplied list of BaseFragment instances through a FragmentStatePagerAdapter,
 * reading the page count and each page straight from that list.
 */
package com.allalix.user.mine.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

public class FragAdapter extends FragmentStatePagerAdapter {

    public List<BaseFragment> fragments;

    public FragAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are recreated after the list is edited.
        return POSITION_NONE;
    }
}
