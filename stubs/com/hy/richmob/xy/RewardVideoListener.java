// Stand-in for the XinYi ad SDK (com.hy.richmob.xy): members the code calls only. It has no ad to serve: every load answers "no fill" through the listener.
package com.hy.richmob.xy;

public abstract class RewardVideoListener extends Listener {
    public void onRewarded(String reward) {
    }
}
