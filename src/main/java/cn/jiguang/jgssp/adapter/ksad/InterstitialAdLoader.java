/*
 * Loads an interstitial ad and keeps display options taken from extraData. The load listener
 * stores the ad through setInterstitialAd. Show then takes one of three paths:
 * InterstitialActivity when showInActivity is set, KsInterstitialActivity with auto-close when a
 * close view and a positive closeTime are set, and otherwise direct display on an Activity.
 * Bidding outcomes are reported against an InterstitialAdBidding wrapper of the stored ad.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADInterstitialLoader;
import cn.jiguang.jgssp.adapter.ksad.activity.InterstitialActivity;
import cn.jiguang.jgssp.adapter.ksad.autoclose.KsInterstitialActivity;
import cn.jiguang.jgssp.adapter.ksad.bid.wrapper.InterstitialAdBidding;
import cn.jiguang.jgssp.adapter.ksad.util.BiddingReporter;
import cn.jiguang.jgssp.adapter.ksad.util.PosIdParser;
import cn.jiguang.jgssp.util.ADJgLogUtil;
import cn.jiguang.jgssp.util.ADSSPExtraUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.ArrayList;
import java.util.Map;

public class InterstitialAdLoader extends ADInterstitialLoader {

	private KsInterstitialAd interstitialAd;
	/**
	 * These options persist on the loader. A later load with null extraData, or with
	 * showInActivity true, keeps the earlier showCloseView and closeTime values.
	 */
	private boolean mute, landscape, showInActivity, showCloseView;
	private int closeTime;
	
	@Override
    public void adapterLoadAd(Context context, String adzoneId, ADExtraData extraData) {
		//仅当前获取的Id为正确的ID时，才可进行正常的广告拉取以及消耗。
		long ksAdId = PosIdParser.parse(adzoneId);
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}
		
		if (null != extraData) {
			mute = extraData.isMute();
			// Orientation value 2 turns landscape on; any other value leaves it off.
			landscape = 2 == extraData.getScreenOrientation();

			showInActivity = ADSSPExtraUtil.getExtraMapValue(extraData, "showInActivity", false);
			// Close-view options are read only when the wrapper-activity path is off, because that
			// path never uses them.
			if (!showInActivity) {
				showCloseView = ADSSPExtraUtil.getExtraMapValue(extraData, "showCloseView", false);
				closeTime = ADSSPExtraUtil.getExtraMapValue(extraData, "closeTime", 0);
			}
		}
		
		KsScene scene = new KsScene.Builder(ksAdId).build();
		
		KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InterstitialLoadListener(this));
	}

	
	@Override
    public void adapterShow(Context context) {
		// showInActivity takes priority. Auto-close needs both showCloseView and closeTime above
		// 0; for example, showCloseView true with closeTime 0 falls through to direct display.
		if (showInActivity) {
			showInInterstitialActivity(context);
		} else {
			if (showCloseView && closeTime > 0) {
				showInKsActivity(context);
			} else {
				showDirectly(context);
			}
		}
	}


	/**
	 * Left empty; this loader reports bidding through adapterBiddingCentResult instead.
	 */
	@Override
	public void adapterBiddingResult(int result, ArrayList<Double> arrayList) {

	}

	// 在 KsInterstitialActivity 中展示，按 closeTime 自动关闭
	private void showInKsActivity(Context context) {
		if (null != context && null != interstitialAd) {
			// Passes showCloseView and closeTime so the activity can close itself after closeTime.
			KsInterstitialActivity.startWithAutoClose(context, interstitialAd, new InterstitialAutoCloseHandler(this), showCloseView, closeTime);
		}
	}

	private void showInInterstitialActivity(Context context) {
		if (null != context && null != interstitialAd) {
			InterstitialActivity.start(context, interstitialAd, new InterstitialAutoCloseListener(this));
		}
	}

	private void showDirectly(Context context) {
		// Direct display needs an Activity context and a stored ad. Otherwise nothing is shown and
		// no callback is made.
		if (null != context && null != interstitialAd && context instanceof Activity) {
			// Sound is enabled as the inverse of mute, and orientation follows landscape.
			KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
					.showLandscape(landscape)
					.videoSoundEnable(!mute)
					.build();
			// The interaction listener is attached before showing, so display events reach the
			// loader.
			interstitialAd.setAdInteractionListener(new InterstitialInteractionListener(this));
			interstitialAd.showInterstitialAd((Activity) context, playConfig);
		}
	}

	@Override
	public void adapterBiddingCentResult(int result, ArrayList<Integer> winValue) {
		if (interstitialAd == null) {
			return;
		}
		InterstitialAdBidding nativeAdBidding = new InterstitialAdBidding(interstitialAd);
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
		// Only the ad reference is cleared; the option fields keep their values.
		interstitialAd = null;
	}

	private void uploadMaterial(Map<String, Object> map, String unitId) {
		if (map != null && !map.isEmpty()) {
			rM(map);
			ADJgLogUtil.d("ksad rm upload success, scene=" + unitId + ", material=" + map);
		}
	}

	public static KsInterstitialAd setInterstitialAd(InterstitialAdLoader loader, KsInterstitialAd interstitialAd) {
		loader.interstitialAd = interstitialAd;
		return interstitialAd;
	}

	public static void reportMaterial(InterstitialAdLoader loader, Map map, String unitId) {
		loader.uploadMaterial(map, unitId);
	}

	public static KsInterstitialAd getInterstitialAd(InterstitialAdLoader loader) {
		return loader.interstitialAd;
	}
}
