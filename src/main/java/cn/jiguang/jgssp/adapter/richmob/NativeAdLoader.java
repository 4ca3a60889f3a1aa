/*
 * Loads express native ads and wraps each returned AdNativeExpress in a NativeExpressInfo that
 * shares the one AdSdkNative. The listener keeps the wrappers in mNativeExpressInfos. It sends
 * click, close, exposure and render-failure events to the first wrapper only, while load failures
 * go to the loader itself. Events that arrive before any success find an empty field and are
 * dropped.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADNativeLoader;

import com.wj.mobads.AdSdkNative;
import com.wj.mobads.listener.OnAdSdkNativeListener;
import com.wj.mobads.manager.center.nati.AdNativeExpress;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.utils.ScreenUtil;
import com.wj.mobads.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader extends ADNativeLoader {
    private AdSdkNative nativeAd;

    private List<NativeExpressInfo> mNativeExpressInfos;

    @Override
    public void adapterLoadExpressAd(Context context, String codeId, ADExtraData extraData) {
        // Any exception thrown while building or loading the ad, including from reading extraData,
        // is caught below and reported as ERROR_NO_AD with its message.
        try {
            if (!(context instanceof Activity)) {
                callFailed(RichmobCustomConstant.ERROR_PARAM, "请传入Activity对象");
                return;
            }
            // A missing or non-positive width falls back to the screen width, so 0 on a 1080-wide
            // screen becomes 1080. A missing or non-positive height becomes 0.
            int allWidth = ScreenUtil.getScreenWidthC(context);
            int widthR = extraData.getAdWidth() > 0 ? extraData.getAdWidth() : allWidth;
            int heightR = extraData.getAdHeight() > 0 ? extraData.getAdHeight() : 0;

            nativeAd = new AdSdkNative((Activity) context, codeId, new OnAdSdkNativeListener() {

                @Override
                public void onAdClicked() {
                    // Only the first wrapper receives events, even when several ads were returned.
                    if (!CollectionUtils.isEmpty(mNativeExpressInfos)) {
                        NativeExpressInfo info = mNativeExpressInfos.get(0);
                        if (info != null) {
                            info.callClick();
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    if (!CollectionUtils.isEmpty(mNativeExpressInfos)) {
                        NativeExpressInfo info = mNativeExpressInfos.get(0);
                        if (info != null) {
                            info.callClose();
                        }
                    }
                }

                @Override
                public void onAdExposure() {
                    if (!CollectionUtils.isEmpty(mNativeExpressInfos)) {
                        NativeExpressInfo info = mNativeExpressInfos.get(0);
                        if (info != null) {
                            info.callExpose();
                        }
                    }
                }

                @Override
                public void onAdFailed(AdError adError) {
                    callFailed(RichmobCustomConstant.ERROR_NO_AD, adError.msg);
                }

                @Override
                public void onAdRenderFailed() {
                    if (!CollectionUtils.isEmpty(mNativeExpressInfos)) {
                        NativeExpressInfo info = mNativeExpressInfos.get(0);
                        if (info != null) {
                            info.callRenderFailed(RichmobCustomConstant.ERROR_RENDER, "onAdRenderFailed");
                        }
                    }
                }

                @Override
                public void onAdRenderSuccess() {

                }

                @Override
                public void onAdSucceed(List<AdNativeExpress> adNativeExpresses) {
                    // Each success replaces the list, so wrappers from an earlier load stop
                    // receiving events.
                    mNativeExpressInfos = new ArrayList<>();

                    if (adNativeExpresses != null && adNativeExpresses.size() > 0) {
                        for (int i = 0; i < adNativeExpresses.size(); i++) {
                            NativeExpressInfo info = new NativeExpressInfo(adNativeExpresses.get(i), nativeAd);

                            // Every wrapper gets the same eCPM, read from the shared nativeAd. If
                            // parsing fails, the loader reports ERROR_ECPM and returns, so
                            // callSuccess is skipped and the partly filled list stays in the
                            // field.
                            if (isBid()) {
                                try {
                                    info.setEcpm(Integer.parseInt(nativeAd.getECPM()));
                                } catch (Exception e) {
                                    callFailed(RichmobCustomConstant.ERROR_ECPM, "获取ecpm异常");
                                    return;
                                }
                            }

                            mNativeExpressInfos.add(info);
                        }
                    }

                    // A null or empty result still reports success, with an empty list.
                    callSuccess(mNativeExpressInfos);

                }
            });

            nativeAd.setViewAcceptedSize(widthR, heightR);

            nativeAd.load();

        } catch (Exception e) {
            callFailed(RichmobCustomConstant.ERROR_NO_AD, e.getMessage());
        }
    }
}
