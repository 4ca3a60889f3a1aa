package cn.jiguang.jgssp.adapter.ksad.ad;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;

import java.util.Map;

/**
 * One Kuaishou feed (template) ad as the host gets it: its price, its material, and its view,
 * drawn by the SDK with the video muted or not and Kuaishou's own close button shown or not, as
 * the request asked.
 */
public class FeedAd {
    private final KsFeedAd feedAd;
    private final boolean mute;
    private boolean showKsCloseView;
    private int ecpm;
    private Map<String, Object> adInfo;

    public FeedAd(KsFeedAd feedAd, boolean mute) {
        this.feedAd = feedAd;
        this.mute = mute;
    }

    public void setShowKsCloseView(boolean showKsCloseView) {
        this.showKsCloseView = showKsCloseView;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setAdInfo(Map<String, Object> adInfo) {
        this.adInfo = adInfo;
    }

    public Map<String, Object> getAdInfo() {
        return adInfo;
    }

    public View getFeedView(Context context) {
        feedAd.setVideoSoundEnable(!mute);
        feedAd.setCloseViewVisible(showKsCloseView);
        return feedAd.getFeedView(context);
    }
}
