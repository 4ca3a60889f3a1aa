/*
 * Starts the ad SDK on the first init call and tells the host framework that this network bids on
 * the client and can load in parallel.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.content.Context;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.config.ADJgInitConfig;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdSdk;

public class ADSuyiIniter extends ADBaseIniter {
    private static boolean inited;

    @Override
    public boolean isClientBid() {
        return true;
    }

    @Override
    public boolean isParallelLoad() {
        return true;
    }

    @Override
    public void init(Context context, String appName, String appKey, ADJgInitConfig initConfig) {
        super.init(context, appName, appKey, initConfig);
        // The static flag limits SDK setup and callInitSuccess to the first call; later calls only
        // run super.init. appName is used as the SDK app id, and the framework's stored context is
        // passed instead of the argument.
        if (!inited) {
            AdInitConfig config = new AdInitConfig.Builder().appId(appName).build();
            AdSdk.init(ADJgSdk.getInstance().getContext(), config);
            callInitSuccess();
            inited = true;
        }
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.JG_ADAPTER_VERSION;
    }
}
