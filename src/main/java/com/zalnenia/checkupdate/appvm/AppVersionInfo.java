package com.zalnenia.checkupdate.appvm;

import org.json.JSONObject;

/**
 * The "data" object of the version service's answer: whether an update exists, whether it is
 * forced, the package address and md5, the new version code and the change text ("copy").
 */
public class AppVersionInfo {

    private final boolean needUpdate;
    private final boolean forceUpgrade;
    private final String version;
    private final String url;
    private final String md5;
    private final String copy;

    public AppVersionInfo(JSONObject data) {
        needUpdate = data.optBoolean("needUpdate");
        forceUpgrade = data.optBoolean("forceUpgrade");
        version = data.optString("version");
        url = data.optString("url");
        md5 = data.optString("md5");
        copy = data.optString("copy");
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getCopy() {
        return copy;
    }
}
