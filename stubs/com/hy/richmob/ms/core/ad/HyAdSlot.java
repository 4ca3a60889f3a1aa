// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core.ad;

public class HyAdSlot {

    private HyAdSlot() {
    }

    public static class Builder {
        public Builder setPid(String pid) {
            return this;
        }

        public Builder setFetchCount(int count) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setIsHideSkipBtn(boolean hide) {
            return this;
        }

        public Builder setVideoMute(boolean mute) {
            return this;
        }

        public HyAdSlot build() {
            return new HyAdSlot();
        }
    }
}
