/*
 * Home header fragment that puts a top list (HomeTopContentAdapter) above the inherited config
 * grid and drives the home ads. onCreate creates the AdPresenter and registers with EventBus, and
 * onDestroy unregisters. setupViews builds the top list, its guide hook and the feature helper.
 * loadTopBanner decides whether a third-party top banner stream may be built and hands it to
 * adPresenter.loadMainBanner, whose callback puts the loaded ad view into the top list.
 * createMainTinyBannerFlowable returns a stream for the smaller banner, or null when its
 * conditions are not met.
 */
package com.allalix.hfs4p.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.ad.ttad.TTAdCode;
import com.allalix.ad.ttad.TTAdSubscribe;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.feed.HomeConfigsFragment;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.score.helper.FeaturesHelper;
import com.allalix.hfs.score.helper.NewGuideLocations;
import com.allalix.hfs4p.R;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.Channel;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.feed.enums.FeedCustomType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class HomeHeadContentFragment extends HomeConfigsFragment implements AdContract.View {
    private RecyclerView topRecyclerView;
    private HomeTopContentAdapter topAdapter;

    public static HomeHeadContentFragment newInstance() {
        return new HomeHeadContentFragment();
    }


    /**
     * Sets tourist mode and redraws only the feature item. It does nothing until setupViews has
     * created topAdapter.
     */
    public void refreshFeature(boolean isTouristMode) {
        if (topAdapter != null) {
            topAdapter.setTouristMode(isTouristMode);
            topAdapter.refreshItem(FeedCustomType.FEATURE);
        }
    }


    @Override
    public Flowable<List<View>> createMainTinyBannerFlowable(ControlConfig controlConfig) {
        // A missing config falls back to a fresh AdConfig, so the VIP or non-VIP lookup below
        // always has an object to read.
        ControlConfig.AdConfig mainTinyBanner;
        if (controlConfig != null && controlConfig.getAdConfig() != null) {
            mainTinyBanner = controlConfig.getAdConfig();
        } else {
            mainTinyBanner = new ControlConfig.AdConfig();
        }
        boolean showMiniBannerAd = (StudentInfoSPCache.isVip() ? mainTinyBanner.getVip()
                : mainTinyBanner.getNotVip())
                .showMainTinyBanner();
        boolean showMiniBannerLimit = CommonSPCache.isAdSwitchOn();
        // All four conditions must hold: adAllowed is set, the stored ad switch is on, the channel
        // for the user's VIP state allows the tiny banner, and the app allows third-party ads.
        if (adAllowed
                && showMiniBannerLimit
                && showMiniBannerAd
                && HfsApp.getInstance().showThirdAd()) {

            // Sets the adapter's aspect ratio from the ad code's height divided by its width,
            // before the stream is created.
            adapter.setAdRatio(TTAdCode.SY_YY_BANNER.getHeight() /
                    TTAdCode.SY_YY_BANNER.getWidth());


            return Flowable.create(new TTAdSubscribe(getActivity())
                    .setAdCode(TTAdCode.SY_YY_BANNER), BackpressureStrategy.DROP);
        }

        // Returned when any of the conditions above fails.
        return null;
    }

    @Override
    protected void prepareConfig(ControlConfig config) {
        // topAdapter is assigned only in setupViews, so loadConfigs must be called after the view
        // has been created.
        topAdapter.refreshItem(FeedCustomType.FEATURE);
    }

    @Override
    public void refreshBanner() {
        // Skipped while the fragment has no activity.
        if (getActivity() != null) {
            topAdapter.updateItem(FeedCustomType.BANNER);

        }
    }


    @SuppressLint("WrongConstant")
    void loadFeatures() {
        // The helper's click action opens the live-course route through ARouter with fixed intent
        // flags. It does so only while the fragment is attached to an activity.
        topAdapter.setItemHelper(FeedCustomType.FEATURE,
                new FeaturesHelper(() -> {
                    //点击事件
                    if (getActivity() != null) {
                        ARouter.getInstance().build("/live/activity/LiveCourseActivity")
                                .withFlags(335544320)
                                .navigation();
                    }
                    return Unit.INSTANCE;
                })
        );
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists and gets this fragment as its view.
        adPresenter = new AdPresenter(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if the fragment is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void setupViews(View view) {
        topRecyclerView = view.findViewById(R.id.rvTopView);
        topRecyclerView.setNestedScrollingEnabled(false);
        topAdapter = new HomeTopContentAdapter(getActivity());
        // Guide requests are passed on only when the host is a MainActivity that is not finishing.
        topAdapter.setOnGuideListener((NewGuideLocations locations) -> {
            if (getActivity() instanceof MainActivity && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).getGuideManager().show(locations);
            }
        });
        // The top list is laid out vertically but does not scroll by itself.
        LinearLayoutManager topManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        topRecyclerView.setLayoutManager(topManager);

        // The feature helper is attached before the adapter is set on the list.
        loadFeatures();
        topRecyclerView.setAdapter(topAdapter);

    }

    @Override
    public void onAdLoaded(List<AdData> datas, int adCode) {
        // Only results for ad code 101 are handled. An empty result refreshes the banner item
        // instead. Otherwise, old ad views are cleared before the new ones are shown.
        if (adCode == 101) {
            if (ListUtils.isEmpty(datas)) {
                refreshBanner();
            } else {
                clearAdViews();
                showAds(datas);
            }
        }

    }


    void showAds(List<AdData> datas) {

    }

    @Override
    public void onAdStatusChanged(int adCode) {

    }

    @Override
    public void loadTopBanner(ControlConfig controlConfig) {
        if (getActivity() == null) {
            return;
        }

        clearAdViews();

        // Same fallback as for the tiny banner: a missing config becomes an empty AdConfig.
        ControlConfig.AdConfig topBanner;
        if (controlConfig != null && controlConfig.getAdConfig() != null) {
            topBanner = controlConfig.getAdConfig();
        } else {
            topBanner = new ControlConfig.AdConfig();
        }

        Channel bannerChannel;
        if (StudentInfoSPCache.isVip()) {
            bannerChannel = topBanner.getVip();
        } else {
            bannerChannel = topBanner.getNotVip();
        }

        boolean showTopBannerLimit = CommonSPCache.isAdSwitchOn();
        // A top banner is wanted only when the ad switch is on and the top list has no banner yet.
        // A repeat call after a banner exists therefore builds no third-party stream.
        boolean showTopBannerAd = showTopBannerLimit && !topAdapter.hasBanner();

        // Channels default to an empty list and index to 0 when the config has no main banner.
        // With an empty list, the contains check below fails and topFlowable stays null.
        List<Integer> channels = new ArrayList<>();
        int index = 0;
        if (bannerChannel != null && bannerChannel.getMainBanner() != null
                && bannerChannel.getMainBanner().getAdChannel() != null) {
            channels = bannerChannel.getMainBanner().getAdChannel();
            index = bannerChannel.getMainBanner().getIndex();
        }

        TTAdSubscribe ttAdSubscribe = new TTAdSubscribe(getActivity())
                .setAdCode(TTAdCode.SY_TOP_BANNER);

        Flowable<List<View>> topFlowable = null;
        // The third-party stream is built only when every condition holds and subscribes on the io
        // scheduler. Otherwise, null is passed to the presenter.
        if (adAllowed
                && HfsApp.getInstance().showThirdAd()
                && showTopBannerAd
                && channels.contains(2021)) {
            //显示第三方广告
            topFlowable = Flowable.create(ttAdSubscribe, BackpressureStrategy.DROP)
                    .subscribeOn(Schedulers.io());
        }

        // The lambda is called with an index i, which it sets on ttAdSubscribe. It also wires the
        // view listener so a loaded ad view goes into topAdapter. The possibly-null stream and the
        // configured index are passed along with it.
        adPresenter.loadMainBanner(i -> {
            ttAdSubscribe.setIndex(i);
            ttAdSubscribe.setOnAdViewListener((view, adIndex) -> {
                topAdapter.setBannerView(view);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, topFlowable, index);
    }

    private void clearAdViews(){

    }







}
