/*
 * Wraps a NativeAdImpl as a splash ad rendered in a caller-supplied container at the size given by
 * setSize. showSplash registers a listener that turns controller events into splash callbacks,
 * then asks the controller to render. Reported time drives a countdown against timeoutMs: the ad
 * closes when the two match, and a named animation plays at time 1000. Configuration setters pass
 * straight to the controller, except setShowListener, which goes through AdDefaults.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.SplashAd;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.re.layout.Size;

import unnamed.AdDefaults;

/**
 * 开屏广告实现
 */
public class SplashAdImpl implements SplashAd {

    /** 广告代理管理器 */
    public final NativeAdImpl adController;
    /** 开屏广告尺寸 */
    public Size adSize;
    /** 超时时间（毫秒），默认5秒 */
    public int timeoutMs = 5000;
    /** 开屏广告交互监听器 */
    public SplashAdInteractionListener listener;

    /** 构造函数，绑定广告代理管理器 */
    public SplashAdImpl(NativeAdImpl adController) {
        this.adController = adController;
    }

    /**
     * These static accessors let the anonymous listener read the timeout and the controller from
     * the enclosing instance.
     */
    public static int getTimeoutMs(SplashAdImpl ad) {
        return ad.timeoutMs;
    }

    public static NativeAdImpl getAdController(SplashAdImpl ad) {
        return ad.adController;
    }

    /**
     * Must be called before showSplash, because this size is passed to postRender.
     */
    @Override
    public void setSize(int width, int height) {
        this.adSize = Size.of(width, height);
    }

    /**
     * The timeout is read again on every tick, so a change after showSplash applies from the next
     * reported time.
     */
    @Override
    public void setTimeout(int ms) {
        this.timeoutMs = ms;
    }

    @Override
    public void setTimeConfig(String location, long skipTime, int minVideoDuration, int interactiveDuration, int interactiveDurationType) {
        adController.setTimeConfig(location, skipTime, minVideoDuration, interactiveDuration, interactiveDurationType);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        adController.setAutoPlay(autoPlay);
    }

    @Override
    public void setCustomViewSource(BaseAdInterface.CustomViewSource customViewSource) {
        adController.setCustomViewSource(customViewSource);
    }

    @Override
    public void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        adController.setVideoInteractionListener(videoInteractionListener);
    }

    @Override
    public void setShakeEnabled(boolean enabled) {
        adController.setShakeEnabled(enabled);
    }

    @Override
    public void setSkipCountdown(String text, long time, boolean useCopyTime) {
        adController.setSkipCountdown(text, time, useCopyTime);
    }

    @Override
    public void showSplash(ViewGroup container, Activity activity, SplashAdInteractionListener listener) {
        this.listener = listener;
        // The callbacks use the captured listener parameter; the field copy is not read here.
        adController.setEventListener(new NativeAdImpl.AdEventListener() {
            @Override
            public void onAdExposed() {
                // Exposure is reported to the listener as onAdSkip.
                listener.onAdSkip();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onRenderSuccess() {
                listener.onRenderSuccess();
            }

            @Override
            public void onInteraction(AdUserInteraction action) {
                // Only Skip and CallToAction map to callbacks; other interactions are ignored.
                switch (action){
                    case Skip:
                        listener.onAdSkip();
                        break;
                    case CallToAction:
                        listener.onAdClicked();
                        break;
                }
            }
            @Override
            public void onTimeChanged(int time) {
                int timeout = getTimeoutMs(SplashAdImpl.this);
                // The match is exact, so the animation starts only if 1000 is one of the reported
                // times.
                if (time == 1000) {
                    getAdController(SplashAdImpl.this).getViewHolder().playAnimation("notif_card");
                }

                // Every reported time reaches onTick, even past the timeout.
                listener.onTick(time);
                // With the default 5000, time 2000 gives a countdown of 3000; times above the
                // timeout give no countdown.
                if(time <= timeout){
                    listener.onCountdown(timeout - time); // 更新倒计时
                    // Closing is only reported to the listener; no activity is finished here.
                    if (time == timeout) {
                        listener.onAdClosed(); // 倒计时结束时，触发广告关闭
                    }
                }
            }

            @Override
            public void onRenderFailed(int code, String msg) {
                listener.onError(code, msg);
            }
        });
        adController.postRender(container, adSize, activity, true);
    }

    @Override
    public void setExpandableText(String text) {
        adController.setExpandableText(text);
    }

    @Override
    public void setShowListener(com.seldenix.ssp.ad.aa.b adShowListener) {
        AdDefaults.setShowListener(this, adShowListener);
    }

    @Override
    public <T extends View> T findViewByName(String name, Class<T> toClz) {
        return adController.findViewByName(name, toClz);
    }
}
