/*
 * Loads a rewarded video for one placement by running tiers of competing ad sources and keeping
 * the best-priced one. requestAds fetches the placement config and queues the first group's tiers.
 * loadNextStage then starts one controller per ad of a tier, all kept in slots, under a
 * main-thread time-out. Each load result, or the time-out, marks slots as reported and calls
 * selectWinner, which waits until every slot has reported, picks the highest price, tells the
 * winner and losers, and either succeeds or moves on to the next tier. The winner's exposure and
 * close callbacks keep a per-day view count in preferences and, once it reaches the configured
 * limit, preload and later show a follow-up interstitial or full-screen ad.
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
import com.wj.mobads.listener.OnAdSdkInterstitialListener;
import com.wj.mobads.listener.OnAdSdkRewardListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.reward.RewardAd2;
import com.wj.mobads.manager.center.reward.RewardAdListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.manager.utils.RewardCounter;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.util.PrefUtils;
import com.wj.mobads.water.RewardWaterItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeCauseThrower;

public final class AdSdkReward {
    public Activity activity;
    public OnAdSdkRewardListener listener;
    public String posId;
    public String userId;
    public String customData;
    // 广告数据
    public AdEntityLists adResponse;
    /**
     * Ads of the group's extra stage; loadNextStage appends them to every tier's own list, so they
     * compete in each tier.
     */
    public ArrayList<AdItem> fallbackAds;
    public ArrayList<AdItem> currentAds;
    // 当前加载阶梯是否完成
    public boolean stageDone = false;
    /** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
    public final Handler stageTimer = new Handler(Looper.getMainLooper());
    /**
     * One entry per ad of the running tier, keyed by the ad item's supplier id; callbacks look the
     * slot up by SdkSupplier.id, so a result counts only when the two ids match.
     */
    public HashMap<String, RewardWaterItem> slots = new HashMap<>();
    // 广告加载完成后存的数据
    public RewardAd2 winningAd;
    public SdkSupplier winningSupplier;
    public String winnerKey;
    /**
     * True after load() and false after loadAndShow(); only false makes selectWinner show the
     * winner at once.
     */
    public boolean loadOnlyMode = true;
    /**
     * Set once a winner is announced and never cleared in this class, so one instance reports
     * onAdSucceed at most once.
     */
    public boolean biddingDone = false;
    // 剩余的阶梯
    public ArrayList<AdStage> pendingStages = new ArrayList<>();
    // 激励视频展示次数控制
    public int showLimit = 0;
    public String adType;
    public String adPosId;

    public AdSdkInterstitial interstitialAd;
    public AdSdkFullScreen fullScreenAd;
    // 竞胜流程
    public ArrayList<BidResult> bidResults = new ArrayList<>();

    /**
     * The listener is called without a null check in selectWinner and in the ad callbacks, so pass
     * a non-null one.
     */
    public AdSdkReward(Activity activity, String posId, OnAdSdkRewardListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    // 设置流程超时 广告数据可能需要分批加载
    private void onTimeout() {
        // Set first, so load results that arrive after the time-out are ignored by the slot
        // callbacks.
        stageDone = true;
        // 是否需要执行加载
        boolean needDo = false;
        // 是否有加载完的广告
        for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
            // A slot with no supplier never reported. Marking it pending lets selectWinner run,
            // while its null supplier keeps it out of the price comparison.
            if (o.getValue() != null && o.getValue().supplier == null) {
                o.getValue().center.rewardPending = true;
                needDo = true;
            }
        }
        // 有加载完毕 未处理
        // 执行竞胜处理
        if (needDo) {
            DebugLog.logWarning("广告超时，执行广告加载");
            selectWinner();
        }
    }

    // 竞胜处理
    public void selectWinner() {
        // 是否校验广告完毕
        for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
            // Any slot still waiting means the tier is unfinished; a later result or the time-out
            // calls back in.
            if (!o.getValue().center.rewardPending) {
                return;
            }
        }

        // 竞胜价格
        int winringPrice = 0;
        // 流程结束 去选优
        for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
            // 广告对象
            com.wj.mobads.manager.center.reward.RewardAd2 rewardAd = o.getValue().center;
            // 广告供应
            SdkSupplier sdkSupplier = o.getValue().supplier;

            int price;
            // Only slots that reported and loaded successfully compete.
            if (sdkSupplier != null && rewardAd.rewardGranted) {
                // bidding == 2 ranks by the returned price and records a BidResult; other
                // suppliers rank by their floor and are not recorded. Example: A bids price 300
                // and B has priceFloor 500, so B wins at 500 and bidResults holds only A.
                if (sdkSupplier.bidding == 2) {
                    DebugLog.logWarning(winringPrice + "" + sdkSupplier);
                    BidResult br = new BidResult();
                    br.mediaAdId = sdkSupplier.mediaAdId;
                    br.adspotId = sdkSupplier.adspotId;
                    br.price = sdkSupplier.price;
                    br.supplierId = sdkSupplier.id;
                    bidResults.add(br);

                    price = sdkSupplier.price;
                    if (price > winringPrice) {
                        winringPrice = sdkSupplier.price;
                        winningAd = rewardAd;
                        winnerKey = o.getKey();
                        winningSupplier = sdkSupplier;
                    }
                } else {
                    DebugLog.logWarning(winringPrice + "" + sdkSupplier);
                    price = sdkSupplier.priceFloor;
                    if (price > winringPrice) {
                        winringPrice = sdkSupplier.priceFloor;
                        winningAd = rewardAd;
                        winnerKey = o.getKey();
                        winningSupplier = sdkSupplier;
                    }
                }
            }
        }

        if (winningAd != null) {
            if (!biddingDone) {
                // 竞胜标志
                biddingDone = true;
                listener.onAdSucceed();
                AdReporter.report(AdInitConfig.getAppId(), winningSupplier.mediaAdId, winningSupplier.adspotId, 3, "",
                        winningSupplier, null);
                DebugLog.logWarning(StringBuilderFactory.newBuilder("").append(winnerKey).toString());
                // 发送竞败参数
                int price;
                // Every slot is told the outcome, failed and unreported ones included. The winner
                // gets its own ranking price; the others get a loss notice carrying the winner's
                // tag, price and adspot id.
                for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
                    AdController adController = o.getValue().center;

                    if (winningSupplier.bidding == 2) {
                        price = winningSupplier.price;
                    } else {
                        price = winningSupplier.priceFloor;
                    }

                    if (TextUtils.equals(winnerKey, o.getKey())) {
                        adController.biddingSuccess(price, 0L);
                    } else {
                        adController.biddingFailed(winningSupplier.tag, price, 1, winningSupplier.adspotId);
                    }
                }
                // 竞胜处理
                for (BidResult bidResult : bidResults) {
                    // The winner's record gets status 2, and the others keep their default.
                    // winnerKey is a slots key, while supplierId came from SdkSupplier.id, so this
                    // match needs those ids to be equal.
                    if (TextUtils.equals(bidResult.supplierId, winnerKey)) {
                        bidResult.status = 2;
                    }
                }
                String result = BiddingJsonUtil.toJson(bidResults);
                if (!TextUtils.isEmpty(result)) {
                    AdReporter.reportBidResults(result);
                }
                // start show
                if (loadOnlyMode == false) {
                    show();
                }
            }
        } else if (pendingStages.size() > 0) {
            DebugLog.logWarning("上一阶梯无广告返回，继续请求下一阶梯");
            loadNextStage();
        } else {
            listener.onAdFailed(AdError.parseErr(""));
        }
    }

    public void load() {
        loadOnlyMode = true;
        requestAds();
    }

    public void loadAndShow() {
        loadOnlyMode = false;
        requestAds();
    }

    public void requestAds() {
        AdReporter.requestConfig(AdInitConfig.getAppId(), posId, new AdReporter.AdRequestCallback() {
            @Override
            public void onSuccess(AdEntityLists response) {
                adResponse = response;
                // Only the first group is used; an empty item list ends here with neither loading
                // nor a failure callback.
                if (!CollectionUtils.isEmpty(adResponse.items)) {
                    AdGroup group = adResponse.items.get(0);
                    if (group.stages != null) {
                        pendingStages.addAll(group.stages);
                    }
                    if (group.extraStage != null && !CollectionUtils.isEmpty(group.extraStage.ads)) {
                        fallbackAds = group.extraStage.ads;
                    }
                    loadNextStage();
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onAdFailed(new AdError("", error));
                }
            }
        });

        // Sent right after the config request is issued, whatever its result.
        AdReporter.report(AdInitConfig.getAppId(), posId, null, 2, "", null, null);
    }

    public void show() {
        // Does nothing before a winner exists; after load(), call it once onAdSucceed has fired.
        if (winningAd != null) {
            winningAd.show();
        }
    }

    public void loadNextStage() {
        if (pendingStages.size() > 0) {
            // 当前要加载的观看
            currentAds = pendingStages.get(0).ads;
            if (fallbackAds != null && fallbackAds.size() > 0) {
                if (currentAds != null) {
                    currentAds.addAll(fallbackAds);
                }
            }
            // The time-out is read before the tier is removed, because the queue head is the tier
            // now starting.
            long delay = pendingStages.get(0).timeout;
            pendingStages.remove(0);
            // 当前阶梯加载流程未结束
            stageDone = false;
            stageTimer.removeCallbacksAndMessages(null);
            stageTimer.postDelayed(() -> {
                onTimeout();
            }, delay);
            // 获取当前加载的广告
            if (currentAds != null && currentAds.size() > 0) {
                DebugLog.logWarning("清除当前阶梯下所有广告");
                // Forgets the previous tier's controllers; their late callbacks are then ignored
                // unless their supplier id is reused in this tier.
                slots.clear();
                for (AdItem item : currentAds) {
                    // Each ad gets its own listener. Load results reach onSupplierResult only
                    // while the tier is running and its slot exists.
                    RewardAdListener adListener = new RewardHolder() {
                        @Override
                        public void onAdError(AdError result, SdkSupplier supplier) {
                            DebugLog.logWarning(result == null ? "" : result.msg);
                            // 有广告返回并且没有超时
                            if (!stageDone && slots.containsKey(supplier.id)) {
                                AdSdkReward.onSupplierResult(AdSdkReward.this, supplier, false);
                            }
                        }

                        @Override
                        public void onAdLoaded(SdkSupplier supplier) {
                            if (!stageDone && slots.containsKey(supplier.id)) {
                                AdSdkReward.onSupplierResult(AdSdkReward.this, supplier, true);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            // Forwards the click once if the winner's key is among the current
                            // slots, whichever controller reported it.
                            for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
                                if (TextUtils.equals(o.getKey(), winnerKey)) {
                                    listener.onAdClicked();
                                }
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
                                if (TextUtils.equals(o.getKey(), winnerKey)) {
                                    listener.onAdExposure();

                                    // When the group sets a positive showLimit, the saved JSON
                                    // counter is updated. A date on the same calendar day in the
                                    // default time zone adds 1, an older one restarts at 1, and no
                                    // saved value starts at 1.
                                    if (!CollectionUtils.isEmpty(adResponse.items)) {
                                        final AdGroup group = adResponse.items.get(0);
                                        showLimit = group.showLimit;
                                        if (showLimit > 0) {
                                            long rewardDate = System.currentTimeMillis();
                                            String rewardNumJson = PrefUtils.getString("SDK_REWARD_NUM_JSON");
                                            if (!TextUtils.isEmpty(rewardNumJson)) {
                                                try {
                                                    JSONObject rewardNumJsonObject = new JSONObject(rewardNumJson);
                                                    int rewardNum = rewardNumJsonObject.getInt("rewardNum");
                                                    long rewardDateYuanshi = rewardNumJsonObject.getLong("rewardDate");
                                                    //时间戳保存到本地
                                                    JSONObject js = new JSONObject();
                                                    js.put("rewardDate", rewardDate);
                                                    //将时间戳保存的日期和现在获取时间戳的日期转化后判断是否是同一天
                                                    Date savedDate = new Date(rewardDateYuanshi);
                                                    Date now = new Date();
                                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                                    String ndate = format.format(now);
                                                    String ydate = format.format(savedDate);
                                                    // Example: a saved rewardNum of 2 from earlier today
                                                    // becomes 3, and a saved 5 from another day becomes
                                                    // 1.
                                                    if (ydate.equals(ndate)) {    //同一天
                                                        js.put("rewardNum", rewardNum + 1);    //次数+1
                                                    } else {
                                                        js.put("rewardNum", 1);
                                                    }
                                                    PrefUtils.putString("SDK_REWARD_NUM_JSON", js.toString());
                                                } catch (JSONException e) {
                                                }
                                            } else {
                                                //时间戳保存到本地
                                                JSONObject js = new JSONObject();
                                                try {
                                                    js.put("rewardDate", rewardDate);
                                                    js.put("rewardNum", 1);    //第一次调用，这是累计调用次数1.
                                                    PrefUtils.putString("SDK_REWARD_NUM_JSON", js.toString());
                                                } catch (JSONException e) {
                                                    RuntimeCauseThrower.throwRuntime(e);
                                                    return;
                                                }
                                            }

                                            // 这一步：激励视频查看次数到达策略次数
                                            if (RewardCounter.getRewardNum() >= showLimit) {
                                                adType = group.adType;
                                                adPosId = group.adPosId;
                                                if (TextUtils.equals("INTERSTITIAL_AD", adType)) {
                                                    interstitialAd = new AdSdkInterstitial(activity, adPosId, new RewardInterstitialListener());
                                                    interstitialAd.load();
                                                } else if (TextUtils.equals("FULL_VIDEO_AD", adType)) {
                                                    fullScreenAd = new AdSdkFullScreen(activity, adPosId, new RewardFullScreenListener());
                                                    fullScreenAd.load();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdClose() {
                            for (Map.Entry<String, RewardWaterItem> o : slots.entrySet()) {
                                if (TextUtils.equals(o.getKey(), winnerKey)) {
                                    listener.onAdClose();
                                    // 这一步：流程结束后，激励视频查看次数到达策略累计次数，加载展示下一个弹窗
                                    if (RewardCounter.getRewardNum() >= showLimit) {

                                        if (TextUtils.equals("INTERSTITIAL_AD", adType) && interstitialAd != null) {
                                            interstitialAd.show();
                                            RewardCounter.resetRewardNum();
                                        } else if (TextUtils.equals("FULL_VIDEO_AD", adType) && fullScreenAd != null) {
                                            fullScreenAd.show();
                                            RewardCounter.resetRewardNum();
                                        }
                                    }
                                }
                            }
                        }
                    };

                    // A fresh controller per ad. All are put into slots before any load starts, so
                    // selectWinner's all-reported check sees the whole tier.
                    RewardAd2 center = new RewardAd2(activity, adListener);
                    // Only ads with callbackType 2 receive userId and customData, so setUserId and
                    // setCustomData must be called before loading for them to apply.
                    if (item.callbackType == 2) {
                        center.customData = this.customData;
                        center.rewardId = this.userId;
                    }
                    RewardWaterItem wi = new RewardWaterItem(center);
                    this.slots.put(item.supplierId, wi);
                    DebugLog.logWarning(item.supplierId + "");
                    center.setData(AdInitConfig.getRuleSingleData(posId, adResponse, item));
                }
                // Loading starts only after every slot exists. Iterating a copy keeps this loop
                // valid even if slots is cleared or refilled while it runs.
                for (RewardWaterItem ad : new ArrayList<>(slots.values())) {
                    if (ad != null) {
                        RewardAd2 adSelf = ad.center;
                        if (adSelf != null) {
                            adSelf.loadOnly();
                        }
                    }
                }
            } else {
                // Tiers with no ads are skipped at once, recursing until one has ads or the queue
                // is empty.
                DebugLog.logWarning("当前阶梯广告数据为空，继续请求下一阶梯");
                loadNextStage();
            }
        } else {
            // Reached when the group had no tiers, or every remaining tier was empty.
            if (listener != null) {
                listener.onAdFailed(AdError.parseErr(""));
            }
        }
    }

    // 处理供应商返回结果 加载完成或者加载失败
    public static void onSupplierResult(AdSdkReward reward, SdkSupplier sdkSupplier, boolean isLoadSucceed) {
        DebugLog.logWarning("当前加载广告是否成功 " + isLoadSucceed + "" + sdkSupplier);
        // 标志当前供应商返回数据
        RewardWaterItem rwi = reward.slots.get(sdkSupplier.id);
        if (rwi != null) {
            com.wj.mobads.manager.center.reward.RewardAd2 ad = rwi.center;
            if (ad != null) {
                ad.rewardPending = true;
                ad.rewardGranted = isLoadSucceed;
                rwi.supplier = sdkSupplier;
            }
        }
        DebugLog.logWarning("广告加载完成，执行广告加载 " + sdkSupplier);
        // 开始选優
        reward.selectWinner();
    }

    // 获取竞胜价格，比价时使用
    public String getECPM() {
        String ecpm = "0";
        if (winningSupplier != null) {
            // boxType 2 returns "-1" at once. Otherwise the result is the ranking price times
            // divideRatio, truncated by the int cast; price 1000 with ratio 0.8 gives "800".
            // Without a winner the result is "0".
            if (winningSupplier.boxType == 2) {
                return "-1";
            } else if (winningSupplier.bidding == 2) {
                ecpm = String.valueOf((int) (winningSupplier.price * winningSupplier.divideRatio));
            } else {
                ecpm = String.valueOf((int) (winningSupplier.priceFloor * winningSupplier.divideRatio));
            }
        }
        return ecpm;
    }

    public boolean isAdReady() {
        return winningAd != null && winningAd.isAdReady();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void notifyBidFailed(int winnerPrice) {
        if (winningSupplier != null) {
            // The outside winning price is stored on the supplier, which the report receives; the
            // winning controller is then told it lost.
            winningSupplier.bidSuccssPrice = winnerPrice;
            AdReporter.report(AdInitConfig.getAppId(), winningSupplier.mediaAdId, winningSupplier.adspotId, 201,
                    "", winningSupplier, "");
        }

        if (winningAd != null) {
            winningAd.thirdPlatformBidResult(false, winnerPrice);
        }
    }

    public void notifyBidWin() {
        try {
            if (winningAd != null) {
                // Passes the winner's own ECPM as the winning price, so a boxType 2 winner passes
                // -1. Any exception, a parse failure included, is swallowed.
                winningAd.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception ignored) {
        }
    }

    /** One controller's listener, which knows the WJ rewarded video it reports to. */
    public abstract class RewardHolder implements RewardAdListener {
        public final AdSdkReward outer = AdSdkReward.this;
    }

    /** The interstitial shown after the rewarded video once its daily count is reached: its events go to the log. */
    public final class RewardInterstitialListener implements OnAdSdkInterstitialListener {
        @Override
        public void onAdClicked() {
            DebugLog.logWarning("reward interstitial clicked");
        }

        @Override
        public void onAdClose() {
            DebugLog.logWarning("reward interstitial closed");
        }

        @Override
        public void onAdExposure() {
            DebugLog.logWarning("reward interstitial shown");
        }

        @Override
        public void onAdFailed(AdError adError) {
            // A null error still logs, with an empty message.
            DebugLog.logWarning("reward interstitial failed " + (adError != null ? adError.msg : ""));
        }

        @Override
        public void onAdSucceed() {
            DebugLog.logWarning("reward interstitial loaded");
        }
    }

    /** The full-screen video shown after the rewarded video once its daily count is reached: its events go to the log. */
    public final class RewardFullScreenListener implements OnAdSdkFullScreenListener {
        @Override
        public void onAdClicked() {
            DebugLog.logWarning("reward full-screen clicked");
        }

        @Override
        public void onAdClose() {
            DebugLog.logWarning("reward full-screen closed");
        }

        @Override
        public void onAdExposure() {
            DebugLog.logWarning("reward full-screen shown");
        }

        @Override
        public void onAdFailed(AdError adError) {
            // A null error still logs, with an empty message.
            DebugLog.logWarning("reward full-screen failed " + (adError != null ? adError.msg : ""));
        }

        @Override
        public void onAdSucceed() {
            DebugLog.logWarning("reward full-screen loaded");
        }
    }
}
