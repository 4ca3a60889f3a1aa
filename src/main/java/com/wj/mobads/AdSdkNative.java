/*
 * Runs a tiered ad auction for one native ad position. loadAds fetches the position's
 * configuration and queues its tiers; loadNextStage then starts one controller per supplier in the
 * first remaining tier and arms that tier's time-out. Each controller's listener records its
 * result through onSupplierLoaded, which calls selectAndShowBest. Once every controller in the
 * tier has finished, or the time-out marks the rest finished, the highest eCPM wins, is reported
 * and optionally shown. If no controller succeeded, the next tier is tried, and the listener gets
 * onAdFailed when no tier is left.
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
import com.wj.mobads.listener.OnAdSdkNativeListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.nati.AdNativeExpress;
import com.wj.mobads.manager.center.nati.NativeAdListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.water.AdWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息流广告
 */

public final class AdSdkNative {
    /**
     * 广告位 id
     */
    public String posId = "";
    /**
     * 广告容器
     */
    public ViewGroup adContainer;
    /**
     * Passed to every AdNativeExpress created in loadNextStage.
     */
    public Activity activity;
    /**
     * 加载的所有广告管理类
     */
    public HashMap<String, AdWrapper> adWrappersByKey = new HashMap<>();
    /**
     * Receives success, failure, exposure, click and close events; loadAds checks it for null, but
     * selectAndShowBest and the forwarding callbacks call it directly.
     */
    public OnAdSdkNativeListener listener;
    //胜出后广告控制类
    public AdNativeExpress currentAd;
    //广告控件宽高
    public int acceptedWidth = 0;
    /**
     * Width and height are copied into each controller when a tier starts, so they have no effect
     * on controllers already created.
     */
    public int acceptedHeight = 0;
    //是否已超时
    public boolean timedOut = false;
    /** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
    public final Handler stageTimer = new Handler(Looper.getMainLooper());
    //是否只加载并手动请求展示接口，默认是true
    public boolean loadOnly = true;
    //用于判断广告是否已经成功返回
    public boolean adSucceeded = false;
    //胜出后的 key
    public String winnerKey;
    //接口返回的所有广告信息
    public AdEntityLists response;
    //各个 adspot 广告
    public ArrayList<AdItem> currentAds;
    //兜底数据
    public ArrayList<AdItem> extraAds;
    //当前胜出的广告
    public SdkSupplier winner;
    //各阶梯广告
    public ArrayList<AdStage> stages = new ArrayList<>();
    //上报给服务端的竞价结果，当前胜出的竞价结果状态置为 2
    public ArrayList<BidResult> biddingResults = new ArrayList<>();

    /**
     * No container is set here; it can be supplied later through setAdContainer.
     */
    public AdSdkNative(Activity activity, String posId, OnAdSdkNativeListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public AdSdkNative(Activity activity, String posId, ViewGroup adContainer, OnAdSdkNativeListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.adContainer = adContainer;
        this.listener = listener;
    }

    /**
     * 超时回调
     */
    private void onTimeout() {
        // Set before the loop, so any result that arrives after this point is dropped by the
        // listener guards in loadNextStage.
        timedOut = true;

        //将未返回结果的广告标记为加载完成
        boolean canLoad = false;
        for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {
            // A null supplier means the controller has not reported yet; marking it finished lets
            // selectAndShowBest stop waiting, and it is still skipped there because its supplier
            // stays null.
            if (entry.getValue() != null && entry.getValue().supplier == null) {
                entry.getValue().controller.loadFinish = true;
                canLoad = true;
            }
        }
        // If every controller had already reported, selectAndShowBest has already run for this
        // tier, so it is not called again.
        if (canLoad) {
            DebugLog.logWarning("广告超时，执行广告加载");
            selectAndShowBest();
        }
    }

    /**
     * 选择竞胜并展示
     */
    public final void selectAndShowBest() {

        //等待所有广告加载完成
        for (AdWrapper wrapper : adWrappersByKey.values()) {
            // The choice is made only after the last controller in the tier finishes, so an
            // earlier call returns here without doing anything.
            if (!wrapper.controller.loadFinish) {
                // 未加载完成
                return;
            }
        }

        //取出 controller 最大 ecpm
        int maxEcpm = 0;
        for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {
            AdNativeExpress controller = entry.getValue().controller;
            SdkSupplier supplier = entry.getValue().supplier;
            // Controllers that failed or never reported take no part in the ranking.
            if (supplier == null || !controller.loadSuccess) {
                continue;
            }
            int ecpm;

            // A supplier with bidding 2 is ranked by its price and added to biddingResults; any
            // other supplier is ranked by its priceFloor. Example: A (bidding 2, price 500) and B
            // (priceFloor 300) give A as the winner with 500.
            if (supplier.bidding == 2) {
                DebugLog.logWarning("" + maxEcpm + "" + supplier);

                BidResult bidResult = new BidResult();
                bidResult.mediaAdId = supplier.mediaAdId;
                bidResult.adspotId = supplier.adspotId;
                bidResult.price = supplier.price;
                bidResult.supplierId = supplier.id;
                biddingResults.add(bidResult);

                ecpm = supplier.price;
            } else {
                //非竞价ecpm使用价格底线
                DebugLog.logWarning("" + maxEcpm + "" + supplier);
                ecpm = supplier.priceFloor;
            }

            // The comparison is strict and starts from 0, so an eCPM of 0 never wins, and on a tie
            // the entry met first in HashMap iteration order is kept.
            if (ecpm > maxEcpm) {
                //比较 ecpm 最大值
                maxEcpm = ecpm;
                currentAd = controller;
                winnerKey = entry.getKey();
                winner = supplier;
            }
        }


        if (currentAd != null) {
            // The adSucceeded flag guards the success callback, the reports and the show call, so
            // a later call to selectAndShowBest with a winner does not repeat them.
            if (!adSucceeded) {
                adSucceeded = true;
                //胜出
                ArrayList<AdNativeExpress> controllers = new ArrayList<>();
                controllers.add(currentAd);
                listener.onAdSucceed(controllers);
                //上报 竞胜
                AdReporter.report(AdInitConfig.getAppId(), winner.mediaAdId, winner.adspotId, 3, "", winner, null);

                //广告竞胜时，执行上报
                DebugLog.logWarning(StringBuilderFactory.newBuilder("").append(winnerKey).toString());
                // Every controller in the tier is told the result, and each one receives the
                // winner's eCPM. The winner gets biddingSuccess, and every other controller gets
                // biddingFailed with the winner's tag and adspotId.
                for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {

                    AdController currAd = entry.getValue().controller;
                    int ecpm = 0;
                    if (winner.bidding == 2) {
                        //竞价 ecpm = 胜出价格
                        ecpm = winner.price;
                    } else {
                        //非竞价ecpm = 价格底线
                        ecpm = winner.priceFloor;
                    }
                    if (TextUtils.equals(winnerKey, entry.getKey())) {
                        //竞胜广告，通知竞胜
                        currAd.biddingSuccess(ecpm, 0L);
                    } else {
                        //竞败广告，通知竞败
                        currAd.biddingFailed(winner.tag, ecpm, 1, winner.adspotId);
                    }
                }

                //上报
                for (BidResult result : biddingResults) {
                    // Map keys are supplier ids, so this marks the winner's own bid entries with
                    // status 2 before the list is serialized.
                    if (TextUtils.equals(result.supplierId, winnerKey)) {
                        result.status = 2;
                    }
                }
                String jsonResult = BiddingJsonUtil.toJson(biddingResults);
                if (!TextUtils.isEmpty(jsonResult)) {
                    AdReporter.reportBidResults(jsonResult);
                }


                // With load(), show() must be called by the caller; with loadAndShow(), the winner
                // is shown at once.
                if (!loadOnly) {
                    //真正展示广告
                    show();
                }
            }
        } else {
            // Reached when no controller in the tier succeeded with an eCPM above 0.
            if (stages.size() > 0) {
                //上一阶梯无广告返回，加载下一阶梯
                DebugLog.logWarning("上一阶梯无广告返回，继续请求下一阶梯");
                //加载下一阶梯
                loadNextStage();
            } else {
                //所有阶梯均无广告
                listener.onAdFailed(AdError.parseErr(""));
            }
        }
    }

    /**
     * 请求接口获取广告数据
     */
    public final void loadAds() {
        // Results arrive through the callback; the request report below is sent right after the
        // request is started, without waiting for the callback.
        AdReporter.requestConfig(AdInitConfig.getAppId(), posId, new AdReporter.AdRequestCallback() {
            @Override
            public final void onSuccess(AdEntityLists adEntityLists) {
                response = adEntityLists;
                if (CollectionUtils.isEmpty(response.items)) {
                    if (listener != null) {
                        listener.onAdFailed(AdError.parseErr("", ""));
                    }
                    return;
                }
                //解析加载信息
                AdGroup adGroup = response.items.get(0);
                if (adGroup.stages != null) {
                    stages.addAll(adGroup.stages);
                }
                if (adGroup.extraStage != null && !CollectionUtils.isEmpty(adGroup.extraStage.ads)) {
                    //设置兜底数据
                    extraAds = adGroup.extraStage.ads;
                }
                loadNextStage();
            }

            @Override
            public final void onFailure(String msg) {
                //该广告位信息获取失败，msg 对应后台返回描述
                if (listener != null) {
                    listener.onAdFailed(new AdError("", msg));
                }
            }
        });

        //上报广告请求
        AdReporter.report(AdInitConfig.getAppId(), posId, null, 2, "", null, null);
    }

    /**
     * 加载下一阶梯
     * 超过最后一个阶梯后，返回阶梯加载失败并回调页面
     */
    public final void loadNextStage() {
        // Tiers are consumed from the front of the queue, so each call removes exactly one tier.
        if (stages.size() > 0) {
            currentAds = stages.get(0).ads;
            // The fallback ads are appended to the tier's own list, so they compete in every tier
            // that has ads.
            if (extraAds != null && extraAds.size() > 0 && currentAds != null) {
                //设置兜底数据
                currentAds.addAll(extraAds);
            }
            long timeout = stages.get(0).timeout;
            stages.remove(0);

            timedOut = false;
            //开启倒计时，超时处理
            stageTimer.removeCallbacksAndMessages(null);
            stageTimer.postDelayed(() -> onTimeout(), timeout);
            if (currentAds == null || currentAds.size() <= 0) {
                DebugLog.logWarning("当前阶梯广告数据为空，继续请求下一阶梯");
                loadNextStage();
            } else {
                DebugLog.logWarning("清除当前阶梯下所有广告");
                // Clearing the map means that results from an earlier tier's controllers fail the
                // containsKey check in the callbacks, unless a supplier id repeats.
                adWrappersByKey.clear();
                //创建各 AdSpot 控制类
                for (AdItem adSpot : currentAds) {
                    NativeAdListener nativeListener = new NativeHolder() {
                        @Override
                        public final void onLoaded(SdkSupplier info) {

                            // Results are ignored after the time-out, or when the supplier's id is
                            // not a key of the current map.
                            if (timedOut || !adWrappersByKey.containsKey(info.id)) {
                                return;
                            }
                            onSupplierLoaded(AdSdkNative.this, info, true);
                        }

                        @Override
                        public final void onAdExposure() {
                            // The loop forwards the event only when the winner's key is present in
                            // the current map, and at most once, because map keys are unique.
                            for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdExposure();
                                }
                            }
                        }

                        @Override
                        public final void onAdClicked() {
                            for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdClicked();
                                }
                            }
                        }

                        @Override
                        public final void onAdClose() {
                            for (Map.Entry<String, AdWrapper> entry : adWrappersByKey.entrySet()) {
                                if (TextUtils.equals(entry.getKey(), winnerKey)) {
                                    listener.onAdClose();
                                }
                            }
                        }


                        @Override
                        public final void onLoadFailed(AdError error, SdkSupplier info) {

                            //加载广告失败
                            DebugLog.logWarning(error != null ? error.msg : "");
                            if (timedOut || !adWrappersByKey.containsKey(info.id)) {
                                return;
                            }
                            onSupplierLoaded(AdSdkNative.this, info, false);
                        }
                    };

                    AdNativeExpress controller = new AdNativeExpress(activity, nativeListener);
                    // The map is keyed by supplierId, so two ads with the same supplier id leave
                    // only the last controller.
                    adWrappersByKey.put(adSpot.supplierId, new AdWrapper(controller));

                    DebugLog.logWarning("" + adSpot.supplierId);
                    controller.setAdContainer(adContainer);
                    controller.setData(AdInitConfig.getRuleSingleData(posId, response, adSpot));
                    controller.setViewSize(acceptedWidth, acceptedHeight);
                }

