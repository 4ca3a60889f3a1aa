// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter.loader;

import android.content.Context;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;

public abstract class ADSplashLoader extends ADBaseLoader {
    public abstract void adapterLoadAd(Context context, String posId, ADExtraData extraData);

    public void adapterShow(ViewGroup container) {
    }
}
