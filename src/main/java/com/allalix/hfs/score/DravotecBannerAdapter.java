/*
 * Supplies a ViewPager with one inflated page per AdData banner. Each page's picture loads through
 * Glide with center-crop and rounded corners, and a show event is logged once the image is ready.
 * A tap records feed and Umeng statistics. For a banner with a non-zero mode and a target, it then
 * logs a click event and starts the intent built by the app's intent helper. Mode 1 targets first
 * get a userType query parameter. setData swaps the list and tells the pager to refresh.
 */
package com.allalix.hfs.score;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.glide.GlideCustomCircleTransform;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.feed.enums.FeedCustomType;

import java.util.List;

public class DravotecBannerAdapter extends PagerAdapter {

    public Context      context;
    public List<AdData> banners;
    public LayoutInflater inflater;

    public DravotecBannerAdapter(Context context, List<AdData> banners) {
        this.banners = banners;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Statistics are recorded before the mode check, so a tap is counted even when the banner has
     * nowhere to go.
     */
    private void handleBannerClick(AdData banner) {

        FeedStatistics.getInstance().recordFeedView(FeedPageType.PAGE_HOME, null, FeedCustomType.FEED_FUDAO);
        UmengEvent.onEvent(context, "kf_sy_Bafd");
        UmengEvent.onEvent(context, "feed_zt_syl");

        // Mode 0 or an empty target means there is nothing to open, so no click event is logged
        // and no intent is built.
        if (banner.getMode() == 0 || TextUtils.isEmpty(banner.getTarget())) {
            return;
        }

        // This changes the banner's stored target in place, so later taps reuse the extended URL;
        // the contains check in appendUserType keeps the parameter from being added twice.
        if (banner.getMode() == 1) {
            appendUserType(banner);
        }


        HfsCommonPref.logAdsEvent(banner.getId(), banner.getMateriaId(), AdUpdteType.CLICK.getValue());
        Intent intent = HfsApp.getInstance().getIntentHelp()
                .withAd(context, banner)
                .buildAdIntent(context, banner);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Student clients get userType=1 and all others get 2. Example: target "a?x=2" on a
     * non-student client becomes "a?x=2&userType=2", and "a" on a student client becomes
     * "a?userType=1".
     */
    public final void appendUserType(AdData banner) {
        String target = banner.getTarget();
        final int type = HfsApp.getInstance().isStudentClient() ? 1 : 2;
        final String index = "userType=" + type;
        // already carries the user type parameter
        if (target.contains("?") && target.contains(index)) {
            return;
        }
        // Appends with & when a query string already exists, otherwise starts one with ?.
        if (target.contains("?")) {
            target += "&";
        } else {
            target += "?";
        }
        target += index;
        banner.setTarget(target);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the adapter can be created before data arrives.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The banner is captured as final so that the click lambda and the Glide callback both
        // refer to this page's item.
        final AdData banner = banners.get(position);
        // The view is inflated without attaching and is added to the container below. The same
        // view is returned as the page key that isViewFromObject and destroyItem rely on.
        View view = inflater.inflate(R.layout.item_banner, container, false);

        view.findViewById(R.id.container_ll).setOnClickListener(v -> handleBannerClick(banner));

        ImageView ivBanner = view.findViewById(R.id.iv_banner1);

        // The radius of 4 goes to the custom rounded transform. CenterCrop is listed first, so the
        // corners are rounded on the already cropped image.
        int radius = 4;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.bg_score_video_default);
        GlideCustomCircleTransform circleTransform =
                new GlideCustomCircleTransform(context, (float) radius, 15);

        requestOptions.transforms(new CenterCrop(), circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Both callbacks return false, which under Glide's RequestListener contract leaves the
        // target to handle the result as usual. The show event is logged only on a successful
        // load.
        GlideUtil.L(context, banner.getPicUrl(), ivBanner, requestOptions, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                HfsCommonPref.logAdsEvent(banner.getId(), banner.getMateriaId(), AdUpdteType.SHOW.getValue());
                return false;
            }
        });

        container.addView(view);


        return view;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Pages are keyed by their own root view, matching what instantiateItem returns.
        return v == o;
    }


    /**
     * The list reference is stored as given, not copied, and the pager re-reads getCount after the
     * notify call.
     */
    public void setData(List<AdData> list) {
        banners = list;
        notifyDataSetChanged();
    }
}
