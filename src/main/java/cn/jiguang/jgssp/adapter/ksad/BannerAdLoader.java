/*
 * Loads one native ad for a banner slot. The load listener stores the ad and the built BannerAd
 * through the static setters. Show attaches click, exposure and close listeners, then renders into
 * the container. Bidding outcomes are reported against a NativeAdBidding wrapper of the stored ad,
 * and release drops both references.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.content.Context;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADBannerLoader;
import cn.jiguang.jgssp.adapter.ksad.bid.wrapper.NativeAdBidding;
import cn.jiguang.jgssp.adapter.ksad.util.BiddingReporter;
import cn.jiguang.jgssp.adapter.ksad.util.PosIdParser;
import cn.jiguang.jgssp.adapter.ksad.view.BannerAd;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.Map;

public class BannerAdLoader extends ADBannerLoader {

	private KsNativeAd nativeAd;
	private BannerAd bannerView;
	
	@Override
	public void adapterLoadAd(Context context, String adzoneId, ADExtraData extraData) {
		//仅当前获取的Id为正确的ID时，才可进行正常的广告拉取以及消耗。
		long ksAdId = PosIdParser.parse(adzoneId);
		// A position ID that parses to 0 fails with -1 before any SDK call is made.
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}
		// extraData must be non-null here. Its width and height go to BannerLoadListener, which
		// builds the view.
		int mAdWidth = extraData.getAdWidth();
		int mAdHeight = extraData.getAdHeight();
		KsScene.Builder builder = new KsScene.Builder(ksAdId);
		// Requests exactly one ad.
		KsScene scene = builder.adNum(1).build();
		KsAdSDK.getLoadManager().loadNativeAd(scene, new BannerLoadListener(this, mAdWidth, mAdHeight));
	}

	@Override
	public void adapterShow(ViewGroup adContainer) {
		// Show does nothing until the load listener has stored a banner view.
		if (bannerView == null || adContainer == null) {
			return;
		}
		bannerView.setInteractionListener(new BannerInteractionListener(this));
        bannerView.setCloseListener(new BannerCloseListener(this));
		bannerView.show(adContainer);
	}

	@Override
	public void adapterBiddingCentResult(int result, ArrayList<Integer> winValue) {
		if (nativeAd == null) {
			return;
		}
		NativeAdBidding nativeAdBidding = new NativeAdBidding(nativeAd);
		// Result 10009 is the win case. Any other value is reported as a loss, with the result
		// passed through as the reason.
		if (result == 10009) {
			//胜出
			BiddingReporter.reportWin(nativeAdBidding, winValue);
		} else {
			BiddingReporter.reportLoss(nativeAdBidding, result, winValue);
		}
	}

	@Override
	public void adapterRelease() {
		bannerView = null;
		nativeAd = null;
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

	/**
	 * The static accessors let listener classes in this package read and write the private fields.
	 * The setters return their argument so callers can use the value inline.
	 */
	public static KsNativeAd setNativeAd(BannerAdLoader loader, KsNativeAd nativeAd) {
		loader.nativeAd = nativeAd;
		return nativeAd;
	}

	public static BannerAd setBannerView(BannerAdLoader loader, BannerAd bannerView) {
		loader.bannerView = bannerView;
		return bannerView;
	}

	public static void reportMaterial(BannerAdLoader loader, Map map, String unitId) {
		loader.uploadMaterial(map, unitId);
	}

	public static KsNativeAd getNativeAd(BannerAdLoader loader) {
		return loader.nativeAd;
	}
}
