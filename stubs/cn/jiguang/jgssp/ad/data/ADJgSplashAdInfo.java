// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.data;

import cn.jiguang.jgssp.ad.widget.ADSuyiSplashAdContainer;

/** A loaded splash ad: a plug-in of the older contract draws it into the host's splash container. */
public interface ADJgSplashAdInfo {
    void showSplash(ADSuyiSplashAdContainer container);

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();
}
