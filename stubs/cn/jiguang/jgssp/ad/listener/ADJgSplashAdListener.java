// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.listener;

import cn.jiguang.jgssp.ad.error.ADJgError;

public interface ADJgSplashAdListener<T> extends ADJgAdListener {
    void onAdReceive(T info);

    void onADTick(long millis);

    void onAdExpose(T info);

    void onAdClick(T info);

    void onAdFailed(ADJgError error);

    void onAdClose(T info);

    void onReward(T info);

    void onAdSkip(T info);
}
