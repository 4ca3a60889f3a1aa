/*
 * Runs a tiered waterfall for one splash placement. requestAd fetches the configuration and takes
 * the stages and extra-stage ads of the first group only. loadNextStage then consumes one stage at
 * a time: it builds a SplashAd2 for each ad, stores them in adEntries by supplier id, starts a
 * main-looper timeout and loads them all. Load callbacks and the timeout mark entries as finished
 * and call selectWinner. Once every entry has finished, selectWinner picks the highest price,
 * notifies the listener and the ads once, and shows the ad unless it is in load-only mode; with no
 * winner it moves to the next stage or fails.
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
import com.wj.mobads.listener.OnAdSdkSplashListener;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.splash.SplashAd2;
import com.wj.mobads.manager.center.splash.SplashAdListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.BiddingJsonUtil;
import com.wj.mobads.util.CollectionUtils;
import com.wj.mobads.water.SplashWaterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkSplash {

	public Activity activity;
	public String placementId;
	public ViewGroup container;
	public OnAdSdkSplashListener listener;

	public AdEntityLists response; // 服务器返回的数据
	public ArrayList<AdStage> stages = new ArrayList<>(); // 待请求的阶梯
	public HashMap<String, SplashWaterItem> adEntries = new HashMap<>(); // Key是广告数据的id，Value是本地开屏对象

	// 下面是辅助变量
	public boolean timedOut = false; // 是否超时
	/** The running tier's time-out: a tier that ends before it cancels it, so it cannot end the next tier. */
	public final Handler stageTimer = new Handler(Looper.getMainLooper());
	public boolean loadOnlyMode = true; // 是否是预加载模式

	// 当前胜出信息
	public String winnerKey; // 当前胜出者的key
	public SdkSupplier winner; // 当前胜出者的渠道
	public SplashAd2 currentAd; // 当前胜出的广告

	/**
	 * Ads of the stage being loaded, with extraAds appended onto that stage's own list.
	 */
	public ArrayList<AdItem> currentAds = null;
	public ArrayList<AdItem> extraAds = null;
	public boolean successReported = false; // 是否已通知成功
	public ArrayList<BidResult> biddingResults = new ArrayList<>(); // 竞价结果

	public AdSdkSplash(Activity activity, String placementId, ViewGroup container, OnAdSdkSplashListener listener) {
		this.activity = activity;
		this.placementId = placementId;
		this.container = container;
		this.listener = listener;
	}

	/**
	 * With bidding 2, price 150 and divideRatio 0.8 this gives "120"; otherwise priceFloor is
	 * scaled, and the cast truncates the result.
	 */
	public String getECPM() {
		if (winner != null) {
			if (winner.boxType == 2) {
				// boxType 为 2 时不返回 ecpm
				return "-1";
			} else {
				int price = winner.bidding == 2 ? winner.price
						: winner.priceFloor;
				return String.valueOf((int) (price * winner.divideRatio));
			}
		} else {
			return "0";
		}
	}

	public boolean isAdReady() {
		return currentAd != null && currentAd.isAdReady();
	}

	/**
	 * Load-only mode keeps selectWinner from calling show(), so the caller shows the ad once
	 * onAdSucceed arrives.
	 */
	public void load() {
		loadOnlyMode = true;
		requestAd();
	}

	public void show(ViewGroup container) {
		if (currentAd != null) {
			currentAd.show(container);
		}
	}

	public void loadAndShow() {
		loadOnlyMode = false;
		requestAd();
	}

	public void show() {
		if (currentAd != null) {
			currentAd.show();
		}
	}

	/**
	 * The request report with code 2 goes out right after requestConfig is invoked, whatever the
	 * outcome of the config request.
	 */
	public final void requestAd() {
		AdReporter.requestConfig(AdInitConfig.getAppId(), placementId, new AdReporter.AdRequestCallback() {
			@Override
			public void onSuccess(AdEntityLists lists) {
				response = lists;
				// 获取到广告数据
				if (!CollectionUtils.isEmpty(lists.items)) {
					AdGroup group = response.items.get(0);
					if (group.stages != null) {
						// Stages are appended to any that remain, and each loadNextStage call
						// removes one from the head.
						stages.addAll(group.stages);
					}
					AdStage extraStage = group.extraStage;
					if (extraStage != null && !CollectionUtils.isEmpty(extraStage.ads)) {
						// These ads are added to every later stage in loadNextStage.
						extraAds = extraStage.ads;
					}
					loadNextStage();
				} else {
					if (listener != null) {
						listener.onAdFailed(AdError.parseErr("", ""));
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onAdFailed(new AdError("", msg));
				}
			}
		});
		AdReporter.report(AdInitConfig.getAppId(), placementId, null, 2, "", null, null);// 上报广告请求

	}

	public final void loadNextStage() {
		if (stages.size() > 0) {
			// 有广告，那么就加载
			currentAds = stages.get(0).ads;
			if(extraAds != null && extraAds.size() > 0) {
				if(currentAds != null) currentAds.addAll(extraAds);
			}
			// postDelayed treats this value as milliseconds.
			final long timeout = stages.get(0).timeout;
			stages.remove(0);
			// 设置超时时间
			timedOut = false;
			// Removes any earlier stage's timer, so only the newest stage's timeout can fire.
			stageTimer.removeCallbacksAndMessages(null);
			stageTimer.postDelayed(new Runnable() {

				@Override
				public void run() {
					onTimeout();
				}
			}, timeout);

			if (currentAds != null && currentAds.size() > 0) {
				DebugLog.logWarning("清除当前阶梯下所有广告");
				// Drops the previous stage's entries, so selectWinner compares only this stage's
				// ads and the containsKey guards ignore late results from earlier ads.
				adEntries.clear();
			} else {
				DebugLog.logWarning("当前阶梯广告数据为空，继续请求下一阶梯");
				// An empty stage is skipped by recursion; once stages run out, the else branch
				// reports failure.
				loadNextStage();
				return;
			}

			// 请求广告
			for (final AdItem ad : currentAds) {
				SplashAd2 mSplashAd = new SplashAd2(activity, container,
						new SplashAdListener() {
							@Override
							public void onAdExposure() {
								// Forwards the event when winnerKey is a key of the current
								// adEntries; before a winner exists, winnerKey matches nothing.
								for (Map.Entry<String, SplashWaterItem> entry : adEntries
										.entrySet()) {
									if (TextUtils.equals(entry.getKey(),
											winnerKey)) {
										listener.onAdExposure();
									}
								}
							}

							@Override
							public void onAdClose() {
								if (!TextUtils.isEmpty(winnerKey)) {
									for (Map.Entry<String, SplashWaterItem> entry : adEntries
											.entrySet()) {
										if (TextUtils.equals(entry.getKey(),
												winnerKey)) {
											listener.onAdClose();
											// Clearing winnerKey stops a second close from being
											// forwarded.
											winnerKey = null;
											break;
										}
									}
								}
							}

							@Override
							public void onAdClicked() {
								for (Map.Entry<String, SplashWaterItem> entry : adEntries
										.entrySet()) {
									if (TextUtils.equals(entry.getKey(),
											winnerKey)) {
										listener.onAdClicked();
									}
								}
							}

							@Override
							public void onLoadSuccess(SdkSupplier supplier) {
								// 加载成功回调本地使用
								if (!timedOut) {
									// The timedOut check drops results that arrive after the
									// timeout has already counted this ad as finished.
									if (adEntries.containsKey(supplier.id)) {
										onSupplierResult(AdSdkSplash.this, supplier, true);
									}
								}
							}

							@Override
							public void onLoadFailed(AdError error, SdkSupplier supplier) {
								// 加载广告失败
								DebugLog.logWarning(error != null ? error.msg
										: "");
								if (!timedOut) {
									// 没超时的话，就处理
									if (adEntries.containsKey(supplier.id)) {
										onSupplierResult(AdSdkSplash.this, supplier, false);
									}
								}
							}
						});
				// Two ads with the same supplierId share one key, and the later one replaces the
				// earlier.
				adEntries.put(ad.supplierId, new SplashWaterItem(
						mSplashAd));
				DebugLog.logWarning("" + ad.supplierId);

				mSplashAd.setData(AdInitConfig.getRuleSingleData(placementId, response, ad));
			}

			// 再真正加载所有广告
			for (SplashWaterItem entity : new ArrayList<>(adEntries.values())) {
				if (entity != null && entity.center != null) {
					entity.center.loadOnly();
				}
			}
		} else {
			if (listener != null) {
				listener.onAdFailed(AdError.parseErr(""));
			}
		}
	}

	public static void onSupplierResult(AdSdkSplash splash, SdkSupplier supplier, boolean success) {
		DebugLog.logWarning("当前加载广告是否成功 " + success + supplier);
		SplashWaterItem item = splash.adEntries.get(supplier.id);

		if (item != null && item.center != null) {
			item.center.loadFinished = true;
			item.center.loadSuccess = success;
			// Setting supplier is how onTimeout tells answered entries from unanswered ones.
			item.supplier = supplier;
		}
		DebugLog.logWarning("广告加载完成，执行广告加载 " + supplier);

		// 判断最新的结果
		splash.selectWinner();
	}

	/**
	 * Called after every result and after the timeout; it does nothing until all entries are
	 * finished, so the slowest ad or the timer decides when a stage ends.
	 */
	public final void selectWinner() {
		// 还有广告未完成加载时不比较
		for (SplashWaterItem item : adEntries.values()) {
			if (!item.center.loadFinished) {
				return;
			}
		}

		// Starting at 0 means a price must be above 0 to win, and on equal prices the first one
		// met in HashMap order wins. For example, a floor of 80 and a bid of 120 give the win to
		// the bid.
		int maxEcpm = 0;
		// 全部处理完成，找出胜者
		for (Map.Entry<String, SplashWaterItem> entry : adEntries.entrySet()) {
			SplashWaterItem item = entry.getValue();
			SplashAd2 splashAd = item.center;
			SdkSupplier currentSupplier = item.supplier;

			if (currentSupplier != null && splashAd.loadSuccess) {
				int price;
				if (currentSupplier.bidding == 2) {
					DebugLog.logWarning("" + maxEcpm + "" + currentSupplier);
					BidResult result = new BidResult();
					result.mediaAdId = currentSupplier.mediaAdId;
					result.adspotId = currentSupplier.adspotId;
					result.price = currentSupplier.price;
					result.supplierId = currentSupplier.id;

					// The list is never cleared, so it holds results from every stage that reached
					// this point.
					biddingResults.add(result);
					price = currentSupplier.price; // 竞价模式使用价格
				} else {
					DebugLog.logWarning("" + maxEcpm + "" + currentSupplier);
					// 不是竞价模式，使用保底价
					price = currentSupplier.priceFloor;
				}

				if (price > maxEcpm) {
					maxEcpm = price;
					this.currentAd = splashAd;
					winnerKey = entry.getKey();
					winner = currentSupplier;
				}
			}
		}

		if (currentAd != null) {
			// The guard keeps success, the winner report and the bid notices to a single pass,
			// even if selectWinner runs again.
			if (!successReported) {
				successReported = true;
				// 只转发一次成功
				listener.onAdSucceed();
				// 上报成功
				AdReporter.report(AdInitConfig.getAppId(),
						winner.mediaAdId,
						winner.adspotId,
						3, "", winner, null);
				// 胜者已经出来，通知所有广告竞价结果
				DebugLog.logWarning(StringBuilderFactory.newBuilder("")
						.append(winnerKey).toString());
				for (Map.Entry<String, SplashWaterItem> entry : adEntries
						.entrySet()) {
					AdController item = entry.getValue().center;

					int price = winner.bidding == 2 ? winner.price
							: winner.priceFloor; // 胜者的价格，竞价模式使用价格

					if (TextUtils.equals(winnerKey,
							entry.getKey())) {
						// The winner receives its own price; every other entry receives the
						// winner's tag, price, loss reason 1 and adspot id.
						item.biddingSuccess(price, 0L);
					} else {

						// 参数：胜者tag、胜者价格、竞败原因 1、胜者广告位id
						item.biddingFailed(winner.tag, price, 1, winner.adspotId);
					}
				}

				// 上报竞价胜利者
				for (BidResult result : biddingResults) {
					if (TextUtils.equals(result.supplierId, winnerKey)) {
						// Status 2 marks the winner's own record in the bid-result report.
						result.status = 2;
					}
				}
				String ju = BiddingJsonUtil.toJson(biddingResults);
				if (!TextUtils.isEmpty(ju)) {
					AdReporter.reportBidResults(ju);
				}

				if (!loadOnlyMode) {
					show();
				}
			}
		} else {
			// No entry loaded at a positive price, so the next stage is tried; with none left the
			// listener gets a failure.
			if (stages.size() > 0) {
				DebugLog.logWarning("上一阶梯无广告返回，继续请求下一阶梯");
				loadNextStage();
			} else {
				listener.onAdFailed(AdError.parseErr(""));
			}
		}

	}

	/**
	 * Marks every entry that has not answered as finished, so selectWinner can decide using only
	 * the results already in.
	 */
	private void onTimeout() {
		timedOut = true;

		// 未返回结果的广告视为加载完成
		boolean somethingTimeout = false;
		for (Map.Entry<String, SplashWaterItem> entry : adEntries
				.entrySet()) {
			if (entry.getValue() != null && entry.getValue().supplier == null) {
				entry.getValue().center.loadFinished = true;
				somethingTimeout = true;
			}
		}

		// If every entry had answered, selectWinner has already run, so it is not called again.
		if (somethingTimeout) {
			DebugLog.logWarning("广告超时，执行广告加载");
			selectWinner();
		}
	}

	/**
	 * Stores the external winning price on the winner, reports it with code 201, and tells the
	 * shown ad that it lost at that price.
	 */
	public void notifyBidFailed(int bidSuccssPrice) {
		if (winner != null) {
			winner.bidSuccssPrice = bidSuccssPrice;
			AdReporter.report(AdInitConfig.getAppId(),
					winner.mediaAdId, winner.adspotId, 201, "",
					winner, "");
		}

		// 参数1，  是否是竞胜者
		// 参数2，  竞胜者最高出价
		if (currentAd != null) {
			currentAd.thirdPlatformBidResult(false, bidSuccssPrice);
		}
	}

	public void notifyBidWin() {
		try {
			if (currentAd != null) {
				// When boxType is 2, getECPM returns "-1", and that value is passed on; parse and
				// call exceptions are swallowed.
				currentAd.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
			}
		} catch (Exception e) {
			// 忽略异常
		}
	}

}
