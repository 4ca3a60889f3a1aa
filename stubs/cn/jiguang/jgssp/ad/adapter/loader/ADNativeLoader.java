// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter.loader;

import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;

public abstract class ADNativeLoader extends ADBaseLoader {
    /** Template (express) ads, rendered by the platform. */
    public void adapterLoadExpressAd(Context context, String posId, ADExtraData extraData) {
        callFailed(-1, "express ads not supported");
    }

    /** Self-rendered native ads. */
    public void adapterLoadNativeAd(Context context, String posId, ADExtraData extraData) {
        callFailed(-1, "native ads not supported");
    }
}
