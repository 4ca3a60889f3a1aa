// Stand-in for the WJ mediation's HuYu (RichMob) rewarded-video adapter (com.wj.mobads.manager.plat.huyu, not in the
// tree): members the code calls only. No WJ format registers the HUYU tag, so nothing creates it.
package com.wj.mobads.manager.plat.huyu;

public class HuYuRewardVideoAdapter {
    public String lastError;

    public void onAdError(String message) {
        lastError = message;
    }

    public void onAdClose() {
    }

    public void onClick() {
    }
}
