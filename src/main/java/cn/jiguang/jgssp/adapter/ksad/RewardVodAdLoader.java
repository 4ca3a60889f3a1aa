/*
 * Loads a rewarded video ad and keeps the mute and landscape options. The load listener stores the
 * ad through setRewardVideoAd. Show plays it on an Activity with a RewardInteractionListener
 * attached. Expiry and bidding both depend on the stored ad: with no ad the loader counts as
 * expired and bidding reports are skipped.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADRewardLoader;
import cn.jiguang.jgssp.adapter.ksad.bid.wrapper.RewardAdBidding;
import cn.jiguang.jgssp.adapter.ksad.util.BiddingReporter;
import cn.jiguang.jgssp.adapter.ksad.util.PosIdParser;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.ArrayList;
import java.util.Map;

public class RewardVodAdLoader extends ADRewardLoader {

	private KsRewardVideoAd rewardVideoAd;
	private boolean mute, landscape;
	
	@Override
    public void adapterLoadAd(Context context, String adzoneId, ADExtraData extraData) {
		//仅当前获取的Id为正确的ID时，才可进行正常的广告拉取以及消耗。
		long ksAdId = PosIdParser.parse(adzoneId);
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}
		KsScene.Builder sceneBuilder = new KsScene.Builder(ksAdId);
		if (null != extraData) {
			// Reward callback extra data is attached only when it is non-null and non-empty.
			if (null != extraData.getRewardCallbackExtraData() && extraData.getRewardCallbackExtraData().size() > 0) {
				sceneBuilder.rewardCallbackExtraData(extraData.getRewardCallbackExtraData());
			}

			mute = extraData.isMute();
			// Orientation value 2 turns landscape on; any other value leaves it off.
			landscape = 2 == extraData.getScreenOrientation();
		}

        KsScene scene = sceneBuilder.build();
		KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardVideoLoadListener(RewardVodAdLoader.this));
	}


	@Override
    public void adapterShow(Context context) {
		// Show needs an Activity context and a stored ad; otherwise it returns without any
		// callback.
		if (null != context && context instanceof Activity && rewardVideoAd != null) {
			KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
					.showLandscape(landscape)
					.videoSoundEnable(!mute)
					.build();
			// The listener is set before showRewardVideoAd, so playback and reward events reach
			// the loader.
			rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(RewardVodAdLoader.this));
			rewardVideoAd.showRewardVideoAd((Activity) context, playConfig);
		}
	}


	@Override
	public void adapterBiddingResult(int result, ArrayList<Double> arrayList) {

	}

	@Override
	public boolean hasExpired() {
		// The ad counts as expired when none is stored or when the SDK reports it is no longer
		// enabled.
		if (rewardVideoAd != null) {
			return !rewardVideoAd.isAdEnable();
		}
		return true;
	}

	@Override
	public void adapterBiddingCentResult(int result, ArrayList<Integer> winValue) {
		if (rewardVideoAd == null) {
			return;
		}
		RewardAdBidding nativeAdBidding = new RewardAdBidding(rewardVideoAd);
		// Result 10009 is the win case; any other value is a loss carrying the result as the
		// reason.
		if (result == 10009) {
			//胜出
			BiddingReporter.reportWin(nativeAdBidding, winValue);
		} else {
			BiddingReporter.reportLoss(nativeAdBidding, result, winValue);
		}
	}

	@Override
	public void adapterRelease() {
		// Clearing the ad makes hasExpired return true and makes show and bidding calls do
		// nothing.
		rewardVideoAd = null;
	}

	/**
	 * Non-empty material maps go to rM and are logged; null or empty maps are skipped.
	 */
	private void uploadMaterial(Map<String, Object> map, String unitId) {
		if (map != null && !map.isEmpty()) {
			rM(map);
			ADJgLogUtil.d("ksad rm upload success, scene=" + unitId + ", material=" + map);
		}
	}

	public static KsRewardVideoAd setRewardVideoAd(RewardVodAdLoader loader, KsRewardVideoAd rewardVideoAd) {
		loader.rewardVideoAd = rewardVideoAd;
		return rewardVideoAd;
	}

	public static void reportMaterial(RewardVodAdLoader loader, Map map, String unitId) {
		loader.uploadMaterial(map, unitId);
	}

	public static KsRewardVideoAd getRewardVideoAd(RewardVodAdLoader loader) {
		return loader.rewardVideoAd;
	}
}
