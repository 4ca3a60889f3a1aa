/*
 * Supplies a ViewPager with the given fragments. Page 0 gets a fixed title, and each later page is
 * titled with the subject of the paper brief one index lower. Page count follows fragments, so the
 * titles need at least fragments.size() − 1 briefs.
 */
package com.allalix.exam.associated;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.List;

public class AssociatedAdapter extends FragmentPagerAdapter {

    public List<PaperBrief> paperBriefs;
    public List<BaseFragment> fragments;

    public AssociatedAdapter(FragmentManager fm, List<BaseFragment> fragments,
                             List<PaperBrief> paperBriefs) {
        super(fm);

        this.paperBriefs = paperBriefs;
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping the current ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "全部";
        } else {
            return paperBriefs.get(position - 1).getSubject();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return fragments.get(0);
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
