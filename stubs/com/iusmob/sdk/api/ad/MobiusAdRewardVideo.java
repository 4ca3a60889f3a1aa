// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

import android.content.Context;

public class MobiusAdRewardVideo {
    private final MobiusAdRewardVideoListener listener;

    private MobiusAdRewardVideo(MobiusAdRewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        if (listener != null) {
            MobiusNoAd.answer(() -> listener.onNoAd(MobiusNoAd.CODE, MobiusNoAd.MESSAGE));
        }
    }

    public Double price() {
        return 0d;
    }

    public void showAd() {
    }

    public static class Builder {
        private MobiusAdRewardVideoListener listener;

        public Builder context(Context context) {
            return this;
        }

        public Builder slotId(String slotId) {
            return this;
        }

        public Builder listener(MobiusAdRewardVideoListener listener) {
            this.listener = listener;
            return this;
        }

        public MobiusAdRewardVideo build() {
            return new MobiusAdRewardVideo(listener);
        }
    }
}
