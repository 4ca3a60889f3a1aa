// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter;

import android.content.Context;

import cn.jiguang.jgssp.config.ADJgInitConfig;

/** A platform plug-in's initer, found by the host as cn.jiguang.jgssp.adapter.<platform>.ADSuyiIniter. */
public abstract class ADBaseIniter {
    /** Set when the plug-in reports its SDK started: the host loads only through started plug-ins. */
    private boolean initSuccess;

    public void init(Context context, String appId, String appKey, ADJgInitConfig config) {
    }

    public abstract String getAdapterVersion();

    public boolean isClientBid() {
        return false;
    }

    public boolean isParallelLoad() {
        return false;
    }

    public void setPersonalizedAdEnabled(boolean enabled) {
    }

    public void callInitSuccess() {
        initSuccess = true;
    }

    public void callInitFailed() {
        initSuccess = false;
    }

    public void callInitFailed(int code, String message) {
        initSuccess = false;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }
}
