/*
 * Loads a banner through a waterfall of tiers fetched from the config service. Each tier creates
 * one BannerController per ad item, loads them all, and once every one has reported or the tier's
 * timer fires, picks the highest-priced success as the winner. If no ad in a tier succeeds, the
 * next tier is tried, and the listener gets onAdFailed when the tiers run out. Extra-stage ads are
 * added to every tier. Exposure, click and close callbacks from controllers are forwarded to the
 * listener only for the winning key.
 */
package com.wj.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.wj.mobads.entity.AdEntityLists;
import com.wj.mobads.entity.AdGroup;
import com.wj.mobads.entity.AdItem;
import com.wj.mobads.entity.AdStage;
import com.wj.mobads.entity.BidResult;
import com.wj.mobads.listener.OnAdSdkBannerListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.banner.BannerController;
import com.wj.mobads.manager.center.banner.BannerListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.water.BannerWaterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public final class AdSdkBanner {
    public Activity activity;
    public String mediaAdId;
    public ViewGroup container;
    /**
     * Key in adsById of the winning controller; forwarded callbacks are filtered against it.
     */
    public String winnerKey;
    public OnAdSdkBannerListener listener;
    /**
     * Set when the current tier's timer fires, so later load results for that tier are ignored;
     * loadStage resets it for each tier.
     */
    public boolean timeout = false;
    /** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
    public final Handler stageTimer = new Handler(Looper.getMainLooper());
    /**
     * When false, selectBestAd shows the winner itself. load() sets it true, so the caller must
     * call show(); loadAndShow() sets it false.
     */
    public boolean showWhenReady = true;
    public SdkSupplier winnerSupplier;
    public BannerController currentAd;
    public AdEntityLists ruleData;
    /**
     * Tiers not yet tried; loadStage removes the head each time it starts one.
     */
    public ArrayList<AdStage> stages = new ArrayList();
    public ArrayList<AdItem> extraAds;
    public ArrayList<AdItem> currentAds;
    /**
     * Controllers of the current tier, keyed by ad item id and cleared for each tier. Items with
     * the same id replace each other, so only the last of them loads.
     */
    public HashMap<String, BannerWaterItem> adsById = new HashMap();
    /**
     * Accumulates bid entries across every tier that reaches selection.
     */
    public ArrayList<BidResult> biddingRecords = new ArrayList<>();
    /**
     * Makes onAdSucceed and the result reports happen once, since selectBestAd can run again after
     * a late callback.
     */
    public boolean succeedNotified = false;

    public AdSdkBanner(Activity activity, String adsId, ViewGroup adContainer, OnAdSdkBannerListener listener) {
        this.activity = activity;
        this.mediaAdId = adsId;
        this.container = adContainer;
        this.listener = listener;
    }

    public void load() {
        this.showWhenReady = true;
        this.requestAds();
    }

    public boolean isAdReady() {
        return this.currentAd != null && this.currentAd.isAdReady();
    }

    public void loadAndShow() {
        this.showWhenReady = false;
        this.requestAds();
    }

    public void show() {
        if (this.currentAd != null) {
            this.currentAd.show();
        }

    }

    /**
     * The type-2 report is sent as soon as the request is issued, whatever its outcome.
     */
    public final void requestAds() {
        AdReporter.requestConfig(AdInitConfig.getAppId(), this.mediaAdId, new AdReporter.AdRequestCallback() {
            @Override
            public void onSuccess(AdEntityLists ruleData) {
                AdSdkBanner.this.ruleData = ruleData;
                // A config with no groups fails at once with a parse error, and no tier is loaded.
                if (!CollectionUtils.isEmpty(AdSdkBanner.this.ruleData.items)) {
                    AdGroup firstAdItem = AdSdkBanner.this.ruleData.items.get(0);
                    if (firstAdItem.stages != null) {
                        // Only the first group's tiers are used. They are appended, so tiers left
                        // over from an earlier request stay ahead of the new ones.
                        AdSdkBanner.this.stages.addAll(firstAdItem.stages);
                    }

                    if (firstAdItem.extraStage != null && !CollectionUtils.isEmpty(firstAdItem.extraStage.ads)) {
                        AdSdkBanner.this.extraAds = firstAdItem.extraStage.ads;
                    }

                    AdSdkBanner.this.loadStage();
                } else {
                    if (AdSdkBanner.this.listener != null) {
                        AdSdkBanner.this.listener.onAdFailed(AdError.parseErr("", ""));
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (AdSdkBanner.this.listener != null) {
                    AdSdkBanner.this.listener.onAdFailed(new AdError("", msg));
                }

            }
        });
        AdReporter.report(AdInitConfig.getAppId(), mediaAdId, null, 2, "", null, null);
    }

    public final void loadStage() {
        if (this.stages.size() > 0) {
            this.currentAds = this.stages.get(0).ads;
            // addAll changes the tier's own list, so the extra items become part of it. For
            // example, a tier [A,B] with extras [X] loads A, B and X together.
            if (this.extraAds != null && this.extraAds.size() > 0 && this.currentAds != null) {
                this.currentAds.addAll(this.extraAds);
            }

            long timeout = this.stages.get(0).timeout;
            // The tier's timeout is read and the tier is removed before loading, so every call
            // consumes exactly one tier.
            this.stages.remove(0);
            this.timeout = false;
            stageTimer.removeCallbacksAndMessages(null);
            // A timeout of 0 still fires asynchronously, on a later pass of the main looper.
            stageTimer.postDelayed(() -> {
                this.onTimeout();
            }, timeout);
            if (this.currentAds != null && this.currentAds.size() > 0) {
                DebugLog.logWarning("清除当前阶梯下所有广告");
                // Callbacks from the previous tier's controllers whose supplier id is not a key
                // here are then dropped by the containsKey checks.
                this.adsById.clear();
                Iterator itemIterator = this.currentAds.iterator();

                while (itemIterator.hasNext()) {
                    AdItem back = (AdItem) itemIterator.next();
                    BannerListener bannerListener = new BannerListener() {
                        @Override
                        public void onAdExposure() {
                            Iterator entryIterator = AdSdkBanner.this.adsById.entrySet().iterator();

                            while (entryIterator.hasNext()) {
                                Entry<String, BannerWaterItem> entry = (Entry) entryIterator.next();
                                // When winnerKey is a key in the map, the listener is called once;
                                // before a winner is chosen, nothing is forwarded.
                                if (TextUtils.equals(entry.getKey(), AdSdkBanner.this.winnerKey)) {
                                    AdSdkBanner.this.listener.onAdExposure();
                                }
                            }

                        }

                        @Override
                        public void onAdClicked() {
                            Iterator entryIterator = AdSdkBanner.this.adsById.entrySet().iterator();

                            while (entryIterator.hasNext()) {
                                Entry<String, BannerWaterItem> entry = (Entry) entryIterator.next();
                                if (TextUtils.equals(entry.getKey(), AdSdkBanner.this.winnerKey)) {
                                    AdSdkBanner.this.listener.onAdClicked();
                                }
                            }

                        }

                        @Override
                        public void onAdClose() {
                            Iterator entryIterator = AdSdkBanner.this.adsById.entrySet().iterator();

                            while (entryIterator.hasNext()) {
                                Entry<String, BannerWaterItem> entry = (Entry) entryIterator.next();
                                if (TextUtils.equals(entry.getKey(), AdSdkBanner.this.winnerKey)) {
                                    AdSdkBanner.this.listener.onAdClose();
                                }
                            }

                        }

                        @Override
                        public void onLoadSucceed(SdkSupplier supplier) {
                            // Results arriving after the timeout, or for ids outside the current
                            // tier, are ignored.
                            if (!AdSdkBanner.this.timeout && AdSdkBanner.this.adsById.containsKey(supplier.id)) {
                                AdSdkBanner.onSupplierLoaded(AdSdkBanner.this, supplier, true);
                            }

                        }

                        @Override
                        public void onLoadFailed(AdError errMsg, SdkSupplier supplier) {
                            DebugLog.logWarning(errMsg != null ? errMsg.msg : "");
                            if (!AdSdkBanner.this.timeout && AdSdkBanner.this.adsById.containsKey(supplier.id)) {
                                AdSdkBanner.onSupplierLoaded(AdSdkBanner.this, supplier, false);
                            }

                        }
                    };
                    BannerController controller = new BannerController(this.activity, this.container, bannerListener);
                    this.adsById.put(back.id, new BannerWaterItem(controller));
                    DebugLog.logWarning(back.id + "");
                    // Each controller gets a one-supplier rule built for its own item.
                    String ruleJson = AdInitConfig.getRuleSingleData(this.mediaAdId, this.ruleData, back);
                    controller.setData(ruleJson);
                }

                // Loading starts only after the map is complete, so selectBestAd's all-loaded
                // check sees every controller of the tier, even if one reports back synchronously.
                ArrayList<BannerWaterItem> backItems = new ArrayList(this.adsById.values());
                Iterator backIterator = backItems.iterator();

                while (backIterator.hasNext()) {
                    BannerWaterItem backItem = (BannerWaterItem) backIterator.next();
                    if (backItem != null && backItem.center != null) {
                        backItem.center.loadOnly();
                    }
                }
            } else {
                DebugLog.logWarning("当前阶梯广告数据为空，继续请求下一阶梯");
                // An empty tier is skipped at once; recursion continues until a tier has ads or
                // none remain.
                this.loadStage();
            }
        } else {
            // No tiers are left, so the whole request fails.
            if (this.listener != null) {
                this.listener.onAdFailed(AdError.parseErr(""));
            }
        }

    }

    private void onTimeout() {
        // Marking controllers that have no supplier as loaded lets selectBestAd's all-loaded check
        // pass. Those controllers still cannot win, because the selection requires a supplier.
        this.timeout = true;
        boolean noAd = false;
        Iterator entryIterator = this.adsById.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Entry<String, BannerWaterItem> entry = (Entry) entryIterator.next();
            if (entry.getValue() != null && ((BannerWaterItem) entry.getValue()).supplier == null) {
                ((BannerWaterItem) entry.getValue()).center.loaded = true;
                noAd = true;
            }
        }

        // If every controller had already reported, selection already ran on the last report, so
        // it is not repeated.
        if (noAd) {
            DebugLog.logWarning("广告超时，执行广告加载");
            this.selectBestAd();
        }

    }

    /**
     * Stores one controller's outcome and retries the selection, so the last report of a tier
     * triggers the choice.
     */
    public static void onSupplierLoaded(AdSdkBanner banner, SdkSupplier supplier, boolean succeed) {
        DebugLog.logWarning("当前加载广告是否成功 " + succeed + "" + supplier);
        BannerWaterItem adBackItem = banner.adsById.get(supplier.id);
        if (adBackItem != null && adBackItem.center != null) {
            adBackItem.center.loaded = true;
            adBackItem.center.succeeded = succeed;
            adBackItem.supplier = supplier;
        }

        DebugLog.logWarning("广告加载完成，执行广告加载 " + supplier);
        banner.selectBestAd();
    }

    public final void selectBestAd() {
        Iterator itemIterator = this.adsById.values().iterator();

        // The selection waits until every controller in the tier is marked loaded.
        while (itemIterator.hasNext()) {
            if (!((BannerWaterItem) itemIterator.next()).center.loaded) {
                return;
            }
        }

        // With max starting at 0, a price of 0 or less never wins, and ties keep whichever entry
        // the HashMap yields first. For example, A (bidding 2, price 300) beats B (priceFloor
        // 200), so A wins at 300.
        int max = 0;
        Iterator entryIterator = this.adsById.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Entry<String, BannerWaterItem> entry = (Entry) entryIterator.next();
            BannerController controller = entry.getValue().center;
            SdkSupplier supplier = entry.getValue().supplier;
            if (supplier != null && controller.succeeded) {
                int price = 0;
                // Bidding mode 2 uses the live price and records a bid entry; any other mode uses
                // priceFloor.
                if (supplier.bidding == 2) {
                    DebugLog.logWarning("" + max + "" + supplier);
                    BidResult bidResult = new BidResult();
                    bidResult.mediaAdId = supplier.mediaAdId;
                    bidResult.adspotId = supplier.adspotId;
                    bidResult.price = supplier.price;
                    bidResult.supplierId = supplier.id;
                    this.biddingRecords.add(bidResult);
                    price = supplier.price;
                } else {
                    DebugLog.logWarning("" + max + "" + supplier);
                    price = supplier.priceFloor;
                }

                if (price > max) {
                    max = price;
                    this.currentAd = controller;
                    this.winnerKey = entry.getKey();
                    this.winnerSupplier = supplier;
                }
            }
        }

        if (this.currentAd != null) {
            if (!this.succeedNotified) {
                this.succeedNotified = true;
                this.listener.onAdSucceed();
                AdReporter.report(AdInitConfig.getAppId(), this.winnerSupplier.mediaAdId, this.winnerSupplier.adspotId, 3, "", this.winnerSupplier, null);
                DebugLog.logWarning("" + this.winnerKey);

                Iterator resultIterator = this.adsById.entrySet().iterator();

                while (resultIterator.hasNext()) {
                    Entry<String, BannerWaterItem> entry = (Entry) resultIterator.next();
                    AdController controller_ = entry.getValue().center;
                    // Every controller receives the winner's price: the winner through
                    // biddingSuccess, and the others through biddingFailed with the winner's tag
                    // and adspot.
                    int price = this.winnerSupplier.bidding == 2 ? this.winnerSupplier.price : this.winnerSupplier.priceFloor;
                    if (TextUtils.equals(this.winnerKey, entry.getKey())) {
                        controller_.biddingSuccess(price, 0L);
                    } else {
                        controller_.biddingFailed(this.winnerSupplier.tag, price, 1, this.winnerSupplier.adspotId);
                    }
                }

                Iterator biddingRecord = this.biddingRecords.iterator();

                while (biddingRecord.hasNext()) {
                    BidResult record = (BidResult) biddingRecord.next();
                    if (TextUtils.equals(record.supplierId, this.winnerKey)) {
                        // Only the winner's entries get status 2; the others keep their default
                        // status.
                        record.status = 2;
                    }
                }

                // Nothing is reported when the serializer returns an empty string.
                String biddingJson = BiddingJsonUtil.toJson(this.biddingRecords);
                if (!TextUtils.isEmpty(biddingJson)) {
                    AdReporter.reportBidResults(biddingJson);
                }

                // Applies the automatic show used by loadAndShow.
                if (!this.showWhenReady) {
                    this.show();
                }
            }
        } else if (this.stages.size() > 0) {
            DebugLog.logWarning("上一阶梯无广告返回，继续请求下一阶梯");
            this.loadStage();
        } else {
            this.listener.onAdFailed(AdError.parseErr(""));
        }

    }

    public void notifyBidWin() {
        try {
            if (this.currentAd != null) {
                // Passes the winner's ECPM (-1 for boxType 2); any parsing or controller exception
                // is swallowed.
                this.currentAd.thirdPlatformBidResult(true, Integer.parseInt(this.getECPM()));
            }
        } catch (Exception e) {
        }

    }

    public void notifyBidFailed(int bidSuccssPrice) {
        // Stores the price that won against this ad and sends report code 201 before telling the
        // controller.
        if (this.winnerSupplier != null) {
            this.winnerSupplier.bidSuccssPrice = bidSuccssPrice;
            AdReporter.report(AdInitConfig.getAppId(), this.winnerSupplier.mediaAdId, this.winnerSupplier.adspotId, 201, "", this.winnerSupplier, "");
        }

        if (this.currentAd != null) {
            this.currentAd.thirdPlatformBidResult(false, bidSuccssPrice);
        }

    }

    /*
    * 0 无效广告
    * -1 cpt广告
    * 其他有效数字 表示有效广告
    * */
    public String getECPM() {
        // With bidding 2, price 500 and divideRatio 0.85, the result is (int)425.0, so "425". The
        // int cast truncates, so 333 × 0.85 = 283.05 gives "283". boxType 2 returns "-1" whatever
        // the price.
        SdkSupplier supplier = this.winnerSupplier;
        if (supplier != null) {
            if (supplier.boxType == 2) {
                return "-1";
            }

            int p = supplier.bidding == 2 ? supplier.price : supplier.priceFloor;
            return String.valueOf((int) (p * supplier.divideRatio));
        }

        return "0";
    }
}
