/*
 * Supplies the scanner pager with one ImageFragment per address, passing each address through the
 * fragment arguments under ImageFragment.imageUrlKey. A null or empty list gives zero pages.
 */
package com.allalix.exam.line.view.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.exam.line.view.ImageFragment;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.utils.ListUtils;

import java.util.List;

public class BaseImageScannerAdapter1 extends FragmentPagerAdapter {
    public List<String> images;

    public BaseImageScannerAdapter1(List<String> images, FragmentManager fm) {
        super(fm);
        this.images = images;
    }

    public final BaseFragment createFragment(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ImageFragment.imageUrlKey, imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(images)?0:images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position yields a fragment with an empty address, which ImageFragment
        // treats as nothing to load.
        String imageUrl = (ListUtils.isEmpty(images) || position >= images.size())?"":images.get(position);
        return createFragment(imageUrl);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged drops and rebuilds
        // all pages instead of reusing them.
        return POSITION_NONE;
    }
}
