// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

import android.content.Context;

/**
 * The builder keeps only the listener and ignores every other setting; loadAd posts onNoAd to the
 * main thread, or does nothing when no listener was given.
 */
public class MobiusAdNativeExpress {
    public enum RenderStyle {
        LEFT_IMAGE
    }

    private final MobiusAdNativeExpressListener listener;

    private MobiusAdNativeExpress(MobiusAdNativeExpressListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        if (listener != null) {
            MobiusNoAd.answer(() -> listener.onNoAd(MobiusNoAd.CODE, MobiusNoAd.MESSAGE));
        }
    }

    public static class Builder {
        private MobiusAdNativeExpressListener listener;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder slotId(String slotId) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder adCount(int count) {
            return this;
        }

        public Builder renderStyle(RenderStyle style) {
            return this;
        }

        public Builder defaultMuted(boolean muted) {
            return this;
        }

        public Builder listener(MobiusAdNativeExpressListener listener) {
            this.listener = listener;
            return this;
        }

        public MobiusAdNativeExpress build() {
            return new MobiusAdNativeExpress(listener);
        }
    }
}
