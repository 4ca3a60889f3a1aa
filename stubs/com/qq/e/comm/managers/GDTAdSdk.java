// Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
