// Stand-in for the Seldenix SAAlliance SSP ad SDK (com.seldenix.ssp.ad.api, ad.event): members the code calls only; it serves no ad, every load answers no fill.
package com.seldenix.ssp.ad.api;

public final class SAAllianceAdInitParams {
    public final boolean debug;
    public final String customOaid;

    private SAAllianceAdInitParams(Builder builder) {
        this.debug = builder.debug;
        this.customOaid = builder.customOaid;
    }

    public static final class Builder {
        private boolean debug;
        private String customOaid;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCustomOaid(String oaid) {
            this.customOaid = oaid;
            return this;
        }

        public SAAllianceAdInitParams build() {
            return new SAAllianceAdInitParams(this);
        }
    }
}
