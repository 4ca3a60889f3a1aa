/*
 * Same shape as CareerSchoolAdapter but built on FragmentPagerAdapter, which keeps the fragment
 * instances attached in the FragmentManager instead of saving and dropping them. Fragments and
 * titles are parallel lists indexed by page position. The count comes only from fragments, so
 * titles needs at least as many entries or getPageTitle throws. The setters replace the lists;
 * notifyDataSetChanged must follow for the pager to see them.
 */
package com.allalix.career.school.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.hfs.base.BaseFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CareerVipAdapter extends FragmentPagerAdapter {

	@NotNull
	public List<String> titles;
	@NotNull
	public List<BaseFragment> fragments;

	public CareerVipAdapter(@NotNull FragmentManager fm, @NotNull List<String> titles, @NotNull List<BaseFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@NotNull
	public final List<String> getTitles() {
		return this.titles;
	}

	public final void setTitles(@NotNull List<String> titles) {
		this.titles = titles;
	}

	@NotNull
	public final List<BaseFragment> getFragments() {
		return this.fragments;
	}

	public final void setFragments(@NotNull List<BaseFragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The page count follows fragments only; titles is never consulted here.
		return fragments.size();
	}

	@Override
	@NotNull
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	// POSITION_NONE, so pages are recreated when the data set changes
	@Override
	public int getItemPosition(@NotNull Object object) {
		return -2;
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		// Reads titles at the same position as getItem reads fragments, so the lists must stay
		// aligned.
		return titles.get(position);
	}
}
