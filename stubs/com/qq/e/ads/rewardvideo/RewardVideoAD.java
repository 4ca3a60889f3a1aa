// Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/** A rewarded video: every load answers no fill on the main thread. */
public class RewardVideoAD {
    /** The SDK's "no ad filled" code. */
    public static final int NO_FILL = 5004;

    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new AdError(NO_FILL, "no ad fill " + posId));
            }
        });
    }

    public void showAD() {
    }

    public boolean isValid() {
        return false;
    }

    public int getECPM() {
        return -1;
    }

    public void sendWinNotification(Map<String, Object> map) {
    }

    public void sendLossNotification(Map<String, Object> map) {
    }
}
