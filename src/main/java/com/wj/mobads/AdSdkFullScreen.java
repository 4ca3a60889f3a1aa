/*
 * Loads a full-screen ad through a waterfall of tiers. The config request fills the tier list,
 * then each tier creates one FullScreenAd per ad item and loads them all at once. Each load
 * result, or the tier's timer, calls selectWinner. It waits until every ad in the current map is
 * finished, then takes the highest-priced loaded ad, or moves to the next tier, or reports
 * failure. adMap, timedOut, the winner fields and the succeeded guard are shared by the callbacks
 * and are reset or reused from tier to tier.
 */
package com.wj.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wj.mobads.entity.AdEntityLists;
import com.wj.mobads.entity.AdGroup;
import com.wj.mobads.entity.AdItem;
import com.wj.mobads.entity.AdStage;
import com.wj.mobads.entity.BidResult;
import com.wj.mobads.listener.OnAdSdkFullScreenListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.full.FullScreenAd;
import com.wj.mobads.manager.center.full.FullScreenAdListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.water.FullScreenWaterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkFullScreen {
    public String primaryId;
    public Activity currentActivity;
    public OnAdSdkFullScreenListener listener;

    /**
     * Keys are ad item ids. The map is cleared and refilled for each tier, and the load callbacks
     * check it, so results from ads outside the current tier are dropped.
     */
    public HashMap<String, FullScreenWaterItem> adMap = new HashMap<>();//当前阶梯请求的三方广告
    public AdEntityLists adResponse;//广告返回数据
    /**
     * 当前阶梯是否已超时，超时后未返回的广告视为加载完成
     */
    public boolean timedOut = false;
    /** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
    public final Handler stageTimer = new Handler(Looper.getMainLooper());

    /**
     * Decides whether selectWinner calls show() after a win; load() and loadAndShow() set it
     * before each request.
     */
    public boolean loadOnly = true;

    /**
     * Guards the success path so onAdSucceed, the win reports and show run at most once; it is
     * never reset.
     */
    public boolean succeeded = false;

    /**
     * Used as a queue: loadNextStage takes and removes index 0, and requestAds only appends, so a
     * second load adds the tiers again.
     */
    public ArrayList<AdStage> stages = new ArrayList<>();//阶梯数据
    /**
     * Points at the tier's own list, so the extra ads are appended into that AdStage's list.
     */
    public ArrayList<AdItem> currentAds;//广告优先级(处理后的)
    public ArrayList<AdItem> extraAds;//额外广告信息

    /**
     * 存放价格结果
     */
    public ArrayList<BidResult> biddingResults = new ArrayList<>();

    //赢得竞价信息
    public FullScreenAd winnerAd;
    public SdkSupplier winnerSupplier;
    /**
     * Set together with winnerAd and winnerSupplier; the listeners compare it with adMap keys to
     * forward show events.
     */
    public String winnerKey;

    /**
     * Only stores its arguments; nothing is requested until load() or loadAndShow() is called.
     */
    public AdSdkFullScreen(Activity act, String id,final OnAdSdkFullScreenListener listener) {
        this.currentActivity = act;
        this.primaryId = id;
        this.listener = listener;
    }

    /**
     * 加载广告，成功后自动展示
     */
    public void loadAndShow() {
        loadOnly = false;
        requestAds();
    }

    /**
     * 仅加载广告
     */
    public void load() {
        loadOnly = true;
        requestAds();
    }

    /**
     * 展示广告
     */
    public void show() {
        // Does nothing while no winner has been chosen.
        if (winnerAd != null) {
            winnerAd.show();//执行winner广告展示
        }
    }

    //执行广告请求
    public final void requestAds() {
        AdReporter.requestConfig(AdInitConfig.getAppId(), primaryId, new AdReporter.AdRequestCallback() {
            @Override
            public void onSuccess(AdEntityLists responseDatas) {
                // Only the first group is used; if items is empty, neither tiers are loaded nor is
                // the listener told anything.
                adResponse = responseDatas;
                //处理广告返回数据
                if (!CollectionUtils.isEmpty(responseDatas.items)) {
                    AdGroup group = adResponse.items.get(0);
                    //获取阶梯信息
                    if (group.stages != null) {
                        stages.addAll(group.stages);
                    }
                    //获取额外广告信息
                    if (group.extraStage != null && !CollectionUtils.isEmpty(group.extraStage.ads)) {
                        extraAds = group.extraStage.ads;
                    }
                    //选取广告请求
                    loadNextStage();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (listener != null) {
                    listener.onAdFailed(new AdError("", errorMessage));
                }
            }
        });
        // Runs right after requestConfig is started, whatever the request later returns.
        AdReporter.report(AdInitConfig.getAppId(), primaryId, null, 2, "", null, null);
    }

    //执行阶梯广告请求
    public final void loadNextStage() {
        // Reached when the tiers are used up, or when the first tier's own ad list is empty;
        // either way the caller gets a failure.
        if (stages.size() <= 0) {
            if (listener != null) {
                listener.onAdFailed(AdError.parseErr(""));
            }
            return;
        }
        currentAds = stages.get(0).ads;
        // The extra ads are joined to every tier, not only the first.
        if(extraAds != null && extraAds.size() > 0) {
            if(currentAds != null) {
                currentAds.addAll(extraAds);//添加额外广告
            }
        }
        // postDelayed takes milliseconds, so the tier's timeout is read as ms; the tier is removed
        // before loading so any later call starts with the next one.
        long timeout = stages.get(0).timeout;
        stages.remove(0);
        timedOut = false;
        // Clears the timer still pending from an earlier tier, so that it cannot mark this tier as
        // timed out.
        stageTimer.removeCallbacksAndMessages(null);
        stageTimer.postDelayed(this::onStageTimeout, timeout);
        if (currentAds != null && currentAds.size() > 0) {
            DebugLog.logWarning("\u6e05\u9664\u5f53\u524d\u9636\u68af\u4e0b\u6240\u6709\u5e7f\u544a");
            adMap.clear();
            for (AdItem adItem : currentAds) {
                FullScreenAdListener adListener = new FullScreenAdListener() {
                    @Override
                    public void onAdFailed(AdError error, SdkSupplier supplier) {
                        DebugLog.logWarning(error != null ? error.msg : "");
                        // Drops results that come after the timeout, as well as those for
                        // suppliers whose id is not a key of the current tier's map.
                        if (!timedOut && adMap.containsKey(supplier.id)) {
                            onAdLoadResult(AdSdkFullScreen.this, supplier, false);
                        }
                    }

                    @Override
                    public void onAdLoaded(SdkSupplier supplier) {
                        if (!timedOut && adMap.containsKey(supplier.id)) {
                            onAdLoadResult(AdSdkFullScreen.this, supplier, true);
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        // The loop is the same as a containsKey check on winnerKey: the event is
                        // forwarded once if the winner belongs to the current map, whichever ad
                        // raised it.
                        for (Map.Entry<String, FullScreenWaterItem> next : adMap.entrySet()) {
                            if (TextUtils.equals(next.getKey(), winnerKey)) {
                                listener.onAdExposure();
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        for (Map.Entry<String, FullScreenWaterItem> next : adMap.entrySet()) {
                            if (TextUtils.equals(next.getKey(), winnerKey)) {
                                listener.onAdClose();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        for (Map.Entry<String, FullScreenWaterItem> next : adMap.entrySet()) {
                            if (TextUtils.equals(next.getKey(), winnerKey)) {
                                listener.onAdClicked();
                            }
                        }
                    }
                };
                FullScreenAd banner = new FullScreenAd(currentActivity, adListener);
                // Each entry is put before any load starts, so that early callbacks find their
                // key.
                adMap.put(adItem.id, new FullScreenWaterItem(banner));
                DebugLog.logWarning("" + adItem.id);
                banner.setData(AdInitConfig.getRuleSingleData(primaryId, adResponse, adItem));
            }
            // Loops over a copy, so the loop stays valid if a result reaches loadNextStage within
            // the loop, which clears and refills adMap.
            for (FullScreenWaterItem fullScreenWaterItem : new ArrayList<>(adMap.values())) {
                if (fullScreenWaterItem != null && fullScreenWaterItem.center != null) {
                    fullScreenWaterItem.center.loadOnly();//执行广告请求
                }
            }
        } else {
            DebugLog.logWarning("\u5f53\u524d\u9636\u68af\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a\uff0c\u7ee7\u7eed\u8bf7\u6c42\u4e0b\u4e00\u9636\u68af");
            // A tier with no ads is skipped at once; the next call cancels the timer that was just
            // posted for it.
            loadNextStage();
        }
    }

    //阶梯加载超时
    private void onStageTimeout() {
        // Ads with no supplier yet have not reported, so they are marked finished; this lets
        // selectWinner choose among the ads that did load.
        timedOut = true;
        boolean anyAdNotLoaded = false;
        for (Map.Entry<String, FullScreenWaterItem> entry : adMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().supplier == null) {
                entry.getValue().center.loadFinished = true;
                anyAdNotLoaded = true;
            }
        }
        // For example, a tier has three ads and one has loaded: the two pending ones are marked
        // finished and selectWinner runs. If all had reported, selectWinner has already run and is
        // not called again.
        if (anyAdNotLoaded) {
            DebugLog.logWarning("\u5e7f\u544a\u8d85\u65f6\uff0c\u6267\u884c\u5e7f\u544a\u52a0\u8f7d");
            selectWinner();
        }
    }

    //单个广告加载返回，组装竞价参数
    @SuppressWarnings("ConstantConditions")
    public static void onAdLoadResult(AdSdkFullScreen screen, SdkSupplier supplier, boolean success) {
        DebugLog.logWarning("\u5f53\u524d\u52a0\u8f7d\u5e7f\u544a\u662f\u5426\u6210\u529f " + success + supplier);
        // Each result records finished, success and supplier on the entry, and then asks
        // selectWinner to check again.
        FullScreenWaterItem bannerWaterItem = screen.adMap.get(supplier.id);
        if (bannerWaterItem != null && bannerWaterItem.center != null) {
            bannerWaterItem.center.loadFinished = true;//视为加载完成
            bannerWaterItem.center.loadSuccess = success;//广告是否成功
            bannerWaterItem.supplier = supplier;
        }
        DebugLog.logWarning("\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210\uff0c\u6267\u884c\u5e7f\u544a\u52a0\u8f7d " + supplier);
        screen.selectWinner();
    }

    //竞得广告选择
    public final void selectWinner() {
        // Returns until every ad in the map is finished, so a winner is chosen only on the last
        // result or on the timeout.
        for (FullScreenWaterItem item : adMap.values()) {
            if (!item.center.loadFinished) {
                return;
            }
        }
        // Starts at 0, so an ad priced at 0 or less never wins. Because the test is strict, a tie
        // keeps whichever ad the HashMap iteration reached first.
        int price = 0;
        for (Map.Entry<String, FullScreenWaterItem> entry : adMap.entrySet()) {
            FullScreenAd center = entry.getValue().center;
            SdkSupplier sdkSupplier = entry.getValue().supplier;
            if (sdkSupplier != null && center.loadSuccess) {
                if (sdkSupplier.bidding == 2) {
                    //竞价模式
                    DebugLog.logWarning("" + price + "" + sdkSupplier);
                    BidResult result = new BidResult();
                    result.mediaAdId = sdkSupplier.mediaAdId;
                    result.adspotId = sdkSupplier.adspotId;
                    result.price = sdkSupplier.price;
                    result.supplierId = sdkSupplier.id;
                    biddingResults.add(result);
                    // Bidding ads are ranked by price and others by priceFloor on the same scale.
                    // A bidding ad at 120 loses to a floor-priced ad at 150.
                    if (sdkSupplier.price > price) {
                        price = sdkSupplier.price;
                        winnerAd = center;
                        winnerKey = entry.getKey();
                        winnerSupplier = sdkSupplier;
                    }
                } else {
                    //非竞价模式，按底价比较
                    DebugLog.logWarning("" + price + "" + sdkSupplier);
                    if (sdkSupplier.priceFloor > price) {
                        price = sdkSupplier.priceFloor;
                        winnerAd = center;
                        winnerKey = entry.getKey();
                        winnerSupplier = sdkSupplier;
                    }
                }
            }
        }

        if (winnerAd != null) {
            //如果有赢家
            if (!succeeded) {
                //防重复onAdSucceed,后续方法尽量不重复执行
                succeeded = true;
                listener.onAdSucceed();
                //成功则价格立即上报一次
                AdReporter.report(AdInitConfig.getAppId(), winnerSupplier.mediaAdId, winnerSupplier.adspotId, 3, "", winnerSupplier, null);
                DebugLog.logWarning("" + winnerKey);
                for (Map.Entry<String, FullScreenWaterItem> next : adMap.entrySet()) {
                    AdController ad = next.getValue().center;
                    // The same price rule as in the ranking above, sent to every ad that took
                    // part.
                    int winnerPrice = winnerSupplier.bidding == 2 ? winnerSupplier.price : winnerSupplier.priceFloor;
                    if (TextUtils.equals(winnerKey, next.getKey())) {
                        //与赛者中winner依据竞价模式上报胜利&失败
                        ad.biddingSuccess(winnerPrice, 0L);
                    } else {
                        // Losers are told the winner's tag, price and adspot id; the winner gets
                        // biddingSuccess with that price.
                        ad.biddingFailed(winnerSupplier.tag, winnerPrice, 1, winnerSupplier.adspotId);
                    }
                }
                //竞价信息处理，并基于竞价信息上报
                for (BidResult result : biddingResults) {
                    if (TextUtils.equals(result.supplierId, winnerKey)) {
                        // Status 2 marks the winner's entries before the list is serialized.
                        result.status = 2;//标记胜出广告的竞价状态
                    }
                }
                String resultsJson = BiddingJsonUtil.toJson(biddingResults);
                if (!TextUtils.isEmpty(resultsJson)) {
                    AdReporter.reportBidResults(resultsJson);
                }
                if (!loadOnly) {
                    show();
                }
            }
        } else if (stages.size() > 0) {
            DebugLog.logWarning("\u4e0a\u4e00\u9636\u68af\u65e0\u5e7f\u544a\u8fd4\u56de\uff0c\u7ee7\u7eed\u8bf7\u6c42\u4e0b\u4e00\u9636\u68af");
            loadNextStage();
        } else {
            listener.onAdFailed(AdError.parseErr(""));
        }
    }


    /**
     * @return boxType为2时返回-1，无赢家时返回0，否则为分成后的价格
     */
    public String getECPM() {
        if (winnerSupplier != null) {
            if (winnerSupplier.boxType == 2) {
                return "-1";
            }
        } else {
            return "0";
        }
        int winnerPrice = winnerSupplier.bidding == 2 ? winnerSupplier.price : winnerSupplier.priceFloor;
        // The int cast truncates. With a price of 1000 and a divideRatio of 0.8 the result is
        // "800", and with 999 × 0.5 it is "499".
        return String.valueOf((int) (winnerPrice * winnerSupplier.divideRatio));
    }

    /**
     * 统一竞价上报流程
     *
     * @param bidSuccssPrice 胜利对手的竞价价格
     */
    public void notifyBidFailed(int bidSuccssPrice) {
        if (winnerSupplier != null) {
            // Stores the competitor's price on the supplier before the report with code 201, so
            // the report carries it; then the ad itself is told it lost.
            winnerSupplier.bidSuccssPrice = bidSuccssPrice;
            AdReporter.report(AdInitConfig.getAppId(), winnerSupplier.mediaAdId, winnerSupplier.adspotId, 201, "", winnerSupplier, "");
        }
        if (winnerAd != null) {
            winnerAd.thirdPlatformBidResult(false, bidSuccssPrice);
        }
    }

    /**
     * 通知竞胜
     */
    public void notifyBidWin() {
        try {
            if (winnerAd != null) {
                // getECPM may give "-1" (boxType 2) or "0"; any exception from parsing or from the
                // ad is swallowed.
                winnerAd.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 广告是否可用
     */
    public boolean isAdReady() {
        // Needs a winner, and needs that winner to report itself ready.
        return winnerAd != null && winnerAd.isAdReady();
    }

}
