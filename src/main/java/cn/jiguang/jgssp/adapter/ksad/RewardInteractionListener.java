/*
 * Translates rewarded video playback and reward events into RewardVodAdLoader calls. Page dismiss
 * counts as close and video start as exposure; play end, play errors and both reward-verify
 * variants are forwarded, while skip-to-end, extra-reward and step-verify events produce nothing.
 */
package cn.jiguang.jgssp.adapter.ksad;

import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.Map;

class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    final RewardVodAdLoader loader;

    public RewardInteractionListener(RewardVodAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.callClick();
    }

    @Override
    public void onPageDismiss() {
        loader.callClose();
    }

    @Override
    public void onVideoPlayStart() {
        loader.callExpose();
    }

    @Override
    public void onVideoPlayEnd() {
        loader.callVideoComplete();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // The extra code has no parameter of its own, so it is appended to the message text: extra
        // 5 gives "extraCode : 5".
        loader.callVideoError(code, "extraCode : " + extra);
    }

    @Override
    public void onVideoSkipToEnd(long playDuration) {

    }

    @Override
    public void onRewardVerify() {
        loader.callReward();
    }

    @Override
    public void onRewardVerify(Map<String, Object> map) {
        // The map variant forwards the SDK's reward data as is, separate from the no-argument
        // reward call above.
        loader.callReward(map);
    }

    @Override
    public void onExtraRewardVerify(int type) {

    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {

    }
}
