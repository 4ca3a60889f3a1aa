// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter.bean;

import java.util.Map;

/** What the host hands a loader with a request: the ad size (px) from the app's ADJgExtraParams and the request's options. */
public class ADExtraData {
    private final int adWidth;
    private final int adHeight;

    public ADExtraData(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdCount() {
        return 1;
    }

    public boolean isMute() {
        return true;
    }

    public boolean isAdShakeDisable() {
        return false;
    }

    /** 1 portrait, 2 landscape. */
    public int getScreenOrientation() {
        return 1;
    }

    public Map<String, Object> getExtraMap() {
        return null;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return null;
    }
}
