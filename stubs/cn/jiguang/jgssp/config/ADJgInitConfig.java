// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.config;

public class ADJgInitConfig {
    public final String appId;
    /**
     * The config keeps the builder itself, so builder calls made after build() still change what
     * the getters report; appId is the one value copied at construction.
     */
    private final Builder builder;

    private ADJgInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.builder = builder;
    }

    public boolean isDebug() {
        return builder.debug;
    }

    public boolean isCanUseLocation() {
        return builder.isCanUseLocation;
    }

    public boolean isCanUseOaid() {
        return builder.isCanUseOaid;
    }

    public boolean isCanUseSensor() {
        return builder.isCanUseSensor;
    }

    public boolean isCanUseWifiState() {
        return builder.isCanUseWifiState;
    }

    public boolean isCanUsePhoneState() {
        return builder.isCanUsePhoneState;
    }

    public boolean isCanReadInstallList() {
        return builder.isCanReadInstallList;
    }

    public boolean isCanUseReadWriteExternal() {
        return builder.isCanUseReadWriteExternal;
    }


    public static class Builder {
        private String appId;
        private boolean debug;
        /**
         * The agreePrivacyStrategy and filterThirdQuestion settings are stored here, but no getter
         * of this stub reads them, so in this stub they have no effect.
         */
        private boolean agreePrivacyStrategy;
        private boolean isCanUseLocation;
        private boolean isCanUseOaid;
        private boolean isCanUseSensor;
        private boolean isCanUseWifiState;
        private boolean isCanUsePhoneState;
        private boolean isCanReadInstallList;
        private boolean isCanUseReadWriteExternal;
        private boolean filterThirdQuestion;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            this.agreePrivacyStrategy = agree;
            return this;
        }

        public Builder isCanUseLocation(boolean can) {
            this.isCanUseLocation = can;
            return this;
        }

        public Builder isCanUseOaid(boolean can) {
            this.isCanUseOaid = can;
            return this;
        }

        public Builder isCanUseSensor(boolean can) {
            this.isCanUseSensor = can;
            return this;
        }

        public Builder isCanUseWifiState(boolean can) {
            this.isCanUseWifiState = can;
            return this;
        }

        public Builder isCanUsePhoneState(boolean can) {
            this.isCanUsePhoneState = can;
            return this;
        }

        public Builder isCanReadInstallList(boolean can) {
            this.isCanReadInstallList = can;
            return this;
        }

        public Builder isCanUseReadWriteExternal(boolean can) {
            this.isCanUseReadWriteExternal = can;
            return this;
        }

        public Builder filterThirdQuestion(boolean filter) {
            this.filterThirdQuestion = filter;
            return this;
        }

        public ADJgInitConfig build() {
            return new ADJgInitConfig(this);
        }
    }
}
