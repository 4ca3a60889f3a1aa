// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core;

import android.location.Location;

import com.bytedance.sdk.openadsdk.LocationProvider;

public class HyAdConfig {

    private HyAdConfig() {
    }

    /** What the app lets the SDK read about the device; the stand-in reads nothing. */
    public abstract static class CustomController {
        public boolean isCanUseLocation() {
            return true;
        }

        public Location getLocation() {
            return null;
        }

        public boolean isCanUsePermissionRecordAudio() {
            return true;
        }

        public boolean canUseStoragePermission() {
            return true;
        }

        public boolean isCanUseAndroidId() {
            return true;
        }

        public String getAndroidId() {
            return null;
        }

        public boolean canUseMacAddress() {
            return true;
        }

        public String getMacAddress() {
            return null;
        }

        public boolean isCanUsePhoneState() {
            return true;
        }

        public boolean isCsjUsePhoneState() {
            return true;
        }

        public boolean isCanUseWifiState() {
            return true;
        }

        public String getDevImei() {
            return null;
        }

        public boolean isCanUseImsi() {
            return true;
        }

        public String getOaid() {
            return null;
        }

        public boolean canUseNetworkState() {
            return true;
        }

        public boolean canReadInstalledPackages() {
            return true;
        }

        public boolean isStorageCollectEnable() {
            return true;
        }

        public LocationProvider getTTLocation() {
            return null;
        }
    }

    /** The advertisers that are the app's own (none in the stand-in). */
    public String[] userAdvertiserId() {
        return null;
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder enableDebug(boolean enable) {
            return this;
        }

        public Builder enableNotify(boolean enable) {
            return this;
        }

        public Builder enableOaid(boolean enable) {
            return this;
        }

        public Builder downloadConfirm(int mode) {
            return this;
        }

        public Builder customController(CustomController controller) {
            return this;
        }

        public HyAdConfig build() {
            return new HyAdConfig();
        }
    }
}
