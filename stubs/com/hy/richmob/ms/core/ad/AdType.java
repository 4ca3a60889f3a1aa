// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.ad;

public enum AdType {
    SPLASH, BANNER, FEED_MIX, INTERSTITIAL, REWARD, DRAW, FULL_SCREEN_VIDEO, PASTER
}
