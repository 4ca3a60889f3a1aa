// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter;

import java.util.List;

import cn.jiguang.jgssp.ad.data.ADSuyiPlatform;

/**
 * A plug-in's initer of the host's older plug-in contract (youtui), found like the others as
 * cn.jiguang.jgssp.adapter.<platform>.ADSuyiIniter: it starts its platform and hands out a loader per ad type.
 */
public interface ADSuyiAdapterIniter {
    void init(ADSuyiPlatform platform, ADSuyiAdapterIniterExtParams extParams);

    boolean inited();

    String getAdapterVersion();

    List<String> getSupportADSuyiSdkVersions();

    /** The loader of an ad type ("splashad"), or null when the plug-in has none. */
    ADSuyiAdapterLoader getSuyiAdapterLoader(String adType);
}
