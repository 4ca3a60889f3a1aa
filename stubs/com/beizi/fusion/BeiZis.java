// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    /** Hears the end of asyncInit. */
    public interface InitCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    public static void setOaidVersion(String version) {
    }

    public static void asyncInit(Context context, String appId, BeiZiCustomController controller, InitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setSupportPersonalized(boolean enabled) {
    }
}
