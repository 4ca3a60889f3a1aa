/*
 * Backs a ViewPager with one zoomable PhotoView per entry in paths, creating each page only when
 * the pager asks for it and loading its picture through GlideUtil. The page view itself is the key
 * object the pager tracks. That is why isViewFromObject compares identity and destroyItem removes
 * the object directly.
 */
package com.allalix.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.allalix.utils.GlideUtil;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片预览: one zoomable page a picture, from a local path or an address.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final String[] paths;
    private final Context context;

    public ImagePagerAdapter(String[] paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager rather than an exception.
        return paths == null ? 0 : paths.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // The view is added to the container before loading starts, filling the page in both
        // directions.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GlideUtil.loadImage(context, paths[position], photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
