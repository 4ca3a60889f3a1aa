/*
 * Provides a list-row type that shows ads in an XBanner carousel and tracks which page holds a
 * third-party ad view. createViewHolder inflates the row, records the Context and keeps one
 * BannerViewHolder; the helper's restore, resume and pause methods pass through to that holder
 * once it exists. bind turns the AdData list into MainData pages. When ads are off or the list is
 * empty, it builds one placeholder page instead, and it always resets the tracked page. Tapping
 * the placeholder switches to tab 2, and tapping an ad logs it and opens it. A close image on a
 * third-party ad page reports that page's index through onPageClick.
 */
package com.allalix.hfs.score.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.stx.xhb.xbanner.XBanner;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.mutiAdapter.MultiTypeHelper;
import com.allalix.hfs.base.mutiAdapter.MultiViewHolder;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MainBannerHelper implements MultiTypeHelper<MainBannerHelper.BannerViewHolder> {

    public Context context;

    /**
     * Only the most recently created holder is kept; each createViewHolder call replaces it, so
     * restore, resume and pause act on that one.
     */
    public BannerViewHolder holder;

    /**
     * Receives a page index when a third-party ad's close image is tapped; if it is null, those
     * taps do nothing.
     */
    public Function1<Integer, Unit> onPageClick;

    public MainBannerHelper(Function1<Integer, Unit> onPageClick) {
        this.onPageClick = onPageClick;
    }

    // Page index that currently shows a third-party ad view, -1 if none
    public int position = -1;

    @Override
    public BannerViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_score_item_ad,
                parent, false);
        // Must be set before the holder is built, because the BannerViewHolder constructor reads
        // this context to size the banner.
        this.context = context;
        holder = new BannerViewHolder(view, this, onPageClick);
        return holder;
    }

    public void restoreBannerPosition() {
        if (holder != null) {
            holder.restoreCurrentItem();
        }
    }

    public void resumeBanner() {
        if (holder != null) {
            holder.startAutoPlay();
        }
    }

    public void pauseBanner() {
        if (holder != null) {
            holder.stopAutoPlay();
        }
    }

    /**
     * Non-static so it can read and write the helper's context and position fields.
     */
    public class BannerViewHolder extends MultiViewHolder<List<AdData>> {

        public BannerViewHolder(View itemView, MultiTypeHelper helper, Function1<Integer, Unit> onPageClick) {
            super(itemView, helper);
            banner = itemView.findViewById(R.id.banner);

            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ((CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(14) * 2) * 0.4));
            banner.setLayoutParams(bannerParams);
            bindBannerListeners(banner, onPageClick);
        }

        public MainTabListener tabListener;

        /**
         * With null AdData nothing happens; otherwise the click is logged first, and an activity
         * starts only if the intent helper returns an intent.
         */
        public final void onAdClick(AdData adData) {
            if (adData != null) {
                HfsCommonPref.logAdsEvent(adData.getId(), adData.getMateriaId(), AdUpdteType.CLICK.getValue());
                Intent intent = HfsApp.getInstance().getIntentHelp().withAd(context, adData)
                        .buildAdIntent(context, adData);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

        public XBanner banner;

        public final void bindBannerListeners(XBanner banner, Function1<Integer, Unit> onPageClick) {
            banner.setOnItemClickListener((xBanner, model, view, position) -> {
                if (model instanceof MainData) {
                    MainData adData = (MainData) model;
                    // For the placeholder page with a tab listener set, a tap switches to tab 2.
                    // Without a listener, it falls through to onAdClick with the placeholder's
                    // null AdData, which does nothing.
                    if (adData.isNoData()) {
                        if (tabListener != null) {
                            tabListener.onTabSelected(2);
                            return;
                        }
                    }

                    onAdClick(adData.getAdData());
                }
            });

            banner.u((xBanner, model, view, position) -> {

                // Each page view holds an image and a ViewStub; the image is hidden when the ad
                // carries its own view and shown otherwise.
                ImageView image = view.findViewById(R.id.iv_banner);
                ViewStub viewStub = view.findViewById(R.id.viewStub);
                if (model instanceof MainData) {
                    MainData mainData = (MainData) model;
                    if (mainData.isNoData()) {
                        // Placeholder pages show the bundled home_banner drawable and skip all ad
                        // handling.
                        GlideUtil.loadImage(context, "", R.drawable.home_banner, image);
                        return;
                    }

                    AdData adInfo = mainData.getAdData();
                    if (adInfo.getTtadView() != null) {
                        image.setVisibility(View.GONE);
                        View adContent = (View) adInfo.getTtadView();

                        if (viewStub != null) {
                            // Setting a ViewStub visible inflates its layout the first time, after
                            // which the stub is replaced, so a later lookup can return null.
                            viewStub.setVisibility(View.VISIBLE);
                        }

                        FrameLayout tpAdContainer = view.findViewById(R.id.flTTAdContainer);

                        ImageView cancelCardImage = view.findViewById(R.id.cancelImage);

                        // The ad view is attached only to an empty container, so showing the page
                        // again does not add it twice. It is first detached from any earlier
                        // parent, because a View can have only one parent and addView would throw
                        // otherwise.
                        if (tpAdContainer.getChildCount() == 0) {
                            if (adContent.getParent() != null) {
                                ((ViewGroup) adContent.getParent()).removeView(adContent);
                            }

                            tpAdContainer.addView((View) adInfo.getTtadView());

                            if (cancelCardImage != null) {
                                // The close listener is set only when the ad view is first
                                // attached, and it reports this page's index.
                                cancelCardImage.setOnClickListener(v -> {
                                    if (onPageClick != null) {
                                        onPageClick.invoke(position);
                                    }
                                });
                            }
                        }
                        // Recorded each time an ad-view page is shown, even if it was already
                        // attached, so restoreCurrentItem can return to it.
                        MainBannerHelper.this.position = position;
                    } else {
                        image.setVisibility(View.VISIBLE);
                        // Ordinary ads load their picture with 4dp rounded corners and fall back
                        // to bg_score_video_default.
                        GlideUtil.loadRoundedImage(context, adInfo.getPicUrl(), R.drawable.bg_score_video_default,
                                image, new RoundedCorners(CommonUtils.dp2px(4)));
                    }
                }
            });
        }

        public void restoreCurrentItem() {
            // Uses the helper's tracked page and skips it when it is -1 or not below the banner's
            // real page count, e.g. after bind reset it or the list shrank.
            if (banner != null && (position >= 0 && position < banner.getRealCount())) {
                banner.setBannerCurrentItem(position);
            }
        }

        @Override
        public void bind(List<AdData> adData) {
            // Reset before new pages are built so an index from the previous list is not restored;
            // an ad-view page sets it again when shown.
            MainBannerHelper.this.position = -1;

            List<MainData> items = new ArrayList<>();
            // If ads are disabled app-wide, or the list is null or empty, a single placeholder
            // page is used instead of ad pages.
            if (!HfsApp.getInstance().isShowAd() || ListUtils.isEmpty(adData)) {
                MainData mainData = new MainData();
                mainData.setNoData(true);
                items.add(mainData);
            } else {
                for (AdData ad : adData) {
                    items.add(new MainData(ad));
                }
            }
            // Auto-play depends on the size of the incoming AdData list, not on the built pages;
            // with one ad or none it stays off.
            banner.setAutoPlayAble(adData != null && adData.size() > 1);
            banner.y(R.layout.layout_main_banner, items);

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The bounds check keeps a position beyond the built list from throwing.
                    if (items != null && items.size() > position) {
                        if (items.get(position).getAdData() != null) {
                            items.get(position).getAdData().getId();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Returns the holder for chaining; the listener is read only at click time, so it can be
         * set after binding.
         */
        public BannerViewHolder setTabListener(MainTabListener tabListener) {
            this.tabListener = tabListener;
            return this;
        }

        public void startAutoPlay() {
            if (banner != null) {
                banner.H();
            }
        }

        public void stopAutoPlay() {
            if (banner != null) {
                banner.I();
            }
        }
    }

    /**
     * Receives the index of the tab to switch to; the banner only ever passes 2.
     */
    public interface MainTabListener {
        void onTabSelected(int position);
    }
}
