/*
 * Loads one interstitial ad for a placement through tiers. A config request fills a queue of
 * tiers, and each tier starts one loader per ad in parallel under a main-thread timer. The best
 * loaded ad in the tier becomes the winner. Loader results come back through onSingleAdLoaded,
 * which records them in loaderMap and calls chooseWinner; chooseWinner acts only once every loader
 * in the tier has reported or been marked done by the timer. A tier with no winner moves on to the
 * next one, and when the queue is empty the listener gets onAdFailed.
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
import com.wj.mobads.listener.OnAdSdkInterstitialListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.inter.InterstitialAd2;
import com.wj.mobads.manager.center.inter.InterstitialLoadCallback;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.water.InterstitialWaterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdSdkInterstitial {
    public Activity              activity;
    public String                placementId;
    /**
     * Keyed by each ad item's supplierId, which the loader callbacks match against the reporting
     * supplier's id. Holds only the current tier's loaders and is cleared whenever a tier with ads
     * starts; a second ad with the same supplierId replaces the first entry, so only the later
     * loader is started.
     */
    public HashMap<String, InterstitialWaterItem> loaderMap = new HashMap<>();

    /**
     * Ads from the first group's extra stage, appended to every tier whose own ad list is
     * non-null.
     */
    public ArrayList<AdItem>  extraAds;

    // 超时标记
    public boolean timedOut = false;
    /** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
    public final Handler stageTimer = new Handler(Looper.getMainLooper());

    // 控制是广告加载还是广告展现
    public boolean               loadOnly       = true;
    /**
     * Set on the first winner and never cleared in this class, so onAdSucceed, the winner report
     * and the bidding notices happen at most once per instance.
     */
    public boolean               succeedNotified = false;

    // 多阶梯
    public ArrayList<AdStage>   stages;

    /**
     * Gains one entry for each loaded bidding supplier (bidding == 2) on every chooseWinner pass
     * that reaches the price scan, and is reported as JSON once a winner is found.
     */
    public ArrayList<BidResult> biddingResults;

    /**
     * Stages and bidding results start empty; nothing is requested until load() or loadAndShow().
     */
    public AdSdkInterstitial(Activity activity, String placementId, OnAdSdkInterstitialListener listener) {
        this.stages = new ArrayList<>();
        this.biddingResults = new ArrayList<>();
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * 超时处理
     */
    private void onTimeout() {
        // Set first, so any loader result from this tier that arrives later is dropped by the
        // timedOut checks in the loader callbacks.
        this.timedOut = true;
        boolean continueLoad = false;
        for (Map.Entry<String, InterstitialWaterItem> entry : this.loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                // A null supplier means this loader has not reported yet. Marking it done lets
                // chooseWinner's all-done check pass, and because its supplier stays null, the
                // price scan skips it.
                if (entry.getValue().supplier == null) {
                    entry.getValue().center.videoMute = true;
                    continueLoad = true;
                }
            }
        }
        // If every loader had already reported, chooseWinner already ran from onSingleAdLoaded, so
        // nothing runs again here.
        if (continueLoad) {
            DebugLog.logWarning("\u5e7f\u544a\u8d85\u65f6\uff0c\u6267\u884c\u5e7f\u544a\u52a0\u8f7d");
            chooseWinner();
        }
    }

    /**
     * 选择胜者(选中广告后可以通过AdController展现)
     */
    public String                       winnerKey;
    /**
     * The winning loader's supplier, whose price, priceFloor, divideRatio and boxType drive
     * getECPM and the bid notices.
     */
    public SdkSupplier winnerSupplier;
    public InterstitialAd2               winnerAd;
    /**
     * Returns without acting until every loader in loaderMap has videoMute set, either by its own
     * result or by onTimeout; an empty map counts as all done. It then scans the prices, notifies
     * and reports a winner, or moves on to the next tier.
     */
    public final void chooseWinner() {
        boolean adAllLoaded = true;
        for (InterstitialWaterItem loader : this.loaderMap.values()) {
            if (!loader.center.videoMute) {
                adAllLoaded = false;
                break;
            }
        }
        if (adAllLoaded) {
            // The comparison is strict and starts at 0, so an ad priced 0 or below never wins, and
            // on a tie the first one met in HashMap order stays winner. Example: a bidder with
            // price 500 and a non-bidder with priceFloor 300 gives the bidder the win at 500.
            int bestPrice = 0;
            // 从所有素材中找出ecpm最高的素材
            Iterator<Map.Entry<String, InterstitialWaterItem>> it = this.loaderMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, InterstitialWaterItem> entry = it.next();
                InterstitialAd2 loader = entry.getValue().center;
                SdkSupplier supplier = entry.getValue().supplier;

                int ecpm = -1;
                if(supplier != null) {
                    if(loader.loadSuccess) {
                        // Bidders compete with their returned price, all other suppliers with
                        // their floor price.
                        if(supplier.bidding == 2) {
                            // 竞价，取报价比较
                            DebugLog.logWarning("" + bestPrice + "" + supplier);
                            // 构建报告原始信息
                            BidResult result =  new BidResult();
                            result.mediaAdId = supplier.mediaAdId;
                            result.adspotId = supplier.adspotId;
                            result.price = supplier.price;
                            result.supplierId = supplier.id;
                            this.biddingResults.add(result);
                            ecpm = supplier.price;
                        } else {
                            DebugLog.logWarning("" + bestPrice + "" + supplier);
                            // 非竞价，取底价比较
                            ecpm = supplier.priceFloor;

                        }

                        if (ecpm > bestPrice) {
                            bestPrice = ecpm; this.winnerAd = loader;
                            this.winnerKey = entry.getKey();
                            this.winnerSupplier = supplier;
                        }
                    }
                }
            }

            if (this.winnerAd != null) {
                if (!this.succeedNotified) {
                    this.succeedNotified = true;
                    this.listener.onAdSucceed();
                    // 上报胜出广告
                    AdReporter.report(AdInitConfig.getAppId(), this.winnerSupplier.mediaAdId, this.winnerSupplier.adspotId, 3, "", this.winnerSupplier, null);
                    // 通知竞价结果
                    DebugLog.logWarning(StringBuilderFactory.newBuilder("").append(this.winnerKey).toString());
                    it = this.loaderMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, InterstitialWaterItem> entry = it.next();
                        AdController center = entry.getValue().center;
                        // The same winning price (price for a bidder, priceFloor otherwise) goes
                        // to every loader. The winner gets biddingSuccess, and each other loader
                        // gets biddingFailed with the winner's tag and adspotId.
                        int bidSuccssPrice = winnerSupplier.bidding == 2 ?
                                winnerSupplier.price : winnerSupplier.priceFloor;
                        if (TextUtils.equals(this.winnerKey, entry.getKey())) {
                            center.biddingSuccess(bidSuccssPrice, 0L);
                        } else {
                            center.biddingFailed(
                                    this.winnerSupplier.tag, bidSuccssPrice, 1, this.winnerSupplier.adspotId);
                        }
                    }
                    // 竞胜
                    for(BidResult mBidResult: this.biddingResults) {
                        // winnerKey is a loaderMap key, that is an ad item's supplierId, so
                        // results are matched by supplierId.
                        if(TextUtils.equals(mBidResult.supplierId, this.winnerKey)) {
                            mBidResult.status = 2;
                        }
                    }
                    // 上报竞价详情
                    String result = BiddingJsonUtil.toJson(this.biddingResults);
                    if(!TextUtils.isEmpty(result)) {
                        AdReporter.reportBidResults(result);
                    }
                    // 直接展现
                    if (!this.loadOnly) {
                        show();
                    }
                }
            } else if (this.stages.size() > 0) {
                DebugLog.logWarning("\u4e0a\u4e00\u9636\u68af\u65e0\u5e7f\u544a\u8fd4\u56de\uff0c\u7ee7\u7eed\u8bf7\u6c42\u4e0b\u4e00\u9636\u68af");
                loadStage();
            } else {
                this.listener.onAdFailed(AdError.parseErr(""));
            }
        }
    }

    public OnAdSdkInterstitialListener listener;
    public AdEntityLists     adResponse;

    public final void requestAds() {
        AdReporter.requestConfig(AdInitConfig.getAppId(), this.placementId, new AdReporter.AdRequestCallback() {
            @Override
            public final void onSuccess(AdEntityLists response) {
                // Only the first group of the response is used; its stages are appended to the
                // queue in order.
                AdSdkInterstitial.this.adResponse = response;
                if (!CollectionUtils.isEmpty(AdSdkInterstitial.this.adResponse.items)) {
                    AdGroup group =  AdSdkInterstitial.this.adResponse.items.get(0);
                    if (group.stages != null)
                        AdSdkInterstitial.this.stages.addAll(group.stages);
                    if (group.extraStage != null && !CollectionUtils.isEmpty(group.extraStage.ads)) {
                        extraAds = group.extraStage.ads;
                    }

                    loadStage();
                    return;
                }
                if (AdSdkInterstitial.this.listener != null)
                    AdSdkInterstitial.this.listener.onAdFailed(AdError.parseErr("", ""));
            }

            @Override
            public final void onFailure(String msg) {
                if (AdSdkInterstitial.this.listener != null)
                    AdSdkInterstitial.this.listener.onAdFailed(new AdError("", msg));
            }
        });
        // This report is sent as soon as the request is issued, before either callback has run.
        AdReporter.report(AdInitConfig.getAppId(), this.placementId, null, 2, "", null, null);
    }

    public ArrayList<AdItem> ads;
    /**
     *  加载下一阶梯广告，如果无广告数据 默认切换到下一阶梯
     */
    public final void loadStage() {
        // Pops the head of the queue, so each call consumes exactly one tier.
        if (stages.size() > 0) {
            ads = stages.get(0).ads;
            if (extraAds != null && extraAds.size() > 0) {
                if (ads != null) {
                    // addAll changes the tier's own list. Example: tier ads [A, B] with extra [X]
                    // become [A, B, X], and three loaders start.
                    this.ads.addAll(this.extraAds);
                }
            }
            long delayMills = (stages.get(0)).timeout;
            stages.remove(0);
            // Clearing timedOut lets this tier's callbacks count again. The old timer is removed
            // before the new one is armed, so only one time-out is ever pending.
            timedOut = false;
            stageTimer.removeCallbacksAndMessages(null);
            stageTimer.postDelayed(new Runnable() {
                public final void run() {
                    AdSdkInterstitial.this.onTimeout();
                }
            }, delayMills);

            // An empty tier still arms its timer. The recursive call then takes the next tier,
            // which cancels that timer and arms its own; with no tiers left, onAdFailed is sent
            // instead.
            if (ads == null || ads.size() <= 0) {
                DebugLog.logWarning("\u5f53\u524d\u9636\u68af\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a\uff0c\u7ee7\u7eed\u8bf7\u6c42\u4e0b\u4e00\u9636\u68af");
                loadStage();
            } else {
                DebugLog.logWarning("\u6e05\u9664\u5f53\u524d\u9636\u68af\u4e0b\u6240\u6709\u5e7f\u544a");
                loaderMap.clear();
                for (final AdItem ad : ads) {
                    // 创建广告加载器
                    InterstitialAd2 loader = new InterstitialAd2(activity, new InterstitialLoadCallback() {
                        @Override
                        public void onLoadSuccess(SdkSupplier supplier) {
                            // Results after the tier timed out, and results whose supplier id is
                            // not a key in the current map, do not reach onSingleAdLoaded.
                            if (timedOut == false) {
                                if (loaderMap.containsKey(supplier.id)) {
                                    AdSdkInterstitial.onSingleAdLoaded(AdSdkInterstitial.this, supplier, true);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(AdError error, SdkSupplier supplier) {
                            DebugLog.logWarning(error != null ? error.msg : "");
                            if (timedOut == false) {
                                if (loaderMap.containsKey(supplier.id)) {
                                    AdSdkInterstitial.onSingleAdLoaded(AdSdkInterstitial.this, supplier, false);
                                }
                            }
                        }

                        @Override
                        public void onAdExposure()
                        {
                            // Relayed to the listener when winnerKey is among the current map's
                            // keys, whichever loader raised the event. Keys are unique, so the
                            // listener is called at most once per event.
                            Iterator<Map.Entry<String, InterstitialWaterItem>> it = loaderMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, InterstitialWaterItem> entry = it.next();
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdExposure();
                                }
                            }
                        }

                        @Override
                        public void onAdClose()
                        {
                            Iterator<Map.Entry<String, InterstitialWaterItem>> it = loaderMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, InterstitialWaterItem> entry = it.next();
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdClose();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            Iterator<Map.Entry<String, InterstitialWaterItem>> it = loaderMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, InterstitialWaterItem> entry = it.next();
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdClicked();
                                }
                            }
                        }
                    });

                    // Registered before setData and before any load starts, so a callback can find
                    // its entry.
                    loaderMap.put(ad.supplierId, new InterstitialWaterItem(loader));
                    DebugLog.logWarning("" + ad.supplierId);
                    // 配置广告数据
                    loader.setData(
                            AdInitConfig.getRuleSingleData(this.placementId, this.adResponse, ad));
                }

                // Loads start only after the whole tier is registered, so chooseWinner waits for
                // all of it. Iterating a copy keeps this loop valid even if a synchronous result
                // moves to the next tier and clears loaderMap.
                ArrayList<InterstitialWaterItem> loaders = new ArrayList<>(this.loaderMap.values());
                for (InterstitialWaterItem item : loaders) {
                    if (item != null && item.center != null)
                        item.center.loadOnly();

                }
            }
        } else if (this.listener != null) {
            this.listener.onAdFailed(AdError.parseErr(""));
        }
    }

    public void load() {
        this.loadOnly = true;
        requestAds();
    }

    public void loadAndShow() {
        this.loadOnly = false;
        requestAds();
    }

    public boolean isAdReady() {
        // True only when a winner exists and its loader itself reports ready.
        return (this.winnerAd != null && this.winnerAd.isAdReady());
    }

    public void show() {
        if (this.winnerAd != null) {
            this.winnerAd.show();
        }
    }

    /**
     * Uses the winner's price for a bidder, otherwise its floor, times divideRatio, cut to an int.
     * Example: price 1000 with divideRatio 0.8 gives "800". A box-type 2 winner gives "-1", and no
     * winner gives "0".
     */
    public String getECPM() {
        int ecpm = 0;
        if (this.winnerSupplier != null) {
            // 广告盒子展示竞价是-1
            if (winnerSupplier.boxType == 2) {
                return "-1";
            }
            // 竞价
            if (winnerSupplier.bidding == 2) {
                ecpm = (int) (this.winnerSupplier.price * this.winnerSupplier.divideRatio);
            } else {
                ecpm = (int) (this.winnerSupplier.priceFloor * this.winnerSupplier.divideRatio);
            }
        }
        return String.valueOf(ecpm);
    }

    public void notifyBidWin() {
        // 竞胜通知
        try {
            if (this.winnerAd != null) {
                // Any exception from parsing or notifying is swallowed, so this method never
                // throws.
                this.winnerAd.thirdPlatformBidResult(true,  Integer.parseInt(getECPM()));
            }
        } catch (Exception ex) {
            // pass
        }
    }

    public void notifyBidFailed(int price) {
        if(winnerSupplier != null) {
            // The losing price is stored on the supplier before the 201 report, which passes that
            // supplier along.
            winnerSupplier.bidSuccssPrice = price;
            // 竞败上报
            AdReporter.report(AdInitConfig.getAppId(), this.winnerSupplier.mediaAdId, this.winnerSupplier.adspotId, 201, "", this.winnerSupplier, "");
        }

        if (this.winnerAd != null) {
            this.winnerAd.thirdPlatformBidResult(false, price);
        }
    }

    /**
     * @param interstitialAd
     * @param supplier
     * @param loadSuccess 设置加载状态
     */
    public static void onSingleAdLoaded(AdSdkInterstitial interstitialAd, SdkSupplier supplier, boolean loadSuccess) {
        // Static entry for loader callbacks. It records the done mark, success flag and supplier
        // on the loader's entry, then reruns chooseWinner, which acts only when this was the last
        // loader still pending.
        DebugLog.logWarning("\u5f53\u524d\u52a0\u8f7d\u5e7f\u544a\u662f\u5426\u6210\u529f " + loadSuccess + "" + supplier);
        InterstitialWaterItem item = interstitialAd.loaderMap.get(supplier.id);
        if (item != null && item.center != null) {
            item.center.videoMute = true;
            item.center.loadSuccess = loadSuccess;
            item.supplier = supplier;
        }
        DebugLog.logWarning("\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210\uff0c\u6267\u884c\u5e7f\u544a\u52a0\u8f7d " + supplier);
        interstitialAd.chooseWinner();
    }

    /** What the WJ interstitial hears from its controllers besides their load results: the ad's close. */
    public interface InterstitialHolder {
        void onAdClose();
    }
}