                // Controllers are started only after all of them are registered. The loop walks a
                // copy of the map's values.
                ArrayList<AdWrapper> items = new ArrayList<>(adWrappersByKey.values());
                for (AdWrapper wrapper : items) {
                    if (wrapper != null && wrapper.controller != null) {
                        wrapper.controller.loadOnly();
                    }
                }
            }
        } else {
            //结束，未获得广告
            if (listener != null) {
                listener.onAdFailed(AdError.parseErr(""));
            }
        }
    }

    /**
     * 获取当前 ecpm
     *
     * @return 返回当前 ecpm，无胜出广告返回 0，boxType 为 2 时返回 -1
     */
    public String getECPM() {
        // Example: priceFloor 300, divideRatio 0.8 and bidding other than 2 give 240.0 and the
        // result "240"; with bidding 2 and price 555 at ratio 0.5, the value 277.5 is truncated to
        // "277".
        String ecpm = "0";
        if (winner != null) {
            if (winner.boxType == 2) {
                ecpm = "-1";
            } else {
                float eCpmFloat = winner.priceFloor;
                if (winner.bidding == 2) {
                    //ecpm = 胜出价格 * 分成比例
                    eCpmFloat = winner.price;
                }
                eCpmFloat = (float) (eCpmFloat * winner.divideRatio);
                ecpm = String.valueOf((int) (eCpmFloat));
            }
        }
        return ecpm;
    }

    /**
     * 广告是否准备好展示
     */
    public boolean isAdReady() {
        // False until a winner has been chosen.
        return currentAd != null && currentAd.isAdReady();
    }

    //加载但不展示
    public void load() {
        loadOnly = true;
        loadAds();
    }

    /**
     * 加载并展示广告
     */
    public void loadAndShow() {
        loadOnly = false;
        loadAds();
    }

    /**
     * 上报客户端竞败竞价结果
     */
    public void notifyBidFailed(int bidSuccssPrice) {
        //上报失败逻辑
        if (winner != null) {
            // The given price is stored on the winner before the report is sent, so the report can
            // carry it.
            winner.bidSuccssPrice = bidSuccssPrice;
            AdReporter.report(AdInitConfig.getAppId(), winner.mediaAdId, winner.adspotId, 201, "", winner, "");
        }

        if (currentAd != null) {
            currentAd.thirdPlatformBidResult(false, bidSuccssPrice);
        }
    }

    /**
     * 上报客户端竞胜竞价结果
     */
    public void notifyBidWin() {
        try {
            if (currentAd != null) {
                // When boxType is 2, the price passed here is -1. Any exception thrown inside the
                // try block is caught and dropped.
                currentAd.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置广告父容器
     */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        if (currentAd != null) {
            // Also passed on to the current winner, so a container set after the auction still
            // reaches it.
            currentAd.setAdContainer(adContainer);
        }
    }

    /**
     * 设置广告控件宽高
     */
    public void setViewAcceptedSize(int width, int height) {
        //下次加载广告时生效
        acceptedWidth = width;
        acceptedHeight = height;
    }

    /**
     * 真正展示广告
     * 需手动调用
     */
    public void show() {
        if (currentAd != null) {
            currentAd.show();
        }
    }

    /**
     * 供应商广告加载成功或失败
     * 记录加载结果后重新选择竞胜广告
     */
    public static void onSupplierLoaded(AdSdkNative nativeAd, SdkSupplier info, boolean success) {
        DebugLog.logWarning("当前加载广告是否成功 " + success + "" + info);

        // The supplier id selects the wrapper. The result is recorded only if a wrapper exists,
        // but selection runs in either case.
        AdWrapper wrapper = nativeAd.adWrappersByKey.get(info.id);
        if (wrapper != null && wrapper.controller != null) {
            wrapper.controller.loadFinish = true;
            wrapper.controller.loadSuccess = success;
            wrapper.supplier = info;
        }

        DebugLog.logWarning("广告加载完成，执行广告加载 " + info);
        nativeAd.selectAndShowBest();
    }

    /** One controller's listener, which knows the WJ native ad it reports to. */
    public abstract class NativeHolder implements NativeAdListener {
        /**
         * Gives code holding a listener access to the AdSdkNative instance it reports to.
         */
        public final AdSdkNative outer = AdSdkNative.this;
    }
}
