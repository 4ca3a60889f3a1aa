// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.util;

import android.view.View;
import android.view.ViewGroup;

public class ADJgViewUtil {
    /** Puts the ad view into the container, taking it out of any parent it had. */
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (container == null || adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }
}
