/*
 * Serves a list of fragments to a ViewPager through FragmentStatePagerAdapter, and each page
 * position is used directly as the list index. The list can be replaced with setFragments. Because
 * getItemPosition always answers POSITION_NONE, a later notifyDataSetChanged call makes the pager
 * destroy and rebuild every page from the current list.
 */
package com.allalix.career.elective.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class IntelligenceElectiveAdapter
        extends FragmentStatePagerAdapter {
    @NotNull
    public List<BaseFragment> fragments;

    public IntelligenceElectiveAdapter(@NotNull FragmentManager fm,
                                       @NotNull List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NotNull
    public final List<BaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Only the reference is replaced. The pager sees the new list once the caller invokes
     * notifyDataSetChanged.
     */
    public final void setFragments(@NotNull List<BaseFragment> list) {
        this.fragments = list;
    }

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(@NotNull Object obj) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    @NotNull
    public Fragment getItem(int position) {
        // The position must lie within the list, because an index past the end makes List.get
        // throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position,
                            @NotNull Object obj) {
        super.destroyItem(container, position, obj);
    }

}
