/*
 * Displays third-party ad views (view type 5) as pages of an XBanner. Height is screen width times
 * widthScale, which ConfigsAdapter pushes in. Each page hides its image and inflates its view
 * stub. It then moves the ad's own view into that page's container. A cancel icon reports the
 * row's adapter position to onCancelClick, which ConfigsAdapter uses to remove the row.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.stx.xhb.xbanner.XBanner;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.home.HomeConfigs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ThirdAdProvider
        extends BaseItemProvider<HomeConfigs.ThirdAd, BaseViewHolder> {
    /**
     * May be null; it is checked before each call.
     */
    public Function1<Integer, Unit> onCancelClick;
    /**
     * The default of 1 makes the banner about as tall as the content width, plus 10dp.
     */
    public float widthScale = 1;

    public ThirdAdProvider(Function1<Integer,
            Unit> onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    @Override
    public int viewType() {
        return 5;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    @Override
    public int layout() {
        return R.layout.item_configs_banner;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.ThirdAd item, int position) {
        XBanner banner = helper.getView(R.id.xBannerConfigs);
        // Example at density 3 on 1080px with widthScale 0.5: 996*0.5 = 498, plus 30 gives 528.
        int height = (int) ((CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(14) * 2) * widthScale)+ CommonUtils.dpToPx(10);
        banner.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        banner.setBannerData(R.layout.layout_item_banner, item.getAdDataList());
        banner.setAutoPlayAble(item.getAdDataList().size() > 1);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int bannerPosition) {
                // A ViewStub that has already been inflated is no longer in the hierarchy, so this
                // lookup returns null on rebinds.
                ViewStub viewStub = view.findViewById(R.id.viewStub);
                ImageView imageView = view.findViewById(R.id.iv_banner);
                // Only the ad view is meant to show on these pages.
                imageView.setVisibility(View.GONE);
                AdData adData = (AdData) model;
                // getTtadView must return a non-null View, since it is dereferenced right away.
                View adView = (View) adData.getTtadView();
                if (viewStub != null) {
                    // Making a ViewStub visible inflates it. This is what creates flTTAdContainer
                    // and cancelImage, so it must happen before those lookups.
                    viewStub.setVisibility(View.VISIBLE);
                }
                FrameLayout frameLayout = view.findViewById(R.id.flTTAdContainer);
                ImageView cancelImage = view.findViewById(R.id.cancelImage);
                // A View may have only one parent, and addView throws if it already has one.
                // Detaching it first lets the same ad view move into a new page.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                frameLayout.addView(adView);

                if (cancelImage != null) {
                    // reports the adapter position of this item, not the banner page
                    cancelImage.setOnClickListener(v -> {
                        if (onCancelClick != null) {
                            onCancelClick.invoke(position);
                        }

                    });
                }
            }
        });


    }


}
