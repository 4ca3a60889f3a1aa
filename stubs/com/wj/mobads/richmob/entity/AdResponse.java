// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.entity;

public final class AdResponse {
    public int code;
    public AdInfo info;

    public static final class AdInfo {
        public String downloadUrl;
        public String appName;
        public String subtitle;
        public String version;
        public String functionUrl;
        public java.util.List<String> privacyUrls;
        public java.util.List<String> permissions;
    }
}
