/*
 * Loads native ads in two forms. Express ads load through loadConfigFeedAd with FeedLoadListener.
 * Self-rendered ads load through loadNativeAd with NativeLoadListener, which requires an Activity
 * context. The mute and showKsCloseView options are stored on the loader for listeners to read
 * through static accessors, and material lists are forwarded to rML.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADNativeLoader;
import cn.jiguang.jgssp.adapter.ksad.util.PosIdParser;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Map;

public class NativeAdLoader extends ADNativeLoader {

	private boolean mute, showKsCloseView;

	@Override
	public void adapterLoadExpressAd(Context context, String adzoneId, ADExtraData extraData) {
		//仅当前获取的Id为正确的ID时，才可进行正常的广告拉取以及消耗。
		long ksAdId = PosIdParser.parse(adzoneId);
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}
		// extraData must be non-null on this path.
		mute = extraData.isMute();

		Map<String, Object> stringObjectMap = extraData.getExtraMap();
		if (stringObjectMap != null) {
			// The value must be a Boolean. A different type, or a null value that fails unboxing,
			// throws inside the try block and leaves showKsCloseView at its previous value.
			if (stringObjectMap.containsKey("isShowKsCloseView")) {
				try {
					showKsCloseView = (Boolean) stringObjectMap.get("isShowKsCloseView");
				}catch (Exception e) {
					// 类型不符时保持默认值
				}
			}
		}


		// The number of requested ads comes from extraData's ad count.
		KsScene scene = new KsScene.Builder(ksAdId).adNum(extraData.getAdCount()).build();
		FeedLoadListener feedLoadListener = new FeedLoadListener(NativeAdLoader.this);
		KsAdSDK.getLoadManager().loadConfigFeedAd(scene, feedLoadListener);
	}

	@Override
	public void adapterLoadNativeAd(Context context, String adzoneId, ADExtraData extraData) {
		long ksAdId = PosIdParser.parse(adzoneId);
		if (ksAdId == 0) {
			callFailed(-1, "广告位ID解析失败");
			return;
		}

		KsScene scene = new KsScene.Builder(ksAdId).adNum(extraData.getAdCount()).build();
		// A non-Activity context fails with -1 before any SDK request is made.
		if (context instanceof Activity) {
			KsAdSDK.getLoadManager().loadNativeAd(scene, new NativeLoadListener(NativeAdLoader.this, context));
		}else {
			callFailed(-1,"请传入activity");
		}
	}

	/**
	 * Non-empty lists go to rML and are logged; null or empty lists are skipped.
	 */
	private void uploadMaterialList(List<Map<String, Object>> list, String unitId) {
		if (list != null && !list.isEmpty()) {
			rML(list);
			ADJgLogUtil.d("ksad rm upload list success, scene=" + unitId + ", materialList=" + list);
		}
	}

	public static boolean isShowKsCloseView(NativeAdLoader loader) {
		return loader.showKsCloseView;
	}

	public static void reportMaterialList(NativeAdLoader loader, List list, String unitId) {
		loader.uploadMaterialList(list, unitId);
	}

	public static boolean isMute(NativeAdLoader loader) {
		return loader.mute;
	}
}
