/*
 * Loads a splash ad, optionally turning off shake and rotate interaction. The load listener stores
 * the ad through setSplashAd. Show asks the ad for its view with a SplashInteractionListener and
 * fills the container with it. Expiry and bidding rely on the stored ad, and release clears it.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;
import cn.jiguang.jgssp.adapter.ksad.bid.wrapper.SplashAdBidding;
import cn.jiguang.jgssp.adapter.ksad.util.BiddingReporter;
import cn.jiguang.jgssp.adapter.ksad.util.PosIdParser;
import cn.jiguang.jgssp.util.ADJgLogUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.SplashAdExtraData;

import java.util.ArrayList;
import java.util.Map;

public class SplashAdLoader extends ADSplashLoader {

	private KsSplashScreenAd splashAd;

	@Override
	public void adapterLoadAd(Context context, String adzoneId, ADExtraData extraData) {
		//仅当前获取的Id为正确的ID时，才可进行正常的广告拉取以及消耗。
		long ksAdId = PosIdParser.parse(adzoneId);
		// A position ID that parses to 0 fails with -1 before any SDK call is made.
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}
		KsScene.Builder builder = new KsScene.Builder(ksAdId);
		// When shake is disabled, rotate is disabled as well; without the flag the scene has no
		// splash extra data.
		if (extraData != null && extraData.isAdShakeDisable()) {
			//设置不使用扭一扭、摇一摇的方式跳转
			SplashAdExtraData splashAdExtraData = new SplashAdExtraData();
			splashAdExtraData.setDisableShakeStatus(true);
			splashAdExtraData.setDisableRotateStatus(true);
			builder.setSplashExtraData(splashAdExtraData);
		}
		KsScene scene = builder.build();
		KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener(SplashAdLoader.this));
	}

	@Override
	public void adapterShow(ViewGroup container) {
		if (splashAd != null && container != null) {
			// Clears the container so only the splash view remains inside it.
			container.removeAllViews();
			View view = splashAd.getView(container.getContext(), new SplashInteractionListener(this));
			// The view is sized to match its parent in both directions before it is added.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ADJgViewUtil.addAdViewToAdContainer(container, view);
		}
	}

	@Override
	public boolean hasExpired() {
		// The ad counts as expired when none is stored or when the SDK reports it is no longer
		// enabled.
		if (splashAd != null) {
			return !splashAd.isAdEnable();
		}
		return true;
	}

	@Override
	public void adapterBiddingResult(int result, ArrayList<Double> arrayList) {

	}

	@Override
	public void adapterBiddingCentResult(int result, ArrayList<Integer> winValue) {
		if (splashAd == null) {
			return;
		}
		SplashAdBidding nativeAdBidding = new SplashAdBidding(splashAd);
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
		// After release, show does nothing, hasExpired returns true and bidding calls are skipped.
		splashAd = null;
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

	public static void reportMaterial(SplashAdLoader loader, Map map, String unitId) {
		loader.uploadMaterial(map, unitId);
	}

	/**
	 * Lets the load listener store the ad. It returns its argument so the caller can use the value
	 * inline.
	 */
	public static KsSplashScreenAd setSplashAd(SplashAdLoader loader, KsSplashScreenAd splashAd) {
		loader.splashAd = splashAd;
		return splashAd;
	}
}
