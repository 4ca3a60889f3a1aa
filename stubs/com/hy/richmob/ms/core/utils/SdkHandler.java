// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

public class SdkHandler {
    public static void runOnMainThread(Runnable runnable) {
        MainThread.mainHandler.post(runnable);
    }
}
