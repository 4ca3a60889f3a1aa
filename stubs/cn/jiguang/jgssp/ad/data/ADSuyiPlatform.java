// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.data;

import android.text.TextUtils;

/** A platform's ids as the host hands them to a plug-in of the older contract. */
public class ADSuyiPlatform {
    private final String appId;
    private final String appKey;

    public ADSuyiPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** A platform can start only with an app id. */
    public boolean check() {
        return !TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
