/*
 * Native express adapter that requests ads through BaiduNativeManager and keeps only the first
 * ExpressResponse. doLoadAD runs BDUtil.initBDAccount, then, if an activity is still available,
 * loads with default RequestParameters; onNativeLoad wires interaction and dislike listeners,
 * stores the ad view with setNEView, reports success and then asks the SDK to render. Render and
 * dislike callbacks either replace the stored view or remove it and notify the NativeCenter.
 * doShowAD later adds the stored response's view to the container through addADView.
 */
package com.wj.mobads.manager.plat.baidu;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.wj.mobads.manager.center.nati.NativeCenter;
import com.wj.mobads.manager.custom.CustomRender;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.List;

public class BDNativeExpressAdapter extends CustomRender {

    /**
     * Holds the first response of the latest load; null until onNativeLoad gets a non-empty list,
     * so getECPM returns -1 and isAdReady returns false before then.
     */
    private ExpressResponse nativeResponse;
    private NativeCenter setting;

    public BDNativeExpressAdapter(SoftReference<Activity> activityRef, NativeCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public int getECPM() {
        // Price is read only in bidding mode 2; a level string that fails to parse gives -1.
        if (nativeResponse != null && sdkSupplier.bidding == 2) {
            try {
                return Integer.parseInt(nativeResponse.getECPMLevel());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        // Unlike the other adapters, readiness is checked against the current activity.
        return nativeResponse != null && nativeResponse.isReady(getActivity());
    }

    @Override
    public void render() {

    }

    @Override
    public void doShowAD() {
        // Any throwable while fetching or adding the view is dropped without calling handleFailed.
        try {
            if (nativeResponse != null) {
                addADView(nativeResponse.getExpressAdView());
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isSucceed, int winBid) {
    }

    @Override
    public void biddingSuccess(long winPrice, long biddingType) {
    }


    @Override
    public void biddingFailed(String bidId, int reason, int winBid, String secondAdnName) {
    }

    @Override
    public void doLoadAD() {
        // A null supplier means no request and no callback of either kind.
        if (sdkSupplier != null) {
            BDUtil.initBDAccount(this, new BDUtil.InitListener() {
                @Override
                public void fail(String code, String msg) {
                    handleFailed(code, msg);
                }

                @Override
                public void success() {
                    if (getActivity() != null) {
                        // The manager gets the application context, while the activity check above
                        // only decides whether to load at all.
                        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(getActivity().getApplicationContext(), sdkSupplier.adspotId);
                        // No request options are set; the builder's defaults are used.
                        RequestParameters requestParameters = new RequestParameters.Builder().build();
                        BaiduNativeManager.ExpressAdListener mExpressAdListener = new BaiduNativeManager.ExpressAdListener() {

                            public void onLpClosed() {
                                LogHelper.log(new StringBuilder(), TAG, "onLpClosed");
                            }

                            public void onNativeFail(int code, String message, ExpressResponse expressResponse) {
                                // Integer codes are turned into strings by concatenation, so code
                                // 40 becomes "40".
                                handleFailed(code + "", message);
                            }

                            @Override
                            public void onNativeLoad(List<ExpressResponse> list) {
                                LogHelper.log(new StringBuilder(), TAG, "onNativeLoad");
                                try {
                                    // A null or empty list counts as a failure with code 100001
                                    // and an empty message.
                                    if (list == null || list.size() == 0) {
                                        handleFailed("100001", "");
                                        return;
                                    }
                                    // Only the first response is kept; any further responses in
                                    // the list are ignored.
                                    nativeResponse = list.get(0);
                                    nativeResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {

                                        public void onAdUnionClick() {

                                        }
                                        public void onAdClick() {
                                            LogHelper.log(new StringBuilder(), TAG, "onAdClick ");
                                            handleClick();
                                        }

                                        @Override
                                        public void onAdExposed() {
                                            LogHelper.log(new StringBuilder(), TAG, "onAdExposed ");
                                            handleExposure();
                                        }

                                        @Override
                                        public void onAdRenderFail(View view, String reason, int code) {
                                            // A render failure notifies the center first, then
                                            // reports failure with code 100011 and removes the
                                            // view; because handleSucceed has already run in
                                            // onNativeLoad, the base class sees a success followed
                                            // by a failure for the same load.
                                            LogHelper.log(new StringBuilder(), TAG, "onAdRenderFail");
                                            if (setting != null) {
                                                setting.adapterRenderFailed(sdkSupplier);
                                            }
                                            handleFailed("100011", "BD render fail：" + reason);
                                            removeADView();
                                        }

                                        @Override
                                        public void onAdRenderSuccess(View landingView, float changeViewWidth, float changeViewHeight) {
                                            // A successful render replaces the view stored at load
                                            // time with the one the SDK passes back.
                                            setNEView(landingView);
                                        }
                                    });

                                    nativeResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                                        @Override
                                        public void onDislikeWindowShow() {

                                        }

                                        public void onDislikeItemClick(String throughType) {
                                            LogHelper.log(new StringBuilder(), TAG, " onDislikeItemClick ");
                                            // Choosing a dislike reason closes the ad: the center
                                            // is told first, then the view is removed.
                                            if (setting != null) {
                                                setting.adapterDidClosed(sdkSupplier);
                                            }
                                            removeADView();
                                        }

                                        @Override
                                        public void onDislikeWindowClose() {

                                        }
                                    });
                                    View nativeView = nativeResponse.getExpressAdView();
                                    // The view from getExpressAdView is stored before rendering;
                                    // onAdRenderSuccess may later replace it with the rendered
                                    // view.
                                    setNEView(nativeView);
                                    handleSucceed();
                                    nativeResponse.render();
                                } catch (Throwable e) {
                                    // Any throwable in this block, including from handleSucceed or
                                    // render(), becomes an AdError built from code 100002 and the
                                    // exception message.
                                    handleFailed(AdError.parseErr("100002", e.getMessage()));
                                }
                            }

                            public void onNoAd(int code, String message, ExpressResponse expressResponse) {
                                // No-fill reports the SDK code as a string, the same way as
                                // onNativeFail.
                                handleFailed("" + code, message);
                            }

                            @Override
                            public void onVideoDownloadSuccess() {
                                LogHelper.log(new StringBuilder(), TAG, "onVideoDownloadSuccess");
                            }

                            @Override
                            public void onVideoDownloadFailed() {
                                // Download failure is only logged.
                                DebugLog.logDebug(TAG + "onVideoDownloadFailed");
                            }
                        };

                        mBaiduNativeManager.loadExpressAd(requestParameters, mExpressAdListener);
                        return;
                    }
                    // Reached only when the activity is gone at init time; the fixed code 101031
                    // is reported instead of loading.
                    handleFailed("101031", "context is null");
                }
            });
        }
    }

    @Override
    public void doDestroy() {

    }
}
