/*
 * Wraps a NativeAdImpl as a full-screen ad. show stores the caller's listener, publishes this
 * object in InterstitialActivity.currentAd and starts that activity. showInContainer later renders
 * into a container and turns controller events into listener calls. Most configuration setters
 * pass straight to the controller, but the value given to setOrientation is kept as closeDelay and
 * finishes the hosting activity when the reported time reaches it. Close, Skip and the close delay
 * each finish the activity passed to showInContainer.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.InterstitialAd;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;

import unnamed.AdDefaults;

/**
 * 插屏广告实现
 */
public class InterstitialAdImpl implements InterstitialAd {

    public static int muted;
    /** 当前活动容器 */
    public Activity activity;
    /** 广告代理管理器 */
    public final NativeAdImpl adController;
    /** 自动关闭延迟时间 */
    public int closeDelay;
    /** 插屏广告交互监听器 */
    public InterstitialAdInteractionListener listener;

    /** 构造函数，绑定广告代理管理器 */
    public InterstitialAdImpl(NativeAdImpl adController) {
        this.adController = adController;
    }

    /**
     * These static accessors give code outside the instance read access to the listener and the
     * close delay.
     */
    public static InterstitialAdInteractionListener getListener(InterstitialAdImpl ad) {
        return ad.listener;
    }

    public static int getCloseDelay(InterstitialAdImpl ad) {
        return ad.closeDelay;
    }

    /** 设置时间配置 */
    @Override
    public void setTimeConfig(String location, long skipTime, int minVideoDuration, int interactiveDuration, int interactiveDurationType) {
        adController.setTimeConfig(location, skipTime, minVideoDuration, interactiveDuration, interactiveDurationType);
    }

    /** 设置自动播放 */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        adController.setAutoPlay(autoPlay);
    }

    /** 设置自定义视图来源 */
    @Override
    public void setCustomViewSource(BaseAdInterface.CustomViewSource customViewSource) {
        adController.setCustomViewSource(customViewSource);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** 设置视频交互监听器 */
    @Override
    public void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        adController.setVideoInteractionListener(videoInteractionListener);
    }

    /** 设置摇一摇开关 */
    @Override
    public void setShakeEnabled(boolean enabled) {
        adController.setShakeEnabled(enabled);
    }

    /** 跳过倒计时相关 */
    @Override
    public void setSkipCountdown(String text, long time, boolean useCopyTime) {
        adController.setSkipCountdown(text, time, useCopyTime);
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

    @Override
    public void setOrientation(int orientation) {
        // The value is stored as the auto-close delay; zero or below disables auto close.
        this.closeDelay = orientation;
    }

    /** 在容器中显示广告 */
    public void showInContainer(ViewGroup container, Activity activity) {
        // The callbacks use the listener set by show, so show must run before the controller emits
        // events.
        adController.setEventListener(new NativeAdImpl.AdEventListener() {
            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdClosed() {
                // A close reports play status false, while reaching the close delay reports true.
                listener.onAdPlayStatus(false);
                activity.finish();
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
                // Only Skip is handled; every other interaction is ignored here.
                switch (action) {
                    case Skip:
                        listener.onAdPlayStatus(false);
                        activity.finish();
                        break;
                }
            }

            @Override
            public void onTimeChanged(int time) {
                listener.onAdTimeChange(time);
                if(closeDelay > 0){
                    // The match is exact, so the delay must equal one of the reported times. If
                    // times come as 1000, 2000 and so on, a closeDelay of 5000 closes at the fifth
                    // report, while 5500 never closes.
                    if (time == closeDelay) {
                        listener.onAdPlayStatus(true);
                        activity.finish();
                    }
                }
            }


            @Override
            public void onRenderFailed(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
        // The render size is the container's current pixel size converted to dp, so the container
        // should already be laid out.
        adController.postRender(container, Size.of(DpUtils.pxToDp(container.getContext(),container.getWidth()),DpUtils.pxToDp(container.getContext(),container.getHeight())), activity, true);
    }

    /** 显示插屏广告（启动InterstitialActivity） */
    @Override
    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        this.listener = listener;
        // The activity reads this ad from the static field; the Intent carries no extras.
        InterstitialActivity.currentAd = this;
        Intent intent = new Intent(activity, InterstitialActivity.class);
        activity.startActivity(intent);
        // Passing zero for both animation resources turns off the activity transition.
        activity.overridePendingTransition(0, 0);
    }
}
