// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.util;

import cn.jiguang.jgssp.ADJgSdk;

public class ADJgDisplayUtil {
    public static int px2dp(int px) {
        float density = ADJgSdk.getInstance().getContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
