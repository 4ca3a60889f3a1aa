// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib;

import com.ptg.adsdk.lib.interf.PtgCustomController;

public class PtgSDKConfig {
    public String getSdkVersionName() {
        return "stand-in";
    }

    public static class Builder {
        public Builder setAppName(String name) {
            return this;
        }

        public Builder setMediaId(String id) {
            return this;
        }

        public Builder setMediaSecret(String secret) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setPtgCustomController(PtgCustomController controller) {
            return this;
        }

        public PtgSDKConfig build() {
            return new PtgSDKConfig();
        }
    }
}
