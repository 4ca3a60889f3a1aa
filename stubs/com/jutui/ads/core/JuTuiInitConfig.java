// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

public final class JuTuiInitConfig {
    public final String appId;
    public final String token;

    private JuTuiInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.token = builder.token;
    }

    public static final class Builder {
        private String appId;
        private String token;

        public Builder setEnable(boolean enable) {
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setNeedPersonalRecommend(boolean need) {
            return this;
        }

        public Builder setPrivateController(JuTuiPrivacyController controller) {
            return this;
        }

        public JuTuiInitConfig build() {
            return new JuTuiInitConfig(this);
        }
    }
}
