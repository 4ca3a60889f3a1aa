package cn.jiguang.jgssp.adapter.youtui.listener;

import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgAdListener;

/**
 * Base of this platform's listeners: the platform position and the aggregator listener that hears the ad.
 *
 * @param <T> the aggregator listener of the ad type
 */
public class BaseAdListener<T extends ADJgAdListener> {
    private final String platformPosId;
    private T adListener;

    public BaseAdListener(String platformPosId, T adListener) {
        this.platformPosId = platformPosId;
        this.adListener = adListener;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public T getAdListener() {
        return adListener;
    }

    /** A failed load goes to the aggregator listener, while there is one. */
    public void onAdFailed(int code, String message) {
        if (adListener != null) {
            adListener.onAdFailed(new ADJgError(code, message));
        }
    }

    public void release() {
        adListener = null;
    }
}
