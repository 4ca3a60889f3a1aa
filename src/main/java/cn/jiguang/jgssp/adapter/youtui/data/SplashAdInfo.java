/*
 * Wraps a loaded splash ad and shows it once inside the host container. Readiness and expiry are
 * constant, so showing is gated only by the container, release state, the stored ad object and
 * whether it was already shown.
 */
package cn.jiguang.jgssp.adapter.youtui.data;

import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.data.ADJgSplashAdInfo;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.ad.widget.ADSuyiSplashAdContainer;

import com.seldenix.ssp.ad.api.SAAllianceAd;

public class SplashAdInfo
        extends BaseAdInfo<ADJgSplashAdListener, SAAllianceAd>
        implements ADJgSplashAdInfo {
    public SplashAdInfo(String platformPosId) {
        super(platformPosId);
    }


    //释放时将广告相关数据置为null
    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Clearing the ad object makes any later showSplash call return early at the null check.
        setAdapterAdInfo(null);
    }

    @Override
    public void showSplash(ADSuyiSplashAdContainer container) {
        if (container == null || isReleased() || !isReady() || getAdapterAdInfo() == null) {
            return;
        }
        if (hasShown() || hasExpired()) {//广告已展示过||广告已过期,不再处理
            return;
        }
        // Clears the container and gives the SDK a fresh full-size FrameLayout to render into,
        // then attaches that layout; the flag set afterwards blocks a second show.
        container.removeAllViews();
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getAdapterAdInfo().showSplash(frameLayout);
        container.addView(frameLayout);
        hasShown = true;
    }

    private boolean hasShown;

    @Override
    public boolean hasShown() {
        return hasShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
