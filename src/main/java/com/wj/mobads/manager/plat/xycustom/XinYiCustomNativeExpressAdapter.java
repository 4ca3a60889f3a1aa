/*
 * Loads a feed-style express ad from the HY SDK and shows its ready-made view inside the container
 * managed by CustomRender. Loading runs in two stages: XinYiCustomUtil.initAD runs first, and on
 * success the HYFeedAd is created, given a listener and told to load. When the SDK reports a load,
 * its view is stored with setNEView before success is reported; doShowAD later adds the SDK's view
 * to the container, and onClosed removes it again. Bidding and destroy calls go straight to the
 * SDK object once it exists.
 */
package com.wj.mobads.manager.plat.xycustom;

import android.app.Activity;
import android.view.View;

import com.hy.richmob.xy.HYFeedAd;
import com.hy.richmob.xy.Listener;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.center.nati.NativeCenter;
import com.wj.mobads.manager.custom.CustomRender;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

public class XinYiCustomNativeExpressAdapter extends CustomRender {


    /**
     * Held here so onClosed can report the close to the center; a null value is tolerated.
     */
    private NativeCenter setting;

    /**
     * Stays null until init succeeds; the methods below check for that.
     */
    private HYFeedAd nativeExpressAd;

    public XinYiCustomNativeExpressAdapter(SoftReference<Activity> softReference, NativeCenter setting) {
        super(softReference, setting);
        this.setting = setting;
    }


    @Override
    public void doLoadAD() {
        XinYiCustomUtil.initAD(this, new XinYiCustomUtil.InitListener() {
            @Override
            public void fail(String intErrCode, String strErrMsg) {
                // Init failure ends the load with the code and message from the init step.
                handleFailed(intErrCode, strErrMsg);
            }

            @Override
            public void success() {
                // Created only on init success, from the base class's activity and the supplier's
                // ad spot id.
                nativeExpressAd = new HYFeedAd(getActivity(), sdkSupplier.adspotId);
                nativeExpressAd.setListener(new Listener() {
                    @Override
                    public void onBeforeRequest() {
                        // Unlike the other empty callbacks, this one defers to the listener's own
                        // default behaviour.
                        super.onBeforeRequest();

                    }

                    @Override
                    public void onLoaded() {
                        // The SDK's view is fetched and stored before handleSucceed, so it is
                        // already in place when the load is reported as a success.
                        View view = nativeExpressAd.getView();
                        setNEView(view);
                        LogHelper.log(new StringBuilder(), TAG, "onLoaded ");
                        handleSucceed();
                    }

                    @Override
                    public void onFailedToLoad(Exception e) {
                        DebugLog.logInfo(TAG + "onFailedToLoad : " + e.getMessage());
                        // A load failure uses the fixed code 101171 with the SDK message.
                        handleFailed("101171", e.getMessage());
                    }

                    @Override
                    public void onShown() {
                        //显示成功
                        LogHelper.log(new StringBuilder(), TAG, "onShown");
                        handleExposure();
                    }

                    @Override
                    public void onRenderFailed(Exception e) {
                        String extra = StringBuilderFactory.newBuilder(",信息流广告显示错误 , extra ").append(e.getMessage()).toString();
                        LogHelper.log(new StringBuilder(), TAG, "onRenderFailed" + extra);
                        // A render failure is reported with code 101172 and the prefixed text
                        // built above.
                        handleFailed("101172", extra);
                    }

                    @Override
                    public void onRendered() {

                    }


                    @Override
                    public void onClicked() {
                        //点击上报
                        LogHelper.log(new StringBuilder(), TAG, "onAdClicked");
                        handleClick();
                    }


                    @Override
                    public void onClosed() {
                        LogHelper.log(new StringBuilder(), TAG, " onAdClosed");
                        if (setting != null) {
                            setting.adapterDidClosed(sdkSupplier);
                        }
                        // The view is taken out of the container after the center is told, so a
                        // closed ad no longer stays on screen.
                        removeADView();
                    }

                    @Override
                    public void onLeftApplication() {

                    }


                });
                // The listener is set first so that the callbacks for this load reach it.
                nativeExpressAd.load();
            }
        });
    }


    @Override
    public boolean isAdReady() {
        boolean isReady = nativeExpressAd != null && nativeExpressAd.isLoaded();
        return isReady;
    }

    @Override
    public void doShowAD() {
        try {
            if (nativeExpressAd != null) {
                // Asks the SDK for its view at show time and adds it to the container; any
                // exception raised while adding is caught and ignored.
                addADView(nativeExpressAd.getView());
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void render() {

    }


    @Override
    public int getECPM() {
        int ecpm = -1;
        // The price comes from the SDK only when the bidding mode is 2; otherwise, or before init
        // succeeds, the result is -1.
        if (nativeExpressAd != null && sdkSupplier.bidding == 2) {
            ecpm = nativeExpressAd.getPrice();
            return ecpm;
        }
        return ecpm;
    }


    @Override
    public void thirdPlatformBiddingResult(boolean isReceivedWin, int price) {

    }


    @Override
    public void biddingSuccess(long adPrice, long winnerPrice) {
        try {
            if (nativeExpressAd != null) {
                // Exceptions from the win notice are caught so they do not reach the caller.
                nativeExpressAd.sendWinNotice();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String reason, int adPrice, int winnerPrice, String channel) {
        try {
            if (nativeExpressAd != null) {
                // The loss notice always sends the fixed code 1002; the reason, prices and channel
                // are not used.
                nativeExpressAd.sendLossNotice(1002);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void doDestroy() {
        if (nativeExpressAd != null) {
            // Does nothing when init never created the ad.
            nativeExpressAd.destroy();
        }
    }

}
