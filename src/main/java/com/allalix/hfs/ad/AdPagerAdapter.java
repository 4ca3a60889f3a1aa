/*
 * Feeds a ViewPager one ImageView per ad, built when the pager asks for a position and removed
 * when the pager drops it; each view serves as both the page and its key object. Tapping a picture
 * logs a click for that ad. It then asks the app's IntentHelp, primed with withAd, for the ad's
 * intent.
 */
package com.allalix.hfs.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

/**
 * The pictures of a page's banner ads (pageId: the ad type), each opening where its ad leads and counted as a
 * click.
 */
public class AdPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int pageId;
    private final List<AdData> ads;

    public AdPagerAdapter(Context context, int pageId, List<AdData> ads) {
        this.context = context;
        this.pageId = pageId;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than failing.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the added view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdData ad = ads.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.loadImage(context, ad.getPicUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before navigation, so it counts even when no page opens.
                HfsCommonPref.logAdsEvent(ad.getId(), ad.getMateriaId(), AdUpdteType.CLICK.getValue());
                Intent intent = HfsApp.getInstance().getIntentHelp().withAd(context, ad).buildAdIntent(context, ad);
                // buildAdIntent can return null, and then no activity is started here.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
