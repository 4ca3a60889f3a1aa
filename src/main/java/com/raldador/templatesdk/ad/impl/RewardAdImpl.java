/*
 * Wraps a NativeAdImpl as a rewarded ad. loadAd stores the activity and listener, publishes this
 * object in RewardActivity.currentAd and starts that activity. showAd renders into a container and
 * turns controller events into listener calls. After rendering, it sets logo, mute and close icons
 * on named views by looking up drawables by name. The static muted flag picks which mute icon is
 * shown and is flipped by each Mute interaction. Reported time counts down a window of 15000 and
 * fires the reward hooks when time reaches it exactly.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.RewardAd;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;

import unnamed.AdDefaults;

public class RewardAdImpl implements RewardAd {

    public Activity activity;
    public RewardAdInteractionListener listener;
    /**
     * Static, so the mute state is shared by every instance and kept between ads; 1 pairs with
     * icon_shengyin, any other value with icon_jingyin.
     */
    public static int muted;
    public final NativeAdImpl adController;

    public RewardAdImpl(NativeAdImpl adController) {
        this.adController = adController;
    }

    public static RewardAdInteractionListener getListener(RewardAdImpl ad) {
        return ad.listener;
    }

    @Override
    public void loadAd(Activity activity,RewardAdInteractionListener listener){
        this.activity = activity;
        this.listener = listener;
        // The activity reads this ad from the static field; the Intent carries no extras.
        RewardActivity.currentAd = this;
        Intent intent = new Intent(activity, RewardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void setTimeConfig(String location, long skipTime, int minVideoDuration, int interactiveDuration, int interactiveDurationType) {
        // These setters delegate to AdDefaults with this object, unlike setExpandableText and
        // findViewByName, which call the controller directly.
        AdDefaults.setTimeConfig(this, location, skipTime, minVideoDuration, interactiveDuration, interactiveDurationType);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        AdDefaults.setAutoPlay(this, autoPlay);
    }

    @Override
    public void setCustomViewSource(BaseAdInterface.CustomViewSource customViewSource) {
        AdDefaults.setCustomViewSource(this, customViewSource);
    }

    @Override
    public void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        AdDefaults.setVideoInteractionListener(this, videoInteractionListener);
    }

    @Override
    public void setShakeEnabled(boolean enabled) {
        AdDefaults.setShakeEnabled(this, enabled);
    }

    @Override
    public void setSkipCountdown(String text, long time, boolean useCopyTime) {
        AdDefaults.setSkipCountdown(this, text, time, useCopyTime);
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
    public void showAd(ViewGroup container, Activity activity) {
        EvolutionLog.info("showAd");
        // The callbacks use the listener stored by loadAd, so loadAd must run first.
        adController.setEventListener(new NativeAdImpl.AdEventListener() {
            @Override
            public void onAdExposed() {
                // Exposure is reported to the listener as onAdPlayed.
                listener.onAdPlayed();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
                // The close event both notifies the listener and finishes the hosting activity.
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
                //按固定资源名设置图标
                EvolutionLog.debug("onRenderSuccess");
                // This view is only looked up and logged.
                ImageView icon = findViewByName("adContainer", ImageView.class);
                EvolutionLog.debug("container: "+icon);

                ImageView logo = findViewByName("logo", ImageView.class);
                EvolutionLog.debug("logo: "+logo);
                // getIdentifier returns 0 when no drawable has that name; any exception is logged,
                // and the remaining icons are still set.
                if (logo != null) {
                    try {
                        // 从drawable资源加载logo
                        int w = activity.getApplication().getApplicationContext()
                                .getResources().getIdentifier("nmadssp_logo_ad", "drawable", activity.getPackageName());
                        logo.setImageResource(w);
                    } catch (Exception e) {
                        EvolutionLog.error("logo set image error: " + e);
                    }
                }

                ImageView mute = findViewByName("mute", ImageView.class);
                EvolutionLog.debug("mute is null? = "+(mute == null));
                if (mute != null) {
                    try{
                        // The icon follows the current muted value; the value itself changes only
                        // on a Mute interaction.
                        if(muted == 1){
                            int w = activity.getApplication().getApplicationContext()
                                    .getResources().getIdentifier("icon_shengyin", "drawable", activity.getPackageName());
                            mute.setImageResource(w);
                        }else{
                            int w = activity.getApplication().getApplicationContext()
                                    .getResources().getIdentifier("icon_jingyin", "drawable", activity.getPackageName());
                            mute.setImageResource(w);
                        }
                    } catch (Exception e) {
                        EvolutionLog.error("logo set image error: " + e);
                    }
                }

                ImageView close = findViewByName("close", ImageView.class);
                EvolutionLog.debug("close is null? = "+(close == null));
                if (close != null) {
                    try {
                        // 从drawable资源加载关闭按钮图标
                        int w = activity.getApplication().getApplicationContext()
                                .getResources().getIdentifier("nmadssp_close", "drawable", activity.getPackageName());
                        close.setImageResource(w);
                    } catch (Exception e) {
                        EvolutionLog.error("close set image error: " + e);
                    }
                }
            }



            @Override
            public void onInteraction(AdUserInteraction action) {
                switch (action){
                    // A Close interaction notifies the listener but, unlike onAdClosed, does not
                    // finish the activity.
                    case Close:
                        listener.onAdClosed();
                        break;
                    case Mute:
                        ImageView mute = findViewByName("mute", ImageView.class);
                        EvolutionLog.debug("mute is null? = "+(mute == null));
                        if (mute != null) {
                            try{
                                // Swaps icon and flag together: from 1 the icon becomes
                                // icon_jingyin and muted becomes 0, and the next tap reverses
                                // both, matching the mapping used after rendering.
                                if(muted == 1){
                                    int w = activity.getApplicationContext()
                                            .getResources().getIdentifier("icon_jingyin", "drawable", activity.getPackageName());
                                    mute.setImageResource(w);
                                    muted = 0;
                                }else{
                                    int w = activity.getApplicationContext()
                                            .getResources().getIdentifier("icon_shengyin", "drawable", activity.getPackageName());
                                    mute.setImageResource(w);
                                    muted = 1;
                                }
                            } catch (Exception e) {
                                EvolutionLog.error("logo set image error: " + e);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onTimeChanged(int time) {
                // Times above 15000 are ignored. At or below it, the remaining amount is reported,
                // so time 4000 gives 11000.
                if(time <= 15000){
                    listener.onRewardVerify(15000 - time); // 更新倒计时
                    // The match is exact: at 15000 the remaining value just reported is 0, then
                    // onAdSkip runs and the archive's rewardVerify sub-actions fire.
                    if (time == 15000) {
                        listener.onAdSkip(); // 达到15秒时，触发广告跳过
                        adController.getComponentArchive().runSubActions("rewardVerify");
                    }
                }
            }

            @Override
            public void onRenderFailed( int code, String msg) {
                listener.onError(code, msg);
            }
        });
        // The render size is the container's current pixel size converted to dp, so the container
        // should already be laid out.
        adController.postRender(container, Size.of(DpUtils.pxToDp(container.getContext(),container.getWidth()),DpUtils.pxToDp(container.getContext(),container.getHeight())), activity, true);
    }
}
