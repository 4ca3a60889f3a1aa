/*
 * Feeds a ViewPager one ImageView per ad, loading the picture through GlideUtil and passing taps
 * to an optional listener.
 */
package com.allalix.hfs.knowledge.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

/**
 * The knowledge base's banner: one picture a page, a tap hands its ad to the listener.
 */
public class BannerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(AdData ad);
    }

    private final Context context;
    private final List<AdData> ads;
    private OnItemClickListener onItemClickListener;

    public BannerAdapter(Context context, List<AdData> ads) {
        this.context = context;
        this.ads = ads;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than failing.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AdData ad = ads.get(position);
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the page whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtil.loadImage(context, ad.getPicUrl(), imageView);
        imageView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after the pages exist still receives
            // taps.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(ad);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so removing it undoes that add.
        container.removeView((View) object);
    }
}
