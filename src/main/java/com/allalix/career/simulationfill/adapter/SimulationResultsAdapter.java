/*
 * Pages BatchMajorFragment instances in a view pager, one page per fragment, with each tab title
 * taken from a parallel list at the same index. titles must hold at least as many entries as
 * fragments, since getPageTitle indexes it by fragment position.
 */
package com.allalix.career.simulationfill.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.career.simulationfill.fragment.BatchMajorFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimulationResultsAdapter extends FragmentStatePagerAdapter {

    public SimulationResultsAdapter(@NotNull FragmentManager fm, @NotNull List<BatchMajorFragment> fragments, @NotNull List<String> titles) {
        super(fm);

        this.fragments = fragments;
        this.titles = titles;
    }

    @NotNull
    public final List<BatchMajorFragment> getFragments() {
        return this.fragments;
    }

    /**
     * Replacing either list does not notify the pager; the caller must call notifyDataSetChanged
     * afterwards for the new pages or titles to show.
     */
    public final void setFragments(@NotNull List<BatchMajorFragment> fragments) {
        this.fragments = fragments;
    }

    @NotNull
    public final List<String> getTitles() {
        return this.titles;
    }

    public final void setTitles(@NotNull List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone.
        return this.fragments.size();
    }

    @Override
    @NotNull
    public Fragment getItem(int position) {
        List<BatchMajorFragment> fragmentList = this.fragments;
        return fragmentList.get(position);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        List<String> titleList = this.titles;
        return titleList.get(position);
    }

    @NotNull
    public List<BatchMajorFragment> fragments;
    @NotNull
    public List<String> titles;
}
