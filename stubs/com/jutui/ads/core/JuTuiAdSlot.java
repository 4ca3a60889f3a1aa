// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

public final class JuTuiAdSlot {
    public final String slotId;
    public final int adType;

    private JuTuiAdSlot(Builder builder) {
        this.slotId = builder.slotId;
        this.adType = builder.adType;
    }

    public static final class Builder {
        private String slotId;
        private int adType;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setFetchTime(int millis) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setMaxAdNum(int count) {
            return this;
        }

        public JuTuiAdSlot build() {
            return new JuTuiAdSlot(this);
        }
    }
}
