// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core;

import android.content.Context;

public class AdSdk {
    public static void init(Context context, HyAdConfig config) {
    }

    public static String getVersionName() {
        return "0";
    }
}
