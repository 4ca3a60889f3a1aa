// Stand-in for the YF ad SDK (com.yfanads.android): members the code calls only. It starts and serves no ad.
package com.yfanads.android;

import com.yfanads.android.model.YFLocation;

import java.util.List;

public class YFAdsConfig {
    private final String appId;

    private YFAdsConfig(String appId) {
        this.appId = appId;
    }

    /** The app's say over what the SDK may read on the device; the stand-in reads nothing. */
    public static class YFAdsConfigBuilder {
        private final String appId;

        public YFAdsConfigBuilder(String appId) {
            this.appId = appId;
        }

        public YFAdsConfigBuilder setCanUseOaid(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setDevOaid(String oaid) {
            return this;
        }

        public YFAdsConfigBuilder setCanUseAndroidId(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setDevAndroidId(String androidId) {
            return this;
        }

        public YFAdsConfigBuilder setCanUsePhoneState(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setDevImei(String imei) {
            return this;
        }

        public YFAdsConfigBuilder setCanUseAppList(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setDevAppList(List<String> apps) {
            return this;
        }

        public YFAdsConfigBuilder setCanUseLocation(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setCanUseWifiState(boolean can) {
            return this;
        }

        public YFAdsConfigBuilder setYFLocation(YFLocation location) {
            return this;
        }

        public YFAdsConfig builder() {
            return new YFAdsConfig(appId);
        }
    }
}
