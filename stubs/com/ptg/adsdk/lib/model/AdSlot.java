// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.model;

public class AdSlot {
    public static class Builder {
        public Builder setPtgSlotId(String slotId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
