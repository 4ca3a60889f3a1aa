package cn.jiguang.jgssp.adapter.ksad.util;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.util.ADJgLogUtil;

/**
 * Writes the material of each loaded ad to the host's log while the host runs in debug mode.
 */
public class AdReporter {

    public static boolean isEnabled() {
        return ADJgSdk.getInstance().isDebug();
    }

    public static void report(String platform, String adType, Object data) {
        if (isEnabled()) {
            ADJgLogUtil.d(platform + " " + adType + " material: " + data);
        }
    }
}
