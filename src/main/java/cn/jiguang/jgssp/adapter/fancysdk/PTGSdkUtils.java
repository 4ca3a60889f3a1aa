/*
 * Holds reward result keys and version helpers. devMpVersion reads the running Ptg SDK's version
 * name, which the initer reports as its adapter version.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

import com.ptg.adsdk.lib.PtgAdSdk;

public class PTGSdkUtils {
    public static final String RK_IS_REWARD = "isReward";
    public static final String RK_REWARD_AMOUNT = "rewardAmount";
    public static final String RK_REWARD_NAME = "rewardName";

    public static String devMpVersion() {
        return PtgAdSdk.getConfig().getSdkVersionName();
    }

    public static String devJiGuangOnVersion() {
        return "2.2.9.12261";
    }

}
