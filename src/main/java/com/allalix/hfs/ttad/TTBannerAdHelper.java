/*
 * Loads, renders and tracks one express ad, either native or banner, for a single activity.
 * Callers chain setters for the code id, the size in dp and two optional listeners, then call
 * loadExpressAd or loadBanner. When a load succeeds, the previous ad is destroyed, the first
 * returned ad takes its place and is rendered, and bindAdListeners forwards SDK events to the
 * caller's listeners. Those listeners are read from fields when each event fires.
 * TTAdManagerHolder.init must have run first, because the constructor asks it for the manager.
 */
package com.allalix.hfs.ttad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.allalix.utils.CommonUtils;

import java.util.List;

/**此广告可以多次使用
 * */
public class TTBannerAdHelper {

    private static final String    TAG            = TTBannerAdHelper.class.getSimpleName();

    private TTAdNative             adNative;
    /**
     * The single ad held at a time; each successful load replaces it.
     */
    private TTNativeExpressAd      expressAd;
    private ExpressAdInteractionListener expressListener;
    private DislikeInteractionCallback  dislikeCallback;
    private Activity               activity;
    private String                 codeId;

    /**
     * Sizes in pixels, converted from dp by the setters; they stay 0 unless set before a load.
     */
    private float                  height         = 0;
    private float                  width          = 0;

    /**
     * Time of the last successful load, used to measure how long rendering took.
     */
    private long                   loadTime       = 0;

    /**传入的是activity的上下文*/
    public TTBannerAdHelper(Activity context) {
        activity = context;
        // Throws the holder's RuntimeException if the SDK has not been initialized.
        adNative = TTAdManagerHolder.getAdManager().createAdNative(context);
    }



    /**
     * Releases the held ad; it is also called inside each load callback before a new ad replaces
     * the old one.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }


    /**
     * Does nothing until an ad has loaded.
     */
    public void showDislikeDialog() {
        if(expressAd!=null&&activity!=null){
            //页面banner展示给用户后在合适的时机弹出"为什么要关闭"的对话框
            expressAd.getDislikeDialog(activity).showDislikeDialog();
        }
    }

    /**dp*/
    public TTBannerAdHelper setWidth(float width) {
        // Returns this so the setters can be chained before a load.
        this.width = CommonUtils.convertSize(width);
        return this;
    }

    /**dp*/
    public TTBannerAdHelper setHeight(float height) {
        this.height = CommonUtils.convertSize(height);
        return this;
    }

    /**设置监听请在load之前
     * @see #setDislikeCallback(DislikeInteractionCallback)
     * @see #setExpressListener(ExpressAdInteractionListener)
     * */
    public TTBannerAdHelper loadExpressAd() {
        // Returns null instead of this when no activity is held, and no request is sent.
        if(activity == null) {
            return null;
        }
        // Requests one ad for the current code id at the configured width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(1) //请求广告数量为1到3条
                .setIsAutoPlay(true)
                .build();
        // The listener is called back later by the SDK; onError reports a load failure through
        // onRenderFail with a null view.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                String log = "onError: code=" + i + ",message" + s;
                if (expressListener != null) {
                    expressListener.onRenderFail(null, s, i);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is dropped, and no listener is told about it.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                String    logs = "onNativeExpressAdLoad: " + ads.size();

                // The old ad is destroyed before the field is overwritten, so it is released
                // rather than lost.
                TTBannerAdHelper.this.destroy();
                expressAd = ads.get(0);
                loadTime = System.currentTimeMillis();

                // The render outcome arrives through the interaction listener attached by the next
                // call.
                expressAd.render();
                bindAdListeners(expressAd);
                String log = "onNativeAdLoad: size=" + ads.size();
            }
        });
        return this;
    }



    public TTBannerAdHelper setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public TTBannerAdHelper loadBanner() {
        if(activity == null) {
            return null;
        }
        // Creates the loader again if it is absent, with the same activity.
        if(adNative == null) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(1) //请求广告数量为1到3条
                .setIsAutoPlay(true)
                .build();
        // Same flow as loadExpressAd, but through the banner loader, and the ad also gets a
        // carousel interval.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                String log = "onError: code=" + i + ",message" + s;
                if (expressListener != null) {
                    expressListener.onRenderFail(null, s, i);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                String    logs = "onNativeExpressAdLoad: " + ads.size();

                TTBannerAdHelper.this.destroy();
                expressAd = ads.get(0);

                // 30 * 1000 = 30000 ms, so the banner slides every 30 seconds.
                expressAd.setSlideIntervalTime(30 * 1000);
                loadTime = System.currentTimeMillis();

                expressAd.render();
                bindAdListeners(expressAd);
                String log = "onNativeAdLoad: size=" + ads.size();
            }
        });
        return this;
    }


    /**设置监听请在load之前
     * @see #loadBanner()
     * */
    public TTBannerAdHelper setDislikeCallback(DislikeInteractionCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
        return this;
    }
    /**设置监听请在load之前
     * @see #loadBanner()
     * */
    public TTBannerAdHelper setExpressListener(ExpressAdInteractionListener expressListener) {
        this.expressListener = expressListener;
        return this;
    }
    /**
     * Connects the SDK's dislike and interaction callbacks to this helper. A dislike choice and
     * both render outcomes go to the caller's listeners if they are set; clicks, shows and a
     * cancelled dislike are ignored.
     */
    private void bindAdListeners(TTNativeExpressAd expressAd) {
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                String log = "onSelected: i=" + i + ",s=" + s + ",b=" + b;

                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(i, s, b);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // Time since load in ms: an ad loaded at 1000 that fails at 1450 gives 450.
                String log = "render fail:" + (System.currentTimeMillis() - loadTime);
                if (expressListener != null) {
                    expressListener.onRenderFail(view, s, i);
                }
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                String logs = "onRenderSuccess:" + (System.currentTimeMillis() - loadTime);
                if (expressListener != null) {
                    expressListener.onRenderSuccess(view, v, v1);
                }
            }
        });
    }



    /**
     * Also receives load errors, passed to onRenderFail with a null view, the message and the
     * code.
     */
    public interface ExpressAdInteractionListener {
        void onRenderFail(View view, String s, int i);
        void onRenderSuccess(View view, float v, float v1);
    }

    /**
     * Receives the option the user picked in the SDK's dislike dialog.
     */
    public interface DislikeInteractionCallback {
        void onSelected(int i, String s, boolean b);
    }
}
