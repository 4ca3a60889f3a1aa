/*
 * Shows a list of picture strings in a ViewPager, one full-size, center-cropped ImageView per page
 * loaded through GlideUtil. Each page's ImageView is also its key object, so adding, matching and
 * removing a page all use the same view.
 */
package com.allalix.hfs.credit.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.allalix.utils.GlideUtil;

import java.util.List;

/**
 * A good's pictures, one a page.
 */
public class GoodPictureAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> pictures;

    public GoodPictureAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is built each time a page is instantiated; destroyed ones are not
        // reused.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.loadImage(context, pictures.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
